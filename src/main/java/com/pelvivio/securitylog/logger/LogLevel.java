/*
 * Log severity levels, each with a numeric value that grows as severity falls.
 */
package com.pelvivio.securitylog.logger;

public enum LogLevel {
    FATAL(100), ERROR(200), WARN(300), INFO(400), TRACE(600);

    private final int value;

    LogLevel(int value) {
        this.value = value;
    }

    public final int getValue() {
        return value;
    }
}
