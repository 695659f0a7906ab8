/*
 * Runs a runtime permission request in up to three steps. If every permission is already held, it
 * reports granted at once. Otherwise it shows a rationale dialog for the first permission the
 * system flags, or it goes straight on. It then adds a RequestFragment with no view that asks the
 * system. That fragment removes itself when the answer arrives. It reports success only when
 * nothing was refused, and it forwards the raw result to the owning fragment or, if there is none,
 * to the activity.
 */
package permissions;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for runtime permissions: shows the rationale of a permission the user refused before,
 * then requests them. The result goes to the callback and to the owner's
 * onRequestPermissionsResult.
 */
public class PermissionHelper {

    public interface Callback {
        void onResult(int requestCode, boolean granted);
    }

    private final FragmentActivity activity;
    /**
     * This is null for a request built from an activity; the result is then forwarded to the
     * activity instead.
     */
    private final Fragment owner;
    /**
     * It is passed to the system request, comes back in the result, and also forms part of the
     * fragment tag.
     */
    final int requestCode;
    /**
     * This list is matched by index with rationales: rationales.get(i) is the string resource
     * shown for permissions.get(i).
     */
    final List<String> permissions;
    final List<Integer> rationales;

    PermissionHelper(FragmentActivity activity, Fragment owner, int requestCode, List<String> permissions, List<Integer> rationales) {
        this.activity = activity;
        this.owner = owner;
        this.requestCode = requestCode;
        this.permissions = permissions;
        this.rationales = rationales;
    }

    public static boolean hasPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * It stops at the first permission not granted, and an empty list gives true.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        for (String permission : permissions) {
            if (!hasPermission(context, permission)) {
                return false;
            }
        }
        return true;
    }

    /**
     * It runs the same check as hasPermission.
     */
    public static boolean isGranted(Context context, String permission) {
        return hasPermission(context, permission);
    }

    /** The permissions that were refused, or null when all were granted. */
    public static String[] getDeniedPermissions(String[] permissions, int[] grantResults) {
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            // A permission with no matching grant result counts as refused. For example, two
            // permissions with grantResults [GRANTED] give the second as denied, and an empty
            // grantResults array marks all of them denied.
            if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
            }
        }
        // Null, not an empty array, stands for all granted, and the caller below tests for null.
        return denied.isEmpty() ? null : denied.toArray(new String[0]);
    }

    public void request(Callback callback) {
        // If any one permission is missing, the whole list is requested again, including
        // permissions already held.
        if (hasPermissions(activity, permissions.toArray(new String[0]))) {
            callback.onResult(requestCode, true);
            return;
        }
        for (int i = 0; i < permissions.size(); i++) {
            // Only the first permission that needs a rationale gets a dialog, showing the
            // rationale at the same index. OK goes on to the system request, and Cancel reports
            // not granted without asking.
            if (activity.shouldShowRequestPermissionRationale(permissions.get(i))) {
                new AlertDialog.Builder(activity)
                        .setMessage(rationales.get(i))
                        .setPositiveButton(android.R.string.ok, (dialog, which) -> ask(callback))
                        .setNegativeButton(android.R.string.cancel, (dialog, which) -> callback.onResult(requestCode, false))
                        .show();
                return;
            }
        }
        // No permission needed a rationale, so the system request starts straight away.
        ask(callback);
    }

    private void ask(Callback callback) {
        // The helper and callback travel in plain fields, so a fragment that the system recreates
        // has them null, and onCreate handles that case.
        RequestFragment fragment = new RequestFragment();
        fragment.helper = this;
        fragment.callback = callback;
        // Added with commit, not commitNow: a request may start while fragments are being created.
        activity.getSupportFragmentManager().beginTransaction().add(fragment, "permissions:" + requestCode).commit();
    }

    /** Receives the result and hands it on to the callback and to the owner. */
    public static class RequestFragment extends Fragment {
        PermissionHelper helper;
        Callback callback;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // A recreated fragment has no helper to ask with or report to, so it only removes
            // itself.
            if (helper == null) {
                getParentFragmentManager().beginTransaction().remove(this).commit();
            } else {
                // Asking through the fragment sends the answer to this fragment's
                // onRequestPermissionsResult.
                requestPermissions(helper.permissions.toArray(new String[0]), helper.requestCode);
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            // The fragment removes itself, so a finished request leaves no fragment behind.
            getParentFragmentManager().beginTransaction().remove(this).commit();
            // Granted means every returned result was granted; for example, [GRANTED, DENIED]
            // reports false.
            callback.onResult(requestCode, getDeniedPermissions(permissions, grantResults) == null);
            // The raw arrays are also forwarded, so an owner that overrides
            // onRequestPermissionsResult sees the same answer as the callback.
            if (helper.owner != null) {
                helper.owner.onRequestPermissionsResult(requestCode, permissions, grantResults);
            } else {
                helper.activity.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }
}
