package app.di2;

import android.content.SharedPreferences;

import app.search.SearchPreferences;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ProvideTokenStoreFactory implements Provider<SearchPreferences> {
  private final AppModule module;

  private final Provider<SharedPreferences> preferencesProvider;

  public ProvideTokenStoreFactory(
      AppModule module, Provider<SharedPreferences> preferencesProvider) {
    this.module = module;
    this.preferencesProvider = preferencesProvider;
  }

  @Override
  public SearchPreferences get() {
    // Each get() fetches preferences from their provider and wraps them in a new
    // SearchPreferences.
    return provideTokenStore(module, preferencesProvider.get());
  }

  public static ProvideTokenStoreFactory create(
      AppModule module, Provider<SharedPreferences> preferencesProvider) {
    return new ProvideTokenStoreFactory(module, preferencesProvider);
  }

  public static SearchPreferences provideTokenStore(AppModule instance, SharedPreferences preferences) {
    // checkNotNull throws NullPointerException with this message if the module returns null.
    return Preconditions.checkNotNull(instance.provideTokenStore(preferences), "Cannot return null from a non-@Nullable @Provides method");
  }
}
