package com.pelvivio.passport2;

import android.content.Context;
import android.webkit.CookieManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.pelvivio.passport2.webview.LoginFragment;

import java.io.Serializable;

/**
 * <ul>
 * <li>Caveats</li>
 * <li>After calling {@link #showLoginFragment(FragmentActivity, int, String, boolean, String, boolean)}, must call {@link #removeLoginFragment(FragmentActivity)}.</li>
 * <li>After logout, calling {@link #clearCookies(Context)} is essential for security reason.</li>
 * </ul>
 */
public abstract class PassportWebView {

    /**
     * Clear all cookies.
     */
    public static void clearCookies(Context context) {
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookies(null);
        cookieManager.flush();
    }

    /**
     * Show the FragmentContainerView with the LoginFragment instance.
     * <p>
     * The Container id can be get through: (This requires the reference of Activity/Fragment)
     * <br>int containerId = ((ViewGroup)(Activity|Fragment).getView()).getId();
     * <p>
     * Call {@link #removeLoginFragment(FragmentActivity)} to remove when no longer need the LoginFragment.
     *
     * @param activity       The FragmentActivity that holds the FragmentContainerView.
     * @param containerId    The Container id of FragmentContainerView.
     * @param url            The URL to be loaded.
     * @param postData       If true, the URL is loaded with the POST method, sending its query as the body.
     * @param redirectUri    A redirect scheme or regex to determine whether a certain redirect URL denotes the termination of the auth process.
     *                       To match any redirect url, use any valid scheme, such as: myscheme://wildcard
     *                       To extract the auth code, use the format: ?code=auth-code&anotherparam=...
     *                       If null, the "appAuthRedirectScheme" value is used.
     * @param handleSslError true to show an SSL error in a dialog first; either way the loading is cancelled and the error is reported.
     */
    public static void showLoginFragment(
            FragmentActivity activity,
            int containerId,
            String url,
            boolean postData,
            String redirectUri,
            boolean handleSslError) {

        LoginFragment loginFragment = LoginFragment.newInstance(url, redirectUri, postData, handleSslError);

        activity.getSupportFragmentManager()
                .beginTransaction()
                .replace(containerId, loginFragment, FRAGMENT_TAG)
                .commit();
    }

    /**
     * Remove the LoginFragment if needed.
     * Add it back by calling: {@link #showLoginFragment(FragmentActivity, int, String, boolean, String, boolean)}
     */
    public static void removeLoginFragment(FragmentActivity activity) {
        Fragment loginFragment = activity.getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG);
        if (loginFragment != null) {
            activity.getSupportFragmentManager()
                    .beginTransaction()
                    .remove(loginFragment)
                    .commit();
        }
    }

    private static final String FRAGMENT_TAG = "PassportWebView.LoginFragment";

    public interface WebViewProgressListener extends Serializable {
        int ERROR_CODE_UNKNOWN = -1;

        int ERROR_CODE_NETWORK_UNAVAILABLE = -2;

        int ERROR_CODE_SSL_UNKNOWN = -100;

        /**
         * The callback of WebView loading progress.
         *
         * @param progress When it reaches 100, it means done, otherwise still in progress.
         */
        void onWebViewProgress(int progress);

        /**
         * The callback for error encountered while loading web resources.
         *
         * @param errorCode The network error code. For details, please check: {@link android.webkit.WebViewClient}
         */
        void onWebViewReceivedError(String url, int errorCode, String description);
    }

    public interface WebViewAuthListener extends Serializable {
        void onWebViewAuthCode(String code);
    }
}
