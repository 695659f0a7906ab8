/*
 * Sets a SettingsAdapter's package-visible app field from outside the adapter.
 */
package com.pelvivio.fnd.mobile.activities.account.adapter;

import com.pelvivio.fnd.mobile.ActiveAndroidApplication;

public abstract class AdapterAppBinder {

    public static void setApplication(SettingsAdapter adapter, ActiveAndroidApplication app) {
        adapter.app = app;
    }
}
