package app.content.requests;

import com.pelvivio.as3client.domain.Event;
import com.pelvivio.as3client.parameters.PassthroughParameters;
import com.android.volley.VolleyError;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Searches events through AS3 and delivers the parsed list of events
 * via the success callback.  A response without results yields an empty list.
 */

public class EventSearchRequest extends BaseContentRequest {

    private final EventListListener listener;
    private final ContentCallback errorCallback;

    //----------------------------------------
    // define the interface for a success callback method
    // ---------------------------------------
    public interface EventListListener {
        void onEventsLoaded(ArrayList events);
    }

    public EventSearchRequest(final PassthroughParameters parameters, final EventListListener successCallback, final ContentCallback errorCallback) {
        super(parameters, errorCallback);
        this.listener = successCallback;
        this.errorCallback = errorCallback;
    }

    /**
     * Missing "results", "getEvents" or "events" keys are not errors here: each lookup checks
     * has() first, and the result is an empty list.
     */
    public void parseEventSearch(final JSONObject jsonObject) {
        //jsonObject -- json object from AS3's servers

        // result events array
        final ArrayList<Event> events = new ArrayList<>();

        try {
            // has() guards each level so an absent key yields null instead of throwing
            // JSONException.
            final JSONObject resultsObject = jsonObject.has("results") ? jsonObject.getJSONObject("results") : null;
            // Short-circuits on a null parent, so a missing "results" never reaches getJSONObject.
            final JSONObject eventsObject = resultsObject != null && resultsObject.has("getEvents") ? resultsObject.getJSONObject("getEvents") : null;
            final JSONArray eventsList = eventsObject != null && eventsObject.has("events") ? eventsObject.getJSONArray("events") : null;

            // With no events array the loop is skipped and the listener still receives an empty
            // list.
            if (eventsList != null) {
                // A non-object entry throws JSONException, and every event parsed so far is
                // dropped with the error.
                for (int i = 0; i < eventsList.length(); i++) {
                    // create an Event object for each result and toss into 'events' array.
                    final JSONObject eventJSON = eventsList.getJSONObject(i);
                    final Event event = new Event(eventJSON);

                    events.add(event);
                }
            }

            // Now, iterate over list of events and format some vital information
            String logEntry;
            for (final Event event : events) {
                logEntry = String.format("EventSearchResponse %s:%s:%s:%s:%s:%s:%s:%s:%s:%s",
                        event.getEventDate(),
                        event.getAssetId(),
                        event.getEventId(),
                        event.getAssetTypeId(),
                        event.getState(),
                        event.getEventRegStatus(),
                        event.getLongitude(),
                        event.getEventName(),
                        event.getLatitude(),
                        event.getCity());
            }
        }
        catch (final JSONException e) {
            // Only malformed content reaches here, such as a key present with the wrong type;
            // absent keys were handled above.
            errorCallback.onErrorResponse(new VolleyError(e));
            return;
        }

        // send the final array up via the callback
        listener.onEventsLoaded(events);
    }

    @Override
    public void parseResponse(final Object response) {
        // The cast assumes the response body arrives as a JSONObject.
        parseEventSearch((JSONObject) response);
    }
}
