/*
 * Base type for content items that can be parcelled, serialized and filled from JSON through
 * setDetails.
 */
package com.pelvivio.as3client.domain;

import android.os.Parcelable;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class Asset implements Parcelable, Serializable {
  public abstract void setDetails(JSONObject jsonObject) throws JSONException;
}
