package com.pelvivio.fnd.mobile.activities;

import android.app.Activity;
import android.widget.EditText;

import com.pelvivio.fnd.mobile.R;
import com.pelvivio.fnd.mobile.StandIn;
import com.pelvivio.fnd.mobile.activities.account.PassportActivity;
import com.pelvivio.fnd.mobile.models.ActiveSession;

import org.robolectric.Robolectric;

/** Signing in on the stand-in server (StandIn) for the passport screen tests. */
final class PassportSignIn {
    static void signInWith(Activity activity, String email, String password) {
        ((EditText) activity.findViewById(R.id.emailInput)).setText(email);
        ((EditText) activity.findViewById(R.id.passwordInput)).setText(password);
        activity.findViewById(R.id.signInButton).performClick();
    }

    /** Signs out, then in through the passport screen as a user of the stand-in's data file. */
    static void signIn(String email, String password) throws InterruptedException {
        ActiveSession.clearCache();
        PassportActivity activity = Robolectric.buildActivity(PassportActivity.class).setup().get();
        signInWith(activity, email, password);
        StandIn.waitFor(activity::isFinishing);
    }
}
