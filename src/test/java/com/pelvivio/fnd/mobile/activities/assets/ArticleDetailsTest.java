package com.pelvivio.fnd.mobile.activities.assets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.Gallery;
import android.widget.TextView;

import com.pelvivio.fnd.mobile.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.fragments.WebFragment;
import app.storage.FavoritesContract;

/** D7: article details loaded and rendered, upcoming events near the saved location, links, favorite. */
@RunWith(RobolectricTestRunner.class)
public class ArticleDetailsTest {
    private Application app;
    private DetailsServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = new DetailsServer();
        server.replies.put("getArticleDetails", "{\"results\":{\"getArticleDetails\":{\"articleId\":\"art1\","
                + "\"articleTitle\":\"Training &amp; Recovery\",\"articleURL\":\"https://portal.example/art1\","
                + "\"articleBody\":\"<p>Rest days matter as much as the long runs.</p>\",\"articleByline\":\"By Jane\","
                + "\"assetTopics\":[{\"topicName\":\"Running\"},{\"topicName\":\"Health\"}]}}}");
        server.replies.put("eventPassthrough", "{\"results\":{\"getEvents\":{\"events\":[" + EventDetailsTest.FULL_EVENT
                + ",{\"assetId\":\"a2\",\"eventName\":\"Hill Climb\",\"eventDate\":\"08/01/2030\"}]}}}");
        server.replies.put("getEventDetails", "{\"results\":{\"getEventDetails\":" + EventDetailsTest.FULL_EVENT + "}}");
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("PREFERNCE_SEARCH_CURRENT_LOCATION", "Austin, TX")
                .putInt("filters_search_radius", 14).commit();
        DetailsServer.signIn(app);
        server.loadFeed();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void articleEventsLinksAndFavorite() {
        Intent intent = new Intent(app, AssetDetailsActivity.class);
        intent.putExtra("ARGUMENT_ARTICLE_JSON", "{\"articleId\":\"art1\",\"articleTitle\":\"Training\","
                + "\"assetTopics\":[{\"topicName\":\"Running\"},{\"topicName\":\"Health\"}]}");
        AssetDetailsActivity activity = Robolectric.buildActivity(AssetDetailsActivity.class, intent).setup().get();
        assertTrue(EventDetailsTest.top(activity) instanceof ArticleDetailsFragment);
        Gallery gallery = activity.findViewById(R.id.eventsGallery);
        DetailsServer.await(() -> server.queries.size() == 2 && gallery.getAdapter().getCount() == 2);

        String events = server.queries.get(0).contains("eventPassthrough") ? server.queries.get(0) : server.queries.get(1);
        assertTrue(events, events.contains("per_page=4"));
        assertTrue(events, events.contains("near=Austin%2CTX"));
        assertTrue(events, events.contains("topic_name=Running+OR+Health"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.eventsLayout).getVisibility());
        View first = gallery.getAdapter().getView(0, null, gallery);
        assertEquals("River Run 5K", ((TextView) first.findViewById(R.id.nameText)).getText().toString());
        assertEquals("JUL", ((TextView) first.findViewById(R.id.monthText)).getText().toString());
        assertEquals("4", ((TextView) first.findViewById(R.id.dayText)).getText().toString());
        assertEquals("2030", ((TextView) first.findViewById(R.id.yearText)).getText().toString());

        WebView content = activity.findViewById(R.id.contentWebView);
        DetailsServer.await(() -> shadowOf(content).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(content).getLastLoadDataWithBaseURL().data.contains("Rest days matter"));
        assertEquals("Training", ((TextView) activity.findViewById(R.id.titleView)).getText().toString());   // from the intent

        shadowOf(activity).clickMenuItem(R.id.favoriteItem);
        try (android.database.Cursor c = app.getContentResolver().query(
                Uri.withAppendedPath(FavoritesContract.CONTENT_URI, "art1"), null, null, null, null)) {
            assertEquals(1, c.getCount());
        }

        shadowOf(content).getWebViewClient().shouldOverrideUrlLoading(content, "https://portal.example/more");
        DetailsServer.await(() -> EventDetailsTest.top(activity) instanceof WebFragment);
        activity.onBackPressed();
        DetailsServer.await(() -> EventDetailsTest.top(activity) instanceof ArticleDetailsFragment);

        gallery.performItemClick(first, 0, 0);
        DetailsServer.await(() -> EventDetailsTest.top(activity) instanceof EventDetailFragment);
    }
}
