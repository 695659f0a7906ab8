/*
 * This is the concrete request that PermissionRequestBuilder returns, and it offers both callback
 * styles from LocationPermissionRequest and PermissionHelper.
 */
package permissions;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.List;

/**
 * What PermissionRequestBuilder builds; ask runs the request.
 */
public class PermissionRequest extends LocationPermissionRequest {

    PermissionRequest(FragmentActivity activity, Fragment owner, int requestCode, List<String> permissions, List<Integer> rationales) {
        super(activity, owner, requestCode, permissions, rationales);
    }

    public void ask(PermissionHelper.Callback callback) {
        // The argument is already a PermissionHelper.Callback, so this resolves to
        // PermissionHelper.request.
        request(callback);
    }
}
