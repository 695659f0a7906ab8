/*
 * Static helper that stores the given ActiveSearchParams in the activity's settings field, which
 * must be visible within this package.
 */
package com.pelvivio.fnd.mobile.activities.search;

import params.ActiveSearchParams;

public abstract class SearchGeoLocationActivityInjector
{
    public static void injectGeoParams(SearchGeoLocationActivity searchGeoLocationActivity, ActiveSearchParams searchParams)
    {
        searchGeoLocationActivity.settings = searchParams;
    }
    
}
