/*
 * Wraps RepositoryModule.provideEventRepository as a Provider of EventRepository; get() delegates
 * to the static method on each call.
 */
package app.di2;

import app.network.EventRepository;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ProvideEventRepositoryFactory implements Provider<EventRepository> {
  private final RepositoryModule module;

  public ProvideEventRepositoryFactory(RepositoryModule module) {
    this.module = module;
  }

  @Override
  public EventRepository get() {
    return provideEventRepository(module);
  }

  public static ProvideEventRepositoryFactory create(RepositoryModule module) {
    return new ProvideEventRepositoryFactory(module);
  }

  public static EventRepository provideEventRepository(RepositoryModule instance) {
    // The module builds a new EventRepository on every call, so every get() returns a distinct
    // instance; a null result throws NullPointerException here.
    return Preconditions.checkNotNull(instance.provideEventRepository(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
