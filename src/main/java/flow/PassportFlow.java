package flow;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.pelvivio.passport.ActivePassport;

/**
 * Starts the passport sign-in flow: the app's sign-in screen (the activity that handles the
 * action {@link #ACTION_SIGN_IN} in this package), with an optional event listener.
 */
public class PassportFlow {
    public static final String ACTION_SIGN_IN = "com.pelvivio.passport.action.SIGN_IN";

    private static ActivePassport.EventListener listener;

    public PassportFlow(Activity activity) {
        this(activity, null);
    }

    public PassportFlow(Context context, ActivePassport.EventListener eventListener) {
        listener = eventListener;
        Intent intent = new Intent(ACTION_SIGN_IN).setPackage(context.getPackageName());
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        }
    }

    public static ActivePassport.EventListener getListener() {
        return listener;
    }
}
