/*
 * Converts between JSON strings and objects with Jackson, creating a new ObjectMapper on each
 * call. A failure is logged and returns null, so a null result does not tell a failure apart from
 * a JSON null.
 */
package com.pelvivio.fnd.mobile.utils;

import android.util.Log;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;

public abstract class JsonUtils {

    private static final String TAG = "JsonUtils";

    public static Object fromJson(String jsonString, Class clazz) {
        ObjectMapper mapper = new ObjectMapper();
        try {
            return mapper.readValue(jsonString, clazz);
        } catch (IOException e) {
            Log.e(TAG, "Fail convert from json", e);
        }
        return null;
    }

    public static String toJson(Object object) {
        ObjectMapper mapper = new ObjectMapper();
        try {
            return mapper.writeValueAsString(object);
        } catch (JsonProcessingException e) {
            Log.e(TAG, "Fail convert to json", e);
        }
        return null;
    }
}
