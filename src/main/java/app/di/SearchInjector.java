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

/**
 * Member injection for search screens, adapters and widgets.
 */
public interface SearchInjector
{
	void injectGeoLocation(SearchGeoLocationActivity activity);

	void injectSettingsAdapter(SettingsAdapter adapter);

	/**
	 * The SearchComponent implementation leaves the MainActivity injection empty.
	 */
	void injectMainActivity(MainActivity MainActivity);

	void injectSearchSettings(ViewSearchSettings searchSettings);

	void injectSearchView(SearchFilterFragment searchFragment);

	void injectSearchAdapter(AbsSearchFragment searchAdapter);

	void injectSearchResults(SearchResultsFragment searchAdapter);

	/**
	 * The SearchComponent implementation leaves the AssetListFragment injection empty.
	 */
	void injectSearchHelper(AssetListFragment assetListFragment);

	void injectArticleDetails(ArticleDetailsFragment articleDetailsFragment);
}
