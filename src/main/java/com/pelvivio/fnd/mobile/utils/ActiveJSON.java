package com.pelvivio.fnd.mobile.utils;

import android.os.Parcelable;
import android.util.Log;

import java.io.Serializable;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base JSON parsing.
 *
 */
public abstract class ActiveJSON implements Parcelable, Serializable {

    private static final long serialVersionUID = -4302322091928722972L;

    /**
     * Constructor that parses Object based on keys received.
     */
    public ActiveJSON(JSONObject jsonObject) {
        // A null object leaves every field at its default.
        if (null != jsonObject) {
            // iterate all keys
            Iterator<String> keys = jsonObject.keys();
            try {
                while (keys.hasNext()) {
                    // Step 1: get a key
                    String key = keys.next();

                    // Step 2: Special case for 'meta' info
                    if (key.equalsIgnoreCase("meta")) {
                        JSONObject metaObject = jsonObject.getJSONObject("meta");

                        // set meta info
                        Iterator<String> metaKeys = metaObject.keys();
                        while (metaKeys.hasNext()) {
                            setValue(metaKeys.next(), metaObject);
                        }

                    } else {
                        // All other info - just set
                        setValue(key, jsonObject);
                    }
                }

            } catch (JSONException e) {
                Log.e("ActiveJSON", "JSON error", e);
            }
        }
    }

    /**
     * Subclasses need to decide what to do with the key / value pairs they are receiving.
     */
    protected abstract void setValue(String key, JSONObject jsonObject) throws JSONException;
}
