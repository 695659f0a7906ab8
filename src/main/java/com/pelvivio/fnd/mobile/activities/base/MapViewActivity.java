/*
 * Shows a list of events on a map: onCreate reads the events from the MAP_EVENTLIST extra and
 * places a new map fragment in the container, and onResume requests the map. When it arrives, one
 * marker is added per event with parseable coordinates and the camera is fitted around them.
 * markerIndexMap links each marker id to a number used to find its event, so tapping a marker's
 * info window opens that event in the asset details screen after a short delay. mapReady stops
 * later resumes from requesting the map again once markers exist.
 */
package com.pelvivio.fnd.mobile.activities.base;

import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MenuItem;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.fragments.BackPressHandler;

import resources.LayoutIds;
import resources.ViewIds;

import com.pelvivio.as3client.domain.Event;
import com.pelvivio.fnd.mobile.ActiveAndroidApplication;
import com.pelvivio.fnd.mobile.utils.AppUtils;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.HashMap;

public class MapViewActivity extends AppCompatActivity {
  public static final String TAG = "MapViewActivity";

	/**
	 * Holds Event objects; stays empty when the intent has no extras, and becomes an empty list
	 * when the extras lack MAP_EVENTLIST.
	 */
	private ArrayList events = new ArrayList();
  /**
   * Maps each marker id to the position of its event in events; built in addMarkers, so it is
   * null until the map is ready.
   */
  private HashMap markerIndexMap;

	private GoogleMap googleMap;
	/**
	 * Set true once markers are added and reset to false when a new map fragment replaces the old
	 * one, so onResume requests the map only until markers exist.
	 */
	private boolean mapReady = false;

	private SupportMapFragment mapFragment;

	private void loadMapAsync() {
		if (!mapReady) {
      // The map is delivered to onMapReady, which stores it and adds the markers.
      mapFragment.getMapAsync(this::onMapReady);
		}
	}

	private void setupMapFragment() {
    // An existing map fragment has its map cleared before a new fragment takes its place.
    if (mapFragment != null)
		  mapFragment.getMapAsync(this::clearMap);

		mapFragment = new SupportMapFragment();
		replaceFragment(mapFragment);

		mapReady = false;
	}

  private void onMapReady(GoogleMap googleMap) {
    this.googleMap = googleMap;

    addMarkers();
  }

  private void clearMap(GoogleMap googleMap) {
    this.googleMap = googleMap;

    if (this.googleMap == null) {
      Log.w(TAG, "Could not get GoogleMap");
      return;
    }

    this.googleMap.clear();
  }

	private void addMarkers() {
		if (this.googleMap == null) {
			Log.w(TAG, "Could not get GoogleMap");
			return;
		}

		mapReady = true;

    markerIndexMap = new HashMap();

    int i = 0;
		// The extremes start inverted, so the first parsed event sets all four of them.
		double largestLat = -Double.MAX_VALUE;
		double largestLon = -Double.MAX_VALUE;
		double smallestLat = Double.MAX_VALUE;
		double smallestLon = Double.MAX_VALUE;

		for (Object item : events) {
			Event entry = (Event) item;
			try {
				// If either coordinate fails to parse, the catch below skips the event: it gets no
				// marker and does not affect the bounds; the counter still advances past it.
				double latitude = Double.parseDouble(entry.getLatitude());
				double longitude = Double.parseDouble(entry.getLongitude());

				// add a marker for the event
				MarkerOptions markerOptions = new MarkerOptions()
                    .position(new LatLng(latitude, longitude))
                    .title(entry.getEventName())
                    .visible(true);

        Marker marker = this.googleMap.addMarker(markerOptions);
        markerIndexMap.put(marker.getId(), i);

				// The negated tests also accept equal values; events at latitudes 10 and 20 leave
				// largestLat at 20 and smallestLat at 10.
				if(!(largestLat > latitude))
					largestLat = latitude;
				if(!(smallestLat < latitude))
					smallestLat = latitude;

				if(!(largestLon > longitude))
					largestLon = longitude;
				if(!(smallestLon < longitude))
					smallestLon = longitude;
			}
			catch (Exception e) {
			}
			i++;
		}

		// The bounds span the two corners of the extremes; latitudes 10 to 20 and longitudes 5 to
		// 15 give corners (20,15) and (10,5).
		final LatLngBounds bounds = new LatLngBounds.Builder()
				.include(new LatLng(largestLat, largestLon))
				.include(new LatLng(smallestLat, smallestLon))
				.build();

		googleMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
		    @Override
		   	public void onMapLoaded() {
        // The camera move waits for the map to load because fitting bounds needs the map's
        // laid-out size; 50 is the padding in pixels around the bounds.
        googleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 50));
		    }
		});

    googleMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
      @Override
      public void onInfoWindowClick(Marker marker) {
        if(marker != null && events != null) {

          // Passing false opens the event after a 500 ms delay instead of at once.
          openEventForMarker(marker.getId(), false);
        }
      }
    });
	}

  private void openEventForMarker (String markerId, boolean openNow) {
    if(openNow) {
      // The marker id must be present in markerIndexMap; its stored number is used as the index
      // into events, and a null entry starts nothing.
      int index = (int) markerIndexMap.get(markerId);
      Event entry = (Event) AppUtils.getItemAt(events, index);

      if (entry != null) {
        Intent detailIntent = ActiveAndroidApplication.createAssetDetailsIntent(this);
        // The event goes along as JSON, which AssetDetailsActivity checks for to show an event
        // detail.
        detailIntent.putExtra("ARGUMENT_EVENT_JSON", entry.toJson());
        startActivity(detailIntent);
      }
    } else {
      Handler handler = new Handler();
      handler.postDelayed(new Runnable() {
        @Override
        public void run() {
          int index = (int) markerIndexMap.get(markerId);
          Event entry = (Event) AppUtils.getItemAt(events, index);

          if (entry != null) {
            Intent detailIntent = ActiveAndroidApplication.createAssetDetailsIntent(MapViewActivity.this);
            detailIntent.putExtra("ARGUMENT_EVENT_JSON", entry.toJson());
            startActivity(detailIntent);
          }
        }
      }, 500);
    }
  }

	public void replaceFragment(Fragment fragment) {
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.replace(ViewIds.fragment_container, fragment);

		transaction.commit();
	}

	@Override
	public void onBackPressed() {
		boolean handleBack = false;
		// A visible BackPressHandler fragment in the container gets the press first; if it does
		// not take it, super handles the press when the back stack holds at least one entry, and otherwise
		// the activity finishes.
		Fragment fragment = getSupportFragmentManager().findFragmentById(ViewIds.fragment_container);

		if (fragment != null && fragment.isVisible() && fragment instanceof BackPressHandler) {
			handleBack = ((BackPressHandler) fragment).handleBackPressed();
		}

		if (handleBack) {
			return;
		} else if(getSupportFragmentManager().getBackStackEntryCount() >= 1) {
			super.onBackPressed();
		} else {
			finish();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFormat(PixelFormat.RGBA_8888);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DITHER);

		setContentView(LayoutIds.activity_map_view);

		Toolbar toolbar = findViewById(ViewIds.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    Bundle extras = getIntent().getExtras();

    if (extras != null) {
      // When the extras exist but lack the list, an empty list replaces the null, so the marker
      // loop adds nothing.
      events = extras.getParcelableArrayList("MAP_EVENTLIST");
      if(events == null) {
        events = new ArrayList();
      }
    }

		setupMapFragment();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();

		loadMapAsync();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();


		// The toolbar's home button behaves like the back button.
		if (id == android.R.id.home) {
			onBackPressed();
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

}
