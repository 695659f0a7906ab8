package app.di;

import static dagger.internal.Preconditions.checkNotNull;

import app.alerts.ui.AssetListFragment;
import app.geo.GeoLocator;
import app.modules.SearchModule;
import app.modules.SearchModule_ProvideGeoFactory;
import app.modules.SearchModule_ProvideItemFactory;
import app.modules.SearchModule_ProvideSearchFactory;
import app.modules.SearchModule_ProvideSettingsFactory;
import app.search.screens.FilterSearchFragment;
import app.search.screens.SearchBinderFragment;
import app.search.screens.SearchBinderFragmentInjector;
import app.settings.SearchSettingItem;
import app.settings.SearchSettingItemInjector;
import com.pelvivio.fnd.mobile.ActiveAndroidApplication;
import com.pelvivio.fnd.mobile.activities.MainActivity;
import com.pelvivio.fnd.mobile.activities.account.adapter.AdapterAppBinder;
import com.pelvivio.fnd.mobile.activities.account.adapter.SettingsAdapter;
import com.pelvivio.fnd.mobile.activities.assets.ArticleDetailsFragment;
import com.pelvivio.fnd.mobile.activities.assets.ArticleFragmentBinder;
import com.pelvivio.fnd.mobile.activities.search.AbsSearchFragment;
import com.pelvivio.fnd.mobile.activities.search.SearchFilterFragment;
import com.pelvivio.fnd.mobile.activities.search.SearchFilterFragmentInjector;
import com.pelvivio.fnd.mobile.activities.search.SearchFragmentHelper;
import com.pelvivio.fnd.mobile.activities.search.SearchGeoLocationActivity;
import com.pelvivio.fnd.mobile.activities.search.SearchGeoLocationActivityInjector;
import com.pelvivio.fnd.mobile.activities.search.SearchResultsFragment;
import com.pelvivio.fnd.mobile.activities.search.SearchResultsFragmentInjector;
import com.pelvivio.fnd.mobile.widgets.ViewSearchSettings;
import com.pelvivio.fnd.mobile.widgets.ViewSearchSettingsInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Subcomponent that depends on AppComponent. The search, geo, settings and item providers are
 * singletons per SearchComponent and all take the application from the parent. Most targets only
 * get the parent's SearchPreferences.
 */
public final class SearchComponent implements SearchInjector {
  private Provider applicationProvider;

  private Provider searchProvider;

  private Provider geoProvider;

  private Provider settingsProvider;

  private Provider itemProvider;

  private final AppComponent appComponent;

  private SearchComponent(SearchModule builder, AppComponent appComponentParam) {
    this.appComponent = appComponentParam;
    initialize(builder, appComponentParam);
  }

  public static SearchComponentBuilder builder() {
    return new SearchComponentBuilder();
  }

  /**
   * applicationProvider must be assigned first, because each factory below captures it.
   * itemProvider is built but no injection method here reads it.
   */
  private void initialize(
      final SearchModule builder, final AppComponent appComponentParam) {
    this.applicationProvider = new SearchApplicationProvider(appComponentParam);
    this.searchProvider =
        DoubleCheck.provider(SearchModule_ProvideSearchFactory.create(builder, applicationProvider));
    this.geoProvider =
        DoubleCheck.provider(SearchModule_ProvideGeoFactory.create(builder, applicationProvider));
    this.settingsProvider =
        DoubleCheck.provider(SearchModule_ProvideSettingsFactory.create(builder, applicationProvider));
    this.itemProvider =
        DoubleCheck.provider(SearchModule_ProvideItemFactory.create(builder, applicationProvider));
  }

  @Override
  public void injectGeoLocation(SearchGeoLocationActivity activity) {
    injectSearchGeoLocationActivity(activity);
  }

  @Override
  public void injectSearchBinder(SearchBinderFragment activity) {
    injectAbsSearchIdentity(activity);
  }

  @Override
  public void injectSearchFilter(FilterSearchFragment fragment) {
    injectAbsSearchIdentity2(fragment);
  }

  @Override
  public void injectSettingsAdapter(SettingsAdapter adapter) {
    injectSettingsAdapterMembers(adapter);
  }

  @Override
  public void injectMainActivity(MainActivity MainActivity) {}

  @Override
  public void injectSearchSettings(ViewSearchSettings searchSettings) {
    injectViewSearchSettings(searchSettings);
  }

  @Override
  public void injectSearchView(SearchFilterFragment searchFragment) {
    injectTypedSearchView(searchFragment);
  }

  @Override
  public void injectSearchItem(SearchSettingItem item) {
    injectSearchSettingItem(item);
  }

  @Override
  public void injectSearchAdapter(AbsSearchFragment searchAdapter) {
    injectAbsSearchFragment(searchAdapter);
  }

