package com.pelvivio.fnd.mobile.activities;

import android.app.Activity;
import android.os.Bundle;

import com.pelvivio.fnd.mobile.ActiveAndroidApplication;

/**
 * Base of the launch screen: shows the window (its background is the splash) and, once it is on
 * screen, hands over to {@link #onSplashFinished()}.
 */
public abstract class AbsSplashActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restarted by SwitchEnvironmentActivity in the same process: the environment it applied is
        // taken up here (configuration, content feed, sign-in).
        if (getIntent().getBooleanExtra("EXTRA_SWITCH_ENVIRONMENT", false)) {
            ((ActiveAndroidApplication) getApplication()).initializeSdks();
        }
        getWindow().getDecorView().post(this::onSplashFinished);
    }

    /** Opens the next screen. */
    protected abstract void onSplashFinished();
}
