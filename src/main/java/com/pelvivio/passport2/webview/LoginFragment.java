/*
 * Hosts a WebView that opens a sign-in URL and turns the final redirect into an auth code.
 * newInstance packs the URL, POST flag, SSL flag and optional redirect URI into arguments.
 * onCreate fetches a WebAuthViewModel scoped to the activity, and onViewCreated reads the
 * arguments, builds the progress and auth listeners, wires a RedirectWebViewClient and loads the
 * first URL. Progress, errors and the extracted code all reach that shared ViewModel, while load
 * failures also swap the page for an error view whose retry button reloads the failed URL.
 * onDestroyView undoes the layout listener and detaches the WebView.
 */
package com.pelvivio.passport2.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import app.config.AppAuthConfig;
import resources.LayoutIds;
import resources.StringIds;
import resources.ViewIds;

import com.pelvivio.passport2.PassportWebView;
import com.pelvivio.passport2.PassportWebView.WebViewAuthListener;
import com.pelvivio.passport2.PassportWebView.WebViewProgressListener;

import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

/**
 * @see PassportWebView
 */
public class LoginFragment extends Fragment {

    private static final String TAG = LoginFragment.class.getSimpleName();

    /**
     * Page to load, taken from the "web_view.url" argument in onViewCreated and reused by
     * loadInitialUrl.
     */
    private String url;

    /**
     * When true, reloadUrl sends the URL's query string as a POST body instead of doing a GET.
     */
    private boolean enablePost;

    /**
     * Built in onViewCreated before setupWebView, which hands this same instance to the
     * WebViewClient; it classifies errors and forwards progress to the ViewModel.
     */
    private WebViewProgressListener progressListener;

    private WebViewAuthListener authListener;

    private WebView webView;

    private View errorView;

    /**
     * Shared with the hosting activity, so whoever observes it there receives progress, errors and
     * the auth code.
     */
    private WebAuthViewModel viewModel;

    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    /**
     * Last measured root height; 0 means no measurement has been taken yet.
     */
    private int lastHeight = 0;

    /**
     * Every load, first or retry, goes through here, so the error view is always hidden and
     * progress restarts at 1 before the WebView starts.
     */
    private void reloadUrl(String url) {
        errorView.setVisibility(View.GONE);

        if (progressListener != null) {
            progressListener.onWebViewProgress(1);
        }

        Log.i(TAG, (enablePost ? "POST" : "GET") + " to reload: " + url);

        if (enablePost) {
            URL parsedUrl = null;
            try {
                parsedUrl = new URL(url);
            } catch (MalformedURLException e) {
                Log.e(TAG, "MalformedURLException", e);
            }

            if (parsedUrl != null) {
                String postData = parsedUrl.getQuery();
                if (postData != null) {
                    webView.postUrl(url, postData.getBytes(StandardCharsets.UTF_8));
                } else {
                    webView.loadUrl(url);
                }
            } else {
                webView.loadUrl(url);
            }
        } else {
            webView.loadUrl(url);
        }
    }

    /**
     * Clears the broken page behind the error view; the null check covers calls after
     * onDestroyView has released the WebView.
     */
    private void loadBlankPage() {
        if (webView != null) {
            webView.loadUrl("about:blank");
        }
    }

    private void showNetworkError(String url, int errorCode, String message) {
        Log.e(TAG, "showNetworkError: " + errorCode);

        // Only a failure of the page currently shown is handled; errors from images, scripts and
        // other subresources carry different URLs and are ignored here.
        if (webView == null || !url.equals(webView.getUrl())) {
            return;
        }

        loadBlankPage();
        String host = extractHost(url);

        errorView.setVisibility(View.VISIBLE);

        TextView textHead = errorView.findViewById(ViewIds.textHead);
        TextView textContent = errorView.findViewById(ViewIds.textContent);
        TextView textError = errorView.findViewById(ViewIds.textError);

        // Code -2, which WebViewClient also uses for a failed host lookup, gets the "unavailable"
        // title; every other code gets the generic one.
        textHead.setText(errorCode == PassportWebView.WebViewProgressListener.ERROR_CODE_NETWORK_UNAVAILABLE ?
                getString(StringIds.networkUnavailableTitle) : getString(StringIds.networkErrorTitle));
        textContent.setText(formatBoldMessage(host, StringIds.networkErrorMessage));
        if (message != null) {
            textError.setText(message);
        } else {
            textError.setText(StringIds.networkErrorDetail);
        }

        // The retry listener captures this URL, so retrying reloads the page that failed, not the
        // initial one.
        errorView.findViewById(ViewIds.buttonRetry).setOnClickListener(
                view -> onRetryNetwork(url, view));
    }

