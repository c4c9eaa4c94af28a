/*
 * Gives parsers a string-returning write by filling a fresh builder through their builder-based
 * write.
 */
package org.calvovio.client.parser;

public abstract class AbstractJSONParser<T> implements JSONParser<T> {
    @Override
    public String write(final T object) {
        final StringBuilder builder = new StringBuilder();
        write(builder, object);
        return builder.toString();
    }
}
