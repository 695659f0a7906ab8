/*
 * Lists log event categories; APPAUDIT is the only value defined.
 */
package com.pelvivio.securitylog.logger;

public enum LogEventCategory {
    APPAUDIT
}
