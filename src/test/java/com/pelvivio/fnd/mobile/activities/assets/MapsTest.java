/*
 * Builds an Event from JSON, sends it to MapViewActivity inside an intent that is passed through a
 * Parcel the way the system delivers it, then checks that the event's fields survive, that a
 * SupportMapFragment fills the container and that a single Back finishes the screen.
 */
package com.pelvivio.fnd.mobile.activities.assets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Parcel;

import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.SupportMapFragment;
import com.pelvivio.as3client.domain.Event;
import com.pelvivio.fnd.mobile.R;
import com.pelvivio.fnd.mobile.activities.base.MapViewActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;

/** As far as the served maps library goes without Play services: the map screens start with their events. */
@RunWith(RobolectricTestRunner.class)
public class MapsTest {

    @Test
    public void resultsMapStartsWithItsMapFragment() throws Exception {
        ArrayList<Event> events = new ArrayList<>();
        // Latitude and longitude are given as strings; the image list, the organization name and
        // the home page URL are the fields checked after parceling.
        events.add(new Event(new JSONObject("{\"assetId\":\"a1\",\"eventName\":\"River Run 5K\",\"latitude\":\"30.26\",\"longitude\":\"-97.77\","
                + "\"assetImages\":[\"https://harbor.example/run.jpg\"],\"organizationName\":\"Harbor Runners\",\"homePageUrlAdr\":\"https://harbor.example\"}")));
        Intent sent = new Intent(RuntimeEnvironment.getApplication(), MapViewActivity.class);
        sent.putParcelableArrayListExtra("MAP_EVENTLIST", events);
        // The system hands the intent over as a parcel.
        Parcel parcel = Parcel.obtain();
        // The parcel must be rewound to 0 before reading, otherwise createFromParcel would start
        // reading at the end of the data.
        sent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent intent = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        MapViewActivity activity = Robolectric.buildActivity(MapViewActivity.class, intent).setup().get();
        // Reads the events the activity actually received, the copy that went through the parcel.
        Event shown = (Event) activity.getIntent().getParcelableArrayListExtra("MAP_EVENTLIST").get(0);
        assertEquals(Collections.singletonList("https://harbor.example/run.jpg"), shown.getAssetImages());
        assertEquals("Harbor Runners", shown.getOrganizationName());
        // The JSON field homePageUrlAdr comes back through getOrganizationUrl.
        assertEquals("https://harbor.example", shown.getOrganizationUrl());
        // Runs the pending main-thread work so the fragment transaction is done before the
        // container is looked up.
        ShadowLooper.idleMainLooper();
        Fragment map = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        assertTrue(map instanceof SupportMapFragment);
        activity.onBackPressed();   // the map is not on the back stack: one Back leaves
        assertTrue(activity.isFinishing());
    }
}
