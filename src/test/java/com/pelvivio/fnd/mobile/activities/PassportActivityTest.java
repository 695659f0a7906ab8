package com.pelvivio.fnd.mobile.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;

import com.pelvivio.fnd.mobile.R;
import com.pelvivio.fnd.mobile.activities.account.PassportActivity;
import com.pelvivio.fnd.mobile.models.ActiveSession;
import com.pelvivio.passport.activity.WaiverActivity;
import com.pelvivio.passport.data.PassportSession;
import com.pelvivio.passport.fragments.ForgotPasswordFragment;
import com.pelvivio.passport.fragments.SignInFragment;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

/** W2: e-mail sign-in stores the session and loads the account; errors and expired sessions. */
@RunWith(RobolectricTestRunner.class)
public class PassportActivityTest {
    private PassportServer server;

    @Before
    public void setUp() throws Exception {
        server = new PassportServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void signInWith(PassportActivity activity, String email, String password) {
        ((EditText) activity.findViewById(R.id.emailInput)).setText(email);
        ((EditText) activity.findViewById(R.id.passwordInput)).setText(password);
        activity.findViewById(R.id.signInButton).performClick();
    }

    @Test
    public void signInStoresTheSessionLoadsTheAccountAndReturnsOk() throws Exception {
        PassportServer.signIn(false);
        server.reply("POST /signin", 401, "{\"error\":\"Login\",\"error_description\":\"Wrong e-mail or password\"}");
        PassportActivity activity = Robolectric.buildActivity(PassportActivity.class).setup().get();

        signInWith(activity, "jane@example.com", "nope");
        PassportServer.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Wrong e-mail or password", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        server.reply("POST /signin", 200, PassportServer.sessionJson(false));
        server.reply("POST /fitness/getLoggedInUser", 200, "{\"success\":true,\"errorString\":\"\",\"results\":{\"mobileUser\":"
                + "{\"displayName\":\"Jane D\",\"firstName\":\"Jane\",\"lastName\":\"Doe\",\"userId\":42}}}");
        server.reply("POST /kids/getKids", 200, "{\"success\":true,\"results\":{\"kidsList\":{\"kids\":[{\"id\":3,\"nickname\":\"Ann\",\"age\":6}]}}}");
        signInWith(activity, "jane@example.com", "secret");
        PassportServer.waitFor(activity::isFinishing);

        assertTrue(server.requests.get(1), server.requests.get(1).contains("\"email\":\"jane@example.com\""));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        ActiveSession account = ActiveSession.instance();
        assertTrue(account.isLoggedIn());
        assertEquals("Jane D", account.getActiveUser().getDisplayName());
        assertEquals("Ann", account.getActiveUser().getActiveKids().get(0).getNickname());
        assertEquals("pid-1", PassportSession.getSessionFromCache(activity).getActivePassportId());
    }

    @Test
    public void anExpiredSessionIsClearedAndTheFormShows() throws Exception {
        PassportServer.signIn(false);
        ActiveSession.instance().setPassportSession(new PassportSession(new JSONObject(PassportServer.sessionJson(true))));
        PassportActivity activity = Robolectric.buildActivity(PassportActivity.class).setup().get();

        assertNull(ActiveSession.instance().getPassportSession());
        assertNull(PassportSession.getSessionFromCache(activity));
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag(SignInFragment.class.getSimpleName()));
        assertTrue(server.requests.isEmpty());
    }

    @Test
    public void joinAcceptsTheWaiversFirstThenSignsIn() throws Exception {
        PassportServer.signIn(false);
        server.reply("GET /waivers", 200, "{\"waivers\":[{\"waiverType\":\"TERMS\",\"waiverId\":5,\"waiverLocale\":\"en_US\"}]}");
        server.reply("POST /signup", 200, "{}");
        server.reply("POST /signin", 200, PassportServer.sessionJson(false));
        server.reply("POST /fitness/getLoggedInUser", 200, "{\"success\":true,\"results\":{\"mobileUser\":{\"firstName\":\"Jane\",\"lastName\":\"Doe\",\"userId\":42}}}");
        server.reply("POST /kids/getKids", 200, "{\"success\":true,\"results\":{\"kidsList\":{\"kids\":[]}}}");
        Intent start = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), PassportActivity.class).putExtra("EXTRA_CREATE_ACCOUNT", true);
        PassportActivity activity = Robolectric.buildActivity(PassportActivity.class, start).setup().get();
        int[] ids = {R.id.firstNameEditText, R.id.lastNameEditText, R.id.emailEditText, R.id.passwordEditText, R.id.confirmPasswordEditText, R.id.dobEditText};
        String[] values = {"Jane", "Doe", "jane@example.com", "secret", "secret", "4/5/1990"};
        for (int i = 0; i < ids.length; i++) {
            ((EditText) activity.findViewById(ids[i])).setText(values[i]);
        }
        activity.findViewById(R.id.joinButton).performClick();
        PassportServer.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);

        Intent waiverIntent = shadowOf(activity).getNextStartedActivity();
        assertEquals(WaiverActivity.class.getName(), waiverIntent.getComponent().getClassName());
        WaiverActivity waivers = Robolectric.buildActivity(WaiverActivity.class, waiverIntent).setup().get();
        WebView page = (WebView) waivers.findViewById(R.id.WEB_VIEW);
        assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("/waiver?waiverId=5&waiverLocale=en_US"));
        waivers.onOptionsItemSelected(new RoboMenuItem(R.id.NEXT_ACTION));
        assertEquals(101, shadowOf(waivers).getResultCode());
        assertTrue(server.requests.stream().noneMatch(r -> r.startsWith("POST /signup")));

        shadowOf(activity).receiveResult(waiverIntent, 101, null);
        PassportServer.waitFor(activity::isFinishing);
        assertTrue(server.requests.toString(), server.requests.stream().anyMatch(r -> r.startsWith("POST /signup") && r.contains("\"birthDate\":\"4\\/5\\/1990\"")));
        assertTrue(server.requests.stream().anyMatch(r -> r.startsWith("POST /signin")));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("Jane", ActiveSession.instance().getActiveUser().getFirstName());
    }

    @Test
    public void forgotPasswordSendsTheResetAndGoesBack() throws Exception {
        PassportServer.signIn(false);
        server.reply("POST /forgotPassword", 200, "{}");
        PassportActivity activity = Robolectric.buildActivity(PassportActivity.class).setup().get();
        activity.findViewById(R.id.forgotPasswordButton).performClick();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        ((EditText) activity.findViewById(R.id.forgotEmailEditText)).setText("jane@example.com");
        activity.findViewById(R.id.resetPwdButton).performClick();
        PassportServer.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag(ForgotPasswordFragment.class.getSimpleName()) == null);

        assertTrue(server.requests.get(0).startsWith("POST /forgotPassword {\"email\":\"jane@example.com\""));
        assertNotNull(activity.findViewById(R.id.emailInput));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void facebookSignInStartsTheFacebookLogin() throws Exception {
        PassportServer.signIn(false);
        PassportActivity activity = Robolectric.buildActivity(PassportActivity.class).setup().get();
        activity.findViewById(R.id.facebookSignInButton).performClick();
        Intent facebook = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.facebook.FacebookActivity", facebook.getComponent().getClassName());
        assertTrue(server.requests.isEmpty());
    }
}
