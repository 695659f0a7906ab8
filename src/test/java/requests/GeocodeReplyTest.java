package requests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.pelvivio.consumer.data.network.results.ActiveAddressResult;
import com.pelvivio.consumer.data.network.results.GoogleGeoCodeResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The replies the location search reads: the reverse geocode JSON (current address) and the
 * address validator JSON (a place named from its parts).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GeocodeReplyTest {

    private static NetworkResponse reply(String json) {
        return new NetworkResponse(json.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void reverseGeocodeReplyGivesTheFirstFormattedAddress() {
        List<GoogleGeoCodeResult> delivered = new ArrayList<>();
        GeocodeJsonRequest request = new GeocodeJsonRequest("http://127.0.0.1/geocode/json?latlng=30.2,-97.7",
                new SearchCallbacks.ResultListener<GoogleGeoCodeResult>() {
                    @Override
                    public void onResult(GoogleGeoCodeResult result) {
                        delivered.add(result);
                    }

                    @Override
                    public void onError(Exception e) {
                    }
                }, null);

        Response<GoogleGeoCodeResult> response = request.parseNetworkResponse(reply(
                "{\"results\":[{\"formatted_address\":\"Austin, TX, USA\",\"place_id\":\"x\"},"
                        + "{\"formatted_address\":\"Travis County, TX, USA\"}],\"status\":\"OK\"}"));
        request.deliverResponse(response.result);

        GoogleGeoCodeResult result = delivered.get(0);
        assertEquals(GoogleGeoCodeResult.StatusCode.OK, result.getStatus());
        assertEquals("Austin, TX, USA", result.getResults().get(0).getAddress());
    }

    @Test
    public void refusedReverseGeocodeCarriesItsStatusAndMessage() {
        GeocodeJsonRequest request = new GeocodeJsonRequest("http://127.0.0.1/geocode/json", null, null);

        GoogleGeoCodeResult result = request.parseNetworkResponse(reply(
                "{\"error_message\":\"You must use an API key.\",\"results\":[],\"status\":\"REQUEST_DENIED\"}")).result;

        assertEquals(GoogleGeoCodeResult.StatusCode.REQUEST_DENIED, result.getStatus());
        assertEquals("You must use an API key.", result.getErrorMessage());
    }

    @Test
    public void replyThatIsNotJsonIsAnError() {
        GeocodeJsonRequest request = new GeocodeJsonRequest("http://127.0.0.1/geocode/json", null, null);

        Response<GoogleGeoCodeResult> response = request.parseNetworkResponse(reply("<html>busy</html>"));

        assertTrue(!response.isSuccess());
    }

    @Test
    public void validatedAddressIsNamedFromItsParts() {
        AddressValidationRequest request = new AddressValidationRequest("http://127.0.0.1/validator?q=austin", null, null);

        ActiveAddressResult result = request.parseNetworkResponse(reply(
                "{\"city\":\"Austin\",\"stateName\":\"TX\",\"country\":\"US\",\"latitude\":30.27,\"longitude\":-97.74}")).result;
        result.populateName();

        assertEquals("Austin, TX, US", result.getName());
        assertEquals(30.27, result.getLatitude(), 0.0001);
    }
}
