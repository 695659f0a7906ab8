/*
 * Static helper that writes accountModel straight into a WelcomeActivity; it must run before the
 * activity reads that field.
 */
package com.pelvivio.fnd.mobile.activities;

import com.pelvivio.fnd.mobile.models.ActiveSession;

/** Sets the injected fields of WelcomeActivity. */
public final class WelcomeActivityInjector {
    private WelcomeActivityInjector() {
    }

    public static void injectAccountModel(WelcomeActivity instance, ActiveSession accountModel) {
        instance.accountModel = accountModel;
    }
}
