/*
 * Hosts the asset detail screen: on a fresh start it reads the launching intent and picks which
 * detail fragment to show. A notification flag, event JSON or a deep link with the app's own URL
 * scheme gives an event detail, and article JSON gives an article detail; anything else closes the
 * activity and opens the splash screen. The activity owns one ShareManager instance that fragments
 * fetch through getCallbackManager to register share callbacks, and every activity result is
 * forwarded to it. Later intents delivered to the running instance go to the event detail fragment
 * already shown, or create a new one.
 */
package com.pelvivio.fnd.mobile.activities.assets;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import resources.AppStrings;
import resources.LayoutIds;
import resources.ViewIds;

import com.pelvivio.fnd.mobile.activities.SplashActivity;
import com.pelvivio.fnd.mobile.utils.ActivityInTab;

import sharing.ShareManager;

public class AssetDetailsActivity extends ActivityInTab {

  /**
   * Assigned at the end of onCreate, so it is null until then; onActivityResult and fragments
   * calling getCallbackManager rely on onCreate having run first.
   */
  private ShareManager callbackManager;
  private RelativeLayout bannerLayout;
  private TextView titleView;
  private View footerView;

  /**
   * Stays -1 until a fragment stores a value through setSavedVisibility; AssetWebViewFragment
   * records the banner's visibility here before hiding it.
   */
  protected int savedVisibility = -1;

  public ShareManager getCallbackManager() {
    return callbackManager;
  }

  public RelativeLayout getBannerLayout() {
    return bannerLayout;
  }

  public View getFooterView() {
    return footerView;
  }

  public TextView getTitleView() {
    return titleView;
  }

  public void setSavedVisibility(int savedVisibility) {
    this.savedVisibility = savedVisibility;
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Every result, whatever its request code, is passed to the shared callbackManager.
    callbackManager.onActivityResult(requestCode, resultCode, data);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(LayoutIds.activity_asset_details);

    bannerLayout = findViewById(ViewIds.banner_layout);
    titleView = findViewById(ViewIds.title_text);
    footerView = findViewById(ViewIds.footer_view);

    Toolbar toolbar = findViewById(ViewIds.toolbar);

    setSupportActionBar(toolbar);
    getSupportActionBar().setTitle(AppStrings.asset_details_title);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    // Fragments are chosen only on a fresh start; after recreation the fragment manager restores
    // the fragment that was shown, so adding one here again would put a second copy on top.
    if (savedInstanceState == null) {
      Intent intent = getIntent();

      // Because && binds tighter than ||, an event detail is shown when the notification flag is
      // true or when event JSON is present, either one being enough.
      if (intent.getExtras() != null && intent.getExtras().getBoolean("ARGUMENT_STATUS_BAR_NOTIFICATION")
          || intent.getStringExtra("ARGUMENT_EVENT_JSON") != null) {
        Fragment eventDetailFragment = new EventDetailFragment();
        eventDetailFragment.setArguments(intent.getExtras());
        replaceFragmentWithTag(eventDetailFragment, EventDetailFragment.TAG);
      } else if (intent.getStringExtra("ARGUMENT_ARTICLE_JSON") != null) {
        Fragment detailFragment = new ArticleDetailsFragment();
        detailFragment.setArguments(getIntent().getExtras());
        replaceFragmentWithTag(detailFragment, ArticleDetailsFragment.TAG);
      } else if (intent.getData() != null
          && this.getResources().getString(AppStrings.app_url_scheme)
          .equals(this.getIntent().getData().getScheme())) {
        // outer link (website)
        Fragment fragment = new EventDetailFragment();
        // Reached when the intent data's scheme equals the app_url_scheme string, meaning the
        // screen was opened from an outside link.
        Uri uri = intent.getData();
        Bundle args = intent.getExtras();
        // A bare link intent may carry no extras, so a new Bundle holds the browser site and the
        // outer flag.
        if (args == null) {
          args = new Bundle();
        }
        args.putString("ARGUMENT_BROWSER_SITE", String.format("http://%s%s%s", uri.getHost(), uri.getPath(),
            uri.getQuery() == null ? "" : "?" + uri.getQuery())); // add "?" only if a query exists
        args.putBoolean("ARGUMENT_FROM_OUTER", true);
        fragment.setArguments(args);

        replaceFragmentWithTag(fragment, EventDetailFragment.TAG);
      } else {
        // Nothing in the intent matched, so this screen closes and the splash activity starts in
        // its place.
        finish();
        startActivity(new Intent(this, SplashActivity.class));
      }
    }

    // Runs on every onCreate, including recreations, so each new activity instance gets its own
    // object, which fragments fetch again in their onActivityCreated.
    callbackManager = new ShareManager(this);
  }

  @Override
  public void onNewIntent(Intent intent) {
    super.onNewIntent(intent);

    if (intent != null) {
      Uri uri = intent.getData();

      // A deep link with the app scheme is handed to the event detail fragment in the container;
      // if another fragment is shown there, the intent is dropped.
      if (uri != null && uri.getScheme() != null && this.getResources().getString(AppStrings.app_url_scheme)
          .equals(uri.getScheme())) {
        Fragment fragment = getSupportFragmentManager().findFragmentById(ViewIds.fragment_container);

        // pass the new intent to the details fragment
        if (fragment instanceof EventDetailFragment) {
          ((EventDetailFragment) fragment).handleNewIntent(intent);
        }
      } else if (intent.getExtras() != null && intent.getExtras().getBoolean("ARGUMENT_STATUS_BAR_NOTIFICATION")) {

        if (intent.getExtras().getBoolean("ARGUMENT_STATUS_BAR_NOTIFICATION")) {
          Fragment fragment = getSupportFragmentManager().findFragmentById(ViewIds.fragment_container);
          // An event detail already on screen restores from the new extras in place instead of
          // being replaced.
          if (fragment instanceof EventDetailFragment) {
            // The copy keeps the intent's own extras unchanged while the new-intent flag is added.
            Bundle tempBundle = new Bundle(intent.getExtras());
            tempBundle.putBoolean("ARGUMENT_STATUS_BAR_NOTIFICATION_NEW_INTENT", true);
            ((EventDetailFragment) fragment).restoreState(tempBundle);
            return;
          } else { // no details fragment shown yet
            // No event detail is shown yet, so a new one is built from the flagged extras and
            // passed to onFragmentReady.
            Fragment detailFragment = new EventDetailFragment();
            Bundle tempBundle = new Bundle(intent.getExtras());
            tempBundle.putBoolean("ARGUMENT_STATUS_BAR_NOTIFICATION_NEW_INTENT", true);
            detailFragment.setArguments(tempBundle);
            onFragmentReady(detailFragment);
          }
        }
      }
    }
  }

  @Override
  protected void onResume() {
    super.onResume();

  }

}
