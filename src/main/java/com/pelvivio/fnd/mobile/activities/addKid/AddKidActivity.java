/*
 * Collects a child profile through a form fragment, and saves, updates or deletes it through
 * AddKidPresenter while keeping the active user's kid list in ActiveSession in step. onCreate
 * shows the form, reads the intent extras (skip-load flag, destination name, existing KidProfile),
 * injects dependencies and loads the cached session. It then starts the presenter's kid load and,
 * unless told to skip, an account load. Presenter results arrive through the AddKidView callbacks.
 * Each of them hides the progress dialog, then navigates, resets the form for another kid, or
 * finishes with a result intent.
 */
package com.pelvivio.fnd.mobile.activities.addKid;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.FragmentManager;

import com.pelvivio.consumer.data.model.KidProfile;
import com.pelvivio.fnd.mobile.activities.MainActivity;
import com.pelvivio.fnd.mobile.activities.account.UserInfoActivity;
import com.pelvivio.fnd.mobile.activities.base.ActiveBaseActivity;
import com.pelvivio.fnd.mobile.models.ActiveKid;
import com.pelvivio.fnd.mobile.models.ActiveSession;
import com.pelvivio.fnd.mobile.utils.DialogUtils;

import fragments.KidFormFragment;
import fragments.KidsFragment;
import injection.Injector;
import presenters.AddKidPresenter;
import res.IdRes;
import res.LayoutRes;
import res.StringRes;
import views.AddKidView;

import java.util.List;

import javax.inject.Inject;

public class AddKidActivity extends ActiveBaseActivity implements AddKidView
{
  private static final String TAG = "AddKidActivity";

  @Inject
  ActiveSession accountModel;

  /**
   * The Provider is queried on each use; the raw type forces a cast at every call site.
   */
  @Inject
  javax.inject.Provider presenterProvider;

  private ActiveKid currentKid;
  /**
   * Written in the synchronized onKidsLoaded and read in the synchronized getKids, so both use the
   * activity's lock.
   */
  private List kids;
  private ProgressDialog progressDialog;
  /**
   * Set true in beginLoading and cleared when onKidsLoaded delivers the list.
   */
  private boolean isLoadingKids;
  /**
   * Set by onUpdateConfirmed before a save; onKidSaved reads it to decide whether to reset the
   * form.
   */
  private boolean addAnotherKid = false;

  /**
   * Intent flag if add kid should be for adding or updating a kid.
   */
  private boolean hasExistingKid = false;

  /**
   * Intent flag if add kid should load kids.
   */
  private boolean skipLoadKids = false;
  /**
   * Intent flag if add kid should navigate to destination screen.
   */
  private boolean openDestination = true;

  /**
   * Stays MainActivity unless the destination extra matches UserInfoActivity.TAG.
   */
  private Class destinationClass = MainActivity.class;

  @Override
  public void onRequestFailed(Exception e)
  {
    // Only hides progress; no message is shown for this failure.
    hideLoading();
  }

  @Override
  public void onSaveKidFailed(Exception e)
  {
    hideLoading();
    // A null or empty message gives the generic add-kid failure text; a message such as "bad name"
    // goes into the specific format.
    String errorMsg = e.getMessage();
    if (TextUtils.isEmpty(errorMsg))
    {
      errorMsg = getResources().getString(StringRes.error_add_kid_failed);
    }
    else
    {
      errorMsg = getResources().getString(StringRes.error_add_kid_failed_specific, errorMsg);
    }
    showErrorDialog(errorMsg);
  }

  @Override
  public synchronized void onKidsLoaded(List kidModelList)
  {
    hideLoading();
    kids = kidModelList;
    isLoadingKids = false;
    refreshKidsFragment();
  }

  @Override
  public void onAccountLoadFailed(Exception e)
  {
    hideLoading();
    String errorMsg = e.getMessage();
    if (TextUtils.isEmpty(errorMsg))
    {
      errorMsg = getResources().getString(StringRes.error_load_account_failed);
    }
    else
    {
      errorMsg = getResources().getString(StringRes.error_add_kid_failed_specific, errorMsg);
    }
    showErrorDialog(errorMsg);
  }

  @Override
  public void onKidSaved(KidProfile kidProfile)
  {
    hideLoading();
    // The id from the saved profile is copied onto the in-memory kid before it joins the active
    // user's list.
    currentKid.setId(kidProfile.getId());
    accountModel.getActiveUser().addActiveKid(currentKid);

    // Priority: adding another kid wins over opening the destination, which wins over returning a
    // result.
    if (addAnotherKid)
    {
      //reset for adding new kid
      currentKid = new ActiveKid();
      showKidForm();
    }
    else if (openDestination)
    {
      openDestinationScreen();
    }
    else
    {
      finishWithResult(RESULT_OK, false);
    }
  }

