/*
 * Loads one URL in a WebView with JavaScript on, driven by the arguments that arguments() packs.
 * When the view is created, the title goes to the host's action bar if there is one, and the web
 * client is made. Subclasses then get onPreLoad to swap that client, the cookie is set for the
 * URL, and the page loads.
 */
package app.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Shows the page of ARGUMENT_URL in a web view (with the cookie of ARGUMENT_COOKIE, when given);
 * ARGUMENT_TITLE, or else ARGUMENT_FROM, becomes the action bar title.
 */
public class WebFragment extends BaseFragment {
    private static final String TAG = "WebFragment";

    protected WebViewClient webClient;
    protected String lastFailedUrl;
    protected WebView webView;

    public static BaseFragment newInstance(String cookie, String url, String title) {
        WebFragment fragment = new WebFragment();
        fragment.setArguments(arguments(cookie, url, title));
        return fragment;
    }

    /**
     * The title is stored even when null. onViewCreated then falls back to ARGUMENT_FROM, which
     * this method never sets.
     */
    static Bundle arguments(String cookie, String url, String title) {
        Bundle args = new Bundle();
        args.putString("ARGUMENT_COOKIE", cookie);
        args.putString("ARGUMENT_URL", url);
        args.putString("ARGUMENT_TITLE", title);
        return args;
    }

    /** The web client of this fragment; subclasses replace webClient in onPreLoad. */
    public class WebFragmentClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Load failures are only logged here. The page stays as the WebView left it, and
            // lastFailedUrl is not set.
            Log.w(TAG, "error " + errorCode + " " + description + " at " + failingUrl);
        }
    }

    /** Runs before the page loads. */
    protected void onPreLoad() {
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        webView = new WebView(requireContext());
        webView.getSettings().setJavaScriptEnabled(true);
        return webView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        String url = args.getString("ARGUMENT_URL");
        // getString with a default returns ARGUMENT_FROM when ARGUMENT_TITLE is absent or null,
        // but not when it is an empty string. An empty result leaves the bar title untouched.
        String title = args.getString("ARGUMENT_TITLE", args.getString("ARGUMENT_FROM"));
        if (!TextUtils.isEmpty(title) && getHostActivity() != null && getHostActivity().getSupportActionBar() != null) {
            getHostActivity().getSupportActionBar().setTitle(title);
        }

        webClient = new WebFragmentClient();
        // The order matters: onPreLoad sees the default client in webClient and may replace it,
        // and only the client held after it returns is installed.
        onPreLoad();
        webView.setWebViewClient(webClient);

        String cookie = args.getString("ARGUMENT_COOKIE");
        if (!TextUtils.isEmpty(cookie)) {
            // The cookie is set before loadUrl so the first request for the page already carries
            // it.
            CookieManager.getInstance().setCookie(url, cookie);
        }
        if (url != null) {
            webView.loadUrl(url);
        }
    }
}
