package app.di2;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ProvideRequestQueueFactory implements Provider<com.android.volley.toolbox.ImageLoader> {
  private final AppModule module;

  private final Provider<com.android.volley.RequestQueue> networkProvider;

  public ProvideRequestQueueFactory(AppModule module, Provider<com.android.volley.RequestQueue> networkProvider) {
    this.module = module;
    this.networkProvider = networkProvider;
  }

  @Override
  public com.android.volley.toolbox.ImageLoader get() {
    // Each get() asks networkProvider again and builds a new result around it. Nothing is cached
    // here.
    return provideRequestQueue(module, networkProvider.get());
  }

  public static ProvideRequestQueueFactory create(
      AppModule module, Provider<com.android.volley.RequestQueue> networkProvider) {
    return new ProvideRequestQueueFactory(module, networkProvider);
  }

  public static com.android.volley.toolbox.ImageLoader provideRequestQueue(AppModule instance, com.android.volley.RequestQueue network) {
    // checkNotNull throws NullPointerException with this message if the module returns null.
    return Preconditions.checkNotNull(instance.provideRequestQueue(network), "Cannot return null from a non-@Nullable @Provides method");
  }
}
