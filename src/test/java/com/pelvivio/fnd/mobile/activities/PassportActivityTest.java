/*
 * Exercises the passport screen with Robolectric: e-mail sign-in with a wrong and then a right
 * password, an expired session, joining through the waiver screen, a failed waiver load, leaving
 * during sign-in, password reset and the Facebook button. Most tests first clear ActiveSession,
 * which is shared process state, so each screen opens signed out and shows a form.
 * PassportSignIn.signInWith fills the e-mail and password fields and clicks sign-in. joinForm
 * builds the join screen and fills every field for a new user.
 */
package com.pelvivio.fnd.mobile.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.pelvivio.fnd.mobile.R;
import com.pelvivio.fnd.mobile.StandIn;
import com.pelvivio.fnd.mobile.activities.account.PassportActivity;
import com.pelvivio.fnd.mobile.models.ActiveSession;
import com.pelvivio.passport.activity.WaiverActivity;
import com.pelvivio.passport.data.PassportSession;
import com.pelvivio.passport.env.Environment;
import com.pelvivio.passport.fragments.ForgotPasswordFragment;
import com.pelvivio.passport.fragments.SignInFragment;

import org.json.JSONObject;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** E-mail sign-in stores the session and loads the account; errors and expired sessions. */
@RunWith(RobolectricTestRunner.class)
public class PassportActivityTest {

    /**
     * The rule wraps the class as a whole, so its setup is shared by every test here.
     */
    @ClassRule
    public static final TestRule STAND_IN = StandIn.RUNNING;

    @Test
    public void signInStoresTheSessionLoadsTheAccountAndReturnsOk() throws Exception {
        ActiveSession.clearCache();
        PassportActivity activity = Robolectric.buildActivity(PassportActivity.class).setup().get();

        // A wrong password leaves the activity open and shows a toast, and the same activity is
        // then reused for the retry.
        PassportSignIn.signInWith(activity, "jane@example.org", "nope");
        StandIn.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Wrong e-mail or password", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        PassportSignIn.signInWith(activity, "jane@example.org", "jane-pass-1");
        StandIn.waitFor(activity::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        ActiveSession account = ActiveSession.instance();
        assertTrue(account.isLoggedIn());
        assertEquals("Jane D", account.getActiveUser().getDisplayName());
        assertEquals("Ann", account.getActiveUser().getActiveKids().get(0).getNickname());
        // The cached session read through the activity must carry the same passport id as the
        // in-memory one, so sign-in both stored the session and set it.
        assertEquals(account.getPassportSession().getActivePassportId(), PassportSession.getSessionFromCache(activity).getActivePassportId());
    }

    @Test
    public void anExpiredSessionIsClearedAndTheFormShows() throws Exception {
        ActiveSession.clearCache();
        // An in-memory session whose expiry time is long past is set before the screen is built,
        // so the screen sees it during setup.
        ActiveSession.instance().setPassportSession(new PassportSession(new JSONObject().put(PassportSession.AUTH_EXPIRE, "Mon Jan 01 00:00:00 UTC 2001")));
        PassportActivity activity = Robolectric.buildActivity(PassportActivity.class).setup().get();

        // After setup both the in-memory and the cached session are gone, and the sign-in form is
        // present under its class's simple name as tag.
        assertNull(ActiveSession.instance().getPassportSession());
        assertNull(PassportSession.getSessionFromCache(activity));
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag(SignInFragment.class.getSimpleName()));
    }

