package com.pelvivio.fnd.mobile.activities;

import android.app.Activity;
import android.widget.EditText;

import com.pelvivio.fnd.mobile.R;
import com.pelvivio.fnd.mobile.activities.account.PassportActivity;
import com.pelvivio.fnd.mobile.models.ActiveSession;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import appconfig.Hosts;
import stubserver.StubServer;

/** The stand-in server (stubserver.StubServer) of the passport screen tests, and signing in on it. */
final class PassportServer {
    private static StubServer server;

    static void start() throws IOException {
        server = StubServer.start(0);
        System.setProperty(Hosts.SERVER_PROPERTY, server.getBaseUrl());
    }

    static void stop() {
        System.clearProperty(Hosts.SERVER_PROPERTY);
        server.stop();
    }

    /** Runs the main looper until the condition holds (Volley answers on it), at most 10 s. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        ShadowLooper.idleMainLooper();
    }

    static void signInWith(Activity activity, String email, String password) {
        ((EditText) activity.findViewById(R.id.emailInput)).setText(email);
        ((EditText) activity.findViewById(R.id.passwordInput)).setText(password);
        activity.findViewById(R.id.signInButton).performClick();
    }

    /** Signs out, then in through the passport screen (job W2) as a user of the stand-in's data file. */
    static void signIn(String email, String password) throws InterruptedException {
        ActiveSession.clearCache();
        PassportActivity activity = Robolectric.buildActivity(PassportActivity.class).setup().get();
        signInWith(activity, email, password);
        waitFor(activity::isFinishing);
    }
}
