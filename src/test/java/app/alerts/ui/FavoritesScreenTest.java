package app.alerts.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.google.android.material.navigation.NavigationView;
import com.pelvivio.as3client.domain.Article;
import com.pelvivio.as3client.domain.Event;
import com.pelvivio.fnd.mobile.R;
import com.pelvivio.fnd.mobile.activities.MainActivity;
import com.pelvivio.fnd.mobile.activities.assets.AssetDetailsActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;



import app.storage.FavoritesContract;
import app.storage.FavoritesHelper;
import app.storage.NotificationsContract;

/** Favorites and alerts, from the drawer of the main screen. */
@RunWith(RobolectricTestRunner.class)
public class FavoritesScreenTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final ContentResolver resolver = context.getContentResolver();
    private MainActivity main;

    private void storeFavorites() throws Exception {
        FavoritesHelper.insertEvent(context, new Event(new JSONObject().put("assetId", "A1").put("eventId", "E1")
                .put("eventName", "Spring Run").put("eventDate", "05/09/2026").put("city", "Austin")
                .put("state", "TX").put("eventRegStatus", "reg-open")));
        FavoritesHelper.insertEvent(context, new Event(new JSONObject().put("assetId", "A2").put("eventId", "E2")
                .put("eventName", "Fall Ride").put("eventDate", "10/03/2026").put("city", "Boise").put("state", "ID")));
        FavoritesHelper.insertArticle(context, new Article(new JSONObject().put("articleTitle", "How to Train")
                .put("imageUrl", "").put("teaserText", "").put("channel", "Running").put("articleId", "R1")
                .put("articleFooter", "").put("articleURL", "").put("articleChannel", "Running")
                .put("articleBody", "").put("articleSource", "").put("articleByline", "")
                .put("assetTopics", new JSONArray())));
        ShadowLooper.idleMainLooper();
    }

    private AssetListFragment openFavorites() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        NavigationView drawer = main.findViewById(R.id.navigation_view);
        drawer.getMenu().performIdentifierAction(R.id.nav_favorites, 0);
        ShadowLooper.idleMainLooper();
        Fragment host = main.getSupportFragmentManager().findFragmentByTag("favorites");
        return (AssetListFragment) host.getChildFragmentManager().findFragmentByTag(AssetListFragment.TAG);
    }

    private static ListView laidOut(ListView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        return list;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static void swipeLeft(ListView list, int position) {
        View row = list.getChildAt(position);
        long t = SystemClock.uptimeMillis();
        float y = row.getTop() + row.getHeight() / 2f;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 200, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 20, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 20, y, 0));
    }

    private static void tap(ListView list, int position, float x) {
        View row = list.getChildAt(position);
        long t = SystemClock.uptimeMillis();
        float y = row.getTop() + row.getHeight() / 2f;
        x = x < 0 ? row.getWidth() + x : x;   // negative: from the right edge
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    private int count(android.net.Uri uri, String selection) {
        try (Cursor c = resolver.query(uri, null, selection, null, null)) {
            return c.getCount();
        }
    }

    @Test
    public void favoritesListOpenAndSwipeDelete() throws Exception {
        storeFavorites();
        AssetListFragment favorites = openFavorites();
        ListView list = laidOut(favorites.requireView().findViewById(R.id.asset_list));
        assertEquals(2, list.getChildCount());
        View first = list.getChildAt(0);
        assertEquals("Fall Ride", text(first, R.id.event_title));   // newest first
        assertEquals("Boise, ID", text(first, R.id.event_location));
        assertEquals("2026", text(first, R.id.date_first));
        assertEquals("OCT", text(first, R.id.date_middle));
        assertEquals("3", text(first, R.id.date_last));
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.reg_open_badge).getVisibility());

        ((android.widget.RadioButton) favorites.requireView().findViewById(R.id.articles_button)).performClick();
        laidOut(list);
        assertEquals(1, list.getChildCount());
        assertEquals("How to Train", text(list.getChildAt(0), R.id.article_title));
        ((android.widget.RadioButton) favorites.requireView().findViewById(R.id.events_button)).performClick();
        laidOut(list);

        tap(list, 1, -20);   // a closed row: over its delete button, the front view takes the tap
        Intent details = shadowOf(main).getNextStartedActivity();
        assertEquals(AssetDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertTrue(details.getStringExtra("ARGUMENT_EVENT_JSON").contains("A1"));
        assertEquals(1, count(FavoritesContract.CONTENT_URI, "dataID='A1'"));

        swipeLeft(list, 0);
        ShadowLooper.idleMainLooper();
        assertTrue(list.getChildAt(0).findViewById(R.id.front_container).getTranslationX() < 0);   // slid open
        list.getChildAt(0).findViewById(R.id.delete_button).performClick();
        tap(list, 0, -20);   // a second tap on delete before the first one's delete ran removes nothing more
        laidOut(list);
        assertEquals(1, list.getChildCount());
        assertEquals("Spring Run", text(list.getChildAt(0), R.id.event_title));
        assertEquals(0, count(FavoritesContract.CONTENT_URI, "dataID='A2'"));
    }

    private static ContentValues note(String assetId, String title, String type, long received) {
        ContentValues v = new ContentValues();
        v.put("assetId", assetId);
        v.put("assetTitle", title);
        v.put("alertType", type);
        v.put("date", "May 9");
        v.put("viewed", false);
        v.put("receivedDate", received);
        return v;
    }

    /** In a list scrolled down, opening a row closes the open one, and delete closes its own row. */
    @Test
    public void scrolledAlertRowsOpenCloseAndDelete() throws Exception {
        for (int i = 0; i < 80; i++)
            resolver.insert(NotificationsContract.CONTENT_URI, note("N" + i, "Run " + i, "regClosing", 1000 - i));
        AssetListFragment favorites = openFavorites();
        ((View) main.findViewById(R.id.badge_count).getParent()).performClick();
        ShadowLooper.idleMainLooper();
        Fragment alerts = favorites.requireParentFragment().getChildFragmentManager().findFragmentByTag(AlertsFragment.TAG);
        ListView list = alerts.requireView().findViewById(R.id.alertsList);
        Cursor first = ((android.widget.CursorAdapter) list.getAdapter()).getCursor();
        list.setSelection(40);
        laidOut(list);
        int top = list.getFirstVisiblePosition();
        assertTrue(top >= list.getChildCount());   // scrolled past more rows than it shows
        swipeLeft(list, 0);
        ShadowLooper.idleMainLooper();
        swipeLeft(list, 1);   // opening the second row closes the first
        ShadowLooper.idleMainLooper();
        tap(list, 1, -20);   // delete of the second row

        assertEquals(79, count(NotificationsContract.CONTENT_URI, null));
        assertTrue(first.isClosed());   // the reloads released the cursor they replaced
        for (int position = top; position <= top + 1; position++) {   // both rows closed: a tap opens the alert
            list.setSelection(position);
            laidOut(list);
            tap(list, position - list.getFirstVisiblePosition(), 200);
        }
        assertEquals(2, count(NotificationsContract.CONTENT_URI, "viewed = 1"));
    }

    @Test
    public void badgeOpensAlertsWhichOpenAndDelete() throws Exception {
        storeFavorites();   // the sync adds an in-app alert for the open event A1
        resolver.insert(NotificationsContract.CONTENT_URI, note("A2", "Fall Ride", "regClosing", Long.MAX_VALUE));
        AssetListFragment favorites = openFavorites();
        TextView badge = main.findViewById(R.id.badge_count);
        assertNotNull(badge);
        assertEquals("2", badge.getText().toString());
        assertEquals(View.VISIBLE, badge.getVisibility());

        ((View) badge.getParent()).performClick();
        ShadowLooper.idleMainLooper();
        Fragment alerts = favorites.requireParentFragment().getChildFragmentManager().findFragmentByTag(AlertsFragment.TAG);
        ListView list = laidOut(alerts.requireView().findViewById(R.id.alertsList));
        assertEquals(2, list.getChildCount());
        assertEquals(context.getString(R.string.alertRegClosingFormat, "Fall Ride", "May 9"),
                text(list.getChildAt(0), R.id.alertMessage));
        assertEquals(context.getString(R.string.alertRegOpenFormat, "Spring Run"),
                text(list.getChildAt(1), R.id.alertMessage));

        tap(list, 0, 200);
        Intent details = shadowOf(main).getNextStartedActivity();
        assertEquals(AssetDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertTrue(details.getStringExtra("ARGUMENT_EVENT_JSON").contains("A2"));
        assertEquals(1, count(NotificationsContract.CONTENT_URI, "viewed = 0"));

        ShadowLooper.idleMainLooper();
        laidOut(list);
        swipeLeft(list, 1);
        ShadowLooper.idleMainLooper();
        View delete = list.getChildAt(1).findViewById(R.id.deleteButton);
        assertTrue(delete.isShown());
        tap(list, 1, -20);
        assertEquals(0, count(NotificationsContract.CONTENT_URI, "assetId='A1'"));
        laidOut(list);
        assertEquals(1, list.getChildCount());

        Toolbar toolbar = main.findViewById(R.id.toolbar);
        assertEquals("Alerts", toolbar.getTitle().toString());
        for (int i = 0; i < toolbar.getChildCount(); i++)   // Up, the toolbar's one ImageButton
            if (toolbar.getChildAt(i) instanceof ImageButton) toolbar.getChildAt(i).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(favorites.isResumed());
        assertEquals("Favorites", toolbar.getTitle().toString());
        assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, ((DrawerLayout) main.findViewById(R.id.drawer_layout)).getDrawerLockMode(GravityCompat.START));
        badge = main.findViewById(R.id.badge_count);
        assertEquals("0", badge.getText().toString());

        ((View) badge.getParent()).performClick();   // the alerts again, then Back
        ShadowLooper.idleMainLooper();
        assertEquals("Alerts", toolbar.getTitle().toString());
        ((NavigationView) main.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(R.id.nav_account, 0);
        ShadowLooper.idleMainLooper();
        main.onBackPressed();   // back from the account section to the alerts list it left
        ShadowLooper.idleMainLooper();
        assertEquals("Alerts", toolbar.getTitle().toString());
        assertTrue(favorites.requireParentFragment().getChildFragmentManager()
                .findFragmentById(R.id.fragment_container) instanceof AlertsFragment);
        main.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertTrue(favorites.isResumed());
        assertEquals("Favorites", toolbar.getTitle().toString());
        assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, ((DrawerLayout) main.findViewById(R.id.drawer_layout)).getDrawerLockMode(GravityCompat.START));
        assertEquals(context.getString(R.string.drawer_open), toolbar.getNavigationContentDescription());   // the drawer button
        main.onBackPressed();   // the next Back leaves favorites
        ShadowLooper.idleMainLooper();
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag("home"));
    }
}
