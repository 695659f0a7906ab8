/*
 * Static helper that writes the session store, passport and session-manager provider straight into
 * a PassportActivity's fields; it must run before the activity uses them.
 */
package com.pelvivio.fnd.mobile.activities.account;

import com.pelvivio.fnd.mobile.models.ActiveSession;
import com.pelvivio.passport.ActivePassport;

import javax.inject.Provider;

/** Sets the injected fields of PassportActivity. */
public final class PassportActivityInjector {
    private PassportActivityInjector() {
    }

    public static void inject(PassportActivity instance, ActiveSession sessionStore, ActivePassport passport,
                              Provider sessionManagerProvider) {
        instance.sessionStore = sessionStore;
        instance.passport = passport;
        // The provider itself is stored, so getting instances is left to the activity.
        instance.sessionManagerProvider = sessionManagerProvider;
    }
}
