/*
 * Shows search results by placing one SearchResultsFragment in the toolbar activity's content
 * container and enabling the up arrow.
 */
package com.pelvivio.fnd.mobile.activities.search;

import android.os.Bundle;

import com.pelvivio.fnd.mobile.activities.base.AbsToolbarActivity;

/**
 * Activity displays search results
 * 
 * @see SearchResultsFragment
 */
public class SearchResultsActivity extends AbsToolbarActivity
{
	// -------------------------------------------------------------------------
	// EVENTS
	// -------------------------------------------------------------------------

	@Override
	protected void addContentFragment()
	{
		// The fragment is looked up by tag first, so one restored after recreation is reused
		// instead of a second copy being added.
		SearchResultsFragment fragment = (SearchResultsFragment) getSupportFragmentManager().findFragmentByTag(SearchResultsFragment.TAG);
		if (fragment == null)
		{
			getSupportFragmentManager()
			.beginTransaction()
			.replace(AbsToolbarActivity.contentContainer, new SearchResultsFragment(), SearchResultsFragment.TAG)
			.commit();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}
}
