/*
 * Runs three checks against the StandIn server, which is kept running for the class. First, the
 * feed loads at start. Second, a simulated GPS fix ends up as a cached address string. Third,
 * picking another environment wipes files, preferences, stored notifications and the sign-in
 * token, then restarts the app through the splash screen. The environment test first builds all of
 * that state, so each wipe can be seen, and then follows the restart intents by hand.
 */
package com.pelvivio.fnd.mobile;

import static com.pelvivio.fnd.mobile.StandIn.waitFor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.preference.PreferenceManager;
import android.widget.Button;
import android.widget.ListView;

import com.pelvivio.consumer.passport.Passport;
import com.pelvivio.consumer.passport.Token;
import com.pelvivio.fnd.mobile.activities.MainActivity;
import com.pelvivio.fnd.mobile.activities.SplashActivity;
import com.pelvivio.fnd.mobile.activities.support.SwitchEnvironmentActivity;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

import app.auth.AuthManager;
import app.location.LocationGeocoder;
import app.storage.NotificationsContract;
import res.ViewIds;

/** The start, the current location and the environment switch, against the stand-in server on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class ServerJobsTest {


    @ClassRule
    public static final TestRule STAND_IN = StandIn.RUNNING;

    @Test
    public void feedLoadsFromTheServerAtStart() throws Exception {
        // No assertion of its own: the test passes when waitForFeed returns.
        StandIn.waitForFeed();
    }

    @Test
    public void currentPositionIsReverseGeocodedAndCached() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // Permission and an enabled GPS provider are both in place before the activity is built.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);

        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(34.10);
        here.setLongitude(-118.30);
        here.setTime(System.currentTimeMillis());
        // The fix carries the current time rather than 0.
        shadowOf(locationManager).simulateLocation(here);

        // With the permission granted, the main screen asks for the address at once; the position
        // is the last known one when no new fix comes within the fetcher's wait.
        Robolectric.buildActivity(MainActivity.class).setup();

        // Waits for a non-empty cache, then checks the exact address expected for these
        // coordinates.
        waitFor(() -> !LocationGeocoder.getCachedAddress().isEmpty());
        assertEquals("Los Angeles, CA 90012, USA", LocationGeocoder.getCachedAddress());
    }

    @Test
    public void pickedEnvironmentIsAppliedAfterClearingAndSigningOut() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Starts on PROD, so the QA check at the end shows that the pick took effect.
        assertEquals("PROD", ActiveAndroidApplication.getEnvironmentKey());
        // One file, one preference, one notification row and a token are created, and each is
        // checked afterwards to be gone.
        try (FileOutputStream out = new FileOutputStream(new File(app.getFilesDir(), "leftover.txt"))) {
            out.write(1);
        }
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("SEARCHBAR_KEYWORDS", "run").commit();
        ContentValues alert = new ContentValues();
        alert.put("assetId", "e1");
        alert.put("assetTitle", "Harbor Sunrise 10K");
        alert.put("alertType", "regOpen");
        assertNotNull(app.getContentResolver().insert(NotificationsContract.CONTENT_URI, alert));
        Passport.Companion.requireInstance().setToken(new Token("access-1", 3600, "Bearer", "refresh-1", 7200, "jane"));
        // refresh makes the session take up the token just set, which the next line confirms.
        AuthManager.refresh();
        assertNotNull(AuthManager.getSession().getToken());

        SwitchEnvironmentActivity screen = Robolectric.buildActivity(SwitchEnvironmentActivity.class).setup().get();
        ListView list = screen.findViewById(ViewIds.environment_list);
        assertEquals(3, list.getAdapter().getCount());
        // The last of the three rows is picked; the checks at the end show it is QA.
        list.performItemClick(list.getChildAt(2), 2, 2);
        Button ok = screen.findViewById(ViewIds.ok_button);
        assertEquals("OK", ok.getText().toString());
        ok.performClick();
        // Lets work posted by OK, such as the clearing and the sign-out, finish before the checks.
        ShadowLooper.idleMainLooper();

        // The whole files directory must be empty, not only leftover.txt gone.
        assertEquals(0, app.getFilesDir().list().length);
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).contains("SEARCHBAR_KEYWORDS"));
        try (Cursor rows = app.getContentResolver().query(NotificationsContract.CONTENT_URI, null, null, null, null)) {
            assertEquals(0, rows.getCount());
        }
        assertNull(AuthManager.getSession().getToken());
        assertNull(Token.Companion.load(app));

        // The restart is only recorded, so the test builds the splash activity from that same
        // intent itself.
        Intent restart = shadowOf(screen).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue(restart.getBooleanExtra("EXTRA_SWITCH_ENVIRONMENT", false));
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, restart).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        // The app now runs against the picked environment.
        assertEquals("QA", ActiveAndroidApplication.getEnvironmentKey());
        // The picked environment's name is the running server's base URL.
        assertEquals(StandIn.server.getBaseUrl(), ActiveAndroidApplication.getEnvironmentName());
    }
}
