package app.di2;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ProvideNetworkFactory implements Provider<com.android.volley.RequestQueue> {
  private final AppModule module;

  public ProvideNetworkFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public com.android.volley.RequestQueue get() {
    // Nothing is cached: each get() runs provideNetwork, which builds a fresh VolleyOkHttpStack.
    return provideNetwork(module);
  }

  public static ProvideNetworkFactory create(AppModule module) {
    return new ProvideNetworkFactory(module);
  }

  public static com.android.volley.RequestQueue provideNetwork(AppModule instance) {
    return Preconditions.checkNotNull(instance.provideNetwork(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