  @Override
  public void onAccountKidsLoaded(List kidProfiles)
  {
    hideLoading();

    // A null or empty list only hides progress and leaves the form showing. An account that
    // already has kids adds each one and skips straight to the destination.
    if (kidProfiles != null && !kidProfiles.isEmpty())
    {
      for (int i = 0; i < kidProfiles.size(); i++)
      {
        KidProfile kidProfile = (KidProfile)kidProfiles.get(i);
        ActiveKid existingKid = new ActiveKid(kidProfile);
        accountModel.getActiveUser().addActiveKid(existingKid);
      }

      openDestinationScreen();
    }
  }

  @Override
  public void onKidDeleted(KidProfile kidProfile)
  {
    // Matches kids by profile equality and removes only the first match. The break also stops
    // iterating right after the list is modified.
    for (ActiveKid kidModel : (List<ActiveKid>)accountModel.getActiveUser().getActiveKids())
    {
      if (kidModel.getProfile().equals(kidProfile))
      {
        accountModel.getActiveUser().removeActiveKid(kidModel);
        break;
      }
    }

    // The result carries the delete flag set to true even if no kid matched.
    finishWithResult(RESULT_OK, true);
    hideLoading();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);

    setContentView(LayoutRes.activity_other);

    setupToolbar();
    // The form is shown before the extras are read because showKidForm replaces currentKid with a
    // blank kid; the assignment from the intent below overrides that blank.
    showKidForm();

    hasExistingKid = false;
    String destinationViewName;
    if (getIntent() != null)
    {
      skipLoadKids = getIntent().getBooleanExtra("EXTRA_SKIP_LOAD_KIDS", false);
      destinationViewName = getIntent().getStringExtra("EXTRA_DESTINATION_CLASS");
      KidProfile kidProfile = (KidProfile)getIntent().getSerializableExtra("EXTRA_KID_PROFILE");
      if (kidProfile != null)
      {
        hasExistingKid = true;
      }
      currentKid = new ActiveKid(kidProfile);
    }
    else
    {
      destinationViewName = null;
    }

