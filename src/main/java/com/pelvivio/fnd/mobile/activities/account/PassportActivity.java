/*
 * Hosts the sign-in or sign-up fragment, turns the resulting passport session into a loaded
 * account, and returns RESULT_OK to its caller. If a session is already stored, onCreate processes
 * it straight away; otherwise the EXTRA_CREATE_ACCOUNT flag picks sign-up or sign-in. Sign-in,
 * sign-up and refresh events are saved to ActiveSession and processed in a posted callback.
 * processSession either restarts sign-in for an expired token or asks SessionManager to load the
 * account behind a cancelable progress dialog. Cancelling that dialog cancels passport requests,
 * clears the session cache and sets RESULT_CANCELED.
 */
package com.pelvivio.fnd.mobile.activities.account;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;

import com.pelvivio.fnd.mobile.activities.base.ActiveBaseActivity;
import com.pelvivio.fnd.mobile.models.ActiveSession;
import com.pelvivio.fnd.mobile.models.ActiveUser;
import com.pelvivio.passport.ActivePassport;
import com.pelvivio.passport.data.PassportSession;
import com.pelvivio.passport.event.PassportEvent;
import com.pelvivio.passport.event.PassportEventUtils;
import com.pelvivio.passport.fragments.SignInFragment;
import com.pelvivio.passport.fragments.SignUpFragment;

import injection.Injector;
import listeners.AccountLoadListener;
import managers.SessionManager;
import res.IdRes;
import res.LayoutRes;
import res.StringRes;
import utils.FragmentUtils;

import javax.inject.Inject;

public class PassportActivity extends ActiveBaseActivity implements ActivePassport.PassportEventListener, AccountLoadListener
{
  private static final String TAG = "PassportActivity";

  /**
   * A Provider is used, so a SessionManager is obtained only when processSession needs one; the
   * raw type forces the cast at the call site.
   */
  @Inject
  javax.inject.Provider sessionManagerProvider;

  @Inject
  ActivePassport passport;

  @Inject
  ActiveSession sessionStore;

  private ProgressDialog progressDialog;

