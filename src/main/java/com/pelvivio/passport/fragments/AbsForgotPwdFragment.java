/*
 * Base fragment for the forgot-password screen. actionForgotPassword reads the email field and,
 * once the inherited validateInput passes, shows progress and asks the shared authManager to send
 * a reset email, registering this fragment as the listener. The manager then calls
 * onPasswordForgotten or onForgotPasswordFailed; both hide the progress and dispatch a
 * ForgotPassword event, with the error attached only on failure. The nested Arguments builder
 * packs the layout and view ids into a Bundle under string keys.
 */
package com.pelvivio.passport.fragments;

import android.os.Bundle;
import android.util.Log;
import android.widget.EditText;

import com.pelvivio.passport.event.PassportEvent;
import com.android.volley.VolleyError;

import passport.DefaultLayoutIds;
import core.PassportSignInManager;
import passport.ResourceIds;
import passport.StringResources;

/**
 * Abstract Forgot Password Fragment class with useful manager lifecycle logic.
 */
public abstract class AbsForgotPwdFragment extends AbsPassportFragment implements PassportSignInManager.ForgotPasswordListener {



  public static final String LOG_TAG = "AbsForgotPwdFragment";
  private static final String TAG = "AbsForgotPwdFragment";

  /**
   * Default id of the layout to be inflated.
   */
  protected static final int defaultLayoutId = DefaultLayoutIds.forgotPasswordLayout;

  /**
   * Default Email Edit Text ID.
   */
  protected static final int defaultEmailEditTextId = ResourceIds.forgotEmailEditText;

  /**
   * Default Reset Pwd Button ID.
   */
  protected static final int defaultResetPwdButtonId = ResourceIds.resetPwdButton;

  protected EditText emailEditText;

  /**
   * Reset the focus of the inputs on valid submit.
   */
  @Override
  protected void clearInputFocus() {
    hideKeyboard(emailEditText);
  }

  /**
   * Once the validation for the input is done, show a spinner and send the reset password email.
   */
  protected void actionForgotPassword() {
    // Subclasses must assign emailEditText from their layout before this runs, so a layout without
    // the field fails loudly here.
    if (emailEditText == null) {
      throw new RuntimeException("Null Email EditText in current layoutId");
    }
    // The keyboard is hidden before validation, so it is dismissed even when the input is
    // rejected.
    clearInputFocus();
    if (validateInput()) {
      showProgress(getString(StringResources.forgotPasswordProgress));
      String email = emailEditText.getText().toString();
      authManager.forgotPassword(email, this);
    }
  }

  @Override
  public void onPasswordForgotten() {
    hideProgress();
    // A null error marks success, so listeners tell the two outcomes apart with hasError.
    dispatchEvent(PassportEvent.forgotPassword(null));
  }

  @Override
  public void onForgotPasswordFailed(VolleyError volleyError) {
    Log.e(TAG, "ForgetPasswordException", volleyError);
    hideProgress();
    String errorMessage = getErrorMessage(volleyError);
    showToast(getContext(), errorMessage);
    // The same event type as on success, but carrying the error so hasError returns true.
    dispatchEvent(PassportEvent.forgotPassword(volleyError));
  }

  public static class Arguments extends AbsPassportFragment.Arguments {

    private int emailEditTextId;
    private int resetPwdButtonId;

    public Arguments(int layoutId) {
      super(layoutId);
    }

    public Arguments addEmailEditText(int emailEditTextId) {
      this.emailEditTextId = emailEditTextId;
      return this;
    }

    public Arguments addResetPwdButton(int resetPwdButtonId) {
      this.resetPwdButtonId = resetPwdButtonId;
      return this;
    }

    @Override
    public Bundle get() {
      Bundle bundle = new Bundle();
      // An unset layout id falls back to the default forgot-password layout; view ids never added
      // are written as the int default 0.
      if (INVALID_ID == layoutId) {
        bundle.putInt("bundle_layout_id", defaultLayoutId);
      } else {
        bundle.putInt("bundle_layout_id", layoutId);
      }
      bundle.putInt("email_edit_text_res_id", this.emailEditTextId);
      bundle.putInt("forgot_and_reset_pwd_button_res_id", this.resetPwdButtonId);
      return bundle;
    }

  }

}
