package app.content.requests;

import com.pelvivio.as3client.domain.Event;
import com.pelvivio.as3client.parameters.EventDetailsParameters;
import com.android.volley.VolleyError;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * As3Client will generate a url and query params for this type of request.
 * Once the response from the AS3 servers gets back, we'll parse the JSON
 * into an Event object.  Finally, we'll use the proper
 * callback interface to deliver that result.
 *
 */



public class EventDetailsRequest extends BaseContentRequest {

    private EventDetailsListener listener;
    private ContentCallback errorCallback;

    //----------------------------------------
    // define the interface for a success callback method
    // ---------------------------------------
    public interface EventDetailsListener {
        void onEventLoaded(Event event);
    }

    public EventDetailsRequest(EventDetailsParameters parameters, EventDetailsListener successCallback, ContentCallback errorCallback) {
                super(parameters, errorCallback);
                this.listener = successCallback;
                this.errorCallback = errorCallback;

    }

    /**
     * Reuses the Event already attached to the parameters when there is one, so the details are
     * merged into the caller's object; otherwise a new Event is built.
     */
    public void parseEventDetails(JSONObject json) {
        //json -- json object from AS3's servers

        Event eventResponse = (Event) parameters.getAsset();
        if (eventResponse == null) {
            eventResponse = new Event();
        }

        // A missing "results" or "getEventDetails" key throws JSONException, and only the error
        // callback is called.
        try {

            //setDetails
            JSONObject detailsObject = json.getJSONObject("results").getJSONObject("getEventDetails");
            // The two formatted entries below are built only after setDetails returns without
            // throwing.
            eventResponse.setDetails(detailsObject);

            // format some properties of the loaded event


            String logEntry = String.format("EventDetailsResponse(a) %s:%s:%s:%s:%s:%s:%s:%s:%s:%s",
                    eventResponse.getEventURL(),
                    eventResponse.getEventRegStatus(),
                    eventResponse.getEventDate(),
                    eventResponse.getContactPhone(),
                    eventResponse.getEventLocationName(),
                    eventResponse.getEventState(),
                    eventResponse.getEventAddress(),
                    eventResponse.getEventImageURL(),
                    eventResponse.getContactEmail(),
                    eventResponse.getEventNextPriceChange());

            // The second entry reuses logEntry and covers the remaining fields, so each string
            // stays short.
            logEntry = String.format("EventDetailsResponse(b) %s:%s:%s:%s:%s:%s:%s",
                    eventResponse.getEventInfo(),
                    eventResponse.getEventCloseDate(),
                    eventResponse.getEventRegistrationURL(),
                    eventResponse.getEventDescription(),

                    eventResponse.getEventDetails(),
                    eventResponse.getEventCity(),
                    eventResponse.getEventName());


        }
        catch(JSONException e) {
            // Returns so the listener is not also called with a half-filled event.
            errorCallback.onErrorResponse(new VolleyError(e));
            return;
        }

        // Delivers the same instance taken from the parameters when one was present.
        listener.onEventLoaded(eventResponse);
    }

    @Override
    public void parseResponse(Object response) {
        // The cast assumes the response body arrives as a JSONObject.
        parseEventDetails((JSONObject) response);
    }
}
