package requests;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * GET of a URL whose JSON reply is read as one object of the given type and handed to the
 * listener. Network and parse failures go to the error listener.
 */
class JsonModelRequest<T> extends Request<T> {

    private final Class<T> type;
    private final SearchCallbacks.ResultListener<T> listener;

    JsonModelRequest(Class<T> type, String url, SearchCallbacks.ResultListener<T> listener, Response.ErrorListener errorListener) {
        super(Method.GET, url, errorListener);
        this.type = type;
        this.listener = listener;
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, StandardCharsets.UTF_8.name()));
            T result = new ObjectMapper().readValue(json, type);
            return Response.success(result, HttpHeaderParser.parseCacheHeaders(response));
        } catch (IOException e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(T response) {
        listener.onResult(response);
    }
}
