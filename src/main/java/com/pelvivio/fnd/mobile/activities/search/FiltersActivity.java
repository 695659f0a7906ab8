/*
 * Hosts the search-filter screen in the toolbar activity's content container. It passes the
 * "EXTRA_FILTER_SIMPLE" intent flag, or false when absent, to SearchFilterFragment, and enables
 * the up arrow.
 */
package com.pelvivio.fnd.mobile.activities.search;

import android.os.Bundle;

import com.pelvivio.fnd.mobile.activities.base.AbsToolbarActivity;

import transitions.ActivityTransitions;

/**
 * Activity displays search settings
 * 
 * @see SearchFilterFragment
 */
public class FiltersActivity extends AbsToolbarActivity
{
	// -------------------------------------------------------------------------
	// EVENTS
	// -------------------------------------------------------------------------

	@Override
	protected void addContentFragment()
	{
		boolean isSimple = false;
		if (getIntent() != null)
		{
			isSimple = getIntent().getBooleanExtra("EXTRA_FILTER_SIMPLE", false);
		}
		// The tag lookup stops a second fragment being added when the activity is recreated and
		// the fragment manager has already restored one.
		SearchFilterFragment fragment = (SearchFilterFragment) getSupportFragmentManager().findFragmentByTag(SearchFilterFragment.TAG);
		if (fragment == null)
		{
			getSupportFragmentManager()
			.beginTransaction()
			.replace(AbsToolbarActivity.contentContainer, SearchFilterFragment.newInstance(isSimple), SearchFilterFragment.TAG)
			.commit();
		}
	}

	@Override
	public void onBackPressed()
	{
		// Back runs the default handling first and then ActivityTransitions.finish on this
		// activity.
		super.onBackPressed();
		ActivityTransitions.finish(this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}
}
