/*
 * Writes any enum constant as a quoted JSON string of its toString text; subclasses supply parse.
 */
package org.calvovio.client.parser;

import com.google.gwt.core.client.JsonUtils;

public abstract class EnumParser<T extends Enum<?>> implements JSONParser<Enum<?>> {
    @Override
    public void write(final StringBuilder builder, final Enum<?> object) {
        // Because toString is used, an enum that overrides it writes that text instead of its
        // name.
        builder.append(JsonUtils.escapeValue(object.toString()));
    }

    @Override
    public String write(final Enum<?> object) {
        return JsonUtils.escapeValue(object.toString());
    }
}
