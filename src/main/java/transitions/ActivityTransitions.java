package transitions;

import android.app.Activity;

/**
 * Window animations of the app's screens.
 */
public final class ActivityTransitions {

    private ActivityTransitions() {
    }

    /**
     * Gives a finishing activity its exit animation: the previous screen slides back in from the
     * left while this one slides out to the right. Call it right after finish.
     */
    public static void finish(Activity activity) {
        activity.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }
}
