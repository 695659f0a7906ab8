/*
 * Supplies the shared behaviour of the passport fragments: each instance creates a
 * PassportSignInManager and a LoadingDialog in onCreate, and the dialog's cancel callback goes to
 * cancelRequests, which stops outstanding authentication and re-enables sign-in through the
 * setSignInEnabled hook. Subclasses supply validation, focus clearing and the page title. They
 * call the helpers here to read Bundle arguments, turn Volley errors into user text, show dialogs,
 * toasts and progress, swap fragments, and forward PassportEvent objects to a host activity that
 * listens for them. onResume sets the action bar's up arrow from the back-stack depth. onDestroy
 * cancels requests before dropping the manager, so authManager is usable only between onCreate and
 * onDestroy.
 */
package com.pelvivio.passport.fragments;

import android.app.ActionBar;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.pelvivio.passport.ActivePassport;
import com.pelvivio.passport.event.PassportEvent;
import com.pelvivio.passport.event.PassportLifecycleEvent;
import com.pelvivio.passport.server.PassportError;
import com.android.volley.NoConnectionError;
import com.android.volley.VolleyError;

import core.PassportSignInManager;
import core.StringIds;
import com.pelvivio.fnd.mobile.utils.DialogUtils;
import utils.FragmentUtils;

import java.io.Serializable;

/**
 * Base fragment class for all fragments to derive from.
 */
public abstract class AbsPassportFragment extends Fragment {
    private static final String TAG = AbsPassportFragment.class.getSimpleName();
    /**
     * Created in onCreate and set to null in onDestroy; subclasses start their sign-in requests
     * through it, so any use outside that window reaches a null reference.
     */
    protected PassportSignInManager authManager;
    /**
     * Built in onCreate from the host activity, so showProgress and hideProgress work only after
     * onCreate has run.
     */
    private LoadingDialog loadingDialog;

    /**
     * Returns if the input text is valid or not
     *
     * @return if the input text is valid or not
     */
    protected abstract boolean validateInput();

    /**
     * Override this to clear the field entry focus.
     */
    protected abstract void clearInputFocus();

    /**
     * Returns the fragment title in the action bar.
     *
     * @return fragment title
     */
    public abstract String getPageTitle();

    /**
     * Opens the privacy policy site
     */
    protected void openPrivacyPolicy() {
        // Implicit ACTION_VIEW intent: the system picks an app that can open the web address, and
        // startActivity throws ActivityNotFoundException if no app can.
        Intent i = new Intent();
        i.setData(Uri.parse("http://www.vendor.example/information/privacy-policy.htm"));
        i.setAction(Intent.ACTION_VIEW);
        startActivity(i);
    }

    /**
     * Opens the terms of use site
     */
    protected void openTermsOfUse() {
        // Same pattern as openPrivacyPolicy; only the address differs.
        Intent i = new Intent();
        i.setData(Uri.parse("http://www.vendor.example/information/terms-of-use.htm"));
        i.setAction(Intent.ACTION_VIEW);
        startActivity(i);
    }

    /**
     * Cancels current requests for the authentication.
     */
    public void cancelRequests() {
        // Cancels through the manager, then re-enables the sign-in control so the user can try
        // again; this runs when the loading dialog is cancelled and again from onDestroy.
        authManager.cancelRequests();
        setSignInEnabled(true);
    }

    /**
     * Disables the sign in button. This should be overriden if the sign in button is custom.
     * This is called when the sign in or join in attempt is made to disable multiple click of
     * the sign in button.
     *
     * @param enabled true if the sign in should be enabled, false otherwise
     */
    protected void setSignInEnabled(boolean enabled) {
    }

    /**
     * Hides the keyboard from screen
     *
     * @param view editable edit text
     */
    protected void hideKeyboard(View view) {
        // Null or unfocused views are ignored. For a focused view the keyboard is hidden using its
        // window token, then focus is cleared so the view no longer holds input.
        if (view != null && view.isFocused()) {
            // getActivity() is dereferenced, so the fragment must be attached when this runs.
            InputMethodManager imm = (InputMethodManager) getActivity().
                    getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(
                    view.getWindowToken(), 0);
            view.clearFocus();
        }
    }

    /**
     * Finds a specific view in hierarchy. Note that if the containerView is not null,
     * it will try to find the view from it first.
     *
     * @param containerView container view
     * @param resId         view resource id
     * @return found view
     */
    protected View findViewInHierarchy(View containerView, int resId) {
        // containerView is searched first and so must be non-null; on a miss the whole activity
        // layout is searched, which can return a view that lies outside this fragment.
        View foundView = containerView.findViewById(resId);
        if (foundView == null) {
            foundView = getActivity().findViewById(resId);
        }
        return foundView;
    }

