package com.pelvivio.fnd.mobile.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.pelvivio.appauth.AuthorizationManagementActivity;
import com.pelvivio.fnd.mobile.StandIn;
import com.pelvivio.consumer.passport.Passport;
import com.pelvivio.consumer.passport.activity.FullLoginActivity;
import com.pelvivio.consumer.passport.activity.LoginFragmentDialog;
import com.pelvivio.consumer.passport.activity.PassportRedirectUriActivity;
import com.pelvivio.consumer.passport.activity.WebAuthActivity;
import com.pelvivio.fnd.mobile.R;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * The other sign-in screens end with a token and report it as their code says; the
 * manifest's redirect handler hands the browser's redirect to the authorization in progress.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInScreensTest {

    @ClassRule
    public static final TestRule STAND_IN = StandIn.RUNNING;

    /**
     * Passed as the redirect URI extra so the screens expect redirects to this custom scheme.
     */
    private static final String REDIRECT = "com.pelvivio.fnd.mobile:/callback";

    /** The code of the stand-in sign-in page's redirect. */
    private static String code(String redirect) {
        // Takes everything after the first "code=", so "…/callback?code=abc" yields "abc"; if
        // "code=" is absent, indexOf gives -1 and the result starts at index 4.
        return redirect.substring(redirect.indexOf("code=") + 5);
    }

    @Test
    public void webAuthActivityReturnsSuccessAfterTheRedirect() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebAuthActivity.class)
                .putExtra("com.activenetwork.result.contract.extra.authUrl", Passport.Companion.getAuthBaseUrl())
                .putExtra("com.activenetwork.result.contract.extra.redirectUri", REDIRECT);
        WebAuthActivity activity = Robolectric.buildActivity(WebAuthActivity.class, intent).setup().get();
        // Lets the activity add its login fragment and load the page before the fragment is looked
        // up.
        ShadowLooper.idleMainLooper();
        // The login fragment is hosted in the container with the id progress.
        Fragment login = activity.getSupportFragmentManager().findFragmentById(R.id.progress);
        WebView webView = login.getView().findViewById(R.id.webView);
        assertEquals(Passport.Companion.getAuthBaseUrl(), shadowOf(webView).getLastLoadedUrl());

        assertTrue(AccountJobsTest.redirect(webView, AccountJobsTest.signIn(Passport.Companion.getAuthBaseUrl())));
        // The code exchange finishes asynchronously, and isFinishing turns true once the activity
        // has set its result.
        StandIn.waitFor("the result", activity::isFinishing);
        assertNotNull(Passport.Companion.getToken());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // Success is reported both by RESULT_OK and by a boolean extra in the result intent.
        assertTrue(shadowOf(activity).getResultIntent()
                .getBooleanExtra("com.activenetwork.result.contract.extra.AUTH_SUCCESS", false));
    }

    @Test
    public void webAuthActivityCancelsAPageWithAnUntrustedCertificate() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebAuthActivity.class)
                .putExtra("com.activenetwork.result.contract.extra.authUrl", Passport.Companion.getAuthBaseUrl())
                .putExtra("com.activenetwork.result.contract.extra.redirectUri", REDIRECT)
                .putExtra("com.activenetwork.result.contract.extra.handleSslError", true);
        WebAuthActivity activity = Robolectric.buildActivity(WebAuthActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        View login = activity.getSupportFragmentManager().findFragmentById(R.id.progress).getView();
        WebView webView = login.findViewById(R.id.webView);
        List<String> answers = new ArrayList<>();
        // Records which answer the screen gives to the SSL error, so the test can check that it
        // cancelled rather than proceeded.
        SslErrorHandler handler = new SslErrorHandler() {
            @Override
            public void proceed() {
                answers.add("proceed");
            }

            @Override
            public void cancel() {
                answers.add("cancel");
            }
        };
        SslCertificate certificate = new SslCertificate("signin.example", "Unknown CA", new Date(), new Date());
        // Fakes an untrusted-certificate error for the current page, which the screen answers with
        // a dialog.
        shadowOf(webView).getWebViewClient().onReceivedSslError(webView, handler,
                new SslError(SslError.SSL_UNTRUSTED, certificate, webView.getUrl()));

        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // After the dialog's positive button, the handler must have received only cancel, and the
        // fragment must show its error view.
        assertEquals(Collections.singletonList("cancel"), answers);
        assertEquals(View.VISIBLE, login.findViewById(R.id.errorView).getVisibility());
    }

    @Test
    public void fullLoginActivitySignsInThroughTheBrowserAndTheRedirectHandler() {
        FullLoginActivity full = Robolectric.buildActivity(FullLoginActivity.class).setup().get();
        // The authorization starts from the looper after setup, so the test waits until an
        // activity-for-result is queued; peek leaves it for the get below.
        StandIn.waitFor("the authorization", () -> shadowOf(full).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult started = shadowOf(full).getNextStartedActivityForResult();

        // The authorization opens the authorize page in the browser.
        ActivityController<AuthorizationManagementActivity> auth =
                Robolectric.buildActivity(AuthorizationManagementActivity.class, started.intent).setup();
        // The authorization activity opens the authorize page with a view intent meant for the
        // browser.
        Intent browser = shadowOf(auth.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertTrue(browser.getDataString().startsWith(Passport.Companion.getAuthBaseUrl()));

        // The browser's redirect reaches the handler declared in the manifest.
        String redirect = AccountJobsTest.signIn(browser.getDataString());
        // Wraps the redirect as a browsable view intent, the form a browser would use to open it.
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(redirect))
                .addCategory(Intent.CATEGORY_BROWSABLE);
        // Checks that the manifest routes this redirect to the passport redirect handler.
        assertEquals(PassportRedirectUriActivity.class.getName(),
                full.getPackageManager().resolveActivity(view, 0).activityInfo.name);
        PassportRedirectUriActivity handler = Robolectric.buildActivity(PassportRedirectUriActivity.class, view).setup().get();
        // The handler only forwards the redirect and finishes at once.
        assertTrue(handler.isFinishing());
        // The forwarded intent reaches the paused authorization activity as a new intent, as when
        // it returns to the front, and it then finishes with the code in its result.
        auth.pause().newIntent(shadowOf(handler).getNextStartedActivity()).resume();
        assertTrue(auth.get().isFinishing());
        assertEquals(code(redirect), shadowOf(auth.get()).getResultIntent().getStringExtra("code"));

        // Hands the authorization's result back to the full login screen, which then exchanges the
        // code for a token.
        shadowOf(full).receiveResult(started.intent, shadowOf(auth.get()).getResultCode(), shadowOf(auth.get()).getResultIntent());
        StandIn.waitFor("the result", full::isFinishing);
        assertNotNull(Passport.Companion.getToken());
        assertEquals(Activity.RESULT_OK, shadowOf(full).getResultCode());
    }

    @Test
    public void loginDialogSignsInAndCloses() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        new LoginFragmentDialog().show(host.getSupportFragmentManager(), "login");
        // Advances the main looper by 200 ms so work the dialog posted within that time, including
        // its start of the authorization, has run.
        ShadowLooper.idleMainLooper(200, java.util.concurrent.TimeUnit.MILLISECONDS);
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        assertNotNull(started);
        assertEquals(AuthorizationManagementActivity.class.getName(), started.intent.getComponent().getClassName());

        String code = code(AccountJobsTest.signIn(Passport.Companion.getAuthBaseUrl()));
        shadowOf(host).receiveResult(started.intent, Activity.RESULT_OK, new Intent().putExtra("code", code));
        StandIn.waitFor("the exchange", () -> Passport.Companion.getToken() != null);
        // The dialog closes after the exchange, which removes the fragment tagged login.
        StandIn.waitFor("the dialog closed", () -> host.getSupportFragmentManager().findFragmentByTag("login") == null);
        assertNull(host.getSupportFragmentManager().findFragmentByTag("login"));
    }
}
