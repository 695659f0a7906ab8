/*
 * Base class that gives subclasses json(). It serializes the object with a fresh default Jackson
 * ObjectMapper on each call, so each subclass's own Jackson annotations decide the output.
 */
package com.pelvivio.consumer.data.network.model;

import android.util.Log;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.Serializable;

public abstract class Jsonable implements Serializable {
    private static final String LOGTAG = Jsonable.class.getSimpleName();

    public String json() {
        ObjectMapper mapper = new ObjectMapper();
        try {
            return mapper.writeValueAsString(this);
        } catch (JsonProcessingException e) {
            Log.e(LOGTAG, "JsonProcessingException", e);
        }

        // Reached only after a JsonProcessingException has been logged, so callers must handle a
        // null result.
        return null;
    }
}
