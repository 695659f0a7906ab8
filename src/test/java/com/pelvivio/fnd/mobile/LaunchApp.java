/*
 * main runs the single launch test through JUnitCore, so Robolectric sets up the app as it would
 * for any test. Before that, when no server is named, it starts a StubServer on a free port and
 * passes its URL on as a system property. launch may first sign in, then builds the first intent
 * and starts, one after another, each activity the current one starts until none is left. It dumps
 * the final screen as text and as a PNG. All input arrives through system properties, because
 * JUnitCore passes the test no arguments; start pumps the main looper so server replies land
 * between screens.
 */
package com.pelvivio.fnd.mobile;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;
import com.pelvivio.fnd.mobile.account.AccountJobsTest;
import com.pelvivio.fnd.mobile.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;
import java.io.IOException;

import app.auth.AuthManager;
import appconfig.Hosts;
import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as a user would, under Robolectric: the launcher activity (or the activity named by
 * the system property "activity"), following the screens it opens; prints the view tree of the last
 * screen and writes its picture to target/screenshot.png. The app's servers are the stand-in
 * stubserver.StubServer, started here on 127.0.0.1 and named by the setting appconfig.Hosts
 * (system property server.baseUrl), unless that property already names a server.
 * Run: mvn -q test-compile exec:exec@run [-Dactivity=fully.qualified.ActivityName] [-Dextras=NAME=value,...]
 *      [-Duser=e-mail:password] (first signs in as that user of the stand-in's data file)
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {

    /**
     * The optional first argument is copied into the activity property. The exit code is 0 only
     * when the test passed, after each failure's trace is printed.
     */
    public static void main(String[] args) throws IOException {
        if (args.length > 0) {
            System.setProperty("activity", args[0]);
        }
        // An absent or empty property means no server is named; port 0 lets the system pick a free
        // port.
        if (System.getProperty(Hosts.SERVER_PROPERTY, "").isEmpty()) {
            StubServer server = StubServer.start(0);
            System.setProperty(Hosts.SERVER_PROPERTY, server.getBaseUrl());
            System.out.println("Stand-in server: " + server.getBaseUrl());
        }
        Result result = new JUnitCore().run(LaunchApp.class);
        result.getFailures().forEach(f -> System.err.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void launch() throws Exception {
        String[] user = System.getProperty("user", "").split(":", 2);
        if (user.length == 2) {
            signIn(user[0], user[1]);
        }
        Intent intent;
        String name = System.getProperty("activity", "");
        // With no activity named, the package's launcher activity is resolved. setClassName then
        // gives the intent the component that start needs.
        if (name.isEmpty()) {
            intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(RuntimeEnvironment.getApplication().getPackageName());
            ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
            intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        } else {
            intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), name);
        }
        // The screen's extras: "NAME=value,..." (whole numbers as int extras, the rest as strings).
        for (String pair : System.getProperty("extras", "").split(",")) {
            // The limit of 2 keeps '=' inside values, and pieces without '=' (including the single
            // empty piece from an unset property) are skipped. For example "count=5" becomes int
            // 5, "id=007" becomes int 7 and "q=a=b" becomes the string "a=b". Digits beyond int
            // range make parseInt throw, and the launch fails.
            String[] extra = pair.split("=", 2);
            if (extra.length == 2 && extra[1].matches("-?\\d+")) {
                intent.putExtra(extra[0], Integer.parseInt(extra[1]));
            } else if (extra.length == 2) {
                intent.putExtra(extra[0], extra[1]);
            }
        }
        Activity activity = start(intent);
        // Each started activity is asked for the next intent it started. The loop stops when there
        // is none, or when the intent has no component (an implicit intent such as a share or a
        // view), because start needs a class name.
        for (Intent next = shadowOf(activity).getNextStartedActivity(); next != null && next.getComponent() != null;
                next = shadowOf(activity).getNextStartedActivity()) {
            activity = start(next);
        }
        System.out.println("Screen: " + activity.getClass().getName());
        View root = activity.getWindow().getDecorView();
        print(root, "");
        // Sizes are at least 1 because createBitmap rejects zero, which a view that was never laid
        // out reports.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The relative path resolves against the working directory, where the target directory
        // must already exist.
        try (FileOutputStream out = new FileOutputStream("target/screenshot.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/screenshot.png");
    }

    /** Signs in as a user would: the drawer's account item, the stand-in's sign-in page, its redirect. */
    private static void signIn(String email, String password) throws InterruptedException {
        // A separate MainActivity used only for signing in; the screens launched afterwards are
        // new instances.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((NavigationView) main.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(R.id.nav_account, 0);
        ShadowLooper.idleMainLooper();
        // The account fragment is looked up by tag "account" after the looper has run; if it is
        // not attached yet, this line throws.
        WebView webView = main.getSupportFragmentManager().findFragmentByTag("account").getView().findViewById(R.id.webView);
        // The WebView's last loaded URL is the sign-in page; AccountJobsTest.signIn's result for
        // these credentials is handed to redirect together with the WebView.
        AccountJobsTest.redirect(webView, AccountJobsTest.signIn(shadowOf(webView).getLastLoadedUrl(), email, password));
        // At most 200 rounds of 50 ms, about 10 seconds, pumping the main looper each round; the
        // outcome is printed rather than asserted.
        for (int i = 0; i < 200 && !AuthManager.getSession().isLoggedIn(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        System.out.println((AuthManager.getSession().isLoggedIn() ? "Signed in: " : "Not signed in: ") + email);
    }

    /**
     * Builds the activity named by the intent's component through setup, then pumps the main
     * looper 40 times, 50 ms apart, about 2 seconds in all. An interrupt restores the thread's
     * flag and the loop goes on.
     */
    private static Activity start(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        // Lets the server replies (Volley delivers on the main looper) reach the screen.
        for (int i = 0; i < 40; i++) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        return activity;
    }

    /**
     * Prints one line per visible view, depth-first, indented two spaces per level, such as
     * TextView id/title "Hi" [100x20]. A view that is not VISIBLE is skipped together with all its
     * children.
     */
    private static void print(View view, String indent) throws IOException {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Ids of 0 or below, which includes View.NO_ID, get no id part.
        String id = view.getId() > 0 && view.getResources() != null ? " id/" + entryName(view) : "";
        String text = view instanceof TextView && ((TextView) view).getText().length() > 0
                ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + id + text
                + " [" + view.getWidth() + "x" + view.getHeight() + "]");
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }

    /**
     * Returns the resource entry name of the view's id, or the id in hex when the lookup throws,
     * as it does for ids not defined in resources.
     */
    private static String entryName(View view) {
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return Integer.toHexString(view.getId());
        }
    }
}
