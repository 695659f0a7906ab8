/*
 * Base fragment for the sign-up screen, covering both form sign-up and Facebook join.
 * actionJoinNow validates the form and, unless waivers were already accepted for the same email,
 * first fetches waivers through authManager. A non-empty list opens WaiverActivity, while
 * acceptance or an empty list re-enters actionJoinNow with waiverAccepted set, and that second
 * pass calls signUp. On success it dispatches a SignUp event and hands the typed email and
 * password to the subclass's signInAfterJoin. Failures show a toast and dispatch an event carrying
 * the error.
 */
package com.pelvivio.passport.fragments;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;

import com.pelvivio.passport.activity.WaiverActivity;
import com.pelvivio.passport.data.PassportSession;
import com.pelvivio.passport.event.PassportEvent;
import com.pelvivio.passport.server.PassportError;
import com.android.volley.VolleyError;

import request.FacebookLogin;
import request.WaiverRequest;
import passport.DefaultLayoutIds;
import core.PassportSignInManager;
import passport.ResourceIds;
import passport.StringResources;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * Abstract Join Fragment class with useful manager lifecycle logic.
 */
public abstract class AbsJoinFragment extends AbsPassportFragment implements PassportSignInManager.SignUpListener,
                                                                             PassportSignInManager.SignInListener {



  public static final String LOG_TAG = "AbsJoinFragment";
  private static final String TAG = "AbsJoinFragment";

  /**
   * Default id of the layout to be inflated.
   */
  protected static final int defaultLayoutId = DefaultLayoutIds.joinLayout;

  /**
   * Sign In button ID.
   */
  protected static final int defaultSignInButtonId = ResourceIds.signInButton;

  /**
   * Default Join With Facebook Button ID.
   */
  protected static final int defaultJoinWithFbButtonId = ResourceIds.joinWithFbButton;

  /**
   * Default First Name Edit Text ID.
   */
  protected static final int defaultFirstNameEditTextId = ResourceIds.firstNameEditText;

  /**
   * Default Last Name Edit Text ID.
   */
  protected static final int defaultLastNameEditTextId = ResourceIds.lastNameEditText;

  /**
   * Default Email Edit Text ID.
   */
  protected static final int defaultEmailEditTextId = ResourceIds.emailEditText;

  /**
   * Default Password Edit Text ID.
   */
  protected static final int defaultPasswordEditTextId = ResourceIds.passwordEditText;

  /**
   * Default Confirm Password Edit Text ID.
   */
  protected static final int defaultConfirmPasswordEditTextId = ResourceIds.confirmPasswordEditText;

  /**
   * Default Date Of Birth Edit Text ID.
   */
  protected static final int defaultDobEditTextId = ResourceIds.dobEditText;

  /**
   * Default Join Button ID.
   */
  protected static final int defaultJoinButtonId = ResourceIds.joinButton;

  /**
   * Default Terms Of Use Button ID.
   */
  protected static final int defaultTermsOfUseButtonId = ResourceIds.termsOfUseButton;
  /**
   * Default Privacy Policy Button ID.
   */
  protected static final int defaultPrivacyPolicyButtonId = ResourceIds.privacyPolicyButton;

  /**
   * Assigned by subclasses from their layout; actionJoinNow throws if any of the six is still
   * null.
   */
  protected EditText firstNameEditText;
  protected EditText lastNameEditText;
  protected EditText emailEditText;
  protected EditText passwordEditText;
  protected EditText confirmPasswordEditText;
  protected EditText dobEditText;

  /**
   * Passed to the Facebook join, so the join progress message appears only once that flow reports
   * it has started.
   */
  private FacebookLogin.FacebookSignInCallback progressListener = new FacebookLogin.FacebookSignInCallback() {
    @Override
    public void onStarted() {
      showProgress(getString(StringResources.joinProgress));
    }
  };

  /**
   * Tells whether the waivers were accepted for lastEmail; it is cleared whenever the email
   * changes and after a successful sign-up, so a new address goes through the waiver check again.
   */
  private Boolean waiverAccepted = false;
  /**
   * Email from the previous join attempt; it is null until the first attempt, which therefore
   * always counts as a change.
   */
  private String lastEmail = null;

  /**
   * Receives the waiver fetch started by actionJoinNow; both paths hide the progress shown there.
   */
  private WaiverRequest.WaiversCallback joinCallback = new WaiverRequest.WaiversCallback() {
    @Override
    public void onError(VolleyError error) {
      hideProgress();
      // Re-enables the join button that actionJoinNow disabled; the toast is skipped once the
      // fragment is detached and getContext returns null.
      setSignInEnabled(true);
      if (getContext() != null) {
        String errorMessage = getErrorMessage(error);
        showToast(getContext(), errorMessage);
      }
    }

    @Override
    public void onSuccess(ArrayList waiverList) {
      hideProgress();
      if (getContext() == null) return;
      // There are waivers to accept, so the user goes through WaiverActivity, whose result arrives
      // in onActivityResult under WAIVER_REQUEST_CODE.
      if (waiverList.size() > 0) {
        Intent waiverIntent = new Intent(getContext(), WaiverActivity.class);
        waiverIntent.putParcelableArrayListExtra("waiver_value", waiverList);
        startActivityForResult(waiverIntent, AbsSignInFragment.WAIVER_REQUEST_CODE);
      } else {
        // With nothing to accept, the second pass through actionJoinNow validates again, finds the
        // same email and goes straight to signUp.
        waiverAccepted = true;
        actionJoinNow();
      }
    }
  };

  /**
   * For Facebook sign in/up flow, the Activity will receive a callback with the result,
   * this should propagate the result to the manager to be further processed.
   *
   * @param requestCode int
   * @param resultCode  int
   * @param data        Intent
   */
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Waiver results are handled here and not forwarded; any other request code goes to
    // authManager when one exists.
    if (requestCode == AbsSignInFragment.WAIVER_REQUEST_CODE) {
      // 101 is returned by the waiver screen once the waivers are accepted
      if (resultCode == AbsSignInFragment.WAIVER_RESULT_CODE) {
        waiverAccepted = true;
        actionJoinNow();
      } else {
        // A declined or cancelled waiver leaves waiverAccepted false and only re-enables the join
        // button, because joinCallback already hid the progress.
        setSignInEnabled(true);
      }
    } else if (authManager != null) {
      authManager.onActivityResult(requestCode, resultCode, data);
    }
  }

  /**
   * Reset the focus of the inputs on valid submit.
   */
  @Override
  protected void clearInputFocus() {
    hideKeyboard(firstNameEditText);
    hideKeyboard(lastNameEditText);
    hideKeyboard(emailEditText);
    hideKeyboard(passwordEditText);
    hideKeyboard(confirmPasswordEditText);
    hideKeyboard(dobEditText);
  }

  /**
   * Enable or disable the UI inputs / buttons of the layout.
   *
   * @param enabled Enable / Disable pressing on the inputs.
   */
  @Override
  protected void setSignInEnabled(boolean enabled) {
    super.setSignInEnabled(enabled);
    // The button is looked up by the id stored under join_button_id, with the default join button
    // id as the fallback argument; a layout without that button is tolerated.
    if (getView() == null) return;
    final int joinBtnId = getIntArgument("join_button_id", AbsJoinFragment.defaultJoinButtonId);
    View joinButton = getView().findViewById(joinBtnId);
    if (joinButton != null) joinButton.setEnabled(enabled);
  }

  /**
   * Called from onSignedUp with the email and password still in the form, after the SignUp event
   * has been dispatched.
   */
  protected abstract void signInAfterJoin(String emailAddress, String password);

  /**
   * Once the validation for the input is done, sending data up to the server.
   */
  protected void actionJoinNow() {
    if (firstNameEditText == null || lastNameEditText == null || emailEditText == null || passwordEditText == null || confirmPasswordEditText == null || dobEditText == null) {
      throw new RuntimeException("Null EditText when sign up in your join layout.");
    }
    clearInputFocus();
    if (validateInput()) {
      // The join button stays disabled until onSignedUp, onSignUpFailed, a waiver fetch error or a
      // declined waiver re-enables it.
      setSignInEnabled(false);
      showProgress(getString(StringResources.joinProgress));
      String firstName = firstNameEditText.getText().toString();
      String lastName = lastNameEditText.getText().toString();
      String email = emailEditText.getText().toString();
      String password = passwordEditText.getText().toString();
      String birthDate = dobEditText.getText().toString();
      // Example: a first attempt with a@x leaves waiverAccepted false and fetches waivers; after
      // acceptance the retry with a@x signs up directly, but if the email is edited to b@x first,
      // the flag is cleared and waivers are fetched again.
      if (lastEmail == null || !lastEmail.equals(email)) {
        lastEmail = email;
        waiverAccepted = false;
      }
      if (waiverAccepted) {
        authManager.signUp(firstName, lastName, email, password, birthDate, this);
      } else {
        authManager.fetchWaivers(getContext(), joinCallback);
      }
    }
  }

  /**
   * Skips validateInput and the waiver check; the progress message is shown by progressListener
   * once the Facebook flow starts.
   */
  protected void actionJoinWithFacebook() {
    clearInputFocus();
    authManager.joinWithFacebook(this, this, progressListener);
  }

  @Override
  public void onSignUpFailed(VolleyError volleyError) {
    Log.e(TAG, "SignUpFailedException", volleyError);
    setSignInEnabled(true);
    // The event carries no session because sign-up failed.
    handleJoinError(volleyError, PassportEvent.signUp(null, volleyError));
  }

  /**
   * Returns null when the field is empty or does not parse as MM/dd/yyyy, and a parse failure is
   * only logged. The picker writes unpadded text such as 7/4/1990, which this pattern still
   * parses.
   */
  protected Calendar parseDateOfBirth() {
    Date parsed = null;
    String edittextStr = dobEditText.getText().toString();
    if (!TextUtils.isEmpty(edittextStr)) {
      DateFormat fmt = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
      try {
        parsed = fmt.parse(edittextStr);
      } catch (ParseException e) {
        Log.e(TAG, "ParseException", e);
      }
    }
    Calendar cal = null;
    if (parsed != null) {
      cal = new GregorianCalendar(Locale.US);
      cal.setTime(parsed);
    }
    return cal;
  }

  protected void setupDobField() {
    // TYPE_NULL keeps the field from taking typed text, so its value comes from the picker opened
    // on click or focus.
    dobEditText.setInputType(InputType.TYPE_NULL);
    dobEditText.setOnClickListener(new View.OnClickListener() {
      private boolean clicked = false;

      @Override
      public void onClick(View v) {
        if (!clicked) showDatePicker();
      }
    });
    // Gaining focus opens the picker too, so it appears however the field is reached.
    dobEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) showDatePicker();
      }
    });
  }

  @Override
  public void onSignInFailed(PassportEvent.Type socialType, VolleyError volleyError) {
    Log.e(TAG, "FacebookJoinFailedException", volleyError);
    // socialType comes straight from the manager, and handleJoinError relies on it to recognise
    // Facebook cancellations.
    handleJoinError(volleyError, PassportEvent.ofType(socialType, null, volleyError));
  }

  @Override
  public void onSignedUp(PassportSession passportSession) {
    setSignInEnabled(true);
    hideProgress();
    dispatchEvent(PassportEvent.signUp(passportSession, null));
    // Reads the form fields at callback time, so they must still hold the values used for sign-up.
    signInAfterJoin(emailEditText.getText().toString(), passwordEditText.getText().toString());
    // Cleared after the event so a later join, even with the same email, fetches waivers again.
    this.waiverAccepted = false;
  }

  @Override
  public void onSignedIn(PassportEvent.Type type, PassportSession session) {
    hideProgress();
    // The session is stored before the event is dispatched, so listeners receive it after storage
    // has run.
    session.storeSession(getContext());
    dispatchEvent(PassportEvent.ofType(type, session, null));
  }

  private void handleJoinError(VolleyError error, PassportEvent event) {
    hideProgress();
    // Progress is hidden on every path, but the toast and event are dropped only for a Facebook
    // event whose error is a PassportError with code cancel. Example: a FbSignUp event with code
    // cancel is dropped silently, while a SignUp failure with the same code still shows a toast.
    boolean isFacebookError = PassportEvent.Type.FbSignIn == event.getType()
                              || PassportEvent.Type.FbSignUp == event.getType();
    if (!isFacebookError || event.getError() == null
        || !(event.getError() instanceof PassportError)
        || !((PassportError) event.getError()).getErrorCode().equals("cancel")) {
      if (getContext() != null) {
        String errorMessage = getErrorMessage(error);
        showToast(getContext(), errorMessage);
      }
      dispatchEvent(event);
    }
  }

  private void showDatePicker() {
    clearInputFocus();
    Calendar cal = parseDateOfBirth();
    // Empty or unparseable text opens the picker at the current date.
    if (cal == null) cal = Calendar.getInstance();
    DatePickerDialog picker = new DatePickerDialog(getActivity(),
        new DatePickerDialog.OnDateSetListener() {
          @Override
          public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            // DatePicker months are zero-based, hence the +1; for example year 1990, month 6 and
            // day 4 is written as 7/4/1990, without zero padding.
            dobEditText.setText((monthOfYear + 1) + "/" + dayOfMonth + "/" + year);
          }
        },
        cal.get(Calendar.YEAR),
        cal.get(Calendar.MONTH),
        cal.get(Calendar.DAY_OF_MONTH));
    picker.show();
  }

  /**
   * Besides the view ids, it nests argument sets for the sign-in, forgot-password, reset-password
   * and join screens, written with putSerializable.
   */
  public static class Arguments extends AbsPassportFragment.Arguments {

    private int signInButtonId;
    private int joinWithFbButtonId;
    private int firstNameEditTextId;
    private int lastNameEditTextId;
    private int emailEditTextId;
    private int passwordEditTextId;
    private int confirmPasswordEditTextId;
    private int dobEditTextId;
    private int joinButtonId;
    private int termsOfUseButtonId;
    private int privacyPolicyButtonId;

    private AbsSignInFragment.Arguments signInArguments;
    private AbsForgotPwdFragment.Arguments forgotPwdArguments;
    private AbsForgotPwdFragment.Arguments resetPwdArguments;
    private AbsJoinFragment.Arguments joinArguments;

    public Arguments(int layoutId) {
      super(layoutId);
    }

    public Arguments addSignInButton(int signInButtonId) {
      this.signInButtonId = signInButtonId;
      return this;
    }

    public Arguments addJoinWithFbButton(int joinWithFbButtonId) {
      this.joinWithFbButtonId = joinWithFbButtonId;
      return this;
    }

    public Arguments addFirstNameEditText(int firstNameEditTextId) {
      this.firstNameEditTextId = firstNameEditTextId;
      return this;
    }

    public Arguments addLastNameEditText(int lastNameEditTextId) {
      this.lastNameEditTextId = lastNameEditTextId;
      return this;
    }

    public Arguments addEmailEditText(int emailEditTextId) {
      this.emailEditTextId = emailEditTextId;
      return this;
    }

    public Arguments addPasswordEditText(int passwordEditTextId) {
      this.passwordEditTextId = passwordEditTextId;
      return this;
    }

    public Arguments addConfirmPasswordEditText(int confirmPasswordEditTextId) {
      this.confirmPasswordEditTextId = confirmPasswordEditTextId;
      return this;
    }

    public Arguments addDobEditText(int dobEditTextId) {
      this.dobEditTextId = dobEditTextId;
      return this;
    }

    public Arguments addJoinButton(int joinButtonId) {
      this.joinButtonId = joinButtonId;
      return this;
    }

    public Arguments addTermsOfUseButton(int termsOfUseButtonId) {
      this.termsOfUseButtonId = termsOfUseButtonId;
      return this;
    }

    public Arguments addPrivacyPolicyButton(int privacyPolicyButtonId) {
      this.privacyPolicyButtonId = privacyPolicyButtonId;
      return this;
    }

    public Arguments addSignInArguments(AbsSignInFragment.Arguments signInArguments) {
      this.signInArguments = signInArguments;
      return this;
    }

    public Arguments addForgotPwdArguments(AbsForgotPwdFragment.Arguments forgotPwdArguments) {
      this.forgotPwdArguments = forgotPwdArguments;
      return this;
    }

    public Arguments addResetPwdArguments(AbsForgotPwdFragment.Arguments resetPwdArguments) {
      this.resetPwdArguments = resetPwdArguments;
      return this;
    }

    public Arguments addSelf(AbsJoinFragment.Arguments joinArguments) {
      this.joinArguments = joinArguments;
      return this;
    }

    @Override
    public Bundle get() {
      Bundle bundle = new Bundle();
      // An unset layout id falls back to joinLayout. The other ids are written unconditionally, as
      // 0 for any never added, and unset nested arguments go in as null.
      if (INVALID_ID == layoutId) {
        bundle.putInt("bundle_layout_id", defaultLayoutId);
      } else {
        bundle.putInt("bundle_layout_id", layoutId);
      }
      bundle.putInt("sign_in_button_id", signInButtonId);
      bundle.putInt("join_with_facebook_button_id", joinWithFbButtonId);
      bundle.putInt("first_name_edittext_id", firstNameEditTextId);
      bundle.putInt("last_name_edittext_id", lastNameEditTextId);
      bundle.putInt("email_address_edittext_id", emailEditTextId);
      bundle.putInt("password_edittext_id", passwordEditTextId);
      bundle.putInt("confirm_password_edittext_id", confirmPasswordEditTextId);
      bundle.putInt("birthday_edittext_id", dobEditTextId);
      bundle.putInt("join_button_id", joinButtonId);
      bundle.putInt("terms_of_use_button_id", termsOfUseButtonId);
      bundle.putInt("privacy_policy_button_id", privacyPolicyButtonId);
      bundle.putSerializable("sign_in_fragment_arguments", signInArguments);
      bundle.putSerializable("forgot_pwd_fragment_arguments", forgotPwdArguments);
      bundle.putSerializable("reset_pwd_fragment_arguments", resetPwdArguments);
      bundle.putSerializable("sign_up_fragment_arguments", joinArguments);
      return bundle;
    }
  }

}
