package com.pelvivio.appauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/**
 * Runs one authorization in the browser and returns its result to whoever started it for a result:
 * it opens the authorize page, and when the redirect comes back (through
 * {@link #createResponseHandlingIntent}) it finishes with {@code RESULT_OK} and the extra
 * {@code "code"} read from the redirect URI (query or fragment). Coming back without a redirect
 * (the user left the browser) finishes with {@code RESULT_CANCELED}.
 */
public class AuthorizationManagementActivity extends Activity {

    static final String KEY_AUTH_INTENT = "authIntent";
    static final String KEY_AUTH_STARTED = "authStarted";
    public static final String EXTRA_CODE = "code";

    private boolean authStarted;
    private Intent authIntent;

    /** The intent that starts an authorization which opens {@code authIntent} (the browser). */
    public static Intent createStartIntent(Context context, Intent authIntent) {
        Intent intent = new Intent(context, AuthorizationManagementActivity.class);
        intent.putExtra(KEY_AUTH_INTENT, authIntent);
        return intent;
    }

    /** The intent that hands the redirect URI back to the authorization in progress. */
    public static Intent createResponseHandlingIntent(Context context, Uri responseUri) {
        Intent intent = new Intent(context, AuthorizationManagementActivity.class);
        intent.setData(responseUri);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return intent;
    }

    /** The "code" parameter of a redirect URI, looked up in its query and then its fragment. */
    static String codeOf(Uri uri) {
        String code = uri.getQueryParameter(EXTRA_CODE);
        if (code == null && uri.getEncodedFragment() != null) {
            code = Uri.parse("x:/?" + uri.getEncodedFragment()).getQueryParameter(EXTRA_CODE);
        }
        return code;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle state = savedInstanceState != null ? savedInstanceState : getIntent().getExtras();
        if (state != null) {
            authIntent = state.getParcelable(KEY_AUTH_INTENT);
            authStarted = state.getBoolean(KEY_AUTH_STARTED, false);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!authStarted && authIntent != null && getIntent().getData() == null) {
            authStarted = true;
            startActivity(authIntent);
            return;
        }
        Uri response = getIntent().getData();
        String code = response != null ? codeOf(response) : null;
        if (code != null && !code.isEmpty()) {
            setResult(RESULT_OK, new Intent().putExtra(EXTRA_CODE, code));
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(KEY_AUTH_INTENT, authIntent);
        outState.putBoolean(KEY_AUTH_STARTED, authStarted);
    }
}
