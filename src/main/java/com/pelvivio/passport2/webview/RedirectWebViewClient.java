/*
 * Drives a login WebView: any navigation whose URL starts with the redirect scheme is stopped and
 * handed to a callback as a Uri, with '#' turned into '?' so fragment parameters read as query
 * parameters. Page start reports progress 5 and an http(s) page finish reports 100 to the progress
 * listener, which is set after construction. Each finished page gets focus-centering JavaScript
 * helpers injected. On SSL errors the request is cancelled, optionally after a dialog, and the
 * primary error code is reported through the same listener as load errors.
 */
package com.pelvivio.passport2.webview;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.util.Log;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AlertDialog;

import com.pelvivio.passport2.PassportWebView.WebViewProgressListener;

import java.lang.ref.WeakReference;

class RedirectWebViewClient extends WebViewClient {

    private static final String TAG = "";

    /**
     * Never null after construction; a null argument becomes an empty string.
     */
    private final String redirectScheme;

    /**
     * Held weakly so the client does not keep the Context alive; it is only needed to build the
     * SSL dialog.
     */
    private final WeakReference<Context> contextRef;

    /**
     * True shows a dialog before cancelling an SSL failure; false cancels at once.
     */
    private final boolean handleSslErrors;

    private final RedirectCallback callback;

    /**
     * Set through setProgressListener; every callback is skipped while it is null.
     */
    private WebViewProgressListener progressListener;

