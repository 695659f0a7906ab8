/*
 * Checks the welcome screen's routing. Signed out, it shows a three-page pager, and its buttons
 * open the passport screen in join or sign-in mode. Signed in, it picks the next screen by whether
 * the account has kids. PassportSignIn does the sign-in and leaves ActiveSession signed in for the
 * welcome screen to read.
 */
package com.pelvivio.fnd.mobile.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.viewpager.widget.ViewPager;

import com.pelvivio.fnd.mobile.R;
import com.pelvivio.fnd.mobile.StandIn;
import com.pelvivio.fnd.mobile.activities.account.PassportActivity;
import com.pelvivio.fnd.mobile.activities.addKid.AddKidActivity;
import com.pelvivio.fnd.mobile.models.ActiveSession;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The welcome pager, its sign-in / sign-up buttons and the routing of a signed-in user. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

    /**
     * As a class rule this wraps the whole class once, so both tests share its setup.
     */
    @ClassRule
    public static final TestRule STAND_IN = StandIn.RUNNING;

    @Test
    public void signedOutShowsThePagerAndOpensPassportThenRoutesByKids() throws Exception {
        ActiveSession.clearCache();
        ActivityController<WelcomeActivity> controller = Robolectric.buildActivity(WelcomeActivity.class).setup();
        WelcomeActivity welcome = controller.get();
        assertFalse(welcome.isFinishing());
        assertEquals(3, ((ViewPager) welcome.findViewById(R.id.pager)).getAdapter().getCount());

        welcome.findViewById(R.id.sign_up_btn).performClick();
        Intent passport = shadowOf(welcome).getNextStartedActivity();
        assertEquals(PassportActivity.class.getName(), passport.getComponent().getClassName());
        // The sign-up button asks the passport screen to create an account.
        assertTrue(passport.getBooleanExtra("EXTRA_CREATE_ACCOUNT", false));
        welcome.findViewById(R.id.sign_in_btn).performClick();
        // The default here is true, so this passes only when the sign-in button puts the extra in
        // as false.
        assertFalse(shadowOf(welcome).getNextStartedActivity().getBooleanExtra("EXTRA_CREATE_ACCOUNT", true));

        // PassportActivity signed the user in (no kids yet): on to adding a kid.
        PassportSignIn.signIn("sam@example.org", "sam-pass-2");
        // Hands back RESULT_OK for the passport intent as if sign-in had finished; the signed-in
        // user has no kids, so the screen starts AddKidActivity and finishes.
        shadowOf(welcome).receiveResult(passport, Activity.RESULT_OK, null);
        assertEquals(AddKidActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void signedInWithKidsGoesStraightToMain() throws Exception {
        // Signing in before the welcome screen is built lets the screen see the session during
        // setup and route at once.
        PassportSignIn.signIn("jane@example.org", "jane-pass-1");
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
        assertTrue(welcome.isFinishing());
    }
}
