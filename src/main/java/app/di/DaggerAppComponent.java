/*
 * Builds the app-level dependency graph from an AppModule: the builder checks that a module was
 * set, the constructor wires module factories into providers, and the getters and inject read from
 * those providers. Each provider is wrapped in DoubleCheck, so the first get() creates the object
 * and later calls return that same one for as long as this component lives. inject hands the
 * request queue and image loader to an ActiveAndroidApplication through ApplicationInjector. The
 * image loader has no getter on AppComponent; it is reached only through injection.
 */
package app.di;

import app.di2.AppModule;
import app.di2.ProvideApplicationFactory;
import app.di2.ProvideImageLoaderFactory;
import app.di2.ProvideRequestQueueFactory;
import app.di2.ProvideSharedPreferencesFactory;
import app.di2.ProvideSearchPreferencesFactory;
import app.search.SearchPreferences;
import com.pelvivio.fnd.mobile.ActiveAndroidApplication;
import com.pelvivio.fnd.mobile.ApplicationInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerAppComponent implements AppComponent {
  /**
   * Fields are raw Provider types; each getter casts the result back to the type it returns.
   */
  private Provider requestQueueProvider;
  private Provider imageLoaderProvider;
  private Provider applicationProvider;
  private Provider sharedPreferencesProvider;
  private Provider sessionProvider;

  /**
   * Private: instances come only from AppComponentBuilder.build, which has already checked the
   * module.
   */
  private DaggerAppComponent(AppModule builder) {
    initialize(builder);
  }

  public static AppComponentBuilder builder() {
    return new AppComponentBuilder();
  }

  /**
   * The image loader provider takes requestQueueProvider, so the queue must be set up first. The session
   * provider likewise needs sharedPreferencesProvider. DoubleCheck makes each provider a single instance for
   * this component.
   */
  private void initialize(final AppModule builder) {
    this.requestQueueProvider = DoubleCheck.provider(ProvideRequestQueueFactory.create(builder));
    this.imageLoaderProvider = DoubleCheck.provider(ProvideImageLoaderFactory.create(builder, requestQueueProvider));
    this.applicationProvider = DoubleCheck.provider(ProvideApplicationFactory.create(builder));
    this.sharedPreferencesProvider = DoubleCheck.provider(ProvideSharedPreferencesFactory.create(builder));
    this.sessionProvider = DoubleCheck.provider(ProvideSearchPreferencesFactory.create(builder, sharedPreferencesProvider));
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
    // Both values come from the same single-instance providers the getters use, so the application
    // holds the same queue that getRequestQueue returns.
    ApplicationInjector.setRequestQueue(instance, (com.android.volley.RequestQueue) requestQueueProvider.get());
    // The image loader comes from imageLoaderProvider and is cast to the volley toolbox type.
    ApplicationInjector.setImageLoader(instance, (com.android.volley.toolbox.ImageLoader) imageLoaderProvider.get());

    return instance;
  }

  @Override
  public void inject(ActiveAndroidApplication application) {
    injectActiveAndroidApplication(application);
  }

  public static final class AppComponentBuilder {
    private AppModule appModule;

    private AppComponentBuilder() {}

    public AppComponent build() {
      // Throws if setAppModule was never called; no default module is made here.
      Preconditions.checkBuilderRequirement(appModule, AppModule.class);
      return new DaggerAppComponent(appModule);
    }

    public AppComponentBuilder setAppModule(AppModule appModule) {
      this.appModule = Preconditions.checkNotNull(appModule);
      return this;
    }
  }
}
