/*
 * Checks two details-screen behaviours the other details tests rest on. An event with closed
 * registration shows an inactive banner and no footer. An event id the server does not know ends
 * in a network-error dialog. Before each test, setUp signs in and waits for the feed.
 */
package com.pelvivio.fnd.mobile.activities.assets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.widget.TextView;

import com.pelvivio.fnd.mobile.R;
import com.pelvivio.fnd.mobile.StandIn;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The rules the details tests rest on: the registration banner of a closed event, a failed load. */
@RunWith(RobolectricTestRunner.class)
public class DetailsRulesTest {
    private Application app;

    /**
     * As a class rule this wraps the whole class once, so both tests share its setup.
     */
    @ClassRule
    public static final TestRule STAND_IN = StandIn.RUNNING;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        StandIn.signIn(app);
        StandIn.waitForFeed();
    }

    @Test
    public void closedRegistrationShowsAnInactiveBanner() {
        AssetDetailsActivity activity = Robolectric.buildActivity(AssetDetailsActivity.class,
                EventDetailsTest.eventIntent("e1f0a001-0000-4000-8000-000000000006")).setup().get();
        StandIn.waitFor("the details", () -> EventDetailsTest.text(activity, R.id.event_title).equals("Charles River Regatta"));
        // The banner shows the closed label and the footer is hidden, and tapping the banner title
        // leaves the event fragment on top.
        assertEquals(View.VISIBLE, activity.getBannerLayout().getVisibility());
        assertEquals("Registration Closed", activity.getTitleView().getText().toString());
        assertEquals(View.GONE, activity.getFooterView().getVisibility());
        activity.getTitleView().performClick();
        assertTrue(EventDetailsTest.top(activity) instanceof EventDetailFragment);
    }

    @Test
    public void failedLoadShowsTheNetworkError() {
        AssetDetailsActivity activity = Robolectric.buildActivity(AssetDetailsActivity.class,
                EventDetailsTest.eventIntent("no-such-event")).setup().get();   // the server answers 404
        StandIn.waitFor("the error", () -> ShadowDialog.getLatestDialog() != null);
        // The dialog title is found by appcompat's alertTitle id and must match the network error
        // string.
        assertEquals(app.getString(R.string.error_network_title),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        // The failed load does not clear the event title.
        assertEquals("River", EventDetailsTest.text(activity, R.id.event_title));
    }
}
