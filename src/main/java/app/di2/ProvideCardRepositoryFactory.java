/*
 * Wraps RepositoryModule.provideCardRepository as a Provider of CardRepository; get() delegates to
 * the static method on each call.
 */
package app.di2;

import app.network.CardRepository;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ProvideCardRepositoryFactory implements Provider<CardRepository> {
  private final RepositoryModule module;

  public ProvideCardRepositoryFactory(RepositoryModule module) {
    this.module = module;
  }

  @Override
  public CardRepository get() {
    return provideCardRepository(module);
  }

  public static ProvideCardRepositoryFactory create(RepositoryModule module) {
    return new ProvideCardRepositoryFactory(module);
  }

  public static CardRepository provideCardRepository(RepositoryModule instance) {
    // The module builds a new CardRepository on every call, so every get() returns a distinct
    // instance; a null result throws NullPointerException here.
    return Preconditions.checkNotNull(instance.provideCardRepository(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
