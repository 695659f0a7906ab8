package com.pelvivio.consumer.passport.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.pelvivio.appauth.AuthorizationManagementActivity;

/**
 * Receives the redirect and forwards its URI data. Then it finishes at once, so it never stays on
 * the back stack.
 */
public final class PassportRedirectUriActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Passes the callback redirect URI data from the Intent to the
        // AuthorizationManagementActivity.
        startActivity(AuthorizationManagementActivity.createResponseHandlingIntent(this, getIntent()
            .getData()));
        // Finish after forwarding, so returning from the auth flow does not land on this empty
        // screen.
        finish();
    }
}
