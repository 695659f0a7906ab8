/*
 * Writes one log event per permission decision through SdkInitializer.log, always at INFO with
 * outcome SUCCESS and category APPAUDIT. The event carries the permission, the message and the
 * user, fixes the labels "Permission" and "grant", and passes null as its last argument.
 */
package diagnostics;

import app.logging.LogEvent;
import app.sdk.SdkInitializer;

import com.pelvivio.securitylog.logger.LogEventCategory;
import com.pelvivio.securitylog.logger.LogEventOutcome;
import com.pelvivio.securitylog.logger.LogLevel;

/**
 * Records what the user decided about a permission in the rolling log.
 */
public final class DiagnosticsLogger {

    private DiagnosticsLogger() {
    }

    public static void recordPermissionEvent(String permission, String message, String user) {
        SdkInitializer.log(LogEvent.Factory.create("Permission", message, "grant", permission,
                LogLevel.INFO, LogEventOutcome.SUCCESS, LogEventCategory.APPAUDIT, user, null));
    }
}
