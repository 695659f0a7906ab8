/*
 * Tests for how the event screen loads and shows an event, how it handles links and which intents
 * it accepts on start or on newIntent. Each test signs in, opens AssetDetailsActivity with one
 * kind of intent and polls until the details arrive, then checks the views, the started intents
 * and the fragment in fragment_container. The static members (both asset ids, day, eventIntent,
 * text and top) are shared with EventActionsTest, so changing them changes both classes.
 */
package com.pelvivio.fnd.mobile.activities.assets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.storage.FavoritesHelper;

import com.pelvivio.fnd.mobile.R;
import com.pelvivio.fnd.mobile.StandIn;
import com.pelvivio.fnd.mobile.activities.MainActivity;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

/** Event details from the stand-in's content API, shown, linked, and every intent the screen takes. */
@RunWith(RobolectricTestRunner.class)
public class EventDetailsTest {
    /** Events of the stand-in's data: Harbor Sunrise 10K (86 days ahead, closing at 84), Griffith Park Trail Half Marathon. */
    static final String HARBOR = "e1f0a001-0000-4000-8000-000000000001";
    /**
     * Used only as the second event, the one a notification switches the screen to.
     */
    static final String GRIFFITH = "e1f0a001-0000-4000-8000-000000000003";

    private Application app;

