/*
 * Static helper that writes the given PendingListener straight into the fragment's pendingListener
 * field, which must be visible within this package.
 */
package com.pelvivio.fnd.mobile.activities.search;

import listeners.PendingListener;

public abstract class SearchResultsFragmentInjector
{
    public static void injectResultsDependency(SearchResultsFragment searchResultsFragment, PendingListener pendingListener)
    {
        searchResultsFragment.pendingListener = pendingListener;
    }
    
}
