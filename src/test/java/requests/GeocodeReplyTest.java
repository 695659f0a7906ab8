/*
 * Feeds GeocodeJsonRequest.parseNetworkResponse with NetworkResponse bodies built in the test, so
 * no network or request queue takes part. The tests check how the parsed Response comes out: a
 * refusal still parses into a result with its status and message, while a body that is not JSON
 * yields an error Response.
 */
package requests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.pelvivio.consumer.data.network.results.GoogleGeoCodeResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;

/** The reverse geocode replies that the location search reads as errors: a refusal, a reply that is not JSON. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GeocodeReplyTest {

    /**
     * NetworkResponse(byte[]) gives status 200 and no headers, so only the body differs between
     * the tests.
     */
    private static NetworkResponse reply(String json) {
        return new NetworkResponse(json.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void refusedReverseGeocodeCarriesItsStatusAndMessage() {
        GeocodeJsonRequest request = new GeocodeJsonRequest("http://127.0.0.1/geocode/json", null, null);

        // Reading .result relies on the refusal parsing successfully: the error lives in the
        // result, not in the Response.
        GoogleGeoCodeResult result = request.parseNetworkResponse(reply(
                "{\"error_message\":\"You must use an API key.\",\"results\":[],\"status\":\"REQUEST_DENIED\"}")).result;

        assertEquals(GoogleGeoCodeResult.StatusCode.REQUEST_DENIED, result.getStatus());
        assertEquals("You must use an API key.", result.getErrorMessage());
    }

    @Test
    public void replyThatIsNotJsonIsAnError() {
        GeocodeJsonRequest request = new GeocodeJsonRequest("http://127.0.0.1/geocode/json", null, null);

        Response<GoogleGeoCodeResult> response = request.parseNetworkResponse(reply("<html>busy</html>"));

        // The HTML body cannot be parsed as JSON, so the Response carries an error instead of a
        // result.
        assertTrue(!response.isSuccess());
    }
}