    /**
     * Unlike showNetworkError there is no URL match, since the SSL path reports the WebView's
     * current URL.
     */
    private void showSslError(String url, int errorCode) {
        Log.e(TAG, "showSslError");

        loadBlankPage();
        String host = extractHost(url);

        errorView.setVisibility(View.VISIBLE);

        TextView textHead = errorView.findViewById(ViewIds.textHead);
        TextView textContent = errorView.findViewById(ViewIds.textContent);
        TextView textError = errorView.findViewById(ViewIds.textError);

        textHead.setText(getString(StringIds.sslErrorTitle));
        textContent.setText(formatBoldMessage(host, StringIds.sslErrorMessage));
        textError.setText(StringIds.sslErrorDetail);

        errorView.findViewById(ViewIds.buttonRetry).setOnClickListener(
                view -> onRetrySsl(url, view));
    }

    private String extractHost(String url) {
        try {
            Uri uri = Uri.parse(url);
            url = uri.getHost();
        } catch (Exception e) {
            Log.e(TAG, "showSslError", e);
        }

        if (url == null) {
            url = "";
        }
        return url;
    }

    /**
     * Formats the string resource with the host in Locale.US, so the formatting does not follow
     * the device locale, then bolds the first occurrence of the host in the result.
     */
    private Spannable formatBoldMessage(String host, int messageId) {
        String message = getString(messageId);
        message = String.format(Locale.US, message, host);

        int start = message.indexOf(host);
        int end = start + host.length();

        SpannableStringBuilder spannable = new SpannableStringBuilder(message);
        StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
        spannable.setSpan(styleSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void setupWebView(WebView webView, String redirectUri) {
        // Fully transparent background, so the fragment's own background shows through while pages
        // load.
        webView.setBackgroundColor(0x00000000);

        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        Context context = requireContext();

        // An explicit redirect URI wins; otherwise the app's "appAuthRedirectScheme" config value
        // is used.
        if (redirectUri == null) {
            redirectUri = AppAuthConfig.get(context, "appAuthRedirectScheme");
        }
        if (redirectUri == null) {
            Log.e(TAG, "Cannot find redirectUri from both appAuthRedirectScheme and parameters.");
        }

        Bundle args = getArguments();
        // Missing arguments mean no SSL dialog, so SSL failures are cancelled silently.
        boolean handleSslErrors = (args != null)
                ? args.getBoolean("web_view.handle_sslError", false) : false;

        RedirectWebViewClient webViewClient = new RedirectWebViewClient(redirectUri, handleSslErrors, context,
                new RedirectWebViewClient.RedirectCallback() {
                    @Override
                    public void onRedirect(Uri redirectUri) {
                        // The code is read from the query, which toRedirectUri also fills from any
                        // '#' fragment; it is null when the redirect has no "code" parameter.
                        String authCode = redirectUri.getQueryParameter("code");
                        if (authListener != null) {
                            authListener.onWebViewAuthCode(authCode);
                        }
                    }
                });
        // Must be set before pages load, because the client's page-start, page-finish and error
        // callbacks all go through this listener.
        webViewClient.setProgressListener(this.progressListener);
        webView.setWebViewClient(webViewClient);

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (progressListener != null) {
                    progressListener.onWebViewProgress(newProgress);
                }
                // Progress from the Chrome client goes both through progressListener and directly
                // to the ViewModel.
                viewModel.postProgress(newProgress);
            }
        });