  /**
   * Set only on the no-stored-session path, so it stays false when an existing session is
   * processed and saveSession then pops fragments.
   */
  private boolean createAccount;

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);

    setContentView(LayoutRes.activity_other);

    // Injection must precede the sessionStore reads below.
    Injector.getActivityComponent(this).inject(this);

    setSupportActionBar(getToolbar());
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    getSupportActionBar().setTitle(StringRes.f_t_strFND);

    // processSession throws on a null session, so a stored session is checked before the forms are
    // skipped.
    if (sessionStore.getPassportSession() != null)
    {
      processSession(sessionStore.getPassportSession());
    }
    else if (getIntent() != null && getIntent().getBooleanExtra("EXTRA_CREATE_ACCOUNT", false))
    {
      createAccount = true;
      showSignUp();
    }
    else
    {
      createAccount = false;
      showSignIn();
    }
  }

  @Override
  public void onAccountLoaded(ActiveUser accountProfile)
  {
    // The user is stored before finishing, so it is already in the session when RESULT_OK reaches
    // the caller.
    sessionStore.setActiveUser(accountProfile);
    finishWithSuccess();
  }

  private void popFragments()
  {
    // Pops at most one entry and does nothing when the back stack is empty.
    int count = getSupportFragmentManager().getBackStackEntryCount();
    if (count > 0)
    {
      getSupportFragmentManager().popBackStack();
    }
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item)
  {
    switch (item.getItemId())
    {
      case android.R.id.home:
        onBackPressed();
        return true;
    }
    return super.onOptionsItemSelected(item);
  }

  private void cancelAndExit()
  {
    // The activity is not finished here. The expired-token branch of processSession relies on that
    // when it shows sign-in again right after this call.
    passport.cancelRequests(this);

    ActiveSession.clearCache();

    setResult(RESULT_CANCELED);
    popFragments();
  }

  private void finishWithSuccess()
  {
    hideProgress();
    setResult(RESULT_OK);
    finish();
  }

  private void dismissProgress()
  {
    // Guards against dismissing a dialog that was never created or is no longer showing.
    if (progressDialog != null && progressDialog.isShowing())
    {
      progressDialog.dismiss();
    }
  }

  private void saveSession(PassportSession passportSession)
  {

    sessionStore.setPassportSession(passportSession);

    // The sign-in path pops a fragment before processing; the sign-up path leaves the stack as it
    // is.
    if (!createAccount)
    {
      popFragments();
    }

    processSession(passportSession);
  }

  private void showProgress()
  {
    // Reuses a dialog that is already showing, so repeated calls do not stack dialogs.
    if (progressDialog == null || !progressDialog.isShowing())
    {
      String title = getString(StringRes.passport_logging_in);
      String message = getString(StringRes.please_wait);
      progressDialog = ProgressDialog.show(this, title, message);
      // Cancelable so that a back press while loading goes through cancelAndExit.
      progressDialog.setCancelable(true);
      progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
      {
        @Override
        public void onCancel(DialogInterface dialog)
        {
          cancelAndExit();
        }
      });
    }
  }

  @Override
  public void onEvent(PassportEvent passportEvent)
  {
    // Errors are only logged here; no dialog is shown and no routing happens.
    if (passportEvent.hasError())
    {
      Log.e(TAG, " onPassportEvent", passportEvent.getError());
      // Don't route to home page if any error
    }
    else if (PassportEventUtils.isSignInEvent(passportEvent)
        || PassportEventUtils.isSignUpEvent(passportEvent)
        || PassportEventUtils.isRefreshEvent(passportEvent))
    {
      // The cast assumes that each of these three event kinds is a SessionEvent.
      final PassportEvent.SessionEvent sessionEvent = (PassportEvent.SessionEvent)passportEvent;
      // new Handler() binds to the calling thread's Looper, so the delivering thread must have
      // one; posting defers saveSession until after this callback returns.
      Handler handler = new Handler();
      handler.post(new Runnable()
      {
        @Override
        public void run()
        {
          saveSession(sessionEvent.getSession());
        }
      });
    }
    else if (PassportEvent.Type.Logout == passportEvent.getType())
    {
    }
    else if (PassportEvent.Type.ForgotPassword == passportEvent.getType())
    {
      popFragments();
    }
    else if (PassportEvent.Type.SignUp == passportEvent.getType())
    {
    }
  }

  private void showLoadingState()
  {
    showProgress();
  }

  private void showSignIn()
  {
    SignInFragment fragment = SignInFragment.newInstance(null);
    FragmentUtils.replaceFragment(this, IdRes.empty_container, fragment);
  }

  private void showSignUp()
  {
    SignUpFragment fragment = SignUpFragment.newInstance(null);
    FragmentUtils.replaceFragment(this, IdRes.empty_container, fragment);
  }

  private void hideProgress()
  {
    dismissProgress();
  }

  public void showError(Exception ex)
  {
    Log.e(TAG, "Passport error", ex);
    String errorMsg = ex.getMessage();
    // An empty or null message gives the general failure text. A message such as "timeout" is
    // inserted into the specific-failure format.
    if (TextUtils.isEmpty(errorMsg))
    {
      errorMsg = getResources().getString(StringRes.t_strPassportFailedGeneral);
    }
    else
    {
      errorMsg = getResources().getString(StringRes.t_strPassportFailedSpecific, errorMsg);
    }

    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setTitle(getResources().getString(StringRes.t_strPassportFailed));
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

  @Override
  public void onAccountLoadFailed(Exception e)
  {
    hideProgress();
    showError(e);
  }

  /**
   * An expired session clears state and reopens sign-in. Otherwise the account load starts, and
   * the progress dialog stays until onAccountLoaded or onAccountLoadFailed hides it or the user
   * cancels it.
   */
  protected void processSession(PassportSession passportSession)
  {
    if (passportSession == null)
    {
      throw new NullPointerException("passportSession cannot be null");
    }

    if (passportSession.isAuthExpired())
    {
      Log.w(TAG, "processSession token expired");

      cancelAndExit();

      showSignIn();
    }
    else
    {
      ((SessionManager)sessionManagerProvider.get()).loadAccount(false);
      showLoadingState();
    }
  }
}