    // A null destination means the home screen; a name equal to UserInfoActivity.TAG returns a
    // result instead of navigating. Any other name leaves the home screen as destinationClass and
    // openDestination true.
    if (destinationViewName == null)
    {
      // default to home screen
      destinationClass = MainActivity.class;
      openDestination = true;
    }
    else if (destinationViewName.equalsIgnoreCase(UserInfoActivity.TAG))
    {
      destinationClass = UserInfoActivity.class;
      openDestination = false;
    }
    // Injection must come before the accountModel and presenterProvider uses below.
    Injector.getActivityComponent(this).inject(this);
    accountModel.loadFromCache();
    // The kid load always runs; fetchKids adds the account load only when EXTRA_SKIP_LOAD_KIDS was
    // false.
    beginLoading();
    fetchKids();
  }

  @Override
  public void onDestroy()
  {
    super.onDestroy();
  }

  private void deleteKid()
  {
    if (currentKid != null)
    {
      showLoading(getString(StringRes.progress_delete_kid));
      ((AddKidPresenter)presenterProvider.get()).deleteKid(currentKid);
    }
  }

  private void updateKid()
  {
    if (currentKid != null)
    {
      // An unchanged kid finishes with RESULT_CANCELED without calling the presenter.
      if (currentKid.isChanged())
      {
        showLoading(getString(StringRes.progress_update_kid));
        ((AddKidPresenter)presenterProvider.get()).saveKid(currentKid);
      }
      else
      {
        finishWithResult(RESULT_CANCELED, true);
      }
    }
  }

  public void confirmDeleteKid()
  {
    if (currentKid != null)
    {
      // The count is taken before deletion. With 2 kids the normal delete text is used; with 1 kid
      // the final-profile text is used.
      final int kidSize = accountModel.getActiveUser().getActiveKids().size();
      String title = String.format(getString(StringRes.f_t_strDeleteProfileTitle), currentKid.getNickname());

      String message;
      if (kidSize > 1)
      {
        message = String.format(getString(StringRes.f_t_strDeleteProfileDetail), currentKid.getNickname());
      }
      else
      {
        message = String.format(getString(StringRes.f_t_strFinalProfileDeleteDetail), currentKid.getNickname());
      }

      DialogUtils.showConfirmDialog(this, title, message, new DialogUtils.OnConfirmListener()
      {
        @Override
        public void onConfirm()
        {
          deleteKid();
        }
      });
    }
  }

  public void onUpdateConfirmed(boolean kidIsValid, boolean addAnotherKid)
  {
    // An invalid form cancels. The addAnotherKid flag is stored before updateKid so that
    // onKidSaved can read it.
    if (kidIsValid)
    {
      this.addAnotherKid = addAnotherKid;
      updateKid();
    }
    else
    {
      finishWithResult(RESULT_CANCELED, false);
    }
  }

  public ActiveKid getCurrentKid()
  {
    return currentKid;
  }

  public synchronized List getKids()
  {
    return kids;
  }

  public boolean shouldOpenDestination()
  {
    return openDestination;
  }

  private void openDestinationScreen()
  {
    Intent gotoIntent = new Intent(AddKidActivity.this, destinationClass);
    startActivity(gotoIntent);
    finish();
  }

  private void finishWithResult(int resultCode, boolean removeFlag)
  {
    // Extras are added only for RESULT_OK, so a cancelled result carries an empty intent.
    // EXTRA_RESULT_ACTION is true when an existing kid was edited, and the OK path needs a
    // non-null currentKid.
    Intent intent = new Intent();
    if (resultCode == RESULT_OK)
    {
      intent.putExtra("EXTRA_RESULT_KID", currentKid.getProfile());
      intent.putExtra("EXTRA_RESULT_ACTION", hasExistingKid);
      intent.putExtra("EXTRA_RESULT_DELETE_FLAG", removeFlag);
    }
    setResult(resultCode, intent);
    finish();
  }

  private void dismissProgressDialog()
  {
    if (progressDialog != null && progressDialog.isShowing())
    {
      progressDialog.dismiss();
    }
  }

  private void showKidForm()
  {
    // Each call discards the current kid.
    currentKid = new ActiveKid();

    FragmentManager fm = getSupportFragmentManager();
    int backStackCount = fm.getBackStackEntryCount();
    if (backStackCount > 0)
    {
      // A null name with POP_BACK_STACK_INCLUSIVE pops every entry, so the form becomes the only
      // fragment.
      fm.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }
    KidFormFragment kidFormFragment = KidFormFragment.newInstance();

    fm.beginTransaction().replace(IdRes.empty_container, kidFormFragment).commit();
  }

  private void beginLoading()
  {
    ((AddKidPresenter)presenterProvider.get()).loadKids();
    isLoadingKids = true;
  }

  private void fetchKids()
  {
    if (!skipLoadKids)
    {
      showLoadingMessage(StringRes.progress_load_account);
      ((AddKidPresenter)presenterProvider.get()).loadAccount();
    }
  }

  private void refreshKidsFragment()
  {
    FragmentManager fm = getSupportFragmentManager();
    // Refreshes only when a KidsFragment with that tag is present; otherwise the list waits in
    // kids for getKids.
    KidsFragment kidsFragment = (KidsFragment)fm.findFragmentByTag(KidsFragment.TAG);
    if (kidsFragment != null)
    {
      kidsFragment.refresh();
    }
  }

  private void setupToolbar()
  {
    setSupportActionBar(getToolbar());
    if (getSupportActionBar() != null)
    {
      getSupportActionBar().setTitle(StringRes.f_t_strProfileDetail);
    }
  }

  private void showErrorDialog(String errorMsg)
  {
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setTitle(getResources().getString(StringRes.progress_add_kid));
    builder.setMessage(errorMsg);
    builder.setCancelable(true).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
    {
      @Override
      public void onClick(DialogInterface dialogInterface, int i)
      {
        dialogInterface.dismiss();
      }
    });
    AlertDialog alertDialog = builder.create();
    alertDialog.show();
  }

  private void showProgressDialog(String message)
  {
    // A dialog that is already showing is kept with its first message, so a second showLoading
    // call during a load does not change the text.
    if (progressDialog == null || !progressDialog.isShowing())
    {
      String title = getString(StringRes.progress_add_kid);
      progressDialog = ProgressDialog.show(this, title, message);
      // Not cancelable, so a back press does not close it and the empty cancel listener does not
      // run on that key; only hideLoading closes it.
      progressDialog.setCancelable(false);
      progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
      {
        @Override
        public void onCancel(DialogInterface dialog)
        {
        }
      });
    }
  }

  private void showLoading(String message)
  {
    showProgressDialog(message);
  }

  private void hideLoading()
  {
    dismissProgressDialog();
  }

  public void showLoadingMessage(int msgResId)
  {
    // Resolves the string resource and shows it through the same single-dialog path as
    // showLoading.
    String progressMessage = getString(msgResId);
    showLoading(progressMessage);
  }

  @Override
  public void onStop()
  {
    super.onStop();
  }
}
