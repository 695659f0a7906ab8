/*
 * Turns AppModule.provideRequestQueue into a Provider of Volley RequestQueue; the static method
 * does the work and rejects a null queue with a NullPointerException.
 */
package app.di2;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ProvideRequestQueueFactory implements Provider<com.android.volley.RequestQueue> {
  private final AppModule module;

  public ProvideRequestQueueFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public com.android.volley.RequestQueue get() {
    // Nothing is cached: each get() runs provideRequestQueue, which builds a fresh VolleyOkHttpStack.
    return provideRequestQueue(module);
  }

  public static ProvideRequestQueueFactory create(AppModule module) {
    return new ProvideRequestQueueFactory(module);
  }

  public static com.android.volley.RequestQueue provideRequestQueue(AppModule instance) {
    // VolleyFactory.create runs on every call here, so a caller that wants one shared queue must
    // hold the result itself.
    return Preconditions.checkNotNull(instance.provideRequestQueue(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
