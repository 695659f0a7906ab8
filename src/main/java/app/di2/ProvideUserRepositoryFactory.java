/*
 * Wraps RepositoryModule.provideUserRepository, which returns a new UserProfileApi, as a Provider;
 * get() calls the static method each time.
 */
package app.di2;

import app.network.UserProfileApi;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ProvideUserRepositoryFactory implements Provider<UserProfileApi> {
  private final RepositoryModule module;

  public ProvideUserRepositoryFactory(RepositoryModule module) {
    this.module = module;
  }

  @Override
  public UserProfileApi get() {
    return provideUserRepository(module);
  }

  public static ProvideUserRepositoryFactory create(RepositoryModule module) {
    return new ProvideUserRepositoryFactory(module);
  }

  public static UserProfileApi provideUserRepository(RepositoryModule instance) {
    // Dagger's checkNotNull turns a null from the module into a NullPointerException with this
    // message.
    return Preconditions.checkNotNull(instance.provideUserRepository(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
