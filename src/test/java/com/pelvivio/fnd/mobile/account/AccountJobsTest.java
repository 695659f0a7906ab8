package com.pelvivio.fnd.mobile.account;

import static com.pelvivio.fnd.mobile.StandIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcel;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.pelvivio.fnd.mobile.StandIn;
import com.pelvivio.consumer.passport.Passport;
import com.pelvivio.consumer.passport.Token;
import com.pelvivio.fnd.mobile.ActiveAndroidApplication;
import com.pelvivio.fnd.mobile.R;
import com.pelvivio.fnd.mobile.activities.MainActivity;
import com.pelvivio.fnd.mobile.activities.account.UserInfoActivity;
import com.pelvivio.fnd.mobile.models.mystuff.MyStuffEvent;
import com.pelvivio.fnd.mobile.models.mystuff.UserInfo.UserProfile;
import com.pelvivio.passport2.webview.LoginFragment;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.Map;

import account.AccountFragment;
import app.auth.AuthManager;

/**
 * Sign-in and account through the real app: the drawer's account item shows the web sign-in page, its
 * redirect code signs in, the token survives a restart, the account section opens the user info
 * page, whose logout signs out and restarts the app.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    /**
     * Set before each test from Robolectric's application, which holds the shared preferences and
     * the restart intents checked below.
     */
    private Application app;

    @ClassRule
    public static final TestRule STAND_IN = StandIn.RUNNING;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    /** The sign-in page's last navigation: the redirect with the code, as the web view reports it. */
    public static boolean redirect(WebView webView, String url) {
        // Calls the web view client's override hook directly, as if the page had navigated; the
        // anonymous request marks it a main-frame redirect with no gesture, as a server 302 would.
        // The result is whether the client claimed the URL, and callers assert true, meaning the
        // app took the code rather than letting the view load it.
        return shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return true; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        });
    }

    /** Signs in on the stand-in's sign-in page as the data file's user; the page's redirect with the code. */
    static String signIn(String page) {
        return signIn(page, "jane@example.org", "jane-pass-1");
    }

    /** Posts a user's e-mail and password to the stand-in's sign-in page; returns its redirect. */
    public static String signIn(String page, String email, String password) {
        try {
            HttpURLConnection form = (HttpURLConnection) new URL(page).openConnection();
            // The redirect must not be followed: its Location header carries the code, and
            // following it would try to open the app's custom-scheme URL.
            form.setInstanceFollowRedirects(false);
            form.setDoOutput(true);
            // Writing a body makes the connection a POST; both fields are URL-encoded so
            // characters such as @ survive form encoding.
            form.getOutputStream().write(("email=" + URLEncoder.encode(email, StandardCharsets.UTF_8) + "&password="
                    + URLEncoder.encode(password, StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8));
            // Any status other than 302 means the page or the credentials were rejected, so the
            // test fails here rather than later on a null redirect.
            assertEquals(302, form.getResponseCode());
            return form.getHeaderField("Location");
        } catch (IOException e) {
            // Rethrown unchecked so callers, including lambdas and tests without a throws clause,
            // need not declare IOException.
            throw new UncheckedIOException(e);
        }
    }

    /** The stand-in's answer to the user profile call with this Authorization header. */
    private static int profileStatus(String authorization) {
        try {
            HttpURLConnection profile = (HttpURLConnection) new URL(StandIn.server.getBaseUrl() + "/fitness/getPrimaryUser").openConnection();
            profile.setRequestProperty("Authorization", authorization);
            // getResponseCode returns a 401 without throwing, which is what the logout test polls
            // for.
            return profile.getResponseCode();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static View header(MainActivity main, int id) {
        // Header views live in the navigation view's first header rather than the activity layout,
        // so ids are looked up there.
        return ((NavigationView) main.findViewById(R.id.navigation_view)).getHeaderView(0).findViewById(id);
    }

    private static Fragment account(MainActivity main) {
        // The login page and the account section both sit under the tag "account", so the type of
        // the fragment found tells which one is showing.
        return main.getSupportFragmentManager().findFragmentByTag("account");
    }

    /** Signs in through the drawer's account item and the web page's redirect. */
    private MainActivity signInFromDrawer() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The visible login area confirms the test starts signed out.
        assertEquals(View.VISIBLE, header(main, R.id.header_login).getVisibility());

        ((NavigationView) main.findViewById(R.id.navigation_view)).getMenu()
                .performIdentifierAction(R.id.nav_account, 0);
        // The drawer action commits the fragment through the main looper, so it must be idled
        // before the lookup.
        ShadowLooper.idleMainLooper();
        Fragment login = account(main);
        assertTrue(login instanceof LoginFragment);
        WebView webView = login.getView().findViewById(R.id.webView);
        String page = shadowOf(webView).getLastLoadedUrl();
        assertTrue(page, page.startsWith(StandIn.server.getBaseUrl() + "/v5/auth/realms/active/protocol/openid-connect/auth?client_id=fnd-mobile-android"
                + "&redirect_uri=com.pelvivio.fnd.mobile:/callback&"));

        assertTrue(redirect(webView, signIn(page)));
        // The code exchange is asynchronous, so the looper is idled until the account fragment
        // replaces the login one.
        waitFor("the account section", () -> account(main) instanceof AccountFragment);
        return main;
    }

    @Test
    public void signInFromTheAccountSectionShowsTheUser() {
        MainActivity main = signInFromDrawer();

        assertTrue(AuthManager.getSession().isLoggedIn());
        assertEquals("Jane D", AuthManager.getDisplayName());
        // Once signed in, the header swaps its login area for the user layout, and the name field
        // shows the account e-mail.
        assertEquals(View.VISIBLE, header(main, R.id.logged_in_layout).getVisibility());
        assertEquals(View.GONE, header(main, R.id.header_login).getVisibility());
        assertEquals("jane@example.org", ((TextView) header(main, R.id.header_user_name)).getText().toString());
    }

    @Test
    public void tokenIsStoredEncryptedAndSurvivesARestart() {
        signInFromDrawer();
        String access = Passport.Companion.getToken().getAccessToken();
        // Dumps every stored preference into one string, so a plain-text token or e-mail anywhere
        // in the store fails the check.
        String stored = app.getSharedPreferences("passport.token", Context.MODE_PRIVATE).getAll().toString();
        assertFalse(stored.contains(access));
        assertFalse(stored.contains("jane@example.org"));

        // A restart: the application's start-up reads the store again, and a fresh main screen
        // shows the user.
        ((ActiveAndroidApplication) app).initializeSdks();
        assertTrue(AuthManager.getSession().isLoggedIn());
        // The rebuilt authorization header must carry the access token from before the restart.
        assertEquals("Bearer " + access, AuthManager.getSession().getToken().getAuthorization());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("jane@example.org", ((TextView) header(main, R.id.header_user_name)).getText().toString());
    }

    @Test
    public void accountEditOpensUserInfoWhoseLogoutRestartsSignedOut() {
        MainActivity main = signInFromDrawer();
        String authorization = AuthManager.getSession().getToken().getAuthorization();
        RecyclerView list = (RecyclerView) account(main).getView();
        // The list has no window here, so it is measured and laid out by hand at 1080x1920 to bind
        // its rows before findViewById can see them.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        assertEquals("jane@example.org", ((TextView) list.findViewById(R.id.email_text)).getText().toString());

        list.findViewById(R.id.edit_area).performClick();
        // The click starts the user info screen through the main activity, and the recorded intent
        // is replayed to build it.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(UserInfoActivity.class.getName(), next.getComponent().getClassName());

        UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class, next).setup().get();
        assertEquals("Jane Doe", ((TextView) info.findViewById(R.id.user_info_name)).getText().toString());
        info.findViewById(R.id.user_info_logout).performClick();
        // Runs the logout work posted to the main looper before the results are checked.
        ShadowLooper.idleMainLooper();

        assertTrue(info.isFinishing());
        assertFalse(AuthManager.getSession().isLoggedIn());
        // The stored token must be gone as well as the in-memory session.
        assertNull(Token.Companion.load(app));
        // The deletion on the server is asynchronous, so the profile call is polled until the old
        // header is refused with 401.
        waitFor("the token deleted on the server", () -> profileStatus(authorization) == 401);
        // The restart intent is read from the application rather than the info activity, and it
        // must clear the task so that no signed-in screen remains below.
        Intent restart = shadowOf(app).getNextStartedActivity();
        assertNotNull(restart);
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertEquals(View.VISIBLE, header(main, R.id.header_login).getVisibility());
    }

    @Test
    public void profileBirthDateAndEventTimeReadBack() throws Exception {
        // a profile crossing a parcel on a French device keeps its name and birth date
        Locale locale = Locale.getDefault();
        // Under Locale.FRANCE, any locale-dependent handling on the parcel path would show up as a
        // changed date; the finally block restores the old locale for later tests.
        Locale.setDefault(Locale.FRANCE);
        try {
            UserProfile profile = new UserProfile();
            profile.setFirstName("Jane");
            profile.setDateOfBirth(new GregorianCalendar(1990, Calendar.JANUARY, 5).getTime());
            Parcel parcel = Parcel.obtain();
            profile.writeToParcel(parcel, 0);
            // Rewinds the parcel so the creator reads from the first byte written.
            parcel.setDataPosition(0);
            UserProfile back = UserProfile.CREATOR.createFromParcel(parcel);
            assertEquals("Jane", back.getFirstName());
            assertEquals(profile.getDateOfBirth(), back.getDateOfBirth());
        } finally {
            Locale.setDefault(locale);
        }

        // an event at half past noon stays at noon
        Calendar at = Calendar.getInstance();
        at.setTime(new MyStuffEvent(new JSONObject().put("eventDate", "06/14/26 12:30:00")).getDate());
        // HOUR_OF_DAY reads the 24-hour field, so 12:30 must come back as 12, not 0.
        assertEquals(12, at.get(Calendar.HOUR_OF_DAY));
    }
}
