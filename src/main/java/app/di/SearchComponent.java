/*
 * Injects search-related screens, widgets and adapters using only objects fetched from a parent
 * AppComponent at injection time. Each public inject method forwards to a private helper that
 * passes a value to a static setter on a helper or binder class and returns the instance. Nothing
 * is cached here: every injection calls the parent again, so targets share a SearchPreferences
 * only if the parent returns the same one. The builder must receive the parent before build.
 */
package app.di;

import static dagger.internal.Preconditions.checkNotNull;

import app.alerts.ui.AssetListFragment;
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
import com.pelvivio.fnd.mobile.widgets.ViewSearchSettings;
import com.pelvivio.fnd.mobile.widgets.ViewSearchSettingsInjector;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Subcomponent that depends on AppComponent. Most targets only get the parent's
 * SearchPreferences.
 */
public final class SearchComponent implements SearchInjector {
  private Provider applicationProvider;

  /**
   * Every inject helper reads from this parent directly on each call.
   */
  private final AppComponent appComponent;

  private SearchComponent(AppComponent appComponentParam) {
    this.appComponent = appComponentParam;
    initialize(appComponentParam);
  }

  public static SearchComponentBuilder builder() {
    return new SearchComponentBuilder();
  }

  /**
   * The application provider bridges to the parent; no injection method here reads it.
   */
  private void initialize(
      final AppComponent appComponentParam) {
    this.applicationProvider = new SearchApplicationProvider(appComponentParam);
  }

  /**
   * Each public method below only delegates; the private helpers do the work and return the
   * instance, which these callers ignore.
   */
  @Override
  public void injectGeoLocation(SearchGeoLocationActivity activity) {
    injectSearchGeoLocationActivity(activity);
  }

  @Override
  public void injectSettingsAdapter(SettingsAdapter adapter) {
    injectSettingsAdapterMembers(adapter);
  }

  /**
   * No-op: a MainActivity receives nothing from this component.
   */
  @Override
  public void injectMainActivity(MainActivity activity) {}

  @Override
  public void injectSearchSettings(ViewSearchSettings searchSettings) {
    injectViewSearchSettings(searchSettings);
  }

  @Override
  public void injectSearchFilter(SearchFilterFragment filterFragment) {
    injectSearchFilterFragment(filterFragment);
  }

  @Override
  public void injectSearchFragment(AbsSearchFragment searchFragment) {
    injectAbsSearchFragment(searchFragment);
  }

  @Override
  public void injectSearchResults(SearchResultsFragment resultsFragment) {
    injectSearchResultsFragment(resultsFragment);
  }

  /**
   * No-op as well; an AssetListFragment is accepted but nothing is set on it.
   */
  @Override
  public void injectAssetList(AssetListFragment assetListFragment) {}

  @Override
  public void injectArticleDetails(ArticleDetailsFragment articleDetailsFragment) {
    injectArticleDetailsFragment(articleDetailsFragment);
  }

  private SearchGeoLocationActivity injectSearchGeoLocationActivity(
      SearchGeoLocationActivity instance) {
    // The session SearchPreferences goes in as the activity's geo parameters; a null from the
    // parent throws NullPointerException here.
    SearchGeoLocationActivityInjector.injectGeoParams(
        instance, checkNotNull(appComponent.getSession(),
        "Cannot return null from a non-@Nullable component method"));

    return instance;
  }

  private ViewSearchSettings injectViewSearchSettings(ViewSearchSettings instance) {
    // Same session object for the settings widget, requested from the parent again on this call.
    ViewSearchSettingsInjector.setPreferences(instance, checkNotNull(appComponent.getSession(),
        "Cannot return null from a non-@Nullable component method"));

    return instance;
  }

  private SearchFilterFragment injectSearchFilterFragment(SearchFilterFragment instance) {
    // The filter fragment gets the session through its own injector class rather than
    // SearchFragmentHelper.
    SearchFilterFragmentInjector.injectFilterParams(
        instance, checkNotNull(appComponent.getSession(),
        "Cannot return null from a non-@Nullable component method"));

    return instance;
  }

  private SettingsAdapter injectSettingsAdapterMembers(SettingsAdapter instance) {
    // The only target here that gets the application instead of the session, through
    // AdapterAppBinder.
    AdapterAppBinder.setApplication(
        instance, checkNotNull(appComponent.getApplication(),
        "Cannot return null from a non-@Nullable component method"));

    return instance;
  }

  private AbsSearchFragment injectAbsSearchFragment(AbsSearchFragment instance) {
    // AbsSearchFragment and SearchResultsFragment share SearchFragmentHelper.setSettings, so both
    // must be types that setter accepts.
    SearchFragmentHelper.setSettings(
        instance, checkNotNull(appComponent.getSession(),
        "Cannot return null from a non-@Nullable component method"));

    return instance;
  }

  private SearchResultsFragment injectSearchResultsFragment(SearchResultsFragment instance) {
    // Same setter call as injectAbsSearchFragment, reached through the interface's separate
    // injectSearchResults method.
    SearchFragmentHelper.setSettings(
        instance, checkNotNull(appComponent.getSession(),
        "Cannot return null from a non-@Nullable component method"));

    return instance;
  }

  private ArticleDetailsFragment injectArticleDetailsFragment(
      ArticleDetailsFragment instance) {
    // Gives the fragment the session's SearchPreferences.
    ArticleFragmentBinder.injectSearchPreferences(
        instance, checkNotNull(appComponent.getSession(),
        "Cannot return null from a non-@Nullable component method"));

    return instance;
  }

  public static final class SearchComponentBuilder {
    private AppComponent appComponent;

    private SearchComponentBuilder() {}

    /**
     * A missing AppComponent throws.
     */
    public SearchInjector build() {
      Preconditions.checkBuilderRequirement(appComponent, AppComponent.class);
      return new SearchComponent(appComponent);
    }

    public SearchComponentBuilder setAppComponent(AppComponent appComponent) {
      // Null is rejected here at once, so build's check catches only a parent that was never set.
      this.appComponent = checkNotNull(appComponent);
      return this;
    }
  }

  /**
   * Wraps the parent's getApplication as a Provider, checking the result for null on every get().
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
