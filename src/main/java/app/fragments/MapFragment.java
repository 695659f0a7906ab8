/*
 * Shows one event on a Google map. newInstance stores the event as JSON in the fragment arguments.
 * Once the map is ready, the event is rebuilt from them and its latitude and longitude strings are
 * parsed. A marker titled with the event's name is placed there, and the camera moves to it at
 * zoom 14.
 */
package app.fragments;

import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.pelvivio.as3client.domain.Event;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The event's place on a map: one marker with the event's name.
 */
public class MapFragment extends SupportMapFragment {
    public static final String TAG = "MapFragment";

    public static MapFragment newInstance(Event event) {
        MapFragment fragment = new MapFragment();
        Bundle args = new Bundle();
        // Kept as a JSON string so the event survives the fragment being recreated from its
        // arguments.
        args.putString("ARGUMENT_EVENT_JSON", event.toJson());
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // showEvent runs only once the map object is ready, not during onCreate itself.
        getMapAsync(this::showEvent);
    }

    private void showEvent(GoogleMap googleMap) {
        try {
            Event event = new Event(new JSONObject(requireArguments().getString("ARGUMENT_EVENT_JSON")));
            LatLng position = new LatLng(Double.parseDouble(event.getLatitude()), Double.parseDouble(event.getLongitude()));
            googleMap.addMarker(new MarkerOptions().position(position).title(event.getEventName()));
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(position, 14));
        } catch (JSONException | RuntimeException e) {
            Log.w(TAG, "No place to show", e);
        }
    }
}
