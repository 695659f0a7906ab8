package requests;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.pelvivio.consumer.data.network.results.ActiveAddressResult;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * GET of an address validator URL; the JSON reply is read as one ActiveAddressResult and handed to
 * the listener. Network and parse failures go to the error listener.
 */
public class AddressValidationRequest extends Request<ActiveAddressResult> {

    private final SearchCallbacks.ResultListener<ActiveAddressResult> listener;

    public AddressValidationRequest(String url, SearchCallbacks.ResultListener listener, Response.ErrorListener errorListener) {
        super(Method.GET, url, errorListener);
        this.listener = listener;
    }

    @Override
    protected Response<ActiveAddressResult> parseNetworkResponse(NetworkResponse response) {
        try {
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, StandardCharsets.UTF_8.name()));
            ActiveAddressResult result = new ObjectMapper().readValue(json, ActiveAddressResult.class);
            return Response.success(result, HttpHeaderParser.parseCacheHeaders(response));
        } catch (IOException e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(ActiveAddressResult response) {
        listener.onResult(response);
    }
}
