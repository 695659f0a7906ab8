/*
 * Pairs each action constant with the lowercase label that getAction() returns, so callers can use
 * a fixed string rather than the constant's name.
 */
package com.pelvivio.securitylog;

import org.jetbrains.annotations.NotNull;

public enum EventAction {
    Accept("accept"),
    Create("create"),
    Retrieve("retrieve"),
    Encrypt("encrypt"),
    Validate("validate"),
    Use("use");

    private @NotNull
    final String action;

    EventAction(@NotNull String action) {
        this.action = action;
    }

    @NotNull
    public final String getAction() {
        return action;
    }
}
