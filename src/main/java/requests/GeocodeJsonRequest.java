package requests;

import com.android.volley.Response;
import com.pelvivio.consumer.data.network.results.GoogleGeoCodeResult;

/**
 * GET of a reverse geocode URL; the JSON reply is read as a GoogleGeoCodeResult.
 */
public class GeocodeJsonRequest extends JsonModelRequest<GoogleGeoCodeResult> {

    public GeocodeJsonRequest(String url, SearchCallbacks.ResultListener listener, Response.ErrorListener errorListener) {
        super(GoogleGeoCodeResult.class, url, listener, errorListener);
    }
}
