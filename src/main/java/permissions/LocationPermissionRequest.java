/*
 * Lets a caller pass a Callback whose method is named onPermissionResult, and then runs the
 * inherited PermissionHelper flow unchanged.
 */
package permissions;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.List;

/**
 * A permission request whose callback is named onPermissionResult.
 */
public class LocationPermissionRequest extends PermissionHelper {

    public interface Callback {
        void onPermissionResult(int requestCode, boolean granted);
    }

    LocationPermissionRequest(FragmentActivity activity, Fragment owner, int requestCode, List<String> permissions, List<Integer> rationales) {
        super(activity, owner, requestCode, permissions, rationales);
    }

    public void request(Callback callback) {
        // Without the cast, the method reference fits both Callback types, so the call would be
        // ambiguous between the two request overloads.
        request((PermissionHelper.Callback) callback::onPermissionResult);
    }
}
