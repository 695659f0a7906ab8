package injection;

import android.content.Context;

import androidx.fragment.app.Fragment;

import app.di.SearchComponent;
import app.di.SearchInjector;

import com.pelvivio.fnd.mobile.ActiveAndroidApplication;

/**
 * Gives screens, widgets and adapters their injector: a SearchComponent built on the
 * application's AppComponent.
 */
public final class Injector {

    private Injector() {
    }

    public static SearchInjector from(Context context) {
        return SearchComponent.builder()
                .setAppComponent(ActiveAndroidApplication.getAppComponent())
                .build();
    }

    public static SearchInjector from(Fragment fragment) {
        return from(fragment.getActivity());
    }

    /** The injector of the welcome screen. */
    public static AccountComponent getAppComponent(Context context) {
        return new AccountComponent();
    }

    /** The injector of the passport and add-kid screens. */
    public static AccountComponent getActivityComponent(android.app.Activity activity) {
        return new AccountComponent();
    }
}
