/*
 * Web page fragment used on the asset details screen: it installs its own web client, and when
 * hosted by an AssetDetailsActivity it stores the banner's visibility there and then hides the
 * banner.
 */
package com.pelvivio.fnd.mobile.activities.assets;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.fragments.WebFragment;

import resources.AppStrings;

public class AssetWebViewFragment extends WebFragment {
  private static final String TAG2 = "d";

  static String getLogTag() {
    return TAG2;
  }

  /**
   * Redirect-loop and host-lookup errors for a URL other than lastFailedUrl are passed over
   * without a message; every other error shows an alert.
   */
  private class AssetWebClient extends WebFragmentClient {

    @Override
    public void onPageFinished(WebView view, String url) {
      super.onPageFinished(view, url);

      if (url.contains("/register/confirmation.cfm?orderId")) {
        return;
      } else if (url.contains("/page/confirmation.htm?event_id")) {
        return;
      } else if (url.contains("/confirmation")) {
        return;
      }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
      getLogTag();
      super.onReceivedError(view, errorCode, description, failingUrl);

      // For example, a host lookup failure on a URL differing from lastFailedUrl returns silently,
      // while a null failing URL or one equal to lastFailedUrl falls through to the alert.
      if (errorCode == WebViewClient.ERROR_REDIRECT_LOOP || errorCode == WebViewClient.ERROR_HOST_LOOKUP) {
        if (failingUrl != null && !failingUrl.equals(lastFailedUrl)) {
          getLogTag();
          return;
        }
      }

      showAlert(getString(AppStrings.web_error_title), getString(AppStrings.web_error_message));
    }
  }

  @Override
  protected void onPreLoad() {
    // Replaces webClient with the asset client whenever WebFragment calls onPreLoad.
    webClient = new AssetWebClient();
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    if (getActivity() instanceof AssetDetailsActivity) {
      AssetDetailsActivity assetDetails = (AssetDetailsActivity) getActivity();
      // The visibility is read before hiding, so savedVisibility holds the banner's state from
      // before this fragment appeared.
      assetDetails.setSavedVisibility(assetDetails.getBannerLayout().getVisibility());
      assetDetails.getBannerLayout().setVisibility(View.GONE);
    }
  }
}
