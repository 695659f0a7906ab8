/*
 * Provider of ServiceD: get() resolves the application and hands it to
 * ServiceModule.provideServiceD, which pairs it with the module's dependency cast to
 * ServiceDConfig.
 */
package app.di2;

import app.feature.ServiceD;
import com.pelvivio.fnd.mobile.ActiveAndroidApplication;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ProvideServiceDFactory implements Provider<ServiceD> {
  private final ServiceModule module;

  private final Provider<ActiveAndroidApplication> applicationProvider;

  public ProvideServiceDFactory(
      ServiceModule module, Provider<ActiveAndroidApplication> applicationProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public ServiceD get() {
    // Each call builds a new ServiceDImpl; a dependency of another type makes the cast inside
    // provideServiceD throw ClassCastException here.
    return provideServiceD(module, applicationProvider.get());
  }

  public static ProvideServiceDFactory create(
      ServiceModule module, Provider<ActiveAndroidApplication> applicationProvider) {
    return new ProvideServiceDFactory(module, applicationProvider);
  }

  public static ServiceD provideServiceD(ServiceModule instance, ActiveAndroidApplication application) {
    // A null from the module raises NullPointerException with this message.
    return Preconditions.checkNotNull(instance.provideServiceD(application), "Cannot return null from a non-@Nullable @Provides method");
  }
}
