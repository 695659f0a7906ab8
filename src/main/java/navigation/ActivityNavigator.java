package navigation;

import android.app.Activity;

import transitions.ActivityTransitions;

/**
 * Leaves screens.
 */
public final class ActivityNavigator {

    private ActivityNavigator() {
    }

    /**
     * Finishes the activity with the exit animation.
     */
    public static void close(Activity activity) {
        activity.finish();
        ActivityTransitions.finish(activity);
    }
}
