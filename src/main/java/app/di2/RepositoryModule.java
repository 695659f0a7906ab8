/*
 * Builds the data-layer objects handed out by the repository provider factories; every method
 * constructs a fresh instance on each call, and only the DataSource needs inputs, the application
 * and a Volley RequestQueue.
 */
package app.di2;

import app.data.DataSource;
import app.data.impl.DataSourceImpl;
import app.network.ApiEndpoints;
import app.network.CardRepository;
import app.network.EventRepository;
import app.network.UserProfileApi;
import com.pelvivio.fnd.mobile.ActiveAndroidApplication;

public class RepositoryModule {

    DataSource provideDataSource(ActiveAndroidApplication application,
            com.android.volley.RequestQueue requestQueue) {
        // Both inputs pass straight into DataSourceImpl.
        return new DataSourceImpl(application, requestQueue);
    }

    public UserProfileApi provideUserRepository() {
        return new UserProfileApi();
    }

    public CardRepository provideCardRepository() {
        return new CardRepository();
    }

    public EventRepository provideEventRepository() {
        return new EventRepository();
    }

    public ApiEndpoints provideAddressRepository() {
        return new ApiEndpoints();
    }
}
