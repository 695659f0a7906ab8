/*
 * Static helper that writes the account model and presenter provider straight into an
 * AddKidActivity's fields; it must run before the activity reads them.
 */
package com.pelvivio.fnd.mobile.activities.addKid;

import com.pelvivio.fnd.mobile.models.ActiveSession;

import javax.inject.Provider;

/** Sets the injected fields of AddKidActivity. */
public final class AddKidActivityInjector {
    private AddKidActivityInjector() {
    }

    public static void inject(AddKidActivity instance, ActiveSession accountModel, Provider presenterProvider) {
        instance.accountModel = accountModel;
        instance.presenterProvider = presenterProvider;
    }
}
