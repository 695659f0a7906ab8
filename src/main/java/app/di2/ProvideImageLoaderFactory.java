/*
 * Supplies an image loader on demand: get() pulls a request queue from the given provider and
 * passes it with the stored module to the static provideImageLoader, which calls the module's
 * provideImageLoader and fails with the given message instead of returning null.
 */
package app.di2;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ProvideImageLoaderFactory implements Provider<com.android.volley.toolbox.ImageLoader> {
  private final AppModule module;

  private final Provider<com.android.volley.RequestQueue> requestQueueProvider;

  /**
   * Both arguments are stored as given and are not checked for null here.
   */
  public ProvideImageLoaderFactory(AppModule module, Provider<com.android.volley.RequestQueue> requestQueueProvider) {
    this.module = module;
    this.requestQueueProvider = requestQueueProvider;
  }

  @Override
  public com.android.volley.toolbox.ImageLoader get() {
    // Each get() asks requestQueueProvider again and builds a new result around it. Nothing is cached
    // here.
    return provideImageLoader(module, requestQueueProvider.get());
  }

  public static ProvideImageLoaderFactory create(
      AppModule module, Provider<com.android.volley.RequestQueue> requestQueueProvider) {
    return new ProvideImageLoaderFactory(module, requestQueueProvider);
  }

  public static com.android.volley.toolbox.ImageLoader provideImageLoader(AppModule instance, com.android.volley.RequestQueue requestQueue) {
    return Preconditions.checkNotNull(instance.provideImageLoader(requestQueue), "Cannot return null from a non-@Nullable @Provides method");
  }
}