    RedirectWebViewClient(String redirectScheme, boolean handleSslErrors, Context context, RedirectCallback callback) {
        this.redirectScheme = redirectScheme != null ? redirectScheme : "";
        this.contextRef = new WeakReference<>(context);
        this.callback = callback;
        this.handleSslErrors = handleSslErrors;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        Log.i(TAG, "onPageFinished " + url);

        // The helpers are redefined after every page because a new page discards earlier global
        // functions. moveInputCenterVertical scrolls so the focused element sits mid-screen; e.g.
        // innerHeight 600, element top 900 and height 40 scroll to 900 - (600 - 40) / 2 = 620.
        String onAndroidElementFocusedFunc = "javascript:"
                + "function androidGetElOffset(el) {"
                + "  const rect = el.getBoundingClientRect();"
                + "  return {"
                + "    left: rect.left + window.scrollX, "
                + "    top: rect.top + window.scrollY"
                + "  };"
                + "}"

                + "function onAndroidElementFocus() {"
                + "   var focusedElement = document.activeElement;"
                + "   if (null != focusedElement) {"
                + "       moveInputCenterVertical(focusedElement);"
                + "   }"
                + "}"

                + "function moveInputCenterVertical(focusedEl) {"
                + "   if (null == focusedEl) return;"
                + "   var elOffset = androidGetElOffset(focusedEl);"
                + "   var centerVerticalTop = 0;"
                + "   var clientHeight = window.innerHeight;"
                + "   if (clientHeight < elOffset.top) {"
                + "       centerVerticalTop = elOffset.top - (clientHeight - focusedEl.offsetHeight) / 2;"
                + "   } else {"
                + "       centerVerticalTop = (clientHeight - focusedEl.offsetHeight) / 2;"
                + "   }"
                + "   window.scroll(0, centerVerticalTop);"
                + "}"

                + "function androidCall() {"
                + "   onAndroidElementFocus();"
                + "}";
        view.evaluateJavascript(onAndroidElementFocusedFunc, null);

        // about:blank, loaded after an error, fails this test and so reports no completion.
        if (url.startsWith("http") || url.startsWith("https")) {
            if (progressListener != null) {
                progressListener.onWebViewProgress(100);
            }
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        Log.i(TAG, "onPageStarted " + url);
        // A fixed 5 signals that loading began before the Chrome client reports real progress.
        if (progressListener != null) {
            progressListener.onWebViewProgress(5);
        }
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request,
                                WebResourceError error) {
        Log.e(TAG, "onReceivedError " + error);

        // Error code and description pass straight from the WebView, for subresources as well as
        // the main page.
        if (progressListener != null) {
            progressListener.onWebViewReceivedError(request.getUrl().toString(),
                    error.getErrorCode(), error.getDescription().toString());

        } else if (progressListener != null) {
            progressListener.onWebViewReceivedError(
                    request.getUrl().toString(), WebViewProgressListener.ERROR_CODE_UNKNOWN, "");
        }
    }

    @Override
    public void onReceivedSslError(final WebView view, final SslErrorHandler handler,
                                   final SslError error) {
        Log.e(TAG, "onReceivedSslError");

        // Without a Context no dialog can be built, so the method returns here.
        Context context = contextRef.get();
        if (context == null) {
            return;
        }

        // Every branch that answers the handler cancels it, so an SSL failure always ends the
        // load.
        if (handleSslErrors) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);

            String message = "A generic error of the certification occurred.";
            // Picks a readable message from the primary error; codes not listed keep the generic
            // text.
            switch (error.getPrimaryError()) {
                case SslError.SSL_DATE_INVALID:
                    message = "The date of the certificate is invalid.";
                    break;

                case SslError.SSL_EXPIRED:
                    message = "The certification has expired.";
                    break;

                case SslError.SSL_IDMISMATCH:
                    message = "The hostname mismatch.";
                    break;

                case SslError.SSL_NOTYETVALID:
                    message = "The certification is not yet valid.";
                    break;

                case SslError.SSL_UNTRUSTED:
                    message = "The certification authority is not trusted.";
                    break;

                default:
                    break;
            }
            message = message + " The web content is not loaded.";

            builder.setTitle("SSL Error")
                    .setMessage(message)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        // The handler stays unanswered until the user taps a button, so the load
                        // is held open while the dialog is showing.
                        public void onClick(DialogInterface dialog, int which) {
                            // As no page loaded, use current url instead.
                            String url = view.getUrl();
                            // The order is read URL, cancel, stop, notify, because the failed page
                            // never committed and only the current URL is left to report.
                            handler.cancel();
                            view.stopLoading();
                            notifyReceivedError(url, error.getPrimaryError());
                        }
                    })
                    .setNegativeButton("", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                            if (RedirectWebViewClient.this.progressListener != null) {
                                RedirectWebViewClient.this.progressListener.onWebViewProgress(100);
                            }

                            // As no page loaded, use current url instead.
                            String url = view.getUrl();
                            handler.cancel();
                            view.stopLoading();

                            notifyReceivedError(url, error.getPrimaryError());
                        }
                    });

            AlertDialog alert = builder.create();
            alert.show();

        } else {
            // The error's primary code is reported so LoginFragment's SSL range check recognises
            // it; with no SslError the -100 marker is used instead.
            if (progressListener != null) {
                progressListener.onWebViewProgress(100);
            }

            // As no page loaded, use current url instead.
            String url = view.getUrl();
            handler.cancel();
            view.stopLoading();
            notifyReceivedError(url, error == null ? WebViewProgressListener.ERROR_CODE_SSL_UNKNOWN :
                    error.getPrimaryError());
        }
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest request) {
        return super.shouldInterceptRequest(webView, request);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {

        String url = request.getUrl().toString();

        if (url.startsWith(redirectScheme)) {
            if (callback != null) {
                Uri uri = toRedirectUri(url);
                callback.onRedirect(uri);
            }
            // Returning true keeps the WebView from navigating to the redirect URL itself, even
            // when no callback is set.
            return true;
        }

        // Any other URL loads normally inside the WebView.
        return false;
    }

    private static Uri toRedirectUri(String redirectUrl) {
        // For web redirects whose parameters follow '#', such as: ...index.html#code=auth-code&anotherparam=...
        redirectUrl = redirectUrl.replaceAll("#", "?");
        return Uri.parse(redirectUrl);
    }

    private void notifyReceivedError(String url, int errorCode) {
        if (progressListener != null) {
            // As no other callback to invoke,
            // so it is necessary to trigger 100% progress stop the loading.
            progressListener.onWebViewProgress(100);

            // The description is empty because the SSL path has no error text to pass on.
            progressListener.onWebViewReceivedError(url, errorCode, "");
        }
    }

    /**
     * Must be called before loading starts for page-start, page-finish and error callbacks to be
     * delivered.
     */
    void setProgressListener(WebViewProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    /**
     * Receives the parsed redirect Uri each time a navigation matches the redirect scheme.
     */
    interface RedirectCallback {
        void onRedirect(Uri redirectUri);
    }
}
