/*
 * Posts the JSON-serialized Params to the logged-in-user endpoint with the session's Cookie
 * header, then parses the JSON reply into MobileUserResults. Transport failures and parse failures
 * reach the caller's ErrorListener through a wrapping Volley listener. A parsed reply goes through
 * deliverResponse to handleResults, which sends an unsuccessful reply to the same ErrorListener as
 * a PassportError. The cookie string is read from the session once, in the constructor.
 */
package com.pelvivio.passport.network;

import android.util.Log;

import com.pelvivio.passport.data.PassportSession;
import com.pelvivio.passport.network.results.MobileUserResults;
import com.pelvivio.passport.server.PassportError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.Serializable;
import java.util.Map;

import com.android.volley.toolbox.HttpHeaderParser;

public class UserRequest extends BaseRequest<MobileUserResults> {
    private static final String TAG = UserRequest.class.getSimpleName();
    /**
     * Cookie string copied from the session when the request is built, so later changes to the
     * session's cookies are not seen by this request.
     */
    private String cookies;
    private PassportSession session;
    private ErrorListener errorListener;
    private Params params;

    public UserRequest(final Params params, final PassportSession passportSession, final
    ErrorListener errorListener)
    {
        // The caller's ErrorListener is wrapped in a Volley listener, so Volley errors and the
        // ParseError below reach the same callback that handleResults uses for PassportError.
        super(Method.POST, "/fitness/getLoggedInUser", new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                errorListener.onError(error);
            }
        });

        this.params = params;
        this.cookies = passportSession.getCookies();
        this.session = passportSession;
        this.errorListener = errorListener;
    }

    @Override
    protected Response<MobileUserResults> parseNetworkResponse(NetworkResponse networkResponse) {
        try {
            // The body is decoded with the charset from the Content-Type header, which Volley's
            // parser takes as ISO-8859-1 when none is given, and the cache entry built from the
            // response headers goes with the result.
            String json = new String(networkResponse.data, HttpHeaderParser
                        .parseCharset(networkResponse.headers));
            return Response.success(new ObjectMapper().readValue(json,
                    MobileUserResults.class),
                    HttpHeaderParser.parseCacheHeaders(networkResponse));

        } catch (JsonParseException e) {
            Log.e(TAG, "JsonParseException", e);
        } catch (JsonMappingException e) {
            Log.e(TAG, "JsonMappingException", e);
        } catch (IOException e) {
            Log.e(TAG, "IOException", e);
        }

        // Parse failures are logged and reach the error listener as a ParseError.
        return Response.error(new ParseError(networkResponse));
    }

    @Override
    protected void deliverResponse(MobileUserResults results) {
        this.handleResults(results);
    }

    protected void handleResults(MobileUserResults mobileUserResults) {
        if(mobileUserResults != null && mobileUserResults.isSuccess()) {
            MobileUserResults.Results userResults = mobileUserResults.getResults();
            // getResults() never returns a value, so a successful response always fails here
            throw new NullPointerException();
        } else {
            // Any reply whose success flag is false becomes a PassportError with the fixed code
            // "-1" and the server's error string as its description.
            this.errorListener.onError(new PassportError("-1", mobileUserResults.getErrorString()));
        }
    }

    @Override
    public byte[] getBody() {
        ObjectMapper mapper = new ObjectMapper();

        try {
            // Params is written through its getters, so apiVersion 2 and appName "x" give
            // {"apiVersion":2,"appName":"x"}; if serialization fails, the error is logged and null
            // is returned as the body.
            return mapper.writeValueAsBytes(this.params);
        } catch (JsonProcessingException e) {
            Log.e(TAG, "JsonProcessingException", e);
            return null;
        }
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = super.getHeaders();
        // put replaces any Cookie header already present in the map from the base class.
        headers.put("Cookie", this.cookies);
        return headers;
    }
    /**
     * Single failure callback for this request; it receives plain VolleyError values as well as
     * PassportError.
     */
    public interface ErrorListener {
        void onError(VolleyError error);
    }
    public static class Params implements Serializable {
        private Integer apiVersion;
        private String appName;

        public Params() {
        }

        public Integer getApiVersion() {
            return this.apiVersion;
        }

        public String getAppName() {
            return this.appName;
        }

        public void setApiVersion(Integer apiVersion) {
            this.apiVersion = apiVersion;
        }

        public void setAppName(String appName) {
            this.appName = appName;
        }
    }
}
