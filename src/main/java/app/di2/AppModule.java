/*
 * Keeps the application object and builds app-wide objects from it for the provider factories in
 * this package: the application itself, its default SharedPreferences, a Volley RequestQueue, an
 * ImageLoader and SearchPreferences. No method here caches its result, so each call to a builder
 * method makes a new object.
 */
package app.di2;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import app.http.VolleyFactory;
import app.search.SearchPreferences;
import app.volley.LruBitmapCache;
import app.volley.VolleyOkHttpStack;
import com.pelvivio.fnd.mobile.ActiveAndroidApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AppModule {

    private static final List DEFAULT_PERMISSIONS = new ArrayList(Arrays.asList("user_friends"));
    final ActiveAndroidApplication application;

    public AppModule(ActiveAndroidApplication application) {
        this.application = application;
    }

    ActiveAndroidApplication getApplication() {
        return application;
    }

    com.android.volley.toolbox.ImageLoader provideImageLoader(com.android.volley.RequestQueue requestQueue) {
        // Each call pairs the given queue with a new LruBitmapCache.
        return new com.android.volley.toolbox.ImageLoader(requestQueue, new LruBitmapCache(0.25F));
    }

    com.android.volley.RequestQueue provideRequestQueue() {
        // Each call builds a new queue over a new VolleyOkHttpStack.
        return VolleyFactory.create(application, new VolleyOkHttpStack());
    }

    SearchPreferences provideSearchPreferences(SharedPreferences sharedPreferences) {
        return new SearchPreferences(sharedPreferences);
    }

    SharedPreferences provideSharedPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(application);
    }
}
