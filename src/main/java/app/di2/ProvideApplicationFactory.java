/*
 * Exposes the application held by AppModule as a Provider; get() delegates to the static method,
 * which reads AppModule.getApplication on each call.
 */
package app.di2;

import com.pelvivio.fnd.mobile.ActiveAndroidApplication;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ProvideApplicationFactory implements Provider<ActiveAndroidApplication> {
  private final AppModule module;

  public ProvideApplicationFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public ActiveAndroidApplication get() {
    return provideApplication(module);
  }

  public static ProvideApplicationFactory create(AppModule module) {
    return new ProvideApplicationFactory(module);
  }

  public static ActiveAndroidApplication provideApplication(AppModule instance) {
    // Throws a NullPointerException with this message if AppModule was constructed with a null
    // application.
    return Preconditions.checkNotNull(instance.getApplication(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
