/*
 * Provider of SearchPreferences: get() first resolves SharedPreferences from the injected
 * provider, then passes them to AppModule.provideSearchPreferences, which wraps them in a new
 * SearchPreferences.
 */
package app.di2;

import android.content.SharedPreferences;

import app.search.SearchPreferences;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ProvideSearchPreferencesFactory implements Provider<SearchPreferences> {
  private final AppModule module;

  private final Provider<SharedPreferences> preferencesProvider;

  public ProvideSearchPreferencesFactory(
      AppModule module, Provider<SharedPreferences> preferencesProvider) {
    this.module = module;
    this.preferencesProvider = preferencesProvider;
  }

  @Override
  public SearchPreferences get() {
    // Preferences are fetched anew on every get(), and a new wrapper is made each time even when
    // the provider returns the same SharedPreferences.
    return provideSearchPreferences(module, preferencesProvider.get());
  }

  public static ProvideSearchPreferencesFactory create(
      AppModule module, Provider<SharedPreferences> preferencesProvider) {
    return new ProvideSearchPreferencesFactory(module, preferencesProvider);
  }

  public static SearchPreferences provideSearchPreferences(AppModule instance, SharedPreferences preferences) {
    // A null from the module throws NullPointerException.
    return Preconditions.checkNotNull(instance.provideSearchPreferences(preferences), "Cannot return null from a non-@Nullable @Provides method");
  }
}