    /**
     * Returns a suitable error message associated with VolleyError.
     *
     * @param error a VolleyError
     * @return error message
     */
    protected String getErrorMessage(VolleyError error) {
        // A detached fragment has no context for getString, so an empty message is returned
        // instead of reading resources.
        if (getActivity() == null) {
            return "";
        }

        // The generic text is the fallback kept whenever no more specific message is found,
        // including for a null error.
        String errorMsg = getString(StringIds.errorGeneric);
        if (error == null) {
            return errorMsg;
        }

        // Priority order: a PassportError's code-mapped text, then its description; a
        // NoConnectionError gives the no-connection text; any other error gives its own message if
        // non-empty. Example: a PassportError whose code text and description are both empty still
        // yields the generic text.
        if (error instanceof PassportError) {
            PassportError passportError = (PassportError) error;
            if (!TextUtils.isEmpty(passportError.getErrorCodeRes(getContext()))) {
                errorMsg = passportError.getErrorCodeRes(getContext());
            } else if (!TextUtils.isEmpty(passportError.getErrorDescription(getContext()))) {
                errorMsg = passportError.getErrorDescription(getContext());
            }
        } else if (error instanceof NoConnectionError) {
            errorMsg = getString(StringIds.errorNoConnection);
        } else if (!TextUtils.isEmpty(error.getMessage())) {
            errorMsg = error.getMessage();
        }

        return errorMsg;
    }

