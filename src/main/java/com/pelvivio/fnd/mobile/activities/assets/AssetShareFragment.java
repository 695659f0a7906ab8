/*
 * Base for detail fragments that offer sharing: subclasses supply the title, link, caption, image,
 * message and email texts, and this class turns a dialog choice into a share through the
 * activity's ShareManager or into an email intent. In onActivityCreated it takes the ShareManager
 * from the hosting AssetDetailsActivity and registers a callback that shows a toast on error, so
 * it only works inside that activity. onViewCreated builds loader callbacks that query the
 * favorites content URI for the asset id. restartLoader runs them with id 101, and each finished
 * load sets hasEntries and calls onDataLoaded.
 */
package com.pelvivio.fnd.mobile.activities.assets;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import app.fragments.BaseFragment;
import app.storage.FavoritesContract;

import resources.AppStrings;
import resources.LayoutIds;

import com.pelvivio.fnd.mobile.utils.ActionDialog;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;

import sharing.ShareManager;

public abstract class AssetShareFragment extends BaseFragment {
  private static final String LOG_TAG = "b";

  /**
   * Not created here but taken from the activity, so share results that
   * AssetDetailsActivity.onActivityResult forwards reach the callback registered in
   * onActivityCreated.
   */
  private ShareManager shareManager;
  /**
   * Inflated once in onActivityCreated and reused by every centered toast, so showCenteredToast
   * needs that method to have run.
   */
  private View toastView;

  private ProgressDialog progressDialog;

  /**
   * Null until onViewCreated builds it; restartLoader hands it to the loader manager, so it must
   * not run earlier.
   */
  protected LoaderManager.LoaderCallbacks loaderCallbacks;

  /**
   * True when the last favorites query returned at least one row; a null or empty cursor makes it
   * false.
   */
  protected boolean hasEntries = false;

  private void sendEmail() {

    // Intent.setType clears previously set data, so the mailto URI is replaced by the text/html
    // type and app matching is done by type.
    Intent intent = new Intent(Intent.ACTION_SEND, Uri.parse("mailto:"));
    intent.setType("text/html");
    intent.putExtra(Intent.EXTRA_SUBJECT, getEmailSubject());
    // The HTML body is converted to styled text before being attached as the message text.
    intent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(getEmailBody()));

    // When no app can take the intent, an OK-only, cancelable dialog says no email client exists
    // instead of the exception propagating.
    try {
      startActivity(intent);
    } catch (ActivityNotFoundException e) {
      Log.e(LOG_TAG, "No email client app", e);
      AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
      builder.setMessage(getResources().getString(AppStrings.no_email_client_message))
          .setTitle(getResources().getString(AppStrings.no_email_client_title))
          .setPositiveButton(getResources().getString(android.R.string.ok), null).setCancelable(true);
      AlertDialog noEmailClientDialog = builder.create();
      noEmailClientDialog.show();
    }

  }

  private void shareContent() {
    shareManager.share(getShareLink(), getShareTitle(), getShareCaption(), getShareImageUrl());
  }

  /**
   * Static entry points that the anonymous dialog listener uses to reach the private send and
   * share methods.
   */
  static void emailFromCallback(AssetShareFragment fragment) {
    fragment.sendEmail();
  }

  static void shareFromCallback(AssetShareFragment fragment) {
    fragment.shareContent();
  }

  protected void restartLoader() {
    // Always uses loader id 101 with no arguments and the callbacks built in onViewCreated.
    getLoaderManager().restartLoader(101, null, loaderCallbacks);
  }

  /**
   * Called after every finished favorites query, once hasEntries has been updated.
   */
  protected abstract void onDataLoaded();

  public void showCenteredToast() {
    Toast customToast = new Toast(getActivity());

    customToast.setGravity(Gravity.CENTER, Gravity.CENTER, Gravity.CENTER);
    customToast.setDuration(Toast.LENGTH_SHORT);
    // Reuses the single view inflated in onActivityCreated.
    customToast.setView(toastView);

    customToast.show();
  }

  public void showShareDialog() {

    // The first choice shares through the ShareManager object and the second sends an email; the
    // dialog shows the text from getShareMessage.
    ActionDialog shareDialog = new ActionDialog(getActivity(), new ActionDialog.ActionListener() {

      @Override
      public void onFirstChoice() {
        shareFromCallback(AssetShareFragment.this);
      }

      @Override
      public void onSecondChoice() {
        emailFromCallback(AssetShareFragment.this);
      }
    });
    shareDialog.show(getShareMessage());
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    progressDialog = new ProgressDialog(getActivity());
    progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    progressDialog.setCancelable(false);
    progressDialog.setMessage(getString(AppStrings.progress_message));
    toastView = View.inflate(getActivity(), LayoutIds.custom_toast, null);

    // The cast requires the host to be an AssetDetailsActivity; under any other host it throws
    // ClassCastException.
    shareManager = ((AssetDetailsActivity) getActivity()).getCallbackManager();
    shareManager.registerCallback(new FacebookCallback() {
      @Override
      public void onCancel() {
      }

      @Override
      public void onError(FacebookException e) {
        // A null exception message becomes an empty string in the formatted error text.
        Toast.makeText(getActivity(), getString(AppStrings.share_error_format, e.getMessage() == null ? "" : e.getMessage()),
                       Toast.LENGTH_SHORT).show();
      }

      @Override
      public void onSuccess(Object result) {
        handleResult((Sharer.Result) result);
      }

      public void handleResult(Sharer.Result result) {
      }
    });
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
  }

  @Override
  public void onPause() {
    super.onPause();
  }

  @Override
  public void onResume() {
    super.onResume();
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    loaderCallbacks = new LoaderManager.LoaderCallbacks() {
        @Override
        public Loader onCreateLoader(int id, Bundle args) {
        // The asset id is URI-encoded and appended as one path segment of the favorites URI, and
        // the loader queries it with no projection, selection or sort order.
        Uri spotContentUri = Uri.withAppendedPath(FavoritesContract.CONTENT_URI, Uri.encode(getFavoriteAssetId()));
        return new CursorLoader(getActivity(), spotContentUri, null, null, null, null);
      }

        @Override
        public void onLoadFinished(Loader loader, Object data) {
          handleCursor(loader, (Cursor) data);
      }

        public void handleCursor(Loader loader, Cursor cursor) {
        // Any row for this event counts as an entry, and a null cursor counts as none.
        hasEntries = cursor != null && cursor.getCount() > 0;

        onDataLoaded();
      }

        @Override
        public void onLoaderReset(Loader loader) {

      }
    };
  }

  protected abstract String getShareTitle();

  protected abstract String getShareLink();

  protected abstract String getShareCaption();

  protected abstract String getShareImageUrl();

  protected abstract String getFavoriteAssetId();

  protected abstract String getShareMessage();

  protected abstract String getEmailBody();

  protected abstract String getEmailSubject();
}
