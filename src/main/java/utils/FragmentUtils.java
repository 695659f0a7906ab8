package utils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

/** Fragment swaps of the passport screens, each kept on the back stack. */
public final class FragmentUtils {
    private FragmentUtils() {
    }

    public static int getBackStackCount(FragmentActivity activity) {
        return activity == null ? 0 : activity.getSupportFragmentManager().getBackStackEntryCount();
    }

    public static void replaceFragment(FragmentActivity activity, int containerId, Fragment fragment) {
        activity.getSupportFragmentManager().beginTransaction()
                .replace(containerId, fragment, fragment.getClass().getSimpleName())
                .addToBackStack(fragment.getClass().getSimpleName())
                .commitAllowingStateLoss();
    }

    /** Opens a fragment in the container of the given one. */
    public static void openFragment(Fragment from, Fragment to) {
        replaceFragment(from.requireActivity(), ((android.view.View) from.requireView().getParent()).getId(), to);
    }

    /** Pops the top fragment, or finishes the activity when it is the last one. */
    public static void navigateUp(FragmentActivity activity) {
        if (getBackStackCount(activity) > 1) {
            activity.getSupportFragmentManager().popBackStack();
        } else {
            activity.finish();
        }
    }
}
