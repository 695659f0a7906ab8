package app.http;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BaseHttpStack;
import com.android.volley.toolbox.Volley;

/**
 * Builds the app's request queue on the given HTTP stack.
 */
public final class VolleyFactory {

    private VolleyFactory() {
    }

    public static RequestQueue create(Context context, BaseHttpStack stack) {
        return Volley.newRequestQueue(context, stack);
    }
}
