/*
 * Wraps Volley's DefaultRetryPolicy so that an HTTP 401 first triggers AuthManager.refresh() when
 * Passport reports a logged-in user, then goes through the usual retry counting. When the delegate
 * allows no further attempt, the user is logged out and the original error is rethrown, ending the
 * request. Timeout and retry count come straight from the delegate, so Volley applies the backoff
 * it computes.
 */
package app.network;

import android.util.Log;

import app.auth.AuthManager;

import com.pelvivio.consumer.passport.Passport;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;

import java.net.HttpURLConnection;

/**
 * A {@link RetryPolicy} which handles retry logic for expired access tokens
 */
public class TokenRefreshRetryPolicy implements RetryPolicy {
    private static final String logTag = "a";

    /**
     * Each retry grows the timeout by 1.5 times itself: 10000, then 25000, then 62500 ms, and the
     * third failure exhausts the two retries.
     */
    private final RetryPolicy delegate = new DefaultRetryPolicy(
            10000, // initial timeout
            2,     // max retries
            1.5F   // backoff multiplier
    );

    @Override
    public void retry(VolleyError error) throws VolleyError {
        if (error.networkResponse != null
                && error.networkResponse.statusCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
            // Retry with refreshed access token
            final boolean expectAccessTokenRefresh = Passport.isLoggedIn();

            if (expectAccessTokenRefresh) {
                AuthManager.refresh();
            }

            Log.i(logTag, "Refresh token ... " + expectAccessTokenRefresh);
        }

        try {
            Log.e(logTag, "-- retry --");
            delegate.retry(error);
        } catch (VolleyError err) {
            Log.e(logTag, "-- skip retry --", err);
            AuthManager.logout();
            throw error;
        }
    }

    @Override
    public int getCurrentTimeout() {
        return delegate.getCurrentTimeout();
    }

    @Override
    public int getCurrentRetryCount() {
        return delegate.getCurrentRetryCount();
    }
}
