/*
 * Declares what the app-level component hands to dependents (SearchPreferences, the application,
 * the Volley request queue) and the method that injects the application.
 */
package app.di;

import app.search.SearchPreferences;
import com.pelvivio.fnd.mobile.ActiveAndroidApplication;

/**
 * The Application component.
 */
public interface AppComponent
{

	SearchPreferences getSession();

	ActiveAndroidApplication getApplication();

	com.android.volley.RequestQueue getRequestQueue();

	void inject(ActiveAndroidApplication application);
}
