package diagnostics;

import android.util.Log;

/**
 * Records what the user decided about a permission.
 */
public final class DiagnosticsLogger {
    private static final String TAG = "Diagnostics";

    private DiagnosticsLogger() {
    }

    public static void recordPermissionEvent(String permission, String message, String user) {
        Log.i(TAG, permission + ": " + message + " (" + user + ")");
    }
}