    /** The join screen, signed out, filled in for a new user. */
    private static PassportActivity joinForm() {
        ActiveSession.clearCache();
        Intent start = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), PassportActivity.class).putExtra("EXTRA_CREATE_ACCOUNT", true);
        PassportActivity activity = Robolectric.buildActivity(PassportActivity.class, start).setup().get();
        // ids and values are parallel arrays of the same length: value i goes into field i, and
        // the confirm field repeats the password.
        int[] ids = {R.id.firstNameEditText, R.id.lastNameEditText, R.id.emailEditText, R.id.passwordEditText, R.id.confirmPasswordEditText, R.id.dobEditText};
        String[] values = {"Nina", "Moss", "nina@example.org", "nina-pass-4", "nina-pass-4", "4/5/1990"};
        for (int i = 0; i < ids.length; i++) {
            ((EditText) activity.findViewById(ids[i])).setText(values[i]);
        }
        return activity;
    }

    @Test
    public void joinAcceptsTheWaiversFirstThenSignsIn() throws Exception {
        PassportActivity activity = joinForm();
        activity.findViewById(R.id.joinButton).performClick();
        // peekNextStartedActivity leaves the intent queued, so the next line can still take it.
        StandIn.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);

        Intent waiverIntent = shadowOf(activity).getNextStartedActivity();
        assertEquals(WaiverActivity.class.getName(), waiverIntent.getComponent().getClassName());
        // The waiver screen is built from the exact intent the join screen started.
        WaiverActivity waivers = Robolectric.buildActivity(WaiverActivity.class, waiverIntent).setup().get();
        WebView page = waivers.findViewById(R.id.WEB_VIEW);
        assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("/waiver?waiverId=5&waiverLocale=en_US"));
        // This taps the Next menu item, and the result code it sets is handed back to the join
        // screen unchanged.
        waivers.onOptionsItemSelected(new RoboMenuItem(R.id.NEXT_ACTION));
        assertEquals(101, shadowOf(waivers).getResultCode());

        // receiveResult delivers the waiver result as onActivityResult would, after which the join
        // goes on to sign the new user in.
        shadowOf(activity).receiveResult(waiverIntent, 101, null);
        StandIn.waitFor(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("Nina", ActiveSession.instance().getActiveUser().getFirstName());
        assertEquals("nina@example.org", ActiveSession.instance().getPassportSession().getActiveUsername());
    }

    @Test
    public void joinCanBeTriedAgainWhenTheWaiversFailToLoad() throws Exception {
        PassportActivity activity = joinForm();
        // No passport server answers, so loading the waivers fails.
        System.setProperty(Environment.BASE_URL_PROPERTY, "http://127.0.0.1:1");
        try {
            activity.findViewById(R.id.joinButton).performClick();
            StandIn.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        } finally {
            // The property is cleared in finally so later tests use the default base URL even if
            // the wait fails.
            System.clearProperty(Environment.BASE_URL_PROPERTY);
        }
        // After the failure the join button is enabled again, so the user can retry.
        assertTrue(activity.findViewById(R.id.joinButton).isEnabled());
    }

    @Test
    public void leavingSignInWhileTheWaiversLoadStartsNothing() throws Exception {
        ActiveSession.clearCache();
        ActivityController<PassportActivity> controller = Robolectric.buildActivity(PassportActivity.class).setup();
        PassportActivity activity = controller.get();
        PassportSignIn.signInWith(activity, "kim@example.org", "kim-pass-3");
        // One task at a time, until the waiver-expired failure enables the button again and loads
        // the waivers; then their reply comes in.
        View signIn = activity.findViewById(R.id.signInButton);
        // The loop below is capped at 15 seconds, so a button that never re-enables ends the loop
        // instead of hanging.
        long end = System.currentTimeMillis() + 15000;
        while (!signIn.isEnabled() && System.currentTimeMillis() < end) {
            // Each pass runs at most one main-looper task, or sleeps 10 ms when none is queued, so
            // the loop stops right after the task that re-enables the button and before later
            // tasks run.
            if (shadowMainLooper().isIdle()) Thread.sleep(10); else shadowMainLooper().runOneTask();
        }
        // This gives the waiver reply time to arrive before the teardown is queued.
        Thread.sleep(2000);
        // The user leaves before the screen has handled the reply.
        new Handler(Looper.getMainLooper()).post(() -> controller.pause().stop().destroy());
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aWaiverScreenWithoutWaiversFinishesOnNext() {
        // Built without any intent extra, so the waiver screen has no waivers to show.
        WaiverActivity waivers = Robolectric.buildActivity(WaiverActivity.class).setup().get();
        waivers.onOptionsItemSelected(new RoboMenuItem(R.id.NEXT_ACTION));
        assertTrue(waivers.isFinishing());
    }

    @Test
    public void forgotPasswordSendsTheResetAndGoesBack() throws Exception {
        ActiveSession.clearCache();
        PassportActivity activity = Robolectric.buildActivity(PassportActivity.class).setup().get();
        activity.findViewById(R.id.forgotPasswordButton).performClick();
        // Runs pending main-looper tasks so the forgot-password fragment is in place before its
        // e-mail field is read.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        ((EditText) activity.findViewById(R.id.forgotEmailEditText)).setText("jane@example.org");
        activity.findViewById(R.id.resetPwdButton).performClick();
        // The reset counts as done once the forgot-password fragment is no longer in the fragment
        // manager.
        StandIn.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag(ForgotPasswordFragment.class.getSimpleName()) == null);

        // The sign-in e-mail field is back and the screen stays open.
        assertNotNull(activity.findViewById(R.id.emailInput));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void facebookSignInStartsTheFacebookLogin() throws Exception {
        ActiveSession.clearCache();
        PassportActivity activity = Robolectric.buildActivity(PassportActivity.class).setup().get();
        activity.findViewById(R.id.facebookSignInButton).performClick();
        // The Facebook button starts the Facebook SDK's login activity directly.
        Intent facebook = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.facebook.FacebookActivity", facebook.getComponent().getClassName());
    }
}
