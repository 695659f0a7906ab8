/*
 * Static setters that fill the application's package-private request queue and image loader from
 * outside; getRequestQueue and getImageLoader then return these values.
 */
package com.pelvivio.fnd.mobile;

import com.android.volley.RequestQueue;

public abstract class ApplicationInjector {


    public static void setImageLoader(ActiveAndroidApplication instance, com.android.volley.toolbox.ImageLoader imageLoader) {
        instance.imageLoader = imageLoader;
    }

    public static void setRequestQueue(ActiveAndroidApplication instance, RequestQueue requestQueue) {
        instance.requestQueue = requestQueue;
    }
}
