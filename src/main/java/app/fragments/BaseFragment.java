package app.fragments;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import app.auth.AuthManager;

import resources.AppStrings;

/**
 * Base of the app's fragments: back press hook, host activity, alerts and the session check.
 */
public class BaseFragment extends Fragment {

    /** Returns true when the back press was handled here. */
    public boolean handleBackPressed() {
        return false;
    }

    public AppCompatActivity getHostActivity() {
        return (AppCompatActivity) getActivity();
    }

    public void showAlert(String title, String message) {
        if (getActivity() == null) {
            return;
        }
        new AlertDialog.Builder(getActivity())
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    public void showAlertFromResources(int titleId, int messageId) {
        showAlert(getString(titleId), getString(messageId));
    }

    public void showDefaultError() {
        showAlertFromResources(AppStrings.errorTitle, AppStrings.errorMessage);
    }

    public boolean hasActiveSession() {
        return AuthManager.getSession().isLoggedIn();
    }
}
