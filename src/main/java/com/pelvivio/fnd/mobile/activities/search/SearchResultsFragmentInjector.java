/*
 * Static helper that writes the given Lazy straight into the fragment's pendingListener
 * field, which must be visible within this package.
 */
package com.pelvivio.fnd.mobile.activities.search;

import dagger.Lazy;

public abstract class SearchResultsFragmentInjector
{
    public static void injectResultsDependency(SearchResultsFragment searchResultsFragment, Lazy pendingListener)
    {
        searchResultsFragment.pendingListener = pendingListener;
    }
    
}
