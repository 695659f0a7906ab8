/*
 * Lists the three outcomes a logged event can record.
 */
package com.pelvivio.securitylog.logger;

public enum LogEventOutcome {
    SUCCESS, FAILURE, ERROR
}
