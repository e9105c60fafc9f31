/*
 * Converts any object to JSON text and back through one shared, static Jackson ObjectMapper. Both
 * directions catch every exception, log it under the tag "Mapper" and return null, so a null
 * result is the only failure signal callers get.
 */
package com.draverio.draverio.mapperPackage;

import android.util.Log;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;

/**
 * Jackson bean mapping for objects passed between screens as JSON text. Failures are logged and
 * give null.
 */
public class Mapper {

    /**
     * Unknown JSON keys are skipped when reading. A bean with no readable properties is written as
     * {} instead of raising an error.
     */
    private static final ObjectMapper MAPPER = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
            .configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false);

    public static String createJsonBeanString(Object bean) {
        try {
            return MAPPER.writeValueAsString(bean);
        } catch (Exception e) {
            Log.e("Mapper", "createJsonBeanString", e);
            return null;
        }
    }

    public static <T> T createJsonBeanObject(String json, TypeReference<T> type) {
        try {
            // A null input returns null at once, before Jackson is called.
            return json == null ? null : MAPPER.readValue(json, type);
        } catch (Exception e) {
            Log.e("Mapper", "createJsonBeanObject", e);
            return null;
        }
    }
}
