/*
 * Lets the user pick the location used for search from a list. The list holds the device's current
 * address, the saved location, geocoder hits for typed queries, and a footer row. On start the
 * activity listens for location-update broadcasts and, once fine location permission is held
 * (asking if needed), asks the geocoder for the current address. Both paths end in
 * refreshCurrentLocation, which rebuilds the list from the geocoder's cached address. Submitting
 * text in the always-expanded SearchView runs a geocoder search whose hits replace earlier ones.
 * Tapping a named row saves it to default shared preferences, sets a radius in SearchPreferences
 * and closes the screen.
 */
package com.pelvivio.fnd.mobile.activities.search;

import android.Manifest;
import android.app.Activity;
import android.app.SearchManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.MenuItemCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import res.AppStrings;
import res.ColorRes;
import res.DrawableIds;
import res.LayoutIds;
import res.MenuRes;
import res.ViewIds;

import diagnostics.DiagnosticsLogger;
import app.auth.AuthManager;
import app.auth.BroadcastHelper;
import injection.Injector;
import app.location.LocationGeocoder;
import permissions.LocationPermissionRequest;
import permissions.PermissionRequestBuilder;
import app.search.SearchPreferences;

import com.pelvivio.fnd.mobile.ActiveAndroidApplication;
import com.pelvivio.fnd.mobile.activities.base.ActiveBaseActivity;
import com.pelvivio.fnd.mobile.models.GeoLocation;
import com.pelvivio.fnd.mobile.utils.ActiveAndroidHelper;
import com.pelvivio.fnd.mobile.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Search location Activity displays search results and current location setting.
 *
 */
public class SearchGeoLocationActivity extends ActiveBaseActivity
{
	private static final String TAG = SearchGeoLocationActivity.class.getSimpleName();
	/**
	 * Reads the outer results field on every call. Because rebuildLocationList can replace that
	 * list, the adapter always shows the current one.
	 */
	class LocationAdapter extends BaseAdapter
	{
		@Override
		public int getCount()
		{
			return results.size();
		}

		@Override
		public Object getItem(int index)
		{
			return results.get(index);
		}

		@Override
		public long getItemId(int index)
		{
			// Positions double as ids, so after a rebuild the same id can refer to a different
			// row.
			return index;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent)
		{
			GeoLocation location = (GeoLocation) getItem(position);
			// A recycled row is reused only if it carries a ViewHolder tag. Otherwise a fresh row
			// is inflated and tagged.
			ViewHolder holder = (convertView != null) ? (ViewHolder) convertView.getTag() : null;
			if (convertView == null || holder == null)
			{
				convertView = inflater.inflate(LayoutIds.locationListItem, null);
				holder = new ViewHolder();
				holder.label = (TextView) convertView.findViewById(ViewIds.locationName);
				convertView.setTag(holder);
			}
			else
			{
				holder = (ViewHolder) convertView.getTag();
			}

			// When currentLocation has a name, rebuildLocationList adds it first, so row 0 is that
			// location. It is shown as "Current (name)" in its own colour.
			if (position == 0 && currentLocation != null && AppUtils.isNotEmpty(currentLocation.getName()))
			{
				String template = "Current (%s)";
				String name = String.format(template, location.getName());
				holder.label.setText(name);
				holder.label.setTextColor(getResources().getColor(ColorRes.currentLocationText));
			}
			else
			{
				// Other rows show the plain name, or blank text when the item is null.
				holder.label.setText((location != null) ? location.getName() : "");
				holder.label.setTextColor(getResources().getColor(ColorRes.locationText));
			}
			return convertView;
		}
	}

	/**
	 * Caches the row's label so reused rows skip findViewById.
	 */
	static class ViewHolder
	{
		TextView label;
	}

	private SearchView searchView;
	private LayoutInflater inflater;
	private LocationAdapter adapter;
	private LocationGeocoder geocoder;
	private ListView listView;
	/**
	 * Injected in onCreate. It supplies the saved location name, receives the chosen radius, and
	 * has its location lookup cancelled in onDestroy.
	 */
	SearchPreferences settings;
	private SharedPreferences pref;
	private SwipeRefreshLayout refreshLayout;

