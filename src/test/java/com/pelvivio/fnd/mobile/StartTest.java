/*
 * Checks the launch path under Robolectric: once the main looper runs, the splash screen starts
 * the main screen, and that screen, built from the captured intent, adds its home fragment.
 */
package com.pelvivio.fnd.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;

import com.pelvivio.fnd.mobile.activities.MainActivity;
import com.pelvivio.fnd.mobile.activities.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void splashOpensMainActivity() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The splash may post its start of the next screen to the main looper, so idling lets that
        // intent reach the shadow before it is read.
        ShadowLooper.idleMainLooper();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // Building from the captured intent gives the main screen the same extras a real start
        // would.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag("home"));
    }
}
