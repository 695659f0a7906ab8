/*
 * Lists the search-area targets a SearchComponent can inject, one method per type; callers pass an
 * existing object and its fields are filled in place.
 */
package app.di;

import app.alerts.ui.AssetListFragment;
import com.pelvivio.fnd.mobile.activities.MainActivity;
import com.pelvivio.fnd.mobile.activities.account.adapter.SettingsAdapter;
import com.pelvivio.fnd.mobile.activities.assets.ArticleDetailsFragment;
import com.pelvivio.fnd.mobile.activities.search.AbsSearchFragment;
import com.pelvivio.fnd.mobile.activities.search.SearchFilterFragment;
import com.pelvivio.fnd.mobile.activities.search.SearchGeoLocationActivity;
import com.pelvivio.fnd.mobile.activities.search.SearchResultsFragment;
import com.pelvivio.fnd.mobile.widgets.ViewSearchSettings;

public interface SearchInjector
{
	void injectGeoLocation(SearchGeoLocationActivity activity);

	void injectSettingsAdapter(SettingsAdapter adapter);

	/**
	 * Implemented as a no-op in SearchComponent, so calling it sets nothing.
	 */
	void injectMainActivity(MainActivity activity);

	void injectSearchSettings(ViewSearchSettings searchSettings);

	void injectSearchFilter(SearchFilterFragment filterFragment);

	/**
	 * Takes the abstract search fragment, so any subclass can be passed.
	 */
	void injectSearchFragment(AbsSearchFragment searchFragment);

	void injectSearchResults(SearchResultsFragment resultsFragment);

	/**
	 * Also a no-op in SearchComponent.
	 */
	void injectAssetList(AssetListFragment assetListFragment);

	void injectArticleDetails(ArticleDetailsFragment articleDetailsFragment);
}
