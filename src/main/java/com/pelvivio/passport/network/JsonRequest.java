/*
 * Makes a passport HTTP call with a JSON body and reads the reply as JSON. The base class supplies
 * the URL, the retry policy and the Accept header. This class adds the body and an optional Cookie
 * header. A reply is sorted by content, not only by status. A 2xx JSON reply carrying an error
 * key, or a failed reply whose JSON carries one, becomes a PassportError for the error listener. A
 * reply that is not JSON becomes a ParseError.
 */
package com.pelvivio.passport.network;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.pelvivio.passport.server.PassportError;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * A passport call with a JSON body and a JSON reply. A reply carrying "error" (any status) is
 * delivered as a {@link PassportError}.
 */
public class JsonRequest extends BaseRequest<JSONObject> {
    private final JSONObject body;
    /**
     * A raw Cookie header value. Null sends no cookie.
     */
    private final String cookies;
    private final Response.Listener<JSONObject> listener;

    public JsonRequest(int method, String path, JSONObject body, String cookies,
                       Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(method, path, errorListener);
        this.body = body;
        this.cookies = cookies;
        this.listener = listener;
    }

    @Override
    public byte[] getBody() {
        // A null body sends an empty request. Otherwise the JSON text is encoded as UTF-8,
        // matching the charset in the content type.
        return body == null ? null : body.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8);
    }

    @Override
    public Map<String, String> getHeaders() {
        // The base map is new on each call, so adding to it does not leak into other requests.
        Map<String, String> headers = super.getHeaders();
        if (cookies != null) {
            headers.put("Cookie", cookies);
        }
        return headers;
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        try {
            // The reply is decoded with the charset its headers declare.
            JSONObject json = new JSONObject(new String(response.data, HttpHeaderParser.parseCharset(response.headers)));
            if (json.has("error")) {
                // A success status with an error body is still routed to the error listener, not
                // to the response listener.
                return Response.error(new PassportError(json));
            }
            // Cache headers are parsed even though the base class turns off caching.
            return Response.success(json, HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException | JSONException e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected VolleyError parseNetworkError(VolleyError error) {
        // Runs for failed statuses. A body that is missing, not JSON or lacks error leaves the
        // original Volley error unchanged.
        if (error.networkResponse != null && error.networkResponse.data != null) {
            try {
                // Unlike the success path, the body is always decoded as UTF-8, whatever its
                // headers say.
                JSONObject json = new JSONObject(new String(error.networkResponse.data, "UTF-8"));
                if (json.has("error")) {
                    return new PassportError(json);
                }
            } catch (UnsupportedEncodingException | JSONException ignored) {
                // not a passport error reply
            }
        }
        return error;
    }

    @Override
    protected void deliverResponse(JSONObject response) {
        listener.onResponse(response);
    }
}
