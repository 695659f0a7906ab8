/*
 * Static helper that gives a SearchFilterFragment its SearchPreferences by writing the
 * package-private searchParams field directly.
 */
package com.pelvivio.fnd.mobile.activities.search;

import app.search.SearchPreferences;

public abstract class SearchFilterFragmentInjector
{
    public static void injectFilterParams(SearchFilterFragment searchFilterFragment, SearchPreferences searchParams)
    {
        searchFilterFragment.searchParams = searchParams;
    }
    
}
