package com.pelvivio.fnd.mobile.activities;

import android.app.Activity;
import android.os.Bundle;

/**
 * Base of the launch screen: shows the window (its background is the splash) and, once it is on
 * screen, hands over to {@link #onSplashFinished()}.
 */
public abstract class AbsSplashActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().getDecorView().post(this::onSplashFinished);
    }

    /** Opens the next screen. */
    protected abstract void onSplashFinished();
}
