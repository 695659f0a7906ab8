/*
 * Provider of ServiceB: get() resolves the application and hands it to
 * ServiceModule.provideServiceB, which pairs it with the module's dependency cast to
 * ServiceBConfig.
 */
package app.di2;

import app.service.ServiceB;
import com.pelvivio.fnd.mobile.ActiveAndroidApplication;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ProvideServiceBFactory implements Provider<ServiceB> {
  private final ServiceModule module;

  private final Provider<ActiveAndroidApplication> applicationProvider;

  public ProvideServiceBFactory(
      ServiceModule module, Provider<ActiveAndroidApplication> applicationProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public ServiceB get() {
    // Each call builds a new ServiceBImpl; if the module holds a dependency of another type, the
    // cast inside provideServiceB throws ClassCastException here.
    return provideServiceB(module, applicationProvider.get());
  }

  public static ProvideServiceBFactory create(
      ServiceModule module, Provider<ActiveAndroidApplication> applicationProvider) {
    return new ProvideServiceBFactory(module, applicationProvider);
  }

  public static ServiceB provideServiceB(ServiceModule instance, ActiveAndroidApplication application) {
    // A null from the module raises NullPointerException with this message.
    return Preconditions.checkNotNull(instance.provideServiceB(application), "Cannot return null from a non-@Nullable @Provides method");
  }
}
