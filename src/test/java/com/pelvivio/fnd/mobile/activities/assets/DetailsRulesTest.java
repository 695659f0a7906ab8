package com.pelvivio.fnd.mobile.activities.assets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.widget.TextView;

import com.pelvivio.as3client.domain.Article;
import com.pelvivio.as3client.domain.Event;
import com.pelvivio.fnd.mobile.R;
import com.pelvivio.fnd.mobile.utils.AssetUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The rules the details jobs rest on: the JSON that intents carry, the registration banner, a failed load. */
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

    @Test
    public void eventAndArticleSurviveTheIntentJson() throws Exception {
        Event event = AssetUtils.parseEvent(new Event(new JSONObject(EventDetailsTest.FULL_EVENT)).toJson());
        assertEquals("a1", event.getAssetId());
        assertEquals("River Run 5K", event.getEventName());
        assertEquals(Event.EVENT_DATE_FORMAT.parse("07/04/2030"), event.getEventDate());
        assertEquals(Event.EVENT_DATE_FORMAT.parse("07/01/2030"), event.getEventCloseDate());
        assertEquals(Event.EventRegStatus.REG_OPEN, event.getEventRegStatus());
        assertEquals("https://register.example/a1", event.getEventRegistrationURL());
        assertEquals("-97.77", event.getLongitude());

        Article article = AssetUtils.parseArticle(new Article(new JSONObject("{\"articleId\":\"art1\","
                + "\"articleTitle\":\"Training\",\"channel\":\"Running\\\\Trail\","
                + "\"assetTopics\":[{\"topicName\":\"Running\"}]}")).toJson());
        assertEquals("art1", article.getArticleId());
        assertEquals("Training", article.getArticleTitle());
        assertEquals("Running", article.getAssetTopics().get(0).getTopicName());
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
