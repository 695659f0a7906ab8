package requests;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.pelvivio.consumer.data.network.results.GoogleGeoCodeResult;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * GET of a reverse geocode URL; the JSON reply is read as a GoogleGeoCodeResult and handed to the
 * listener. Network and parse failures go to the error listener.
 */
public class GeocodeJsonRequest extends Request<GoogleGeoCodeResult> {

    private final SearchCallbacks.ResultListener<GoogleGeoCodeResult> listener;

    public GeocodeJsonRequest(String url, SearchCallbacks.ResultListener listener, Response.ErrorListener errorListener) {
        super(Method.GET, url, errorListener);
        this.listener = listener;
    }

    @Override
    protected Response<GoogleGeoCodeResult> parseNetworkResponse(NetworkResponse response) {
        try {
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, StandardCharsets.UTF_8.name()));
            GoogleGeoCodeResult result = new ObjectMapper().readValue(json, GoogleGeoCodeResult.class);
            return Response.success(result, HttpHeaderParser.parseCacheHeaders(response));
        } catch (IOException e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(GoogleGeoCodeResult response) {
        listener.onResult(response);
    }
}
