/*
 * Static helper that gives a SearchFilterFragment its ActiveSearchParams by writing the
 * package-private searchParams field directly.
 */
package com.pelvivio.fnd.mobile.activities.search;

import params.ActiveSearchParams;

public abstract class SearchFilterFragmentInjector
{
    public static void injectFilterParams(SearchFilterFragment searchFilterFragment, ActiveSearchParams searchParams)
    {
        searchFilterFragment.searchParams = searchParams;
    }
    
}
