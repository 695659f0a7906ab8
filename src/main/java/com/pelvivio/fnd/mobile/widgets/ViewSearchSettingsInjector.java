package com.pelvivio.fnd.mobile.widgets;

import app.search.SearchPreferences;

/**
 * Static helper that gives a ViewSearchSettings its SearchPreferences by writing the
 * package-private preferences field directly.
 */
public abstract class ViewSearchSettingsInjector {

    public static void setPreferences(ViewSearchSettings viewSearchSettings, SearchPreferences preferences) {
        viewSearchSettings.preferences = preferences;
    }
}
