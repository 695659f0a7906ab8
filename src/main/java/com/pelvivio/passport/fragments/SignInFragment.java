/*
 * The e-mail sign-in page. onCreateView inflates the layout, binds both fields and wires four
 * buttons. The layout and every view id come from the arguments, with constant defaults. Sign-in
 * and Facebook sign-in go to the base class. Join and forgot-password replace this page through
 * openFragment, using argument objects stored in this fragment's own arguments. validateInput
 * guards the base class signIn.
 */
package com.pelvivio.passport.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import core.StringIds;

/** The e-mail sign-in form: sign in, Facebook sign-in, join, forgot password. */
public class SignInFragment extends AbsSignInFragment {

    public static SignInFragment newInstance(AbsSignInFragment.Arguments arguments) {
        SignInFragment fragment = new SignInFragment();
        // Null arguments leave the fragment without a bundle, so every id falls back to its
        // default.
        fragment.setArguments(arguments == null ? null : arguments.get());
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The fields must be bound here before any button can run validateInput.
        View view = inflater.inflate(getIntArgument(KEY_LAYOUT_ID, DEFAULT_LAYOUT_ID), container, false);
        emailEditText = view.findViewById(getIntArgument(KEY_EMAIL_EDIT_TEXT_ID, EMAIL_EDIT_TEXT_RES_ID));
        passwordEditText = view.findViewById(getIntArgument(KEY_PASSWORD_EDIT_TEXT_ID, PASSWORD_EDIT_TEXT_RES_ID));
        view.findViewById(getIntArgument(KEY_SIGN_IN_BUTTON_ID, SIGN_IN_BUTTON_RES_ID)).setOnClickListener(v -> signIn());
        view.findViewById(getIntArgument(KEY_SIGN_IN_FACEBOOK_BUTTON_ID, FACEBOOK_SIGN_IN_BUTTON_RES_ID)).setOnClickListener(v -> facebookSignIn());
        // The join page gets the AbsJoinFragment.Arguments stored under
        // KEY_FRAGMENT_ARGUMENTS_FOR_SIGN_UP, or null when absent. It is cast, so a value of
        // another type fails here at click time.
        view.findViewById(getIntArgument(KEY_JOIN_BUTTON_ID, JOIN_BUTTON_RES_ID)).setOnClickListener(
                v -> openFragment(SignUpFragment.newInstance((AbsJoinFragment.Arguments) getSerializableArgument(KEY_FRAGMENT_ARGUMENTS_FOR_SIGN_UP))));
        view.findViewById(getIntArgument(KEY_FORGOT_PASSWORD_BUTTON_ID, FORGOT_PWD_BUTTON_RES_ID)).setOnClickListener(v -> openForgotPassword());
        return view;
    }

    @Override
    protected boolean validateInput() {
        // Both checks always run, so the user sees the e-mail and password errors together rather
        // than one at a time.
        boolean valid = true;
        // The e-mail must be non-empty and match the platform e-mail pattern.
        if (TextUtils.isEmpty(emailEditText.getText()) || !android.util.Patterns.EMAIL_ADDRESS.matcher(emailEditText.getText()).matches()) {
            emailEditText.setError(getString(StringIds.errorInvalidEmail));
            valid = false;
        }
        // The password is only checked for being non-empty. Its format is left to the server.
        if (TextUtils.isEmpty(passwordEditText.getText())) {
            passwordEditText.setError(getString(StringIds.errorEmptyPassword));
            valid = false;
        }
        return valid;
    }

    @Override
    public String getPageTitle() {
        return getString(StringIds.signInTitle);
    }

    @Override
    protected void openForgotPassword() {
        // As with join, the stored arguments are cast to AbsForgotPwdFragment.Arguments, and null
        // is allowed.
        openFragment(ForgotPasswordFragment.newInstance((AbsForgotPwdFragment.Arguments) getSerializableArgument(KEY_FRAGMENT_ARGUMENTS_FOR_FORGOT_PWD)));
    }
}
