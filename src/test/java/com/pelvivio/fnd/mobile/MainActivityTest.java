/*
 * Drives MainActivity under Robolectric: the drawer's items and header, the back stack of
 * sections, a service event and connectivity broadcasts. Each test gets a newly set-up activity,
 * with the navigation view and drawer looked up once in start. pick clicks a menu item and flushes
 * fragment transactions and the main looper, so each result can be checked at once. Screens the
 * app launches are read back from the shadow's record of started intents instead of being run.
 */
package com.pelvivio.fnd.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.pelvivio.fnd.mobile.activities.MainActivity;
import com.pelvivio.fnd.mobile.activities.support.AboutBaseActivity;
import com.pelvivio.fnd.mobile.activities.support.OtherAppsActivity;
import com.pelvivio.fnd.mobile.utils.ActiveAppSettingHelper;

import events.ServiceEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private MainActivity activity;
    private NavigationView navigation;
    private DrawerLayout drawer;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        navigation = activity.findViewById(R.id.navigation_view);
        drawer = activity.findViewById(R.id.drawer_layout);
    }

    /**
     * Runs the item's action as a click would. It then executes pending fragment transactions and
     * idles the main looper, so a replaced section and any posted work are finished before the
     * test looks.
     */
    private void pick(int itemId) {
        navigation.getMenu().performIdentifierAction(itemId, 0);
        activity.getSupportFragmentManager().executePendingTransactions();
        ShadowLooper.idleMainLooper();
    }

    /** The drawer's animation only runs while the window is drawn. */
    private void settleDrawer() {
        // The drawer must already have a non-zero size, because createBitmap rejects zero.
        Bitmap bitmap = Bitmap.createBitmap(drawer.getWidth(), drawer.getHeight(), Bitmap.Config.ARGB_8888);
        // 60 frames of 16 ms, about a second of animation: each frame is drawn, then the looper
        // clock is advanced.
        for (int i = 0; i < 60; i++) {
            activity.getWindow().getDecorView().draw(new Canvas(bitmap));
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
        }
    }

    @Test
    public void drawerSectionsSwapAndTheCheckedItemFollowsTheBackStack() {
        // Favorites replaces the home section and checks its own item.
        pick(R.id.nav_favorites);
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("favorites"));
        assertTrue(navigation.getMenu().findItem(R.id.nav_favorites).isChecked());

        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++)   // the home button, the toolbar's one ImageButton
            if (toolbar.getChildAt(i) instanceof ImageButton) toolbar.getChildAt(i).performClick();
        settleDrawer();
        assertTrue(drawer.isDrawerOpen(Gravity.START));
        // With the drawer open, back only closes it; the section stays favorites.
        activity.onBackPressed();
        settleDrawer();
        assertFalse(drawer.isDrawerOpen(Gravity.START));
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("favorites"));

        // The second back pops the favorites transaction, so home returns and the checked item
        // moves back to home.
        activity.onBackPressed();
        activity.getSupportFragmentManager().executePendingTransactions();
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("home"));
        assertTrue(navigation.getMenu().findItem(R.id.nav_home).isChecked());
        // The environment-switch item is not visible in this run.
        assertFalse(navigation.getMenu().findItem(R.id.nav_switch_environment).isVisible());
    }

    @Test
    public void drawerItemsStartTheirScreens() {
        // About and legal open the same screen, told apart by EXTRA_TARGET 0 and 1; the default of
        // -1 makes a missing extra fail.
        pick(R.id.nav_about);
        Intent about = shadowOf(activity).getNextStartedActivity();
        assertEquals(AboutBaseActivity.class.getName(), about.getComponent().getClassName());
        assertEquals(0, about.getIntExtra("EXTRA_TARGET", -1));

        pick(R.id.nav_legal);
        assertEquals(1, shadowOf(activity).getNextStartedActivity().getIntExtra("EXTRA_TARGET", -1));

        pick(R.id.nav_other_apps);
        assertEquals(OtherAppsActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        pick(R.id.nav_contact);
        // Contact starts a chooser, so the send intent is inside it as EXTRA_INTENT, and its text
        // carries the app version.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, email.getAction());
        assertTrue(email.getStringExtra(Intent.EXTRA_TEXT).contains("App version: 1.0-DEBUG"));

        // A handler for the rating URL is registered on the shadow package manager before the rate
        // item is picked.
        Intent browse = new Intent(Intent.ACTION_VIEW, Uri.parse(activity.getString(R.string.rate_app_url)));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(browse, browser);
        pick(R.id.nav_rate_app);
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(activity.getString(R.string.rate_app_url), store.getDataString());
        // Picking rate also records in the settings that rating is finished.
        assertTrue(ActiveAppSettingHelper.getInstance().isFinishRatingApp());
    }

    @Test
    public void headerShowsTheLoginLinkWhenSignedOutAndItOpensTheAccountSection() {
        // Signed out at start: the login link shows and the logged-in layout is gone.
        View header = navigation.getHeaderView(0);
        View login = header.findViewById(R.id.header_login);
        assertEquals(View.VISIBLE, login.getVisibility());
        assertEquals(View.GONE, header.findViewById(R.id.logged_in_layout).getVisibility());

        login.performClick();
        activity.getSupportFragmentManager().executePendingTransactions();
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("account"));
        assertTrue(navigation.getMenu().findItem(R.id.nav_account).isChecked());
    }

    @Test
    public void aServiceEventWhileSignedOutRestartsTheMainScreenInAFreshTask() {
        // Idling the looper lets the posted event be handled; the restart intent is read from the
        // application's shadow.
        ServiceEvent.post();
        ShadowLooper.idleMainLooper();
        Intent restart = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        // The flag is tested by bit mask, so other flags may be set as well.
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }

    @Test
    public void connectivityChangesReachTheObservers() {
        ActiveAndroidApplication app = (ActiveAndroidApplication) RuntimeEnvironment.getApplication();
        List<Object> heard = new ArrayList<>();
        // The observer records each state it is handed, in order.
        app.addNetworkObserver((observable, state) -> heard.add(state));
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);

        // A disconnected Wi-Fi network becomes the active one, followed by the connectivity
        // broadcast.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();
        assertFalse(app.isNetworkConnected());

        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Two broadcasts with the same connected state still yield one observer call: heard must
        // be exactly [false, true], so a repeated state is not passed on.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();
        assertTrue(app.isNetworkConnected());
        assertEquals(List.of(false, true), heard);
    }
}
