/*
 * Implements an email/password and Facebook sign-in screen on top of AbsPassportFragment, with a
 * nested builder that packs layout and view ids plus the arguments of the linked screens into the
 * fragment Bundle. signIn validates input, disables the button, shows progress, and calls
 * passportSignIn or signIn on the manager depending on ActivePassport.isEnabled. The manager
 * reports back through onSignedIn or onSignInFailed, and both hop onto the main thread through
 * handler before touching views or dialogs. A WAIVER_EXPIRED failure fetches waivers and opens
 * WaiverActivity when there are any. An accept result from that activity repeats sign-in with the
 * waiver flag set.
 */
package com.pelvivio.passport.fragments;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.pelvivio.passport.ActivePassport;
import com.pelvivio.passport.activity.WaiverActivity;
import com.pelvivio.passport.data.PassportSession;
import com.pelvivio.passport.event.PassportEvent;
import com.pelvivio.passport.server.PassportError;
import com.android.volley.VolleyError;

import core.DefaultLayoutIds;
import core.PassportSignInManager;
import core.ResourceIds;
import core.StringIds;
import request.FacebookLogin;
import request.WaiverRequest;

import java.util.ArrayList;

/**
 * Sign in fragment
 */
public abstract class AbsSignInFragment extends AbsPassportFragment implements
        PassportSignInManager.SignInListener {
    private final static String TAG = AbsSignInFragment.class.getSimpleName();

    /**
     * Handler used to post sign in results
     */
    protected Handler handler;

    /**
     * user email edit text
     */
    protected EditText emailEditText;

    /**
     * user password edit text
     */
    protected EditText passwordEditText;

    /**
     * Only marks the start of a Facebook sign-in by showing the progress dialog; the outcome
     * arrives later through onSignedIn or onSignInFailed.
     */
    private FacebookLogin.FacebookSignInCallback facebookCallback = new FacebookLogin.FacebookSignInCallback() {
        @Override
        public void onStarted() {
            showProgress(getString(StringIds.signInProgress));
        }
    };

    /**
     * Receives the waiver list fetched after a WAIVER_EXPIRED failure; both outcomes first dismiss
     * the progress dialog that onSignInFailed showed before fetching.
     */
    private WaiverRequest.WaiversCallback signInCallback = new WaiverRequest.WaiversCallback() {

        @Override
        public void onSuccess(ArrayList waiverValue) {
            hideProgress();
            // Skipped when the fragment is detached, since the intent and the retry need a context.
            if (getContext() == null) {
                return;
            }
            // waiverValue must be non-null. A non-empty list is shown in WaiverActivity, and
            // sign-in resumes in onActivityResult. An empty list leaves nothing to accept, so
            // sign-in is retried at once with the waiver flag true.
            if (waiverValue.size() > 0) {
                Intent intent = new Intent(getContext(), WaiverActivity.class);
                intent.putParcelableArrayListExtra("waiver_value", waiverValue);
                startActivityForResult(intent, WAIVER_REQUEST_CODE);
            } else {
                signInWithWaiver(true);
            }

        }

        @Override
        public void onError(VolleyError error) {
            hideProgress();
            // The toast is skipped when the fragment is detached, since getErrorMessage and
            // showToast both need a context.
            if (getContext() != null) {
                String errorMsg = getErrorMessage(error);
                showToast(getContext(), errorMsg);
            }
        }

    };

    /**
     * WAIVER_REQUEST_CODE tags the waiver activity's result in onActivityResult; only
     * WAIVER_RESULT_CODE is taken as acceptance of the waivers.
     */
    public static final int WAIVER_REQUEST_CODE = 100;
    public static final int WAIVER_RESULT_CODE = 101;

    /**
     * Sign in fragment arguments
     */
    public static class Arguments extends AbsPassportFragment.Arguments {
        /**
         * Ids never set stay 0 and are written as 0; getIntArgument treats 0 as missing, so the
         * fragment falls back to the default resource ids declared below.
         */
        private int emailEditTextId;
        private int passwordEditTextId;
        private int signInButtonId;
        private int signInWithFbButtonId;
        private int joinButtonId;
        private int forgotPwdButtonId;
        private int privacyPolicyId;
        /**
         * The arguments for the self, join, forgot-password and reset-password screens travel as
         * Serializable values, so the screens opened from here can be configured from this one
         * bundle.
         */
        private AbsSignInFragment.Arguments signInArguments;
        private AbsJoinFragment.Arguments joinArguments;
        private AbsForgotPwdFragment.Arguments forgotPwdArguments;
        private AbsForgotPwdFragment.Arguments resetPwdArguments;

        public Arguments(int layoutId) {
            super(layoutId);
        }

        /**
         * Adds sign in fragment's argument
         *
         * @param arguments sign in fragment's argument
         * @return builder
         */
        public AbsSignInFragment.Arguments addSelf(final AbsSignInFragment.Arguments arguments) {
            // Every builder method returns this so calls can be chained, ending with get().
            this.signInArguments = arguments;
            return this;
        }

        /**
         * Sets email edit text id
         *
         * @param emailEditTextId email edit text id
         * @return builder
         */
        public AbsSignInFragment.Arguments addEmailEditText(final int emailEditTextId) {
            this.emailEditTextId = emailEditTextId;
            return this;
        }

        /**
         * Set password edit text id
         *
         * @param pwdEditTextId password edit text id
         * @return builder
         */
        public AbsSignInFragment.Arguments addPasswordEditText(final int pwdEditTextId) {
            this.passwordEditTextId = pwdEditTextId;
            return this;
        }

        /**
         * Sets sign in button id
         *
         * @param signInButtonId sign in button id
         * @return builder
         */
        public AbsSignInFragment.Arguments addSignInButton(final int signInButtonId) {
            this.signInButtonId = signInButtonId;
            return this;
        }

        public AbsSignInFragment.Arguments addSignInWithFbButton(final int signInWithFbButtonId) {
            this.signInWithFbButtonId = signInWithFbButtonId;
            return this;
        }

        /**
         * Sets join button id
         *
         * @param joinButtonId join button id
         * @return builder
         */
        public AbsSignInFragment.Arguments addJoinButton(final int joinButtonId) {
            this.joinButtonId = joinButtonId;
            return this;
        }

        /**
         * Sets forgot password button id
         *
         * @param forgotPwdButtonId forgot password button id
         * @return builder
         */
        public AbsSignInFragment.Arguments addForgotPwdButton(final int forgotPwdButtonId) {
            this.forgotPwdButtonId = forgotPwdButtonId;

            return this;
        }

        /**
         * Sets privacy policy id
         *
         * @param privacyPolicyId privacy policy button id
         * @return builder
         */
        public AbsSignInFragment.Arguments addPrivacyPolicy(final int privacyPolicyId) {
            this.privacyPolicyId = privacyPolicyId;
            return this;
        }

        /**
         * Adds join fragment's argument
         *
         * @param arguments join fragment's argument
         * @return builder
         */
        public AbsSignInFragment.Arguments addJoinArguments(final AbsJoinFragment.Arguments arguments) {
            this.joinArguments = arguments;
            return this;
        }

        public AbsSignInFragment.Arguments addForgotPwdArguments(final AbsForgotPwdFragment.Arguments arguments) {
            this.forgotPwdArguments = arguments;
            return this;
        }

        public AbsSignInFragment.Arguments addResetPwdArguments(final AbsForgotPwdFragment.Arguments arguments) {
            this.resetPwdArguments = arguments;
            return this;
        }

        @Override
        public Bundle get() {
            Bundle bundle = new Bundle();

            // set layout ID first.
            if (INVALID_ID == layoutId) {
                // Example: an Arguments built with INVALID_ID (-1) stores DEFAULT_LAYOUT_ID, while
                // any other value, even 0, is stored as given.
                bundle.putInt(AbsSignInFragment.KEY_LAYOUT_ID, DEFAULT_LAYOUT_ID);
            } else {
                bundle.putInt(AbsSignInFragment.KEY_LAYOUT_ID, layoutId);
            }

            bundle.putInt(KEY_EMAIL_EDIT_TEXT_ID, emailEditTextId);
            bundle.putInt(KEY_PASSWORD_EDIT_TEXT_ID, passwordEditTextId);
            bundle.putInt(KEY_SIGN_IN_BUTTON_ID, signInButtonId);
            bundle.putInt(KEY_SIGN_IN_FACEBOOK_BUTTON_ID, signInWithFbButtonId);
            bundle.putInt(KEY_JOIN_BUTTON_ID, joinButtonId);
            bundle.putInt(KEY_FORGOT_PASSWORD_BUTTON_ID, forgotPwdButtonId);
            bundle.putInt(KEY_PRIVACY_POLICY_ID, privacyPolicyId);

            // Unset nested arguments are stored as null entries, and getSerializableArgument then
            // returns null for them.
            bundle.putSerializable(KEY_FRAGMENT_ARGUMENTS_FOR_FORGOT_PWD, forgotPwdArguments);
            bundle.putSerializable(KEY_FRAGMENT_ARGUMENTS_FOR_SIGN_UP, joinArguments);
            bundle.putSerializable(KEY_FRAGMENT_ARGUMENTS_FOR_SIGN_IN, signInArguments);
            bundle.putSerializable(KEY_FRAGMENT_ARGUMENTS_FOR_RESET_PWD, resetPwdArguments);

            return bundle;
        }
    }

    /**
     * Default string identifier to self
     */
    public final static String NAME = AbsSignInFragment.class.getSimpleName();

    /**
     * Default layout id of this fragment
     */
    protected static final int DEFAULT_LAYOUT_ID = DefaultLayoutIds.signInLayout;

    /**
     * Key for layout id in the bundle
     */
    protected static final String KEY_LAYOUT_ID = "bundle_layout_id";

    /**
     * Key for email edit text id in the bundle
     */
    protected static final String KEY_EMAIL_EDIT_TEXT_ID = "email_edit_text_res_id";

    /**
     * Key for password edit text id in the bundle
     */
    protected static final String KEY_PASSWORD_EDIT_TEXT_ID = "pwd_edit_text_res_id";

    /**
     * Key for sign in button id in the bundle
     */
    protected static final String KEY_SIGN_IN_BUTTON_ID = "sign_in_button_res_id";

    /**
     * Key for sign in with facebook button id in the bundle
     */
    protected static final String KEY_SIGN_IN_FACEBOOK_BUTTON_ID = "facebook_sign_in_button_res_id";

    /**
     * Key for join button id in the bundle
     */
    protected static final String KEY_JOIN_BUTTON_ID = "join_button_res_id";

    /**
     * Key for forgot password button id in the bundle
     */
    protected static final String KEY_FORGOT_PASSWORD_BUTTON_ID = "forgot_pwd_button_res_id";

    /**
     * Key for privacy policy id in the bundle
     */
    protected static final String KEY_PRIVACY_POLICY_ID = "privacy_policy_id";

    /**
     * Key for {@link AbsForgotPwdFragment.Arguments} for forgot password fragment in the bundle
     */
    protected static final String KEY_FRAGMENT_ARGUMENTS_FOR_FORGOT_PWD = "forgot_pwd_fragment_arguments";

    /**
     * Key for {@link AbsForgotPwdFragment.Arguments} for reset password fragment in the bundle
     */
    protected static final String KEY_FRAGMENT_ARGUMENTS_FOR_RESET_PWD = "reset_pwd_fragment_arguments";

    /**
     * Key for {@link AbsSignInFragment.Arguments} for sign in fragment in the bundle
     */
    protected static final String KEY_FRAGMENT_ARGUMENTS_FOR_SIGN_IN = "sign_in_fragment_arguments";

    /**
     * Key for {@link AbsJoinFragment.Arguments} for join fragment in the bundle
     */
    protected static final String KEY_FRAGMENT_ARGUMENTS_FOR_SIGN_UP = "sign_up_fragment_arguments";

    /**
     * Default resource id for email edit text in sign in layout
     */
    protected static final int EMAIL_EDIT_TEXT_RES_ID = ResourceIds.emailInput;

    /**
     * Default resource id for password edit text in sign in layout
     */
    protected static final int PASSWORD_EDIT_TEXT_RES_ID = ResourceIds.passwordInput;

    /**
     * Default resource id for sign in button in sign in layout
     */
    protected static final int SIGN_IN_BUTTON_RES_ID = ResourceIds.signInButton;

    /**
     * Default resource id for sign in with facebook button in sign in layout
     */
    protected static final int FACEBOOK_SIGN_IN_BUTTON_RES_ID = ResourceIds.facebookSignInButton;

    /**
     * Default resource id for sign in join button in sign in layout
     */
    protected static final int JOIN_BUTTON_RES_ID = ResourceIds.joinButton;

    /**
     * Default resource id for forgot password button in sign in layout
     */
    protected static final int FORGOT_PWD_BUTTON_RES_ID = ResourceIds.forgotPasswordButton;

    @Override
    protected void clearInputFocus() {
        // Either field may still be null here; hideKeyboard ignores null views.
        hideKeyboard(emailEditText);
        hideKeyboard(passwordEditText);
    }

    @Override
    protected void setSignInEnabled(boolean enabled) {
        super.setSignInEnabled(enabled);
        // Without a view, before onCreateView or after onDestroyView, there is no button to
        // change, so the call is ignored.
        if (getView() == null) {
            return;
        }
        // Takes the button id from the arguments, or the layout's default id when the argument is
        // absent or not positive.
        final int buttonId = getIntArgument(KEY_SIGN_IN_BUTTON_ID, SIGN_IN_BUTTON_RES_ID);
        final View button = getView().findViewById(buttonId);
        if (button != null) {
            button.setEnabled(enabled);
        }
    }

    /**
     * sign in with facebook
     */
    protected void facebookSignIn() {
        hideKeyboard(emailEditText);
        hideKeyboard(passwordEditText);

        // This fragment is passed both as host and as the SignInListener that receives the result.
        // facebookCallback only shows progress at the start, and results the login delivers
        // through onActivityResult are forwarded to the manager there.
        authManager.facebookSignIn(this, this, facebookCallback);
    }

    /**
     * Opens the forgot password screen.
     */
    protected abstract void openForgotPassword();

    /**
     * sign in with email and password
     */
    protected void signIn() {
        // A plain sign-in always starts without an accepted waiver; true is sent only after the
        // waiver step has run.
        signInWithWaiver(false);
    }

    /**
     * Sign in with waiver check
     *
     * @param hasAcceptWaiver boolean value
     */
    private void signInWithWaiver(boolean hasAcceptWaiver) {
        // Throws when the subclass never bound both input fields, which points to a layout lacking
        // them.
        if (emailEditText == null || passwordEditText == null) {
            throw new RuntimeException("Null email edit text or password "
                    + "edit text in your sign in layout.");
        }
        clearInputFocus();

        if (validateInput()) {
            String email = emailEditText.getText().toString();
            String password = passwordEditText.getText().toString();

            // The button stays disabled until onSignedIn or onSignInFailed re-enables it, so a
            // second submission cannot start while one is in flight.
            setSignInEnabled(false);

            showProgress(getString(StringIds.signInProgress));

            // The same email, password and waiver flag go to passportSignIn when ActivePassport is
            // enabled and to signIn otherwise; both report back to this fragment as the listener.
            if (ActivePassport.isEnabled()) {
                authManager.passportSignIn(getContext(),
                        email, password, hasAcceptWaiver, this);
            } else {
                authManager.signIn(getContext(),
                        email, password, hasAcceptWaiver, this);
            }
        } else {
            // Invalid input starts no request and leaves the button enabled; any progress dialog
            // still open, such as one from a retry after waivers, is dismissed.
            hideProgress();
        }
    }

    @Override
    public void onSignedIn(final PassportEvent.Type type,
                           final PassportSession session) {
        // Posted through handler, created in onCreate on the main thread, so the body runs on the
        // main thread where views and dialogs may be touched; handler must already exist.
        handler.post(new Runnable() {
            @Override
            public void run() {
                setSignInEnabled(true);
                hideProgress();
                // The session is stored before the event is dispatched, so a listener reacting to
                // the event finds it already saved.
                session.storeSession(getContext());
                dispatchEvent(PassportEvent.ofType(type, session, null));
            }
        });
    }

    @Override
    public void onSignInFailed(final PassportEvent.Type eventType,
                               final VolleyError error) {
        Log.e(TAG, TAG + "onSignInFailed", error);

        handler.post(new Runnable() {
            @Override
            public void run() {
                setSignInEnabled(true);
                hideProgress();

                // A Facebook sign-in or sign-up that failed with the PassportError code "cancel"
                // ends silently: no toast and no failure event.
                if ((PassportEvent.Type.FbSignIn == eventType
                        || PassportEvent.Type.FbSignUp == eventType)) {
                    if (error != null && error instanceof PassportError
                            && ((PassportError) error).getErrorCode().equals(
                            "cancel")) {
                        return;
                    }
                }

                if (getContext() != null) {
                    // Two codes are handled specially, and both return without dispatching a
                    // failure event. PSW_NOT_QUALFIED shows a dialog whose button opens forgot
                    // password. WAIVER_EXPIRED shows progress again and fetches waivers, whose
                    // outcome goes to signInCallback.
                    if (error instanceof PassportError) {
                        String errorCode = ((PassportError) error).getErrorCode();
                        if (errorCode.equals("PSW_NOT_QUALFIED")) {
                            String title = getString(StringIds.passwordNotQualifiedTitle);
                            String message = getString(StringIds.passwordNotQualifiedMessage);
                            String btnText = getString(StringIds.passwordNotQualifiedButton);
                            showAlertDialog(getContext(),
                                    title,
                                    message,
                                    btnText,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog,
                                                            int id) {
                                            openForgotPassword();
                                        }
                                    });
                            return;
                        } else if (errorCode.equals("WAIVER_EXPIRED")) {
                            showProgress(getString(StringIds.signInProgress));
                            authManager.fetchWaivers(getContext(),
                                    signInCallback);
                            return;
                        }
                    }

                    // Every other error, including a PassportError with another code, becomes a
                    // toast built by getErrorMessage.
                    String errorMsg = getErrorMessage(error);
                    showToast(getContext(), errorMsg);
                }

                // Dispatched even when the fragment is detached and no toast was shown;
                // dispatchEvent then drops it because there is no host activity.
                dispatchEvent(PassportEvent.ofType(eventType, null, error));
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Waiver results are consumed here and never reach the manager; only WAIVER_RESULT_CODE
        // retries sign-in, and any other result code leaves the user signed out.
        if (requestCode == WAIVER_REQUEST_CODE) {
            if (resultCode == WAIVER_RESULT_CODE)
                signInWithWaiver(true);
            return;
        }

        // Other results, such as those of the Facebook login, go to the manager; the null check
        // covers calls after onDestroy has cleared it.
        if (authManager != null) {
            authManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Bound to the main thread's looper because onCreate runs there; onSignedIn and
        // onSignInFailed post through it, so sign-in must not start before this line.
        handler = new Handler();
    }
}
