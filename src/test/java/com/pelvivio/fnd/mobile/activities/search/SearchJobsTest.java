/*
 * Runs the search screens under Robolectric against the server that the StandIn class rule keeps
 * up: the results list with paging, refresh and type switching, the filters screen, and the
 * location picker. Every activity is started through start, which records its controller so that
 * closeScreens can destroy it and sign out after each test. Result titles are read by laying the
 * RecyclerView out at a fixed 320 by 414 size, so only the rows that fit are seen. Saved choices
 * are checked through the SearchPreferences that the app component returns, and the Places shadow
 * answers Geocoder name searches for the whole class.
 */
package com.pelvivio.fnd.mobile.activities.search;

import static com.pelvivio.fnd.mobile.StandIn.waitFor;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.pelvivio.fnd.mobile.StandIn;
import com.pelvivio.consumer.passport.Passport;
import com.pelvivio.fnd.mobile.ActiveAndroidApplication;
import com.pelvivio.fnd.mobile.R;
import com.pelvivio.fnd.mobile.activities.assets.AssetDetailsActivity;
import com.pelvivio.fnd.mobile.widgets.RangeSeekBar;

import org.junit.After;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.auth.AuthManager;
import app.search.SearchPreferences;

/** Search results, filters and location, through the real screens against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SearchJobsTest.Places.class)
public class SearchJobsTest {
    /**
     * Fetched when the test instance is constructed, before the signIn method runs.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Every controller that start creates is added here, in start order, for closeScreens.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @ClassRule
    public static final TestRule STAND_IN = StandIn.RUNNING;

    /** Signed in (the results load only with a session), with the content API of the stand-in's feed. */
    @Before
    public void signIn() throws Exception {
        StandIn.signIn(app);
        StandIn.waitForFeed();
    }

    /** Destroying the screens takes the results off the event bus, which outlives the test. */
    @After
    public void closeScreens() {
        for (ActivityController<?> screen : screens) {
            // Walks each screen down through pause, stop and destroy, in lifecycle order.
            screen.pause().stop().destroy();
        }
        // Clearing the token and refreshing AuthManager leaves no session behind for the next
        // test, which signs in again.
        Passport.Companion.requireInstance().setToken(null);
        AuthManager.refresh();
    }

    private <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup() brings the screen to resumed before it is recorded and returned.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        screens.add(controller);
        return controller.get();
    }

    /** The titles of the result rows the list shows, laid out at its size. */
    private static List<String> shown(RecyclerView list) {
        // A detached RecyclerView has no children until it is measured and laid out; with an exact
        // 414-pixel height, only the rows that fit inside it become children.
        list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(414, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 320, 414);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.eventTitle);
            // Event rows carry eventTitle and article rows carry articleTitle; header, ad and
            // loading rows have neither and are skipped.
            title = title != null ? title : list.getChildAt(i).findViewById(R.id.articleTitle);
            if (title != null) {
                titles.add(title.getText().toString());
            }
        }
        return titles;
    }

    /**
     * Looks only at eventTitle, so an article row is never found, and only among rows already laid
     * out by shown.
     */
    private static View rowOf(RecyclerView list, String title) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.eventTitle);
            if (text != null && text.getText().toString().equals(title)) {
                return list.getChildAt(i);
            }
        }
        // Fails the test with the missing title when no laid-out row matches.
        throw new AssertionError(title + " not shown");
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static SearchPreferences settings() {
        // The saved filters are read from the session object the application component returns.
        return ActiveAndroidApplication.getAppComponent().getSession();
    }

    @Test
    public void resultsPageRefreshSwitchOpenAndSearchAgain() throws Exception {
        // Searches the keyword run among events rather than articles.
        Intent intent = new Intent(app, SearchResultsActivity.class)
                .putExtra("param_keywords", "run").putExtra("param_type_is_article", false);
        SearchResultsActivity screen = start(SearchResultsActivity.class, intent);
        RecyclerView list = screen.findViewById(R.id.resultsList);
        // 12 events match: the first page holds 10 (2 header rows, 3 ad rows, the loading row).
        waitFor(() -> list.getAdapter().getItemCount() == 16);
        // Only these two event rows fit in the 414-pixel layout below the header and ad rows.
        assertEquals(asList("Town Lake 10K", "Anywhere Virtual 5K"), shown(list));

        // Scrolling to the end binds the loading row, which asks for page 2: the last 2 events.
        list.scrollToPosition(15);
        // Seventeen is the 12 events plus the 2 headers and 3 ads, with no loading row left
        // because there is no further page.
        waitFor(() -> shown(list).size() > 0 && list.getAdapter().getItemCount() == 17);
        list.scrollToPosition(16);
        assertTrue(shown(list).contains("Hill Country Ultra 50K"));

        // A click on a result row starts AssetDetailsActivity with that event's JSON in
        // ARGUMENT_EVENT_JSON.
        rowOf(list, "Hill Country Ultra 50K").performClick();
        Intent details = shadowOf(screen).getNextStartedActivity();
        assertEquals(AssetDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertTrue(details.getStringExtra("ARGUMENT_EVENT_JSON").contains("Hill Country Ultra 50K"));

        // No swipe gesture is simulated, so the refresh listener is taken from
        // SwipeRefreshLayout's private mListener field by reflection and called directly; renaming
        // that field breaks this step.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(screen.findViewById(R.id.swipeRefresh))).onRefresh();
        // Advances the main looper by 200 ms so that work posted with a delay runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // A refresh reloads only the first page, so the count drops back to 16.
        waitFor(() -> list.getAdapter().getItemCount() == 16);

        // The articles radio button reruns the same keyword search over articles.
        screen.findViewById(R.id.articlesRadio).performClick();
        waitFor(() -> shown(list).equals(asList("How to Train for Your First 10K", "Trail Running Shoes: What to Look For")));

        SearchView search = screen.findViewById(R.id.menuSearch);
        search.setIconified(false);
        // Passing true submits the query, replacing the keyword run with bike.
        search.setQuery("bike", true);
        waitFor(() -> shown(list).equals(asList("Choosing a Road Bike")));
        // Switching back to events keeps the bike query.
        screen.findViewById(R.id.eventsRadio).performClick();
        waitFor(() -> shown(list).equals(asList("Mission Bay Triathlon")));
    }

    @Test
    public void appliedFiltersAreSavedAndReloadTheResults() throws Exception {
        // Seeds the saved location before the results screen opens; the key is spelled exactly as
        // the app reads it.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("PREFERNCE_SEARCH_CURRENT_LOCATION", "San Diego, CA").commit();
        SearchResultsActivity results = start(SearchResultsActivity.class, new Intent(app, SearchResultsActivity.class));
        RecyclerView list = results.findViewById(R.id.resultsList);
        waitFor(() -> shown(list).size() > 0);

        // Two passes set the same distance, end date and sort, first with the virtual-only switch
        // off and then on, so the checks after the loop see the second pass.
        for (boolean virtualOnly : new boolean[]{false, true}) {
            List<String> expected = virtualOnly ? asList("Anywhere Virtual 5K")
                    : asList("Harbor Sunrise 10K", "Mission Bay Triathlon");
            shadowOf(results).clickMenuItem(R.id.actionFilter);
            // Opens the filters screen with the very intent the results screen started, and
            // records it for teardown.
            FiltersActivity filters = start(FiltersActivity.class, shadowOf(results).getNextStartedActivity());
            ((SeekBar) filters.findViewById(R.id.distance_seek)).setProgress(14);
            // Progress 14 is shown as within 50 miles, while getRadius later returns the raw
            // progress 14.
            assertEquals("Within 50 miles", text(filters, R.id.seekBarLabel));
            ((RangeSeekBar) filters.findViewById(R.id.range_bar)).setSelectedMaxValue(6);
            // The sort button is picked by its label, Distance, which getSortType later reports as
            // 2.
            RadioGroup sort = filters.findViewById(R.id.sort_group);
            for (int i = 0; i < sort.getChildCount(); i++) {
                if (((TextView) sort.getChildAt(i)).getText().toString().equals("Distance")) {
                    sort.getChildAt(i).performClick();
                }
            }
            ((SwitchCompat) filters.findViewById(R.id.simple_switch)).setChecked(virtualOnly);
            // Applying closes the filters screen and the results list reloads to the titles
            // expected for this pass.
            shadowOf(filters).clickMenuItem(R.id.menu_apply);
            assertTrue(filters.isFinishing());
            waitFor(() -> shown(list).equals(expected));
        }
        // Each saved value is the one set on the second pass, which had virtual-only on.
        assertEquals(14, settings().getRadius());
        assertEquals(6, settings().getEndDateOffset());
        assertEquals(2, settings().getSortType());
        assertTrue(settings().isVirtualEventOnly());
    }

    @Test
    public void aPickedLocationIsSavedWithItsRadiusAndShownOnTheFilters() throws Exception {
        // Fine location permission and an enabled GPS provider let the picker use the simulated
        // fix.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // The seeded location becomes the second row of the list.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("PREFERNCE_SEARCH_CURRENT_LOCATION", "Austin, TX").commit();

        SearchGeoLocationActivity screen = start(SearchGeoLocationActivity.class, new Intent(app, SearchGeoLocationActivity.class));
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(32.72);
        here.setLongitude(-117.16);
        // The fix is shown first as a Current row with the address found for it, then the saved
        // location, then the country row.
        shadowOf(locations).simulateLocation(here);
        ListView list = screen.findViewById(R.id.locationList);
        waitFor(() -> list.getAdapter().getCount() == 3);
        assertEquals("Current (San Diego, CA 92101, USA)", name(list, 0));
        assertEquals("Austin, TX", name(list, 1));
        assertEquals("United States", name(list, 2));

        SearchView search = screen.findViewById(R.id.menuSearch);
        // The name search is answered by the Places shadow, and its result takes position 2,
        // making four rows.
        search.setQuery("Los Angeles", true);
        waitFor(() -> list.getAdapter().getCount() == 4);
        // The row label is built from the address's locality, admin area and country code.
        assertEquals("Los Angeles, CA, US", name(list, 2));

        // Picking the Current row finishes the screen and saves its address together with the
        // radius label.
        list.performItemClick(null, 0, 0);
        assertTrue(screen.isFinishing());
        assertEquals("San Diego, CA 92101, USA", settings().getCurrentLocation());
        assertEquals("Within 50 miles", settings().getRadiusLabel());

        // A newly started filters screen shows the saved location and radius.
        FiltersActivity filters = start(FiltersActivity.class, new Intent(app, FiltersActivity.class));
        assertEquals("San Diego, CA 92101, USA", text(filters, R.id.current_location));
        assertEquals("Within 50 miles", text(filters, R.id.seekBarLabel));
        // The results search near the pick.
        SearchResultsActivity results = start(SearchResultsActivity.class, new Intent(app, SearchResultsActivity.class));
        RecyclerView found = results.findViewById(R.id.resultsList);
        // The results screen shows the picked location as its label.
        assertEquals("San Diego, CA 92101, USA", text(results, R.id.locationLabel));
        waitFor(() -> found.getAdapter().getItemCount() == 5); // 3 events, 2 header rows
        assertEquals(asList("Anywhere Virtual 5K", "Harbor Sunrise 10K"), shown(found));
    }

    /**
     * The platform Geocoder's text search for any Geocoder the app makes (ShadowGeocoder keeps its
     * results per instance and does not answer the blocking call GeoCodeApi makes): it knows Los
     * Angeles by its name.
     */
    @Implements(Geocoder.class)
    public static class Places {
        /**
         * Replaces Geocoder.getFromLocationName for every Geocoder instance while this class's
         * tests run, because the class's Config lists it.
         */
        @Implementation
        protected List<Address> getFromLocationName(String name, int maxResults) {
            // The match ignores case; any other name gets an empty list, and maxResults is never
            // used.
            if (!name.equalsIgnoreCase("Los Angeles")) {
                return new ArrayList<>();
            }
            // The one known place is returned with fixed coordinates and no street lines.
            Address place = new Address(Locale.US);
            place.setLocality("Los Angeles");
            place.setAdminArea("CA");
            place.setCountryCode("US");
            place.setLatitude(34.05);
            place.setLongitude(-118.24);
            return asList(place);
        }
    }

    private static String name(ListView list, int position) {
        // A null convertView makes the adapter build a fresh row for the position, whether or not
        // it is on screen.
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(R.id.locationName)).getText().toString();
    }
}
