/*
 * Builds a graph for network dialogs, fragments and holders on top of a parent AppComponent:
 * NetworkModule factories supply the client, config and services, while the application and
 * request queue come from the parent. Module-made objects are single per component through
 * DoubleCheck, and the parent-backed providers ask the parent on every get(). Dialogs and holders
 * also receive the parent's request queue, checked against null at injection time.
 */
package app.di;

import static dagger.internal.Preconditions.checkNotNull;

import app.api.NetworkFragment;
import app.api.NetworkFragmentInjector;
import app.api.NetworkHolder;
import app.api.NetworkHolderInjector;
import app.client.NetworkDialog;
import app.client.NetworkDialogInjector;
import app.modules.NetworkModule;
import app.modules.NetworkModule_ProvideDialogServiceFactory;
import app.modules.NetworkModule_ProvideFragmentServiceFactory;
import app.modules.NetworkModule_ProvideHolderServiceFactory;
import app.modules.NetworkModule_ProvideNetworkClientFactory;
import app.modules.NetworkModule_ProvideNetworkConfigFactory;
import com.pelvivio.fnd.mobile.ActiveAndroidApplication;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class NetworkComponent implements NetworkInjector {
  private Provider networkClientProvider;

  private Provider applicationProvider;

  private Provider requestQueueProvider;

  private Provider fragmentServiceProvider;

  private Provider dialogServiceProvider;

  private Provider networkConfigProvider;

  private Provider holderServiceProvider;

  /**
   * Parent component; the inject methods call its getRequestQueue directly instead of going
   * through requestQueueProvider.
   */
  private final AppComponent appComponent;

  private NetworkComponent(NetworkModule builder, AppComponent appComponentParam) {
    this.appComponent = appComponentParam;
    initialize(builder, appComponentParam);
  }

  public static NetworkComponentBuilder builder() {
    return new NetworkComponentBuilder();
  }

  private void initialize(
      final NetworkModule builder, final AppComponent appComponentParam) {
    this.networkClientProvider =
        DoubleCheck.provider(NetworkModule_ProvideNetworkClientFactory.create(builder));
    // These two are not wrapped in DoubleCheck: each get() asks the parent, so any caching is the
    // parent's.
    this.applicationProvider = new NetworkApplicationProvider(appComponentParam);
    this.requestQueueProvider = new RequestQueueProvider(appComponentParam);
    // Built after the two parent-backed providers because the fragment service factory takes both
    // as inputs.
    this.fragmentServiceProvider =
        DoubleCheck.provider(NetworkModule_ProvideFragmentServiceFactory.create(
            builder, applicationProvider, requestQueueProvider));
    this.dialogServiceProvider =
        DoubleCheck.provider(NetworkModule_ProvideDialogServiceFactory.create(builder));
    this.networkConfigProvider =
        DoubleCheck.provider(NetworkModule_ProvideNetworkConfigFactory.create(builder));
    this.holderServiceProvider =
        DoubleCheck.provider(NetworkModule_ProvideHolderServiceFactory.create(builder));
  }

  private NetworkHolder injectNetworkHolder(NetworkHolder instance) {
    // checkNotNull throws NullPointerException with the given message if the parent returns null,
    // so a null queue fails here at injection rather than later inside the holder.
    NetworkHolderInjector.setRequestQueue(
        instance, checkNotNull(appComponent.getRequestQueue(),
        "Cannot return null from a non-@Nullable component method"));
    // DoubleCheck.lazy defers creating the holder service until the holder first calls get();
    // because the provider is itself a DoubleCheck, every Lazy from this component yields the same
    // instance.
    NetworkHolderInjector.setHolderService(instance, DoubleCheck.lazy(holderServiceProvider));

    return instance;
  }

  private NetworkFragment injectNetworkFragment(NetworkFragment instance) {
    // Fragments get only the Lazy service, whose factory was given the parent-backed application
    // and queue providers.
    NetworkFragmentInjector.setFragmentService(instance, DoubleCheck.lazy(fragmentServiceProvider));

    return instance;
  }

  private NetworkDialog injectNetworkDialog(NetworkDialog instance) {
    NetworkDialogInjector.setDialogService(instance, DoubleCheck.lazy(dialogServiceProvider));
    NetworkDialogInjector.setRequestQueue(
        instance, checkNotNull(appComponent.getRequestQueue(),
        "Cannot return null from a non-@Nullable component method"));

    return instance;
  }

  @Override
  public void injectFragment(NetworkFragment fragment) {
    injectNetworkFragment(fragment);
  }

  @Override
  public void injectDialog(NetworkDialog dialog) {
    injectNetworkDialog(dialog);
  }

  @Override
  public void injectHolder(NetworkHolder holder) {
    injectNetworkHolder(holder);
  }

  public static final class NetworkComponentBuilder {
    private NetworkModule networkModule;

    private AppComponent appComponent;

    private NetworkComponentBuilder() {}

    public NetworkComponentBuilder setAppComponent(AppComponent appComponent) {
      this.appComponent = checkNotNull(appComponent);
      return this;
    }

    /**
     * A missing NetworkModule is replaced with a new default one, but a missing AppComponent makes
     * checkBuilderRequirement throw.
     */
    public NetworkInjector build() {
      if (networkModule == null) {
        this.networkModule = new NetworkModule();
      }
      Preconditions.checkBuilderRequirement(appComponent, AppComponent.class);
      return new NetworkComponent(networkModule, appComponent);
    }

    public NetworkComponentBuilder setNetworkModule(NetworkModule networkModule) {
      this.networkModule = checkNotNull(networkModule);
      return this;
    }
  }

  /**
   * Adapts the parent's getApplication to a Provider so module factories can take it; a null
   * result throws with the message shown.
   */
  private static class NetworkApplicationProvider implements Provider {
    private final AppComponent appComponent;

    NetworkApplicationProvider(AppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public ActiveAndroidApplication get() {
      return checkNotNull(appComponent.getApplication(),
          "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * Same adapter for the parent's request queue.
   */
  private static class RequestQueueProvider implements Provider {
    private final AppComponent appComponent;

    RequestQueueProvider(AppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public com.android.volley.RequestQueue get() {
      return checkNotNull(appComponent.getRequestQueue(),
          "Cannot return null from a non-@Nullable component method");
    }
  }
}