    @ClassRule
    public static final TestRule STAND_IN = StandIn.RUNNING;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        StandIn.signIn(app);
        StandIn.waitForFeed();
    }

    /** The day that the stand-in makes of a day offset in its data, in the given pattern. */
    static String day(int offset, String pattern) {
        // Offsets count from today's date, so the expected text moves with the run date; Locale.US
        // keeps weekday and month names in English whatever the default locale is. For example
        // "EEEE, MMMM d, yyyy" gives a full weekday, full month, day and four-digit year.
        return LocalDate.now().plusDays(offset).format(DateTimeFormatter.ofPattern(pattern, Locale.US));
    }

    private ActivityController<AssetDetailsActivity> open(Intent intent) {
        // setup() runs create, start and resume, and the controller is returned so that a test can
        // later call newIntent on it.
        return Robolectric.buildActivity(AssetDetailsActivity.class, intent).setup();
    }

    static Intent eventIntent(String assetId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AssetDetailsActivity.class);
        // The JSON is built by concatenation, so the asset id must not contain a quote; the name
        // River differs from the loaded title, so a matching title proves the screen shows the
        // fetched details and not the intent's name.
        intent.putExtra("ARGUMENT_EVENT_JSON", "{\"assetId\":\"" + assetId + "\",\"eventName\":\"River\"}");
        return intent;
    }

    static String text(AssetDetailsActivity activity, int id) {
        // Throws if the view is missing or is not a TextView, which fails the calling test.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void eventIsLoadedShownAndLinked() {
        AssetDetailsActivity activity = open(eventIntent(HARBOR)).get();
        StandIn.waitFor("the details", () -> text(activity, R.id.event_title).equals("Harbor Sunrise 10K"));

        // Both dates use the long pattern: the event 86 days ahead and registration closing at 84.
        assertEquals(day(86, "EEEE, MMMM d, yyyy"), text(activity, R.id.event_date));
        assertEquals(day(84, "EEEE, MMMM d, yyyy"), text(activity, R.id.event_close_date));
        assertEquals("1 Harbor Dr, San Diego, CA", text(activity, R.id.event_location));
        assertEquals("619-555-0101", text(activity, R.id.event_phone));
        // The intent is captured rather than started, so nothing is dialed.
        activity.findViewById(R.id.event_phone).performClick();   // CALL_PHONE not granted: the dialer, which needs none
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:619-555-0101", call.getDataString());
        assertEquals("race@harbor.example", text(activity, R.id.event_email));
        WebView description = activity.findViewById(R.id.event_description_web_view);
        // The description goes into the WebView through loadDataWithBaseURL, and the shadow keeps
        // the last data passed.
        String html = shadowOf(description).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("A flat 10K run along the San Diego harbor at sunrise."));
        // The [[CONTENT]] marker must be gone, which shows the page template was filled with the
        // description.
        assertTrue(html, !html.contains("[[CONTENT]]"));

        // links inside the description
        android.webkit.WebViewClient client = shadowOf(description).getWebViewClient();
        // Calling the client directly stands for a tap on a link inside the description; a tel
        // link becomes an ACTION_DIAL intent.
        client.shouldOverrideUrlLoading(description, "tel:5125550100");
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:5125550100", dial.getDataString());
        client.shouldOverrideUrlLoading(description, "mailto:race@event.example");
        // A mailto link starts a chooser, with the ACTION_SENDTO intent wrapped inside as
        // EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:race@event.example", mail.getDataString());
        // An https link opens a WebFragment in the container, carrying the link as ARGUMENT_URL.
        client.shouldOverrideUrlLoading(description, "https://course.example/map");
        StandIn.waitFor(() -> top(activity) instanceof app.fragments.WebFragment);
        assertEquals("https://course.example/map", top(activity).getArguments().getString("ARGUMENT_URL"));
        // The register banner is hidden while the web page is shown.
        assertEquals(View.GONE, activity.getBannerLayout().getVisibility());
    }

    static Fragment top(AssetDetailsActivity activity) {
        // Null when the container holds no fragment, which makes the instanceof checks fail.
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    @Test
    public void deepLinkHandsItsSiteUrlToTheEventScreenAndBackGoesToMain() {
        // The deep link uses the app's own scheme; the fragment gets the same host and path under
        // http as ARGUMENT_BROWSER_SITE.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("activeapp://www.event-site.example/event/a1"));
        link.setClass(app, AssetDetailsActivity.class);
        AssetDetailsActivity activity = Robolectric.buildActivity(AssetDetailsActivity.class, link).setup().get();
        assertTrue(top(activity) instanceof EventDetailFragment);
        assertEquals("http://www.event-site.example/event/a1", top(activity).getArguments().getString("ARGUMENT_BROWSER_SITE"));

        // A screen opened from a deep link starts MainActivity on Back.
        activity.onBackPressed();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void notificationWithAssetIdOpensTheSavedEvent() throws Exception {
        // The event is saved first, so a notification that carries only an asset id can find it
        // locally.
        FavoritesHelper.insertEvent(app, new com.pelvivio.as3client.domain.Event(
                new org.json.JSONObject("{\"assetId\":\"" + HARBOR + "\",\"eventName\":\"River\"}")));
        Intent intent = new Intent(app, AssetDetailsActivity.class);
        // The flag marks the intent as coming from a status bar notification, which makes the
        // screen read ARGUMENT_ASSET_ID.
        intent.putExtra("ARGUMENT_STATUS_BAR_NOTIFICATION", true);
        intent.putExtra("ARGUMENT_ASSET_ID", HARBOR);
        AssetDetailsActivity activity = open(intent).get();
        StandIn.waitFor("the details", () -> text(activity, R.id.event_title).equals("Harbor Sunrise 10K"));
        assertTrue(top(activity) instanceof EventDetailFragment);
    }

    @Test
    public void notificationForAnotherEventReloadsTheShownDetails() throws Exception {
        ActivityController<AssetDetailsActivity> controller = open(eventIntent(HARBOR));
        StandIn.waitFor("the details", () -> text(controller.get(), R.id.event_title).equals("Harbor Sunrise 10K"));
        // Kept so that the identity check at the end can compare it with the fragment shown after
        // the new intent.
        Fragment shown = top(controller.get());
        FavoritesHelper.insertEvent(app, new com.pelvivio.as3client.domain.Event(
                new org.json.JSONObject("{\"assetId\":\"" + GRIFFITH + "\",\"eventName\":\"Hill Climb\"}")));
        Intent alert = new Intent(app, AssetDetailsActivity.class);
        alert.putExtra("ARGUMENT_STATUS_BAR_NOTIFICATION", true);
        alert.putExtra("ARGUMENT_ASSET_ID", GRIFFITH);
        // newIntent delivers a notification for another saved event to the screen that is already
        // showing one.
        controller.newIntent(alert);
        StandIn.waitFor("the other event", () -> text(controller.get(), R.id.event_title).equals("Griffith Park Trail Half Marathon"));
        // The same fragment instance stays on top and shows the second title, so the details
        // reload in place instead of a new fragment being pushed.
        assertTrue(shown == top(controller.get()));
    }

    @Test
    public void anythingElseGoesToTheSplash() {
        // An intent with no extras and no data matches none of the accepted forms.
        AssetDetailsActivity activity = Robolectric.buildActivity(AssetDetailsActivity.class,
                new Intent(app, AssetDetailsActivity.class)).setup().get();
        // The screen finishes and starts SplashActivity instead.
        assertTrue(activity.isFinishing());
        assertEquals(com.pelvivio.fnd.mobile.activities.SplashActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
