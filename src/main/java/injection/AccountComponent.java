/*
 * Supplies the welcome, passport and add-kid screens through their injector classes. Each screen
 * gets the ActiveSession instance. The passport and add-kid screens also get a factory that builds
 * their SessionManager or AddKidPresenter against the activity. The ActivePassport is static, so
 * the separate AccountComponent instances that Injector creates on each call all reuse one
 * passport.
 */
package injection;

import android.content.Context;

import com.pelvivio.fnd.mobile.ActiveAndroidApplication;
import com.pelvivio.fnd.mobile.activities.WelcomeActivity;
import com.pelvivio.fnd.mobile.activities.WelcomeActivityInjector;
import com.pelvivio.fnd.mobile.activities.account.PassportActivity;
import com.pelvivio.fnd.mobile.activities.account.PassportActivityInjector;
import com.pelvivio.fnd.mobile.activities.addKid.AddKidActivity;
import com.pelvivio.fnd.mobile.activities.addKid.AddKidActivityInjector;
import com.pelvivio.fnd.mobile.models.ActiveSession;
import com.pelvivio.passport.ActivePassport;

import managers.SessionManager;
import presenters.AddKidPresenter;

/**
 * Injects the welcome, passport and add-kid screens: the account (ActiveSession), the passport
 * SDK configured on the app's request queue (one per process), and per screen the session
 * manager or kid presenter that reports to that screen.
 */
public final class AccountComponent {
    /**
     * Shared by every instance and only touched inside the synchronized passport().
     */
    private static ActivePassport passport;

    AccountComponent() {
    }

    static synchronized ActivePassport passport() {
        com.android.volley.RequestQueue queue = ActiveAndroidApplication.getAppComponent().getRequestQueue();
        // A new passport is built when none exists yet or when the passport SDK's request queue is
        // no longer the app's current queue; otherwise the existing one is returned.
        if (passport == null || ActivePassport.getRequestQueue() != queue) {
            Context app = ActiveAndroidApplication.getInstance();
            // Built for the PROD environment with this app's package name; the two trailing
            // arguments are null.
            passport = new ActivePassport(queue,
                    ActivePassport.ENV.PROD, app.getPackageName(), null, null);
        }
        return passport;
    }

    public void inject(WelcomeActivity activity) {
        WelcomeActivityInjector.injectAccountModel(activity, ActiveSession.instance());
    }

    public void inject(final PassportActivity activity) {
        // The factory passes the activity as both the Context and the AccountLoadListener, so the
        // activity receives the account results itself.
        PassportActivityInjector.inject(activity, ActiveSession.instance(), passport(),
                () -> new SessionManager(activity, activity, ActiveSession.instance()));
    }

    public void inject(final AddKidActivity activity) {
        // The returned passport is not needed here. The call makes sure the passport SDK is set up
        // on the app's current queue before the add-kid screen's requests, which post through
        // ActivePassport.getRequestQueue().
        passport();
        AddKidActivityInjector.inject(activity, ActiveSession.instance(),
                () -> new AddKidPresenter(activity, ActiveSession.instance()));
    }
}
