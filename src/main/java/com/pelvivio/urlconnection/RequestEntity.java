/*
 * Holds one HTTP request's URL, method, body, headers and query parameters, and converts it to and
 * from JSON with Gson so it can travel as a single string. Gson uses the declared field names as
 * JSON keys, so the keys keep the m prefix, for example "mUrl".
 */
package com.pelvivio.urlconnection;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.Map;

public class RequestEntity implements Serializable {

    private String mUrl;
    private String mMethod;
    private String mBody;

    private Map<String, String> mHeaders;

    private Map<String, String> mQueries;


    /**
     * Gson returns null rather than an entity when the JSON string is null or empty.
     */
    public static RequestEntity fromJson(String json) {
        return new Gson().fromJson(json, RequestEntity.class);
    }

    public String getBody() {
        return mBody;
    }

    public Map<String, String> getHeaders() {
        return mHeaders;
    }

    public String getMethod() {
        return mMethod;
    }

    public Map<String, String> getQueries() {
        return mQueries;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setBody(String body) {
        mBody = body;
    }

    public void setHeaders(Map<String, String> headers) {
        mHeaders = headers;
    }

    public void setMethod(String method) {
        mMethod = method;
    }

    public void setQueries(Map<String, String> queries) {
        mQueries = queries;
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    /**
     * Null fields are left out of the JSON, since Gson omits nulls by default.
     */
    public String toJson() {
        return new Gson().toJson(this);
    }
}