  @Override
  public void injectSearchResults(SearchResultsFragment searchAdapter) {
    injectSearchResultsFragment(searchAdapter);
  }

  @Override
  public void injectSearchHelper(AssetListFragment assetListFragment) {}

  @Override
  public void injectArticleDetails(ArticleDetailsFragment articleDetailsFragment) {
    injectArticleDetailsHelper(articleDetailsFragment);
  }

  private SearchGeoLocationActivity injectSearchGeoLocationActivity(
      SearchGeoLocationActivity instance) {
    // The session is fetched from the parent at each injection, and a null fails with the message.
    SearchGeoLocationActivityInjector.injectGeoParams(
        instance, checkNotNull(appComponent.getSession(),
        "Cannot return null from a non-@Nullable component method"));

    return instance;
  }

  private SearchBinderFragment injectAbsSearchIdentity(SearchBinderFragment instance) {
    SearchFragmentHelper.setSettings(
        instance, checkNotNull(appComponent.getSession(),
        "Cannot return null from a non-@Nullable component method"));
    // The geo locator is resolved eagerly here, unlike the lazy settings and search services.
    SearchBinderFragmentInjector.setGeoLocator(instance, (GeoLocator) geoProvider.get());

    return instance;
  }

  private FilterSearchFragment injectAbsSearchIdentity2(FilterSearchFragment instance) {
    SearchFragmentHelper.setSettings(
        instance, checkNotNull(appComponent.getSession(),
        "Cannot return null from a non-@Nullable component method"));

    return instance;
  }

  private ViewSearchSettings injectViewSearchSettings(ViewSearchSettings instance) {
    ViewSearchSettingsInjector.setPreferences(instance, checkNotNull(appComponent.getSession(),
        "Cannot return null from a non-@Nullable component method"));

    return instance;
  }

  private SearchFilterFragment injectTypedSearchView(SearchFilterFragment instance) {
    SearchFilterFragmentInjector.injectFilterParams(
        instance, checkNotNull(appComponent.getSession(),
        "Cannot return null from a non-@Nullable component method"));

    return instance;
  }

  private SettingsAdapter injectSettingsAdapterMembers(SettingsAdapter instance) {
    AdapterAppBinder.setApplication(
        instance, checkNotNull(appComponent.getApplication(),
        "Cannot return null from a non-@Nullable component method"));

    return instance;
  }

  private SearchSettingItem injectSearchSettingItem(SearchSettingItem instance) {
    // Settings are given as a Lazy, so they are not built until the item first asks for them.
    SearchSettingItemInjector.setSettings(instance, DoubleCheck.lazy(settingsProvider));

    return instance;
  }

  private AbsSearchFragment injectAbsSearchFragment(AbsSearchFragment instance) {
    SearchFragmentHelper.setSettings(
        instance, checkNotNull(appComponent.getSession(),
        "Cannot return null from a non-@Nullable component method"));

    return instance;
  }

  private SearchResultsFragment injectSearchResultsFragment(SearchResultsFragment instance) {
    SearchFragmentHelper.setSettings(
        instance, checkNotNull(appComponent.getSession(),
        "Cannot return null from a non-@Nullable component method"));
    // The search service is lazy and shared, built once per component on first get().
    SearchResultsFragmentInjector.injectResultsDependency(instance, DoubleCheck.lazy(searchProvider));

    return instance;
  }

  private ArticleDetailsFragment injectArticleDetailsHelper(
      ArticleDetailsFragment instance) {
    // Binds the parent's SearchPreferences as the fragment's listener.
    ArticleFragmentBinder.bindListener(
        instance, checkNotNull(appComponent.getSession(),
        "Cannot return null from a non-@Nullable component method"));

    return instance;
  }

  public static final class SearchComponentBuilder {
    private SearchModule searchModule;

    private AppComponent appComponent;

    private SearchComponentBuilder() {}

    /**
     * A default SearchModule is made when none was set. A missing AppComponent throws.
     */
    public SearchInjector build() {
      if (searchModule == null) {
        this.searchModule = new SearchModule();
      }
      Preconditions.checkBuilderRequirement(appComponent, AppComponent.class);
      return new SearchComponent(searchModule, appComponent);
    }

    public SearchComponentBuilder setSearchModule(SearchModule searchModule) {
      this.searchModule = checkNotNull(searchModule);
      return this;
    }

    public SearchComponentBuilder setAppComponent(AppComponent appComponent) {
      this.appComponent = checkNotNull(appComponent);
      return this;
    }
  }

  /**
   * Same bridge as in NetworkComponent: each get() calls the parent and rejects null.
   */
  private static class SearchApplicationProvider implements Provider {
    private final AppComponent appComponent;

    SearchApplicationProvider(AppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public ActiveAndroidApplication get() {
      return checkNotNull(appComponent.getApplication(),
          "Cannot return null from a non-@Nullable component method");
    }
  }
}
