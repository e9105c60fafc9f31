/*
 * A Gson deserializer that turns an empty JSON string into null and hands every other element to
 * Gson's normal deserialization for the requested type.
 */
package com.draverio.draverio.helper;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;

import java.lang.reflect.Type;

public final class EmptyStringAsNullTypeAdapter implements JsonDeserializer<Object> {

    @Override
    public Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException {
        if (json.isJsonPrimitive()) {
            final JsonPrimitive jsonPrimitive = json.getAsJsonPrimitive();
            // Only a string primitive of length zero counts as empty: "" becomes null, but " " or
            // the number 0 are passed on unchanged.
            if (jsonPrimitive.isString() && jsonPrimitive.getAsString().isEmpty()) {
                return null;
            }
        }
        // Non-primitives, non-strings and non-empty strings all go back through the context, so
        // they are deserialized for typeOfT in the usual way.
        return context.deserialize(json, typeOfT);
    }
}