    /**
     * Updates the actionbar to display home as up or not.
     *
     * @param actionBar action bar of this screen.
     */
    private void updateActionBarHomeUp(ActionBar actionBar) {
        if (actionBar == null) {
            return;
        }
        // More than one back-stack entry means there is an earlier screen to return to, so the up
        // arrow is shown. Example: a count of 2 shows it, while 1 or 0 hides it.
        if (FragmentUtils.getBackStackCount(getActivity()) > 1) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        } else {
            actionBar.setDisplayHomeAsUpEnabled(false);
        }
    }

    /**
     * Same rule as updateActionBarHomeUp, applied to the AppCompat action bar when the host is an
     * AppCompatActivity.
     */
    private void updateSupportActionBarHomeUp(androidx.appcompat.app.ActionBar actionBar) {
        if (actionBar == null) {
            return;
        }
        if (FragmentUtils.getBackStackCount(getActivity()) > 1) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        } else {
            actionBar.setDisplayHomeAsUpEnabled(false);
        }
    }

    /**
     * Fetches int argument.
     *
     * @param key          key string
     * @param defaultValue default integer value
     * @return int argument, or the default value if it is missing or not positive.
     */
    protected int getIntArgument(final String key, final int defaultValue) {
        final Bundle bundle = getArguments();
        // Bundle.getInt returns 0 for a missing key, so zero and negative values are treated as
        // absent. Example: a stored 0 gives defaultValue, and a stored 5 gives 5.
        if (bundle != null && bundle.getInt(key) > 0) {
            return bundle.getInt(key);
        }

        return defaultValue;
    }

    /**
     * Fetches string argument.
     *
     * @param key key string
     * @return String string argument.
     */
    protected String getStringArgument(final String key) {
        final Bundle bundle = getArguments();
        if (bundle != null) {
            // Gives null when the key is missing or holds a non-String value.
            return bundle.getString(key);
        }

        return null;
    }

    /**
     * Fetches Serializable argument.
     *
     * @param key key string
     * @return Serializable argument.
     */
    protected Serializable getSerializableArgument(final String key) {
        final Bundle bundle = getArguments();
        if (bundle != null) {
            return bundle.getSerializable(key);
        }

        return null;
    }

    /**
     * Shows an alert dialog with given title, message, and a single button with text.
     *
     * @param context         a valid {@link Context}
     * @param title           title of the dialog
     * @param message         message of the dialog
     * @param btnText         button text
     * @param onClickListener listener to be called when clicked.
     */
    protected void showAlertDialog(final Context context,
                                   final String title, final String message, final String btnText,
                                   final DialogInterface.OnClickListener onClickListener) {
        // Does nothing when either the given context or the host activity is missing, so callers
        // need not check attachment themselves.
        if (context == null || getActivity() == null) {
            return;
        }

        DialogUtils.showAlertDialog(context,
                title, message, btnText, onClickListener);
    }

    /**
     * Shows an toast message
     *
     * @param context a valid {@link Context}
     * @param message message to be shown
     */
    protected void showToast(final Context context, final String message) {
        if (context == null || getActivity() == null) {
            return;
        }

        DialogUtils.showToast(context, message);
    }

    /**
     * Shows a progress dialog.
     *
     * @param message progress message.
     */
    protected void showProgress(final String message) {
        // loadingDialog is assigned in onCreate; calling this any earlier reaches a null dialog.
        loadingDialog.setMessage(message);
        loadingDialog.show();
    }

    /**
     * Hides progress dialog.
     */
    protected void hideProgress() {
        loadingDialog.dismiss();
    }

    /**
     * Replaces this fragment with the provided fragment in the parent fragment.
     *
     * @param fragment fragment to replace with
     */
    protected void replaceInContainer(final AbsPassportFragment fragment, final String tag) {
        // Determine which container to replace view in.
        ViewGroup container = (ViewGroup) getView().getParent();
        // The parent of this fragment's root view is the container. getView() must be non-null, so
        // call this only while the view exists. A parent without a positive id cannot be targeted,
        // so an exception is thrown instead.
        int containerId = container.getId();
        if (containerId > 0) {
            FragmentUtils.replaceFragment(getActivity(), containerId, fragment);
        } else {
            throw new RuntimeException("Invalid container id in layout of join.");
        }
    }

    /**
     * Opens a fragment.
     *
     * @param fragment fragment to be opened.
     */
    protected void openFragment(final Fragment fragment) {
        FragmentUtils.openFragment(this, fragment);
    }

    /**
     * Dispatches an passport event
     *
     * @param event passport event
     */
    protected void dispatchEvent(PassportEvent event) {
        // Events go only to a host activity that implements PassportEventListener; null events,
        // and events while the host is another kind or missing, are dropped.
        if (getActivity() instanceof ActivePassport.PassportEventListener && event != null) {
            ((ActivePassport.PassportEventListener) getActivity()).onEvent(event);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A Handler built with no Looper argument binds to the calling thread's looper, here the
        // main thread, because onCreate runs there.
        authManager = new PassportSignInManager(new Handler());
        // Cancelling the loading dialog cancels pending requests and re-enables sign-in through
        // cancelRequests.
        loadingDialog = new LoadingDialog(getActivity(), new LoadingDialog.LoadingDialogCancelListener() {
            @Override
            public void cancel() {
                cancelRequests();
            }
        });

        notifyLifecycle(PassportLifecycleEvent.Lifecycle.onCreate);

        // Required so that onOptionsItemSelected receives the home (up) item.
        setHasOptionsMenu(true);
    }

    private void notifyLifecycle(PassportLifecycleEvent.Lifecycle lifecycle) {
    }

    @Override
    public void onStart() {
        super.onStart();
        notifyLifecycle(PassportLifecycleEvent.Lifecycle.onStart);
    }

    @Override
    public void onResume() {
        super.onResume();
        notifyLifecycle(PassportLifecycleEvent.Lifecycle.onResume);

        // Re-evaluated on every resume because the back stack may have changed while this fragment
        // was not in front.
        if (getActivity() != null) {
            if (getActivity() instanceof AppCompatActivity) {
                updateSupportActionBarHomeUp(((AppCompatActivity)getActivity()).getSupportActionBar());
            } else {
                updateActionBarHomeUp(getActivity().getActionBar());
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        notifyLifecycle(PassportLifecycleEvent.Lifecycle.onPause);
    }

    @Override
    public void onStop() {
        super.onStop();
        notifyLifecycle(PassportLifecycleEvent.Lifecycle.onStop);
    }

    @Override
    public void onDestroyView() {
        // Keyboards are hidden while the input views still exist, before the superclass tears the
        // view down.
        clearInputFocus();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Requests are cancelled while the manager still exists; after the next line authManager
        // is null, so nothing may use it later in this fragment's life.
        cancelRequests();
        authManager = null;
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // home is the up arrow enabled in onResume; it navigates up through FragmentUtils and
            // consumes the event.
            case android.R.id.home:
                FragmentUtils.navigateUp(getActivity());
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Serializable so that an instance can be nested inside another fragment's Bundle with
     * putSerializable, as the sign-in Arguments do for the join and password screens.
     */
    public static abstract class Arguments implements Serializable {
        /**
         * Marks that no layout was chosen; a subclass's get() replaces it with its own default
         * layout id.
         */
        protected final static int INVALID_ID = -1;
        protected int layoutId;

        /**
         * Creates new Arguments with an invalid layout id.
         */
        public Arguments(){
            this(INVALID_ID);
        }

        /**
         * Creates a new Arguments with a layoutId.
         *
         * @param layoutId layout ID
         */
        public Arguments(int layoutId) {
            this.layoutId = layoutId;
        }

        /**
         * Applies all the arguments.
         *
         * @return bundle with applied arguments.
         */
        public abstract Bundle get();
    }
}