	/**
	 * Set when a query is submitted. Only then does an empty geocoder answer raise the not-found
	 * dialog.
	 */
	private boolean searching;

	/**
	 * The device address from the geocoder cache; null until one is known.
	 */
	private GeoLocation currentLocation;
	/**
	 * The location name read from SearchPreferences at startup, kept only when it differs from the
	 * default.
	 */
	private GeoLocation savedLocation;

	/**
	 * The rows shown by the adapter, rebuilt in full by rebuildLocationList.
	 */
	private ArrayList results = new ArrayList();
	/**
	 * Hits from the latest geocoder search, cleared at the start of each answer.
	 */
	private ArrayList cachedResults = new ArrayList();

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// injection
		Injector.from(this).injectGeoLocation(this);

		searching = false;

		pref = PreferenceManager.getDefaultSharedPreferences(this);
		geocoder = new LocationGeocoder();

		initViews();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		MenuInflater inflater = this.getMenuInflater();
		inflater.inflate(MenuRes.searchLocation, menu);
		setupSearchMenu(menu);
		return true;
	}

	protected void setupSearchMenu(Menu menu)
	{
		setupSearchView(menu, null);
	}

	@Override
	protected void onDestroy()
	{
		// Stops any pending lookup held by settings before the activity goes away.
		settings.cancelLocationLookup();
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		int itemId = item.getItemId();
		switch (itemId)
		{
		case android.R.id.home:
		{
			/* user clicks back button, hide the input keyboard and close current activity */
			hideKeyboardAndFinish();
			break;
		}
		}
		// Every item counts as handled, including ones other than home.
		return true;
	}

	@Override
	public void onBackPressed()
	{
		// Back reports RESULT_CANCELED to the caller. The home arrow and row taps finish without
		// setting a result.
		Intent result = new Intent();
		setResult(Activity.RESULT_CANCELED, result);
		finish();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}

	@Override
	protected void onStart()
	{
		super.onStart();

		IntentFilter filter = new IntentFilter();
		filter.addAction("com.pelvivio.fnd.mobile.action.LOCATION_UPDATE_FINISH");
		// Registered on every start and unregistered in onStop, so broadcasts refresh the list
		// only between those two calls.
		BroadcastHelper.registerPermissionReceiver(this, locationUpdateReceiver, filter);
		// With permission already held, the lookup starts at once. Otherwise it starts from the
		// request callback, and only if the user grants it.
		boolean isGranted = LocationPermissionRequest.isGranted(this, Manifest.permission.ACCESS_FINE_LOCATION);
		if (!isGranted)
		{
			LocationPermissionRequest request = buildPermissionRequest();
			request.request(new LocationPermissionRequest.Callback()
			{
				@Override
				public void onPermissionResult(int requestCode, boolean granted)
				{
					if (granted)
					{
						findCurrentLocation();
					}
				}
			});
		}
		else
		{
			findCurrentLocation();
		}
	}

	@Override
	protected void onStop()
	{
		unregisterReceiver(locationUpdateReceiver);
		super.onStop();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		String[] denied = LocationPermissionRequest.getDeniedPermissions(permissions, grantResults);
		switch (requestCode)
		{
		// Request code 1 matches buildPermissionRequest. A null denied list is treated as a full
		// grant and starts the lookup.
		case 1:
		{
			if (denied == null)
			{
				DiagnosticsLogger.recordPermissionEvent(Manifest.permission.ACCESS_FINE_LOCATION, "accept location permission to search geo location.", AuthManager.getDisplayName());
				findCurrentLocation();
			}
			return;
		}
		}
	}

	private LocationPermissionRequest buildPermissionRequest()
	{
		PermissionRequestBuilder builder = new PermissionRequestBuilder(this);
		return builder
		.setRequestCode(1)
		.addPermission(Manifest.permission.ACCESS_FINE_LOCATION, AppStrings.locationPermissionRationale)
		.build();
	}

	private BroadcastReceiver locationUpdateReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			refreshCurrentLocation();
		}
	};

	private void initViews()
	{
		setContentView(LayoutIds.activitySearchGeoLocation);
		Toolbar toolbar = (Toolbar) findViewById(ViewIds.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setTitle(AppStrings.searchLocationTitle);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// show keyboard after orientation changes only
		if(ActiveAndroidApplication.getInstance().isLargeScreen()
				|| getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE
				&& !ActiveAndroidApplication.getInstance().isSmallScreen())
		{
			InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			mgr.showSoftInput(searchView, InputMethodManager.SHOW_FORCED);
		}

		refreshLayout = (SwipeRefreshLayout) findViewById(ViewIds.swipeRefreshLayout);
		refreshLayout.setColorSchemeResources(ColorRes.refreshColor);
		// Pull-to-refresh is disabled and its listener does nothing, so the spinner is driven only
		// from performSearch.
		refreshLayout.setEnabled(false);
		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
		{
			@Override
			public void onRefresh()
			{
			}
		});
		listView = (ListView) findViewById(ViewIds.locationList);

		String savedLocationName = settings.getCurrentLocation();
		// Only a non-default saved name becomes a list row. Plus signs are stripped, so "a+b" is
		// shown as "ab".
		if (!SearchPreferences.defaultLocation.equals(savedLocationName))
		{
			savedLocation = new GeoLocation();
			savedLocation.setName(savedLocationName.replaceAll("\\+", ""));
		}

		rebuildLocationList();

		adapter = new LocationAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView parent, View view, int index, long id)
			{
				Object item = adapter.getItem(index);
				// The footer row is a GeoLocation too, so taps on it follow the same path as real
				// locations.
				if (item instanceof GeoLocation)
				{
					GeoLocation location = (GeoLocation) adapter.getItem(index);
					if (AppUtils.isNotEmpty(location.getName()))
					{
						// Picking the default location stores the default marker and radius 49.
						// Any other name stores that name and radius 14.
						if (location.getName().equals(SearchPreferences.defaultLocation))
						{
							SharedPreferences.Editor editor = pref.edit();
							editor.putString("PREFERNCE_SEARCH_CURRENT_LOCATION", SearchPreferences.defaultLocation);
							// commit writes synchronously, so the value is stored before the
							// activity finishes.
							editor.commit();
							settings.setRadius(49);
						}
						else
						{
							SharedPreferences.Editor editor = pref.edit();
							editor.putString("PREFERNCE_SEARCH_CURRENT_LOCATION", "" + location.getName());
							editor.commit();
							settings.setRadius(14);
						}
						hideKeyboardAndFinish();
					}
					else
					{
						/* if user clicks on location which has no name, ignore it */
						AppUtils.showMessageDialog(SearchGeoLocationActivity.this, getResources().getString(AppStrings.errorTitle), getResources().getString(AppStrings.locationNotFound));
					}
				}
			}
		});
	}

	private void refreshCurrentLocation()
	{
		// Clearing first means a missing cached address removes any old current row. A non-empty
		// address is added back at the top by the second rebuild.
		currentLocation = null;
		rebuildLocationList();
		adapter.notifyDataSetChanged();
		String locationAddress = LocationGeocoder.getCachedAddress();
		if (AppUtils.isNotEmpty(locationAddress))
		{
			currentLocation = new GeoLocation();
			currentLocation.setName(locationAddress);
			rebuildLocationList();
			adapter.notifyDataSetChanged();
		}
	}

	private void rebuildLocationList()
	{
		if (results == null)
		{
			results = new ArrayList();
		}
		else
		{
			results.clear();
		}

		if (this.currentLocation != null && AppUtils.isNotEmpty(currentLocation.getName()))
		{
			results.add(currentLocation);
		}

		if (savedLocation != null && !AppUtils.containsLocation(results, savedLocation))
		{
			results.add(savedLocation);
		}

		if (cachedResults != null && cachedResults.size() > 0)
		{
			// The merged list replaces results, and the adapter picks it up on its next read.
			results = AppUtils.mergeLocations(results, cachedResults);
		}
		GeoLocation location = new GeoLocation();
		location.setName(getResources().getString(AppStrings.locationListFooter));
		results.add(location);
	}

	private void findCurrentLocation()
	{
		// Failures are ignored and the list stays as it was. Success reloads from the geocoder
		// cache rather than using the address passed in.
		geocoder.locateCurrentAddress(new LocationGeocoder.AddressCallback()
		{
			@Override
			public void onAddress(String address)
			{
				refreshCurrentLocation();
			}

			@Override
			public void onFailure(Exception e)
			{
			}
		});
	}

	private void hideKeyboardAndFinish()
	{
		/* user clicks back button, hide the input keyboard and close current activity */
		InputMethodManager inputMethodMgr = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
		inputMethodMgr.hideSoftInputFromInputMethod(searchView.getWindowToken(), 0);
		finish();
	}

	private void searchQuery(String query)
	{
		// Submitted queries always hide the keyboard first.
		performSearch(query, true);
	}

	private void performSearch(String query, boolean hideKeyboard)
	{
		if (hideKeyboard)
		{
			InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			mgr.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
		}

		// An empty query does nothing beyond hiding the keyboard.
		if (AppUtils.isNotEmpty(query))
		{
			refreshLayout.setRefreshing(true);

			/**
			 * When search query has value, execute the query and refresh results
			 */
			if (ActiveAndroidHelper.isNetworkConnected())
			{
				geocoder.searchLocations(query, new LocationGeocoder.LocationsCallback()
				{
					@Override
					public void onLocations(List addresses)
					{
						refreshLayout.setRefreshing(false);

						// Old hits are dropped and the list redrawn before the new answer is
						// checked. An empty answer therefore leaves only the current, saved and
						// footer rows.
						if (cachedResults != null)
						{
							cachedResults.clear();
							rebuildLocationList();
							adapter.notifyDataSetChanged();
						}
						else
						{
							cachedResults = new ArrayList();
						}

						if (searching && (addresses == null || addresses.size() <= 0))
						{
							AppUtils.showMessageDialog(SearchGeoLocationActivity.this, getResources().getString(AppStrings.errorTitle), getResources()
									.getString(AppStrings.locationNotFound));
							adapter.notifyDataSetChanged();
							return;
						}

						cachedResults.addAll(addresses);
						/**
						 * Rebuild location list with current location, saved location and cached results.
						 */
						rebuildLocationList();
						/**
						 * Notify adapter to refresh list.
						 */
						adapter.notifyDataSetChanged();
					}

					@Override
					public void onFailure(Exception e)
					{
						// The spinner is stopped on failure as well as on success, before the
						// error dialog appears.
						refreshLayout.setRefreshing(false);
						AppUtils.showMessageDialog(SearchGeoLocationActivity.this, getResources().getString(AppStrings.errorTitle), getResources().getString(AppStrings.networkError));
					}
				});
			}
			else
			{
				/**
				 * When Network is not available, show errors in dialog
				 */
				AppUtils.showMessageDialog(SearchGeoLocationActivity.this, getResources().getString(AppStrings.errorTitle), getResources().getString(AppStrings.networkError));
			}
		}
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
		// The same search-field wiring as in AbsSearchFragment, but with a location hint and no
		// settings panel.
		SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
		MenuItem searchItem = menu.findItem(ViewIds.menuSearch);
		searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
		searchView.setQueryHint(getString(AppStrings.searchLocationHint));
		if (!TextUtils.isEmpty(query))
		{
			searchView.setQuery(query, false);
		}
		searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
		try
		{
			Drawable searchIcon = getResources().getDrawable(DrawableIds.searchIcon);
			ImageView searchButton = (ImageView) searchView.findViewById(androidx.appcompat.R.id.search_button);
			if (searchButton != null)
			{
				searchButton.setImageDrawable(searchIcon);
			}
			Drawable closeIcon = getResources().getDrawable(DrawableIds.searchCloseIcon);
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
			}
		});

		searchView.setOnCloseListener(new SearchView.OnCloseListener()
		{
			@Override
			public boolean onClose()
			{
				// Closing the search field closes the whole screen.
				hideKeyboardAndFinish();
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
			public boolean onQueryTextSubmit(String query)
			{
				// The flag is set before the search runs, so the answer can report an empty
				// result.
				searching = true;

				// Move focus away from search box to result list
				listView.requestFocus();

				searchQuery(query);
				// Returning false also lets SearchView run its default submit action through the
				// searchable info.
				return false;
			}
		});

		// The field starts expanded, so the screen opens ready for typing.
		searchView.setIconified(false);
	}
}
