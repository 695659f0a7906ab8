package app.di;

import app.di2.AppModule;
import app.di2.ProvideApplicationFactory;
import app.di2.ProvideNetworkFactory;
import app.di2.ProvideRequestQueueFactory;
import app.di2.ProvideSharedPreferencesFactory;
import app.di2.ProvideTokenStoreFactory;
import app.search.SearchPreferences;
import com.pelvivio.fnd.mobile.ActiveAndroidApplication;
import com.pelvivio.fnd.mobile.ApplicationInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerAppComponent implements AppComponent {
  private Provider requestQueueProvider;
  private Provider requestCacheProvider;
  private Provider applicationProvider;
  private Provider networkProvider;
  private Provider sessionProvider;

  private DaggerAppComponent(AppModule builder) {
    initialize(builder);
  }

  public static AppComponentBuilder builder() {
    return new AppComponentBuilder();
  }

  /**
   * The cache provider takes requestQueueProvider, so the queue must be set up first. The session
   * provider likewise needs networkProvider. DoubleCheck makes each provider a single instance for
   * this component.
   */
  private void initialize(final AppModule builder) {
    this.requestQueueProvider = DoubleCheck.provider(ProvideNetworkFactory.create(builder));
    this.requestCacheProvider = DoubleCheck.provider(ProvideRequestQueueFactory.create(builder, requestQueueProvider));
    this.applicationProvider = DoubleCheck.provider(ProvideApplicationFactory.create(builder));
    this.networkProvider = DoubleCheck.provider(ProvideSharedPreferencesFactory.create(builder));
    this.sessionProvider = DoubleCheck.provider(ProvideTokenStoreFactory.create(builder, networkProvider));
  }

  @Override
  public ActiveAndroidApplication getApplication() {
    return ((Provider<ActiveAndroidApplication>) this.applicationProvider).get();
  }

  @Override
  public com.android.volley.RequestQueue getRequestQueue() {
    return ((Provider<com.android.volley.RequestQueue>) this.requestQueueProvider).get();
  }

  @Override
  public SearchPreferences getSession() {
    return ((Provider<SearchPreferences>) this.sessionProvider).get();
  }

  private ActiveAndroidApplication injectActiveAndroidApplication(
      ActiveAndroidApplication instance) {
    // Hands over the same singleton queue that getRequestQueue returns.
    ApplicationInjector.setRequestQueue(instance, (com.android.volley.RequestQueue) requestQueueProvider.get());
    // The image loader comes from requestCacheProvider and is cast to the volley toolbox type.
    ApplicationInjector.setImageLoader(instance, (com.android.volley.toolbox.ImageLoader) requestCacheProvider.get());

    return instance;
  }

  @Override
  public void inject(ActiveAndroidApplication application) {
    injectActiveAndroidApplication(application);
  }

  public static final class AppComponentBuilder {
    private AppModule appModule;

    private AppComponentBuilder() {}

    /**
     * Throws if setAppModule was never called, since there is no default module.
     */
    public AppComponent build() {
      Preconditions.checkBuilderRequirement(appModule, AppModule.class);
      return new DaggerAppComponent(appModule);
    }

    public AppComponentBuilder setAppModule(AppModule appModule) {
      this.appModule = Preconditions.checkNotNull(appModule);
      return this;
    }
  }
}
