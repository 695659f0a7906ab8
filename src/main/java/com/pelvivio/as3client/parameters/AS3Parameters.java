/*
 * Base for service query objects whose subclass builders set the parameter list, its encoded query
 * string, the base url and an optional asset; getFullUrl joins base url and query with a single
 * '?' between them.
 */
package com.pelvivio.as3client.parameters;

import com.pelvivio.as3client.domain.Asset;

import java.util.ArrayList;

import params.NameValuePair;

public abstract class AS3Parameters {
    protected String queryString;
    protected String baseUrl;
    protected ArrayList<NameValuePair> parameters;
    protected Asset asset;

    public enum METHODNAMEVALUE {
        getArticleDetails, getArticles, getEventDetails, getEvents, eventPassthrough, articlePassthrough
    }

    public String getBaseUrlWithSeparator() {
        // Appends the query separator to the stored base url once
        if (!baseUrl.endsWith("?")) {
            baseUrl = baseUrl + "?";
        }
        return baseUrl;
    }

    public String getQueryString() {
        return queryString;
    }

    /**
     * baseUrl must be set before this is called; for example base 'h' and query 'a=b' give
     * 'h?a=b'.
     */
    public String getFullUrl() {
        return getBaseUrlWithSeparator() + getQueryString();
    }

    public Asset getAsset() {
        return asset;
    }
}
