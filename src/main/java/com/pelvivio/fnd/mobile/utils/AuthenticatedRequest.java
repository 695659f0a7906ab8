/*
 * A Volley GET request built on BaseRequest that uses TokenRefreshRetryPolicy for retries. The
 * Authorization header is rebuilt from the current AuthManager session token on every getHeaders
 * call rather than stored, so a newer token is used whenever the headers are read again.
 */
package com.pelvivio.fnd.mobile.utils;

import app.auth.AuthManager;

import app.network.TokenRefreshRetryPolicy;

import com.pelvivio.consumer.passport.Token;
import com.android.volley.Request;
import com.android.volley.Response;

import com.android.volley.toolbox.JsonObjectRequest;

import java.util.HashMap;
import java.util.Map;

public class AuthenticatedRequest extends JsonObjectRequest {

    public AuthenticatedRequest(String url, Response.Listener listener, Response.ErrorListener errorListener) {
        super(Request.Method.GET, url, null, listener, errorListener);
        setRetryPolicy(new TokenRefreshRetryPolicy());
    }

    @Override
    public Map<String, String> getHeaders()  {
        Map<String, String> headers = new HashMap<String, String>();

        Token token = AuthManager.getSession().getToken();
        // With no token the map stays empty and the request goes without Authorization. The
        // headers are built from scratch and do not include anything from the superclass.
        if (token != null) {
            headers.put("Authorization", token.getAuthorization());
        }

        return headers;
    }

}
