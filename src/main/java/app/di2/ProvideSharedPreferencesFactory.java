/*
 * Provider of SharedPreferences that calls AppModule.provideSharedPreferences, which asks
 * PreferenceManager for the application's default preferences.
 */
package app.di2;

import android.content.SharedPreferences;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ProvideSharedPreferencesFactory implements Provider<SharedPreferences> {
  private final AppModule module;

  public ProvideSharedPreferencesFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public SharedPreferences get() {
    return provideSharedPreferences(module);
  }

  public static ProvideSharedPreferencesFactory create(AppModule module) {
    return new ProvideSharedPreferencesFactory(module);
  }

  public static SharedPreferences provideSharedPreferences(AppModule instance) {
    // Rejects a null result with a NullPointerException carrying this message.
    return Preconditions.checkNotNull(instance.provideSharedPreferences(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
