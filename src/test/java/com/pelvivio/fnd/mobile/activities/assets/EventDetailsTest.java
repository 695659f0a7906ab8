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
import com.pelvivio.fnd.mobile.activities.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** D1, D8: event details from the content API, shown, linked, and every intent the screen takes. */
@RunWith(RobolectricTestRunner.class)
public class EventDetailsTest {
    static final String FULL_EVENT = "{\"assetId\":\"a1\",\"eventName\":\"River Run 5K\","
            + "\"eventDate\":\"07/04/2030\",\"eventCloseDate\":\"07/01/2030\",\"eventCity\":\"Austin\","
            + "\"eventState\":\"TX\",\"eventLocationName\":\"Zilker Park\",\"eventAddress\":\"2100 Barton Springs Rd\","
            + "\"latitude\":\"30.26\",\"longitude\":\"-97.77\",\"eventRegStatus\":\"reg-open\","
            + "\"eventRegistrationURL\":\"https://register.example/a1\",\"eventURL\":\"https://event.example/a1\","
            + "\"contactPhone\":\"5125550100\",\"contactEmail\":\"race@event.example\","
            + "\"eventDescription\":\"<p>A flat course along the river.</p>\"}";

    private Application app;
    private DetailsServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = new DetailsServer();
        server.replies.put("getEventDetails", "{\"results\":{\"getEventDetails\":" + FULL_EVENT + "}}");
        DetailsServer.signIn(app);
        server.loadFeed();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private ActivityController<AssetDetailsActivity> open(Intent intent) {
        ActivityController<AssetDetailsActivity> controller = Robolectric.buildActivity(AssetDetailsActivity.class, intent).setup();
        DetailsServer.await(() -> server.queries.size() > 0);
        return controller;
    }

    static Intent eventIntent(String json) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AssetDetailsActivity.class);
        intent.putExtra("ARGUMENT_EVENT_JSON", json);
        return intent;
    }

    private static String text(AssetDetailsActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void eventIsLoadedShownAndLinked() {
        AssetDetailsActivity activity = open(eventIntent("{\"assetId\":\"a1\",\"eventName\":\"River\"}")).get();
        DetailsServer.await(() -> text(activity, R.id.event_title).equals("River Run 5K"));

        assertTrue(server.queries.get(0), server.queries.get(0).contains("action=getEventDetails"));
        assertTrue(server.queries.get(0).contains("assetGuid=a1"));
        assertEquals("Thursday, July 4, 2030", text(activity, R.id.event_date));
        assertEquals("Monday, July 1, 2030", text(activity, R.id.event_close_date));
        assertEquals("2100 Barton Springs Rd, Austin, TX", text(activity, R.id.event_location));
        assertEquals("5125550100", text(activity, R.id.event_phone));
        assertEquals("race@event.example", text(activity, R.id.event_email));
        WebView description = activity.findViewById(R.id.event_description_web_view);
        String html = shadowOf(description).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("A flat course along the river."));
        assertTrue(html, !html.contains("[[CONTENT]]"));

        // links inside the description
        android.webkit.WebViewClient client = shadowOf(description).getWebViewClient();
        client.shouldOverrideUrlLoading(description, "tel:5125550100");
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:5125550100", dial.getDataString());
        client.shouldOverrideUrlLoading(description, "mailto:race@event.example");
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:race@event.example", mail.getDataString());
        client.shouldOverrideUrlLoading(description, "https://course.example/map");
        DetailsServer.await(() -> top(activity) instanceof app.fragments.WebFragment);
        assertEquals("https://course.example/map", top(activity).getArguments().getString("ARGUMENT_URL"));
        assertEquals(View.GONE, activity.getBannerLayout().getVisibility());
    }

    static Fragment top(AssetDetailsActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    @Test
    public void deepLinkHandsItsSiteUrlToTheEventScreenAndBackGoesToMain() {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("activeapp://www.event-site.example/event/a1"));
        link.setClass(app, AssetDetailsActivity.class);
        AssetDetailsActivity activity = Robolectric.buildActivity(AssetDetailsActivity.class, link).setup().get();
        assertTrue(top(activity) instanceof EventDetailFragment);
        assertEquals("http://www.event-site.example/event/a1", top(activity).getArguments().getString("ARGUMENT_BROWSER_SITE"));

        activity.onBackPressed();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void notificationWithAssetIdOpensTheSavedEvent() throws Exception {
        FavoritesHelper.insertEvent(app, new com.pelvivio.as3client.domain.Event(
                new org.json.JSONObject("{\"assetId\":\"a1\",\"eventName\":\"River\"}")));
        Intent intent = new Intent(app, AssetDetailsActivity.class);
        intent.putExtra("ARGUMENT_STATUS_BAR_NOTIFICATION", true);
        intent.putExtra("ARGUMENT_ASSET_ID", "a1");
        AssetDetailsActivity activity = open(intent).get();
        DetailsServer.await(() -> text(activity, R.id.event_title).equals("River Run 5K"));
        assertTrue(top(activity) instanceof EventDetailFragment);
    }

    @Test
    public void notificationForAnotherEventReloadsTheShownDetails() throws Exception {
        ActivityController<AssetDetailsActivity> controller = open(eventIntent("{\"assetId\":\"a1\",\"eventName\":\"River\"}"));
        Fragment shown = top(controller.get());
        FavoritesHelper.insertEvent(app, new com.pelvivio.as3client.domain.Event(
                new org.json.JSONObject("{\"assetId\":\"a2\",\"eventName\":\"Hill Climb\"}")));
        Intent alert = new Intent(app, AssetDetailsActivity.class);
        alert.putExtra("ARGUMENT_STATUS_BAR_NOTIFICATION", true);
        alert.putExtra("ARGUMENT_ASSET_ID", "a2");
        controller.newIntent(alert);
        DetailsServer.await(() -> server.queries.size() == 2);
        assertTrue(server.queries.get(1), server.queries.get(1).contains("assetGuid=a2"));
        assertTrue(shown == top(controller.get()));
    }

    @Test
    public void anythingElseGoesToTheSplash() {
        AssetDetailsActivity activity = Robolectric.buildActivity(AssetDetailsActivity.class,
                new Intent(app, AssetDetailsActivity.class)).setup().get();
        assertTrue(activity.isFinishing());
        assertEquals(com.pelvivio.fnd.mobile.activities.SplashActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
