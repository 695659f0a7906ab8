/*
 * Wraps RepositoryModule.provideAddressRepository as a Provider of ApiEndpoints; get() delegates
 * to the static method, which calls the module each time.
 */
package app.di2;

import app.network.ApiEndpoints;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ProvideAddressRepositoryFactory implements Provider<ApiEndpoints> {
  private final RepositoryModule module;

  public ProvideAddressRepositoryFactory(RepositoryModule module) {
    this.module = module;
  }

  @Override
  public ApiEndpoints get() {
    return provideAddressRepository(module);
  }

  public static ProvideAddressRepositoryFactory create(RepositoryModule module) {
    return new ProvideAddressRepositoryFactory(module);
  }

  public static ApiEndpoints provideAddressRepository(RepositoryModule instance) {
    // Dagger's checkNotNull throws a NullPointerException with this message if the module returns
    // null.
    return Preconditions.checkNotNull(instance.provideAddressRepository(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
