/*
 * Provider of ServiceC: get() resolves the application and calls ServiceModule.provideServiceC,
 * which casts the module's dependency to ServiceCConfig before building a ServiceCImpl.
 */
package app.di2;

import app.service.ServiceC;
import com.pelvivio.fnd.mobile.ActiveAndroidApplication;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ProvideServiceCFactory implements Provider<ServiceC> {
  private final ServiceModule module;

  private final Provider<ActiveAndroidApplication> applicationProvider;

  public ProvideServiceCFactory(
      ServiceModule module, Provider<ActiveAndroidApplication> applicationProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public ServiceC get() {
    // A dependency that is not a ServiceCConfig makes the cast throw ClassCastException before any
    // ServiceC is built.
    return provideServiceC(module, applicationProvider.get());
  }

  public static ProvideServiceCFactory create(
      ServiceModule module, Provider<ActiveAndroidApplication> applicationProvider) {
    return new ProvideServiceCFactory(module, applicationProvider);
  }

  public static ServiceC provideServiceC(ServiceModule instance, ActiveAndroidApplication application) {
    // A null from the module raises NullPointerException with this message.
    return Preconditions.checkNotNull(instance.provideServiceC(application), "Cannot return null from a non-@Nullable @Provides method");
  }
}
