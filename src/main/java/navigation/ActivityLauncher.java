/*
 * Starts a screen by passing the intent unchanged to the given activity's startActivity.
 */
package navigation;

import android.app.Activity;
import android.content.Intent;

/**
 * Opens screens.
 */
public final class ActivityLauncher {

    private ActivityLauncher() {
    }

    public static void start(Activity activity, Intent intent) {
        activity.startActivity(intent);
    }
}
