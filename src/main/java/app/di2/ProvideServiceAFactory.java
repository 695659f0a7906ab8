/*
 * Provider of ServiceA: get() resolves the application from applicationProvider and passes it to
 * ServiceModule.provideServiceA, which constructs a new ServiceAImpl around it.
 */
package app.di2;

import app.service.ServiceA;
import com.pelvivio.fnd.mobile.ActiveAndroidApplication;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ProvideServiceAFactory implements Provider<ServiceA> {
  private final ServiceModule module;

  private final Provider<ActiveAndroidApplication> applicationProvider;

  public ProvideServiceAFactory(
      ServiceModule module, Provider<ActiveAndroidApplication> applicationProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public ServiceA get() {
    // The application provider is consulted on every call, and each call yields a distinct
    // ServiceA.
    return provideServiceA(module, applicationProvider.get());
  }

  public static ProvideServiceAFactory create(
      ServiceModule module, Provider<ActiveAndroidApplication> applicationProvider) {
    return new ProvideServiceAFactory(module, applicationProvider);
  }

  public static ServiceA provideServiceA(ServiceModule instance, ActiveAndroidApplication application) {
    // A null from the module is rejected with a NullPointerException carrying this message.
    return Preconditions.checkNotNull(instance.provideServiceA(application), "Cannot return null from a non-@Nullable @Provides method");
  }
}
