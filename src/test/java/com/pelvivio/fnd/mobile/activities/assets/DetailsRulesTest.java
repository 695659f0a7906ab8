package com.pelvivio.fnd.mobile.activities.assets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.widget.TextView;

import com.pelvivio.fnd.mobile.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The rules the details jobs rest on: the registration banner, a failed load. */
@RunWith(RobolectricTestRunner.class)
public class DetailsRulesTest {
    private Application app;
    private DetailsServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = new DetailsServer();
        DetailsServer.signIn(app);
        server.loadFeed();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private AssetDetailsActivity openWithReply(String reply) {
        if (reply != null) {
            server.replies.put("getEventDetails", reply);
        }
        AssetDetailsActivity activity = Robolectric.buildActivity(AssetDetailsActivity.class,
                EventDetailsTest.eventIntent("{\"assetId\":\"a1\",\"eventName\":\"River\"}")).setup().get();
        DetailsServer.await(() -> server.queries.size() > 0);
        return activity;
    }

    @Test
    public void closedRegistrationShowsAnInactiveBanner() {
        AssetDetailsActivity activity = openWithReply("{\"results\":{\"getEventDetails\":"
                + "{\"assetId\":\"a1\",\"eventName\":\"River Run 5K\",\"eventRegStatus\":\"reg-closed\"}}}");
        DetailsServer.await(() -> ((TextView) activity.findViewById(R.id.event_title)).getText().toString().equals("River Run 5K"));
        assertEquals(View.VISIBLE, activity.getBannerLayout().getVisibility());
        assertEquals("Registration Closed", activity.getTitleView().getText().toString());
        assertEquals(View.GONE, activity.getFooterView().getVisibility());
        activity.getTitleView().performClick();
        assertTrue(EventDetailsTest.top(activity) instanceof EventDetailFragment);
    }

    @Test
    public void noRegistrationStatusHidesTheBanner() {
        AssetDetailsActivity activity = openWithReply("{\"results\":{\"getEventDetails\":"
                + "{\"assetId\":\"a1\",\"eventName\":\"River Run 5K\"}}}");
        DetailsServer.await(() -> ((TextView) activity.findViewById(R.id.event_title)).getText().toString().equals("River Run 5K"));
        assertEquals(View.GONE, activity.getBannerLayout().getVisibility());
    }

    @Test
    public void failedLoadShowsTheNetworkError() {
        AssetDetailsActivity activity = openWithReply(null);   // the server answers 404
        DetailsServer.await(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals(app.getString(R.string.error_network_title),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        assertEquals("River", ((TextView) activity.findViewById(R.id.event_title)).getText().toString());
    }
}
