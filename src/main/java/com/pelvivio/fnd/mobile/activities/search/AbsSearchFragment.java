/*
 * Provides the shared search-bar behaviour for fragments. It ties an app-compat SearchView taken
 * from the options menu to a ViewSearchSettings panel in the fragment's layout. The panel is shown
 * while the field is expanded, and hidden when the field collapses, on back press or on submit.
 * Subclasses call setupSearchView or setupSearchMenu while building their menu, then react through
 * the abstract open, close and submit hooks. Submitted keywords are saved to the injected
 * SearchPreferences before the subclass gets a Bundle of search arguments.
 */
package com.pelvivio.fnd.mobile.activities.search;

import android.app.SearchManager;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;

import res.DrawableIds;
import res.ViewIds;

import app.fragments.BaseFragment;
import injection.Injector;
import app.search.SearchPreferences;

import com.pelvivio.fnd.mobile.widgets.ViewSearchSettings;

/**
 * Fragment displays search settings and results
 *
 * @see ViewSearchSettings
 */
public abstract class AbsSearchFragment extends BaseFragment
{
	// -------------------------------------------------------------------------
	// FIELDS
	// -------------------------------------------------------------------------

	private static final String TAG = "a";

	/**
	 * Search preferences assigned from outside through SearchFragmentHelper. They are read for the
	 * search type and written with submitted keywords, so they must be set before any query is
	 * submitted.
	 */
	protected SearchPreferences settings;
	/**
	 * The last query text. It is put back into the field whenever the search icon is tapped, and
	 * replaced on each submit.
	 */
	protected String query = "";
	protected ViewSearchSettings searchSettings;
	protected SearchView searchView;

	// -------------------------------------------------------------------------
	// EVENTS
	// -------------------------------------------------------------------------

	@Override
	public boolean handleBackPressed()
	{
		if (super.handleBackPressed())
		{
			return true;
		}
		// The press is consumed only when the panel exists and the search is expanded, by
		// collapsing both. Otherwise false lets the host handle back.
		if (searchSettings != null)
		{
			if (searchView != null && !searchView.isIconified())
			{
				searchSettings.setVisibility(View.GONE);
				searchView.setIconified(true);
				return true;
			}
		}
		return false;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);

		// injection
		Injector.from(getActivity()).injectSearchFragment(this);
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Coming back with the search still expanded shows and refreshes the panel again, so its
		// visibility stays in step with the SearchView.
		if (searchView != null && !searchView.isIconified())
		{
			searchSettings.setVisibility(View.VISIBLE);
			searchSettings.refresh();
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);

		searchSettings = (ViewSearchSettings) getView().findViewById(ViewIds.searchSettings);
	}

	// -------------------------------------------------------------------------
	// PROTECTED METHODS
	// -------------------------------------------------------------------------

	/**
	 * Sets up the search view.
	 *
	 * @param menu
	 *            The menu to handle the search item.
	 */
	protected void setupSearchMenu(Menu menu)
	{
		setupSearchView(menu, null);
	}

	/**
	 * Sets up the search view.
	 *
	 * @param menu
	 *            The menu to handle the search item.
	 * @param query
	 *            the query to prefill the search view with upon creation.
	 */
	protected void setupSearchView(Menu menu, String query)
	{
		// This is stored even when null, as setupSearchMenu passes. The open listener writes this
		// field back into the query box.
		this.query = query;

		SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);

		MenuItem searchItem = menu.findItem(ViewIds.menuSearch);
		searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
		searchView.setQueryHint("Search all ACTIVE");
		if (!TextUtils.isEmpty(this.query))
		{
			searchView.setQuery(this.query, false);
		}

		searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));
		try
		{
			// A missing drawable is logged and the default icons stay. Either button may be absent
			// from the SearchView layout, hence the null checks.
			Drawable searchIcon = getActivity().getResources().getDrawable(DrawableIds.searchIcon);
			ImageView searchButton = (ImageView) searchView.findViewById(androidx.appcompat.R.id.search_button);
			if (searchButton != null)
			{
				searchButton.setImageDrawable(searchIcon);
			}
			Drawable closeIcon = getActivity().getResources().getDrawable(DrawableIds.searchCloseIcon);
			ImageView closeButton = (ImageView) searchView.findViewById(androidx.appcompat.R.id.search_close_btn);
			if (closeButton != null)
			{
				closeButton.setImageDrawable(closeIcon);
			}

		}
		catch (Resources.NotFoundException e)
		{
			Log.e(TAG, "Search icon not found", e);
		}

		searchView.setOnSearchClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				searchSettings.refresh();
				searchSettings.setVisibility(View.VISIBLE);
				searchView.setQuery(AbsSearchFragment.this.query, false);

				onSearchOpened();
			}
		});

		searchView.setOnCloseListener(new SearchView.OnCloseListener()
		{
			@Override
			public boolean onClose()
			{
				searchSettings.setVisibility(View.GONE);
				onSearchClosed();
				// Returning false keeps SearchView's default close behaviour of clearing and
				// collapsing the field.
				return false;
			}
		});

		searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener()
		{
			@Override
			public boolean onQueryTextChange(String query)
			{
				return false;
			}

			@Override
			public boolean onQueryTextSubmit(String newText)
			{
				AbsSearchFragment.this.query = newText;
				// Any search type other than the value "e" marks the search as by article. The
				// flag and the keywords travel in the Bundle given to onSearchSubmitted.
				boolean searchByArticle = !settings.getSearchType().equals("e");
				Bundle args = new Bundle();
				args.putBoolean("param_type_is_article", searchByArticle);
				args.putString("param_keywords", AbsSearchFragment.this.query);
				/* Collapse search settings view if it is visible */

				searchSettings.setVisibility(View.GONE);

				// Keywords are saved before the view collapses and before the subclass hook runs.
				settings.setKeywords(AbsSearchFragment.this.query);
				searchView.onActionViewCollapsed(); // Collapse the search view

				InputMethodManager mgr = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
				mgr.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
				onSearchSubmitted(args);
				// Returning false lets SearchView also run its default submit action through the
				// searchable info set above.
				return false;
			}
		});

		// This is called last, so a subclass can change or replace anything configured above.
		configureSearchView(searchView);
	}

	protected abstract void configureSearchView(SearchView searchView);

	protected abstract void onSearchClosed();

	protected abstract void onSearchOpened();

	protected abstract void onSearchSubmitted(Bundle args);
}
