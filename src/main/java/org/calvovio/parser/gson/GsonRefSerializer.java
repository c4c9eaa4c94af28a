/*
 * Lets Gson read and write Objectify Ref fields through the referenced entity rather than the
 * reference itself.
 */
package org.calvovio.parser.gson;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.googlecode.objectify.Ref;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class GsonRefSerializer
        implements
        JsonSerializer<Ref>,
        JsonDeserializer<Ref> {

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.google.gson.JsonDeserializer#deserialize(com.google.gson.JsonElement
     * , java.lang.reflect.Type,
     * com.google.gson.JsonDeserializationContext)
     */
    @Override
    public Ref deserialize(JsonElement json,
            Type typeOfT, JsonDeserializationContext context)
                    throws JsonParseException {
        // The entity type comes from the Ref's first type argument. A raw Ref has no argument to
        // use, so it deserializes to null.
        if (typeOfT instanceof ParameterizedType) {
            ParameterizedType ptype = (ParameterizedType) typeOfT;
            Type refparam = ptype.getActualTypeArguments()[0];
            // Cast to Object, or the generic result binds to Ref.create(Key) and fails the cast.
            return Ref.create((Object) context.deserialize(json, refparam));
        }
        return null;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.google.gson.JsonSerializer#serialize(java.lang.Object, java.lang.
     * reflect.Type, com.google.gson.JsonSerializationContext)
     */
    @Override
    public JsonElement serialize(Ref src,
            Type typeOfSrc, JsonSerializationContext context) {
        // Writes the entity that get() returns in place of the Ref. A null Ref, or one whose get()
        // gives null, becomes JSON null.
        if (src == null || src.get() == null) {
            return JsonNull.INSTANCE;
        }
        return context.serialize(src.get());
    }

}
