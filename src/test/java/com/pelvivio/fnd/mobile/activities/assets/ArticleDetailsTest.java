/*
 * Opens the details screen for an article given as JSON and checks what it loads: events near the
 * saved location in a gallery, the article body, the favorite entry, and the fragments pushed by
 * links and event taps. It also checks the two fallbacks, an article with only a URL and no
 * article at all. Before each test, setUp saves a search location and radius in default
 * preferences, then signs in and waits for the feed.
 */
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
import com.pelvivio.fnd.mobile.StandIn;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import app.fragments.WebFragment;
import app.storage.FavoritesContract;

/** Article details loaded and rendered, upcoming events near the saved location, links, favorite. */
@RunWith(RobolectricTestRunner.class)
public class ArticleDetailsTest {
    /**
     * One article id is used both in the intent JSON and in the favorites URI, so the two must
     * agree.
     */
    private static final String ARTICLE = "a0000001-0000-4000-8000-000000000001";
    private Application app;

    @ClassRule
    public static final TestRule STAND_IN = StandIn.RUNNING;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // commit writes synchronously, so the preferences are in place before sign-in and before
        // any screen reads them; the keys are used as spelled.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("PREFERNCE_SEARCH_CURRENT_LOCATION", "Austin, TX")
                .putInt("filters_search_radius", 14).commit();
        StandIn.signIn(app);
        StandIn.waitForFeed();
    }

    @Test
    public void articleEventsLinksAndFavorite() {
        Intent intent = new Intent(app, AssetDetailsActivity.class);
        intent.putExtra("ARGUMENT_ARTICLE_JSON", "{\"articleId\":\"" + ARTICLE + "\",\"articleTitle\":\"Training\","
                + "\"assetTopics\":[{\"topicName\":\"Running\"}]}");
        AssetDetailsActivity activity = Robolectric.buildActivity(AssetDetailsActivity.class, intent).setup().get();
        assertTrue(EventDetailsTest.top(activity) instanceof ArticleDetailsFragment);
        Gallery gallery = activity.findViewById(R.id.eventsGallery);
        // The wait needs both a set adapter and at least one row before the names are read.
        StandIn.waitFor("the events", () -> gallery.getAdapter() != null && gallery.getAdapter().getCount() > 0);

        // the running events near the saved place (within its radius), and the virtual ones
        List<String> names = new ArrayList<>();
        for (int i = 0; i < gallery.getAdapter().getCount(); i++) {
            // Each row is inflated fresh with a null convertView and its name label read.
            names.add(((TextView) gallery.getAdapter().getView(i, null, gallery).findViewById(R.id.nameText)).getText().toString());
        }
        // The names are compared in adapter order, so a change in sorting fails here even when the
        // same three events are present.
        assertEquals(Arrays.asList("Town Lake 10K", "Anywhere Virtual 5K", "Hill Country Ultra 50K"), names);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.eventsLayout).getVisibility());
        View first = gallery.getAdapter().getView(0, null, gallery);
        // The first row's month, day and year must match EventDetailsTest.day for the same first
        // argument, with the month upper-cased in the US locale.
        assertEquals(EventDetailsTest.day(37, "MMM").toUpperCase(Locale.US), ((TextView) first.findViewById(R.id.monthText)).getText().toString());
        assertEquals(EventDetailsTest.day(37, "d"), ((TextView) first.findViewById(R.id.dayText)).getText().toString());
        assertEquals(EventDetailsTest.day(37, "yyyy"), ((TextView) first.findViewById(R.id.yearText)).getText().toString());

        WebView content = activity.findViewById(R.id.contentWebView);
        StandIn.waitFor("the article", () -> shadowOf(content).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(content).getLastLoadDataWithBaseURL().data.contains("Build up your long run by one mile a week."));
        // The title comes from the intent, not from the loaded article.
        assertEquals("Training", ((TextView) activity.findViewById(R.id.titleView)).getText().toString());   // from the intent

        shadowOf(activity).clickMenuItem(R.id.favoriteItem);
        // After the menu tap the favorites provider must hold exactly one row at the article's
        // URI; try-with-resources closes the cursor.
        try (android.database.Cursor c = app.getContentResolver().query(
                Uri.withAppendedPath(FavoritesContract.CONTENT_URI, ARTICLE), null, null, null, null)) {
            assertEquals(1, c.getCount());
        }

        // Calls the content's WebViewClient the way a tapped link would, and the screen must push
        // a WebFragment for it.
        shadowOf(content).getWebViewClient().shouldOverrideUrlLoading(content, "https://portal.example/more");
        StandIn.waitFor(() -> EventDetailsTest.top(activity) instanceof WebFragment);
        // Back pops the web fragment and returns to the article.
        activity.onBackPressed();
        StandIn.waitFor(() -> EventDetailsTest.top(activity) instanceof ArticleDetailsFragment);

        gallery.performItemClick(first, 0, 0);
        StandIn.waitFor(() -> EventDetailsTest.top(activity) instanceof EventDetailFragment);
    }

    @Test
    public void articleWithOnlyItsUrlShowsItsPageAndNoArticleClosesTheScreen() {
        Intent intent = new Intent(app, AssetDetailsActivity.class);
        intent.putExtra("ARGUMENT_ARTICLE_JSON", "{\"articleId\":\"a0000001-0000-4000-8000-000000000005\",\"articleTitle\":\"Swim\"}");
        AssetDetailsActivity activity = Robolectric.buildActivity(AssetDetailsActivity.class, intent).setup().get();
        WebView page = activity.findViewById(R.id.articleWebView);
        StandIn.waitFor("the article page", () -> page.getVisibility() == View.VISIBLE);
        assertEquals("https://articles.example/open-water", shadowOf(page).getLastLoadedUrl());

        // The same intent is reused with empty JSON, and the screen finishes during setup.
        intent.putExtra("ARGUMENT_ARTICLE_JSON", "");   // no article
        assertTrue(Robolectric.buildActivity(AssetDetailsActivity.class, intent).setup().get().isFinishing());
    }
}