        WebSettings webSettings = webView.getSettings();
        // JavaScript is needed by the helper functions injected on page finish and called by
        // handleKeyboardHeight; DOM storage lets sign-in pages keep state in web storage.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setDomStorageEnabled(true);
    }

    private void onRetryNetwork(String url, View view) {
        errorView.setVisibility(View.GONE);
        reloadUrl(url);
    }

    private void onRetrySsl(String url, View view) {
        errorView.setVisibility(View.GONE);
        reloadUrl(url);
    }

    /**
     * Arguments go into a Bundle rather than fields, so the values are restored with the fragment
     * after recreation.
     */
    public static LoginFragment newInstance(String url, String redirectUri, boolean postData,
                                            boolean handleSslError) {
        LoginFragment fragment = new LoginFragment();
        Bundle args = new Bundle();
        args.putString("web_view.url", url);
        args.putBoolean("web_view.enable_post", postData);
        args.putBoolean("web_view.handle_sslError", handleSslError);
        // Leaving the key out makes getString return null later, which triggers the config
        // fallback in setupWebView.
        if (redirectUri != null) {
            args.putString("web_view.redirect_uri", redirectUri);
        }
        fragment.setArguments(args);
        return fragment;
    }

    // Re-centres the focused input when the view height changes, e.g. when the keyboard shows or hides.
    private void handleKeyboardHeight(int newHeight) {
        // The first measurement only records a baseline, and zero heights are ignored; e.g. going
        // from 1800 to 1100 when the keyboard opens triggers the script call.
        if (lastHeight != 0 && newHeight != lastHeight && newHeight != 0) {
            // androidCall is defined by the script that RedirectWebViewClient injects after every
            // page finishes.
            webView.loadUrl("javascript:androidCall();", null);
        }
        lastHeight = newHeight;
    }

    /**
     * Public entry for reloading the initial page with the same reset of progress and error view
     * as a retry.
     */
    public void loadInitialUrl() {
        reloadUrl(this.url);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Fetched in onCreate because the listeners built in onViewCreated and setupWebView post
        // to it.
        viewModel = new ViewModelProvider(requireActivity())
                .get(WebAuthViewModel.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(LayoutIds.loginFragment,
                container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        String redirectUri = null;
        Bundle args = getArguments();
        if (args != null) {
            this.url = args.getString("web_view.url");
            this.enablePost = args.getBoolean("web_view.enable_post");
            redirectUri = args.getString("web_view.redirect_uri");
        } else {
            // Fallback used only when the fragment was created without arguments.
            this.url = "https://signin.example";
            this.enablePost = false;
        }

        // Must exist before setupWebView runs, or the client would receive a null listener and
        // report nothing.
        this.progressListener = new WebViewProgressListener() {

            private boolean isSslError(int errorCode) {
                // SslError primary codes lie between SSL_NOTYETVALID and SSL_INVALID; -100 marks
                // an SSL failure that came with no SslError object.
                if (errorCode >= SslError.SSL_NOTYETVALID && errorCode <= SslError.SSL_INVALID) {
                    return true;
                }
                if (WebViewProgressListener.ERROR_CODE_SSL_UNKNOWN == errorCode) {
                    return true;
                }
                return false;
            }

            private boolean isWebError(int errorCode) {
                // WebViewClient error codes run from ERROR_UNKNOWN (-1) down to
                // ERROR_UNSAFE_RESOURCE (-16), so e.g. -2 shows the network error view; the
                // positive SSL codes never fall in this range.
                if (errorCode <= WebViewClient.ERROR_UNKNOWN && errorCode >= WebViewClient.ERROR_UNSAFE_RESOURCE) {
                    return true;
                }
                return false;
            }

            @Override
            public void onWebViewProgress(int progress) {
                viewModel.postProgress(progress);
            }

            @Override
            public void onWebViewReceivedError(String url, int errorCode, String description) {
                if (isSslError(errorCode)) {
                    showSslError(url, errorCode);

                } else if (isWebError(errorCode)) {
                    showNetworkError(url, errorCode, description);
                }

                // Every error is forwarded, including codes outside both ranges that show no error
                // view.
                viewModel.postWebViewError(url, errorCode, description);
            }
        };

        this.authListener = new WebViewAuthListener() {
            @Override
            public void onWebViewAuthCode(String code) {
                viewModel.postAuthCode(code);
            }
        };

        errorView = view.findViewById(ViewIds.errorView);
        webView = view.findViewById(ViewIds.webView);
        // Views are looked up before setup because setupWebView configures this WebView and the
        // error paths use errorView.
        setupWebView(webView, redirectUri);

        layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (LoginFragment.this.getView() != null) {
                    LoginFragment.this.handleKeyboardHeight(LoginFragment.this.getView().getMeasuredHeight());
                }
            }
        };
        // Each layout pass reports the root height to handleKeyboardHeight, which is how keyboard
        // show and hide are noticed.
        view.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);

        // Loading starts only after the client, listeners and layout listener are all attached.
        loadInitialUrl();
    }

    @Override
    public void onDestroyView() {

        if (getView() != null) {
            // The global layout listener is removed before the views are torn down so no height
            // callbacks arrive for a dead view; removing all children detaches the WebView from
            // the layout.
            this.getView().getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
            ((ViewGroup) getView()).removeAllViews();
            if (webView != null) {
                // Clearing the reference makes the null checks in loadBlankPage and
                // showNetworkError skip work after the view is gone.
                webView = null;
            }
        }

        super.onDestroyView();
    }
}
