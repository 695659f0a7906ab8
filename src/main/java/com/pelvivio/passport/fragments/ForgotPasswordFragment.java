/*
 * Builds the forgot-password page and checks its input. The layout and the ids of the e-mail field
 * and the reset button come from the fragment arguments, with the base class defaults as fallback.
 * The button runs the base class actionForgotPassword, which relies on validateInput here. The
 * page title comes from StringIds.
 */
package com.pelvivio.passport.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import core.StringIds;

/** The forgot-password form: asks the server to e-mail a password reset. */
public class ForgotPasswordFragment extends AbsForgotPwdFragment {

    /**
     * Null arguments leave the fragment without an arguments bundle.
     */
    public static ForgotPasswordFragment newInstance(AbsForgotPwdFragment.Arguments arguments) {
        ForgotPasswordFragment fragment = new ForgotPasswordFragment();
        fragment.setArguments(arguments == null ? null : arguments.get());
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // emailEditText must be bound here before the button can trigger validateInput, which
        // reads it.
        View view = inflater.inflate(getIntArgument("bundle_layout_id", defaultLayoutId), container, false);
        emailEditText = view.findViewById(getIntArgument("email_edit_text_res_id", defaultEmailEditTextId));
        view.findViewById(getIntArgument("forgot_and_reset_pwd_button_res_id", defaultResetPwdButtonId))
                .setOnClickListener(v -> actionForgotPassword());
        return view;
    }

    @Override
    protected boolean validateInput() {
        // An empty field or text that fails the platform e-mail pattern marks the field with an
        // error and blocks the request.
        if (TextUtils.isEmpty(emailEditText.getText()) || !android.util.Patterns.EMAIL_ADDRESS.matcher(emailEditText.getText()).matches()) {
            emailEditText.setError(getString(StringIds.errorInvalidEmail));
            return false;
        }
        return true;
    }

    @Override
    public String getPageTitle() {
        return getString(StringIds.forgotPasswordTitle);
    }
}
