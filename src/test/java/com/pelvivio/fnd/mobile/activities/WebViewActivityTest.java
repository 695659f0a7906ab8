/*
 * Opens the web view screen with a URL, a title and a cookie in its intent, then checks the page
 * it loaded and the cookie set for that URL.
 */
package com.pelvivio.fnd.mobile.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.pelvivio.fnd.mobile.activities.base.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The web view screen shows its URL, with the cookie when one is given. */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    /**
     * Depth-first search of the view tree: it returns the view itself if that is a WebView,
     * otherwise the first WebView found among the children in index order, or null when the
     * subtree holds none.
     */
    static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = findWebView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void showsTheUrlWithItsCookie() {
        String url = "https://www.example.com/register?event=7";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("EXTRAS_URL", url)
                .putExtra("EXTRAS_TITLE", "Register")
                .putExtra("EXTRAS_COOKIE", "session=abc");
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        // Runs pending main-looper tasks so work posted during setup is done before the checks.
        ShadowLooper.idleMainLooper();

        WebView webView = findWebView(activity.getWindow().getDecorView());
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());
        // contains is used because getCookie returns every cookie for the URL joined in one
        // string.
        assertTrue(CookieManager.getInstance().getCookie(url).contains("session=abc"));
    }
}
