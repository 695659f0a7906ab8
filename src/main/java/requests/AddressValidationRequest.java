package requests;

import com.android.volley.Response;
import com.pelvivio.consumer.data.network.results.ActiveAddressResult;

/**
 * GET of an address validator URL; the JSON reply is read as one ActiveAddressResult.
 */
public class AddressValidationRequest extends JsonModelRequest<ActiveAddressResult> {

    public AddressValidationRequest(String url, SearchCallbacks.ResultListener listener, Response.ErrorListener errorListener) {
        super(ActiveAddressResult.class, url, listener, errorListener);
    }
}
