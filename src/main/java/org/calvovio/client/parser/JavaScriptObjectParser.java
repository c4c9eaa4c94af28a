/*
 * Maps JSON objects onto JavaScript overlay types by casting the underlying JavaScript object, and
 * writes them back through JSONObject.
 */
package org.calvovio.client.parser;

import com.google.gwt.core.client.JavaScriptObject;
import com.google.gwt.json.client.JSONObject;
import com.google.gwt.json.client.JSONValue;

public class JavaScriptObjectParser<T extends JavaScriptObject> implements JSONParser<T> {
    @Override
    public T parse(JSONValue object) {
        // Arrays, strings, numbers and other non-object values yield null.
        if (object != null && object.isObject() != null) {
            return object.isObject().getJavaScriptObject().cast();
        }
        return null;
    }

    @Override
    public void write(StringBuilder builder, T object) {
        // Wrapping the object in a JSONObject lets toString produce its JSON text.
        builder.append(new JSONObject(object).toString());
    }

    @Override
    public String write(T object) {
        return new JSONObject(object).toString();
    }
}
