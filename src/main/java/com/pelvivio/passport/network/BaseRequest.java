package com.pelvivio.passport.network;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.pelvivio.passport.ActivePassport;

import java.util.HashMap;
import java.util.Map;

/**
 * A request to the passport server: the path is relative to the current environment's URL, the
 * body is JSON, retries follow ActivePassport.getRetryCount().
 */
public abstract class BaseRequest<T> extends Request<T> {

    public BaseRequest(int method, String path, Response.ErrorListener errorListener) {
        super(method, ActivePassport.getEnvironment().getUrl() + path, errorListener);
        setRetryPolicy(new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS, ActivePassport.getRetryCount(),
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        setShouldCache(false);
    }

    @Override
    public String getBodyContentType() {
        return "application/json; charset=utf-8";
    }

    /** A new mutable map each call, so subclasses can add their headers. */
    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<>();
        headers.put("Accept", "application/json");
        return headers;
    }

    /** Adds this request to the passport request queue. */
    public BaseRequest<T> enqueue() {
        ActivePassport.getRequestQueue().add(this);
        return this;
    }
}
