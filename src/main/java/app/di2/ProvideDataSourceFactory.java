/*
 * Stores the module and two upstream providers, and get() resolves those providers and hands the
 * results to RepositoryModule.provideDataSource, which wraps them in a new DataSourceImpl. The
 * static provideDataSource can also be called directly with ready values, bypassing the providers.
 */
package app.di2;

import app.data.DataSource;
import com.pelvivio.fnd.mobile.ActiveAndroidApplication;

import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Builds a DataSource from the application and the request queue, both taken from providers.
 */
public final class ProvideDataSourceFactory implements Provider<DataSource> {
  private final RepositoryModule module;

  private final Provider<ActiveAndroidApplication> applicationProvider;

  private final Provider<com.android.volley.RequestQueue> requestQueueProvider;

  public ProvideDataSourceFactory(
      RepositoryModule module,
      Provider<ActiveAndroidApplication> applicationProvider,
      Provider<com.android.volley.RequestQueue> requestQueueProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
    this.requestQueueProvider = requestQueueProvider;
  }

  @Override
  public DataSource get() {
    // Both providers are resolved on every call, application first; if requestQueueProvider is a
    // bare ProvideRequestQueueFactory, each DataSource gets its own new queue.
    return provideDataSource(module, applicationProvider.get(), requestQueueProvider.get());
  }

  public static ProvideDataSourceFactory create(
      RepositoryModule module,
      Provider<ActiveAndroidApplication> applicationProvider,
      Provider<com.android.volley.RequestQueue> requestQueueProvider) {
    return new ProvideDataSourceFactory(module, applicationProvider, requestQueueProvider);
  }

  public static DataSource provideDataSource(
      RepositoryModule instance, ActiveAndroidApplication application, com.android.volley.RequestQueue requestQueue) {
    // A null from the module throws NullPointerException here.
    return Preconditions.checkNotNull(instance.provideDataSource(application, requestQueue), "Cannot return null from a non-@Nullable @Provides method");
  }
}
