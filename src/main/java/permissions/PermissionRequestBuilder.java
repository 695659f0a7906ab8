package permissions;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds a permission request for an activity, or for a fragment (which then gets the result).
 */
public class PermissionRequestBuilder {
    private final FragmentActivity activity;
    private final Fragment owner;
    private int requestCode;
    private final List<String> permissions = new ArrayList<>();
    private final List<Integer> rationales = new ArrayList<>();

    public PermissionRequestBuilder(FragmentActivity activity) {
        this.activity = activity;
        this.owner = null;
    }

    public PermissionRequestBuilder(Fragment fragment) {
        this.activity = fragment.requireActivity();
        this.owner = fragment;
    }

    public PermissionRequestBuilder requestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public PermissionRequestBuilder setRequestCode(int requestCode) {
        return requestCode(requestCode);
    }

    /** The rationale (a string resource) is shown when the user refused the permission before. */
    public PermissionRequestBuilder addPermission(String permission, int rationaleRes) {
        permissions.add(permission);
        rationales.add(rationaleRes);
        return this;
    }

    public PermissionRequest build() {
        return new PermissionRequest(activity, owner, requestCode, permissions, rationales);
    }
}
