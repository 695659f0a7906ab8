package network;

import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONObject;

/**
 * A Volley request whose reply is a JSON object, handed to {@link #parseResponse(Object)} on the
 * delivery thread instead of to a Response.Listener.
 */
public abstract class JsonBodyRequest extends JsonObjectRequest {

    protected JsonBodyRequest(int method, String url, JSONObject body,
                              Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(method, url, body, listener, errorListener);
    }

    /** Called by core.RequestManager just before the request is put on the queue. */
    public void onPrepare() {
    }

    /** Receives the parsed JSONObject reply. */
    public abstract void parseResponse(Object response);

    @Override
    protected void deliverResponse(JSONObject response) {
        parseResponse(response);
    }
}
