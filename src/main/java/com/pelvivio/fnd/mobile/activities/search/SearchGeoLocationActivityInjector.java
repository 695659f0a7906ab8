/*
 * Static helper that stores the given SearchPreferences in the activity's settings field, which
 * must be visible within this package.
 */
package com.pelvivio.fnd.mobile.activities.search;

import app.search.SearchPreferences;

public abstract class SearchGeoLocationActivityInjector
{
    public static void injectGeoParams(SearchGeoLocationActivity searchGeoLocationActivity, SearchPreferences searchParams)
    {
        searchGeoLocationActivity.settings = searchParams;
    }
    
}
