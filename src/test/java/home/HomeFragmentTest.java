/*
 * Robolectric tests that run MainActivity and RatePromptActivity through setup() and check their
 * results through the shadow's record of started activities. Submitting a search must start
 * SearchResultsActivity with the keywords. The fourth appearance of home must start
 * RatePromptActivity. The prompt's two buttons must store, or not store, the end of rating.
 * Location permission is granted before every test. The tests that depend on stored settings reset
 * the settings singleton first, so the counts and flags start from their defaults.
 */
package home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;

import androidx.appcompat.widget.SearchView;

import com.google.android.material.navigation.NavigationView;
import com.pelvivio.fnd.mobile.R;
import com.pelvivio.fnd.mobile.activities.MainActivity;
import com.pelvivio.fnd.mobile.activities.search.SearchResultsActivity;
import com.pelvivio.fnd.mobile.activities.support.RatePromptActivity;
import com.pelvivio.fnd.mobile.utils.ActiveAppSettingHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    /**
     * Runs before each test, ahead of building any activity, so permission checks during setup
     * find fine location granted.
     */
    @Before
    public void grantLocation() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @Test
    public void submittingKeywordsOpensTheResults() {
        // setup() runs create, start, postCreate, resume and visible, so the activity's views can
        // be found right after.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        SearchView searchView = activity.findViewById(R.id.menuSearch);
        searchView.setIconified(false);
        activity.onBackPressed();   // Back closes the open search, not the app
        assertTrue(searchView.isIconified());
        assertFalse(activity.isFinishing());
        searchView.setIconified(false);
        // Passing true as the second argument submits the query, as pressing search on the
        // keyboard would.
        searchView.setQuery("trail run", true);
        // Runs the pending main-looper tasks before the started intents are read.
        ShadowLooper.idleMainLooper();

        // getNextStartedActivity removes and returns the oldest recorded intent, or null when none
        // is left.
        Intent results = shadowOf(activity).getNextStartedActivity();
        assertEquals(SearchResultsActivity.class.getName(), results.getComponent().getClassName());
        assertEquals("trail run", results.getStringExtra("param_keywords"));
        // The default of true means this passes only when the extra is present and false.
        assertFalse(results.getBooleanExtra("param_type_is_article", true));
    }

    @Test
    public void theRatePromptOpensOnTheFourthAppearanceOfHome() {
        // Clears the stored settings, so the count of home appearances starts from nothing.
        ActiveAppSettingHelper.getInstance().resetSettings(RuntimeEnvironment.getApplication());
        // setup() shows home once, which is the first appearance, so the loop counts from 2.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        NavigationView drawer = controller.get().findViewById(R.id.navigation_view);
        for (int appearance = 2; appearance <= 4; appearance++) {
            // Checked before each further visit, this shows that appearances 1 to 3 opened
            // nothing.
            assertNull(shadowOf(controller.get()).getNextStartedActivity());
            // Going to favorites and back to home makes exactly one new appearance of home per
            // round.
            drawer.getMenu().performIdentifierAction(R.id.nav_favorites, 0);
            // Runs the queued main-looper work, such as fragment changes, before the next menu
            // action.
            ShadowLooper.idleMainLooper();
            drawer.getMenu().performIdentifierAction(R.id.nav_home, 0);   // one visit, counted once
            ShadowLooper.idleMainLooper();
        }
        // After the fourth appearance, the prompt is the activity that was started.
        Intent prompt = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(RatePromptActivity.class.getName(), prompt.getComponent().getClassName());
    }

    @Test
    public void laterClosesThePromptAndRateEndsThePrompts() {
        // The settings are reset so that isFinishRatingApp starts false.
        ActiveAppSettingHelper.getInstance().resetSettings(RuntimeEnvironment.getApplication());
        RatePromptActivity later = Robolectric.buildActivity(RatePromptActivity.class).setup().get();
        // Later closes the prompt but leaves isFinishRatingApp false, so the prompt can be shown
        // again.
        later.findViewById(R.id.later_btn).performClick();
        assertTrue(later.isFinishing());
        assertFalse(ActiveAppSettingHelper.getInstance().isFinishRatingApp());

        // A fresh prompt is built because the first one is already finishing.
        RatePromptActivity rate = Robolectric.buildActivity(RatePromptActivity.class).setup().get();
        rate.findViewById(R.id.rate_btn).performClick();
        assertTrue(ActiveAppSettingHelper.getInstance().isFinishRatingApp());
    }
}
