package com.pelvivio.fnd.mobile;

import com.android.volley.i_2;

public abstract class ApplicationInjector {


    /**
     * Fills the package-private field that getImageLoader returns. It replaces any existing value.
     */
    public static void setImageLoader(ActiveAndroidApplication instance, com.android.volley.toolbox.a_2 imageLoader) {
        instance.imageLoader = imageLoader;
    }

    /**
     * Fills the field that getRequestQueue returns. It replaces any existing value.
     */
    public static void setRequestQueue(ActiveAndroidApplication instance, i_2 requestQueue) {
        instance.requestQueue = requestQueue;
    }
}
