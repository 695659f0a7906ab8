/*
 * Application object that sets up process-wide services and exposes them through static accessors
 * on a singleton assigned in onCreate. Startup runs in a fixed order: event-bus registration,
 * rolling-log setup, building and injecting the Dagger component, a package-signature check,
 * connectivity tracking, then SDK setup (config provider, feed loading, auth manager, maps).
 * Connectivity changes pass through updateNetworkConnectivity to registered Observers via an inner
 * Observable. Service events that arrive on the main thread send the user back to MainActivity in
 * a fresh task whenever the auth session is not logged in.
 */
package com.pelvivio.fnd.mobile;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import appconfig.AppConfigProvider;

import com.pelvivio.as3client.AS3Client;
import com.pelvivio.consumer.data.config.ServiceEnvironment;
import com.pelvivio.fnd.mobile.activities.MainActivity;
import com.pelvivio.fnd.mobile.activities.assets.AssetDetailsActivity;
import com.pelvivio.fnd.mobile.notification.NetworkChangeReceiver;
import com.pelvivio.fnd.mobile.utils.ActiveAndroidHelper;
import com.pelvivio.passport2.PassportWebView;
import com.android.volley.RequestQueue;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapsSdkInitializedCallback;

import app.di.AppComponent;
import app.di.DaggerAppComponent;

import environment.AppStrings;
import environment.EnvironmentConfig;
import environment.EnvironmentConfigProvider;

import events.EventBusRegistrar;
import events.ServiceEvent;

import app.logging.RollingLogConfig;

import app.di2.AppModule;

import app.sdk.SdkInitializer;

import java.util.Observable;
import java.util.Observer;
import java.util.UUID;

public class ActiveAndroidApplication extends MultiDexApplication implements OnMapsSdkInitializedCallback {

    private static final String TAG = ActiveAndroidApplication.class.getSimpleName();
    private boolean networkConnected;
    private Observable connectivityObservable;
    private String appName;
    private boolean officialSignature;
    /**
     * Set at the start of onCreate. Static getters that check it return null before then; the
     * others would throw.
     */
    private static ActiveAndroidApplication instance;

    /**
     * Package-private, so ApplicationInjector in the same package can assign this field and the
     * image loader below.
     */
    RequestQueue requestQueue;
    com.android.volley.toolbox.ImageLoader imageLoader;

    /**
     * Null until initializeSdks runs, so getAppConfig, getEnvironmentName and getEnvironmentKey
     * depend on that step having finished.
     */
    private AppConfigProvider appConfig;

    private AppComponent appComponent;
    private boolean smallScreen;
    private boolean largeScreen;

    static String getLogTag() {
        return TAG;
    }


    @NonNull
    public static AppComponent getAppComponent() {
        return instance.appComponent;
    }

    @NonNull
    public static AppComponent getAppComponentFrom(Context context) {
        // Casts the application context, so it throws ClassCastException if the running
        // Application is of another class.
        return ((ActiveAndroidApplication) context.getApplicationContext()).appComponent;
    }


    @NonNull
    public static AppConfigProvider getAppConfig() {
        return instance.appConfig;
    }

    @NonNull
    public static Intent createAssetDetailsIntent(Context context) {
        return new Intent(context, AssetDetailsActivity.class);
    }

    public static String getEnvironmentName() {
        return instance.appConfig.getEnvironment().getName();

    }

    @Nullable
    public static com.android.volley.toolbox.ImageLoader getImageLoader() {
        if (instance == null) {
            return null;
        }
        return instance.imageLoader;
    }

    public static String getEnvironmentKey() {
        return instance.appConfig.getEnvironment().getKey();
    }


    public static ActiveAndroidApplication getInstance() {
        return instance;
    }

    public static RequestQueue getRequestQueue() {
        if (instance == null) {
            return null;
        }
        return instance.requestQueue;
    }


