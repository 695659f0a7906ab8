package o2;

import android.content.Context;
import android.content.SharedPreferences;

/** The private preferences file that holds a cached passport session. */
public final class SessionPrefs {
    private SessionPrefs() {
    }

    public static SharedPreferences getPreferences(Context context, String name) {
        return context.getApplicationContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /** Opens the file ahead of the first read, so that the read does not wait for the disk load. */
    public static void prepare(Context context, String name) {
        getPreferences(context, name).getAll();
    }
}
