/*
 * The join page. onCreateView binds six input fields and five buttons from ids in the arguments,
 * falling back to the base class defaults. Join and Facebook join run base class actions. Sign in
 * opens SignInFragment with its stored arguments. The terms and privacy buttons open those pages.
 * validateInput gates the join. After a join, signInAfterJoin signs in with the same credentials,
 * and this fragment receives the result as the listener.
 */
package com.pelvivio.passport.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import core.StringIds;

/** The join form: name, e-mail, password twice, date of birth; join, join with Facebook, sign in. */
public class SignUpFragment extends AbsJoinFragment {

    /**
     * Null arguments set no bundle, so every id falls back to its default.
     */
    public static SignUpFragment newInstance(AbsJoinFragment.Arguments arguments) {
        SignUpFragment fragment = new SignUpFragment();
        fragment.setArguments(arguments == null ? null : arguments.get());
        return fragment;
    }

    /**
     * Looks up an EditText by the id stored under key, or by defaultId. It serves only the input
     * fields; buttons are looked up as plain views.
     */
    private EditText find(View view, String key, int defaultId) {
        return view.findViewById(getIntArgument(key, defaultId));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The argument keys here are string literals, so they must match whatever builds
        // AbsJoinFragment.Arguments.
        View view = inflater.inflate(getIntArgument("bundle_layout_id", defaultLayoutId), container, false);
        firstNameEditText = find(view, "first_name_edittext_id", defaultFirstNameEditTextId);
        lastNameEditText = find(view, "last_name_edittext_id", defaultLastNameEditTextId);
        emailEditText = find(view, "email_address_edittext_id", defaultEmailEditTextId);
        passwordEditText = find(view, "password_edittext_id", defaultPasswordEditTextId);
        confirmPasswordEditText = find(view, "confirm_password_edittext_id", defaultConfirmPasswordEditTextId);
        dobEditText = find(view, "birthday_edittext_id", defaultDobEditTextId);
        // Must run after dobEditText is bound, because the date-of-birth setup works on that
        // field.
        setupDobField();
        view.findViewById(getIntArgument("join_button_id", defaultJoinButtonId)).setOnClickListener(v -> actionJoinNow());
        view.findViewById(getIntArgument("join_with_facebook_button_id", defaultJoinWithFbButtonId)).setOnClickListener(v -> actionJoinWithFacebook());
        // The sign-in page gets the arguments stored under sign_in_fragment_arguments, cast to
        // AbsSignInFragment.Arguments. Null is allowed; a value of another type fails on click.
        view.findViewById(getIntArgument("sign_in_button_id", defaultSignInButtonId)).setOnClickListener(
                v -> openFragment(SignInFragment.newInstance((AbsSignInFragment.Arguments) getSerializableArgument("sign_in_fragment_arguments"))));
        view.findViewById(getIntArgument("terms_of_use_button_id", defaultTermsOfUseButtonId)).setOnClickListener(v -> openTermsOfUse());
        view.findViewById(getIntArgument("privacy_policy_button_id", defaultPrivacyPolicyButtonId)).setOnClickListener(v -> openPrivacyPolicy());
        return view;
    }

    @Override
    protected boolean validateInput() {
        // Every check runs, so all the invalid fields show their errors at once.
        boolean valid = true;
        // First name, last name and date of birth only have to be non-empty.
        for (EditText field : new EditText[] {firstNameEditText, lastNameEditText, dobEditText}) {
            if (TextUtils.isEmpty(field.getText())) {
                field.setError(getString(StringIds.errorRequired));
                valid = false;
            }
        }
        // The e-mail must be non-empty and match the platform e-mail pattern.
        if (TextUtils.isEmpty(emailEditText.getText()) || !android.util.Patterns.EMAIL_ADDRESS.matcher(emailEditText.getText()).matches()) {
            emailEditText.setError(getString(StringIds.errorInvalidEmail));
            valid = false;
        }
        // An empty password is reported on the password field. The match with the confirmation is
        // checked only when a password exists, and its error goes on the confirmation field.
        if (TextUtils.isEmpty(passwordEditText.getText())) {
            passwordEditText.setError(getString(StringIds.errorEmptyPassword));
            valid = false;
        } else if (!passwordEditText.getText().toString().equals(confirmPasswordEditText.getText().toString())) {
            confirmPasswordEditText.setError(getString(StringIds.errorPasswordMismatch));
            valid = false;
        }
        return valid;
    }

    @Override
    public String getPageTitle() {
        return getString(StringIds.joinTitle);
    }

    /** Once joined, the same e-mail and password sign in, which stores the session. */
    @Override
    protected void signInAfterJoin(String emailAddress, String password) {
        // The waiver flag is always true here, matching the sign-up request, which also sends it
        // as accepted.
        authManager.signIn(getContext(), emailAddress, password, true, this);
    }
}