    /**
     * Compares the character form of the first signing signature with the embedded constant, and
     * checks only signatures[0]. It returns false when there are no signatures, when the two
     * differ, or when the package lookup fails.
     */
    private static boolean verifySignature(Context context) {
        try {
            ComponentName comp = new ComponentName(context, ActiveAndroidApplication.class.getName());
            PackageInfo pkgInfo = context.getPackageManager().getPackageInfo(comp.getPackageName(), PackageManager.GET_SIGNATURES);
            Signature[] signatures = pkgInfo.signatures;
            if (signatures != null && signatures.length > 0) {
                String activeOfficialSignature = "3082026b308201d4a00302010202044d59aaba300d06092a864886f70d0101050500307a310b3009060355040613025553310b3009060355040813024341311230100603550407130953616e20446965676f311b3019060355040a131254686520416374697665204e6574776f726b31143012060355040b130b466f756e646174696f6e73311730150603550403130e416374697665204e6574776f726b301e170d3131303231343232323034325a170d3336303230383232323034325a307a310b3009060355040613025553310b3009060355040813024341311230100603550407130953616e20446965676f311b3019060355040a131254686520416374697665204e6574776f726b31143012060355040b130b466f756e646174696f6e73311730150603550403130e416374697665204e6574776f726b30819f300d06092a864886f70d010101050003818d003081890281810099d8208b42280fd2faa0184911a7207b35d28f5a01c6bb69a3329c6a4ad90c81749bd511588e9b52abeb95283ff5d0368ac7de72b407a5933ede0a2cbee2830adaed4387b8f42e430738887d41c90a5f32b33852aee93a11f12f492adfbbb7406c44d7e471bd91f577b278dcd37aefbfeec2191c6abf4054a098a81a161acfd50203010001300d06092a864886f70d0101050500038181005e4eecd3e35a2bd0e2ac65bbff47d950d092ca040ddab8e2e234d7a386c1d61fd551c489ce7b1d877d7344e85a5ba442138a264a5ed3de082c3c34d675b74dec3a93abd878e59fbe51c1146494c166786cd070072ddf2cd39d9e696f5785a024ce802b4f0424cb18ff78f27107363210bd32a7cba1514bfe8260263f59de03d2";
                String currentInstalledAppSignature = signatures[0].toCharsString();
                if (activeOfficialSignature.equals(currentInstalledAppSignature)) {
                    return true;
                }
            }
            return false;
        } catch (PackageManager.NameNotFoundException nnfe) {
            return false;
        }
    }


    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installs the secondary dex files before later code loads classes from them.
        MultiDex.install(this);
    }

    public String getVersionName() {
        return getVersionInfo(false);
    }

    /**
     * Appends -DEBUG unless the signature check passed. For example, versionName 2.3 with
     * versionCode 45 on an unofficial build gives 2.3-DEBUG, or "<package> 2.3-DEBUG (45)" when
     * detailed is true. A failed lookup gives Unknown.
     */
    public String getVersionInfo(boolean detailed) {
        try {
            String version;
            if (isOfficialSignature()) {
                version = "";
            } else {
                version = "-DEBUG";
            }
            PackageInfo info = getPackageManager().getPackageInfo(this.getPackageName(), 0);
            if (detailed) {
                return info.packageName + " " + info.versionName + version + " (" + info.versionCode + ")";
            } else {
                return info.versionName + version;
            }
        } catch (PackageManager.NameNotFoundException e) {
            return "Unknown";
        }
    }


    /**
     * The first call creates a random UUID and stores it under the key UUID in the default shared
     * preferences, so later calls return the same value. apply writes in the background, but the
     * new value is returned at once.
     */
    public String getDeviceUuid() {
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());

        String uuid = sharedPrefs.getString("UUID", null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();

            SharedPreferences.Editor editor = sharedPrefs.edit();
            editor.putString("UUID", uuid);
            editor.apply();
        }
        return uuid;
    }

    /**
     * Reads appComponent, so it must run after the Dagger component is built in onCreate.
     */
    public void initializeSdks() {
        //create config provider for environment
        appConfig = AppConfigProvider.create(this);
        String environmentName = appConfig.getEnvironment().getServiceEnvironmentName();
        appName = getString(AppStrings.logs_key);


        AS3Client.loadFeed(appComponent.getRequestQueue(), appConfig.getEnvironment().getServiceEnvironmentName());


        EnvironmentConfig environmentConfig = EnvironmentConfigProvider.load(environmentName, this.getResources());

        // ServiceEnvironment.valueOf throws IllegalArgumentException if the configured name is not
        // one of its constants. ServiceEvent::post is passed as the callback, and ServiceEvent is
        // the event type that onEventMainThread handles.
        app.auth.AuthManager.init(
                this,
                ServiceEnvironment.valueOf(environmentName),
                appName,
                environmentConfig.getClientId(),
                "", // the redirect URI: empty gives the default <appAuthRedirectScheme>:/callback
                ServiceEvent::post);

        // Requests the latest renderer; the result comes back in onMapsSdkInitialized because this
        // object is passed as the callback.
        MapsInitializer.initialize(this, MapsInitializer.Renderer.LATEST, this);
    }

    public boolean isNetworkConnected() {
        return networkConnected;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned first so the static accessors work for every later step in this method.
        instance = this;
        EventBusRegistrar.register(this);


        // setup logger
        final String logsKey = getString(AppStrings.logs_key);
        final String logsEnvironment = getString(AppStrings.logs_environment);

        RollingLogConfig config = new RollingLogConfig(logsKey, logsEnvironment);
        SdkInitializer.init(this, config);

        // Built before initializeSdks, which takes the request queue from it.
        this.appComponent = DaggerAppComponent.builder()
                .setAppModule(new AppModule(this))
                .build();
        this.appComponent.inject(this);

        // Stored once; getVersionInfo reads it to decide on the -DEBUG suffix.
        officialSignature = verifySignature(this);

        // Created before the receiver is registered, so updateNetworkConnectivity always has an
        // observable to notify.
        connectivityObservable = new ConnectivityObservable();

        NetworkChangeReceiver.register(this);
        // Seeds the current state; after this, only updateNetworkConnectivity changes it.
        networkConnected = NetworkChangeReceiver.isNetworkAvailable(this);

        initializeSdks();

        ActiveAndroidHelper.migratePreferences(this);
        // Both screen flags are computed once at startup and not refreshed later.
        largeScreen = ActiveAndroidHelper.isLargeScreen(this);
        smallScreen = ActiveAndroidHelper.isSmallScreen(this);
    }


    /**
     * Delivered through the event-bus registration made in onCreate. Each event that finds the
     * session logged out clears the web-view cookies and restarts MainActivity.
     */
    public void onEventMainThread(ServiceEvent event) {

        if (!app.auth.AuthManager.getSession().isLoggedIn()) {

            PassportWebView.clearCookies(this);
            Intent intent = new Intent(this, MainActivity.class);
            // NEW_TASK is required to start an activity from the application context, and
            // CLEAR_TASK with it discards the existing back stack.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
    }


    @Override
    public void onMapsSdkInitialized(@NonNull MapsInitializer.Renderer renderer) {
        // Any other renderer value logs nothing.
        if (MapsInitializer.Renderer.LATEST == renderer) {
            Log.i(TAG, "The latest version of the renderer is used");
        } else if (MapsInitializer.Renderer.LEGACY == renderer) {
            Log.i(TAG, "The legacy version of the renderer is used");
        }
    }

    @Override
    public void onTerminate() {
        EventBusRegistrar.unregister(this);
        super.onTerminate();
    }

    public boolean isOfficialSignature() {
        return officialSignature;
    }


    public boolean isSmallScreen() {
        return smallScreen;
    }


    public boolean isLargeScreen() {
        return largeScreen;
    }

    /**
     * Returns early when the state is unchanged, so observers hear only real transitions. For
     * example, with false stored, a call with true logs the change, stores true and notifies with
     * Boolean.TRUE.
     */
    public void updateNetworkConnectivity(boolean newState) {
        final boolean currentState = this.networkConnected;
        if (currentState == newState) {
            return;
        }
        Log.i(TAG, "onNetworkConnectivityChanged " + newState);
        this.networkConnected = newState;
        connectivityObservable.notifyObservers(newState);
    }

    public void addNetworkObserver(Observer observer) {

        connectivityObservable.addObserver(observer);
    }


    public void removeNetworkObserver(Observer observer) {
        connectivityObservable.deleteObserver(observer);
    }


    /**
     * java.util.Observable delivers nothing unless setChanged has been called, so both overrides
     * set the flag before every notify.
     */
    class ConnectivityObservable extends Observable {
        @Override
        public void notifyObservers() {
            setChanged();
            super.notifyObservers();
        }

        @Override
        public void notifyObservers(Object arg) {
            setChanged();
            // Dereferences arg, so a null argument throws before any observer runs;
            // updateNetworkConnectivity always passes a boxed boolean.
            arg.toString();
            super.notifyObservers(arg);
        }
    }

}
