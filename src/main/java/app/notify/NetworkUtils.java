/*
 * Supplies OkHttp clients and query-string URLs for the notification tasks; getDefaultClient
 * builds a new client on every call, without body logging.
 */
package app.notify;

import android.net.Uri;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

public abstract class NetworkUtils {


    /**
     * Uses a 30 second connect timeout and 2 minute read and write timeouts; when isDebug is true,
     * an interceptor logs full request and response bodies.
     */
    private static OkHttpClient buildClient(Boolean isDebug) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(2 * 60, TimeUnit.SECONDS)
            .writeTimeout(2 * 60, TimeUnit.SECONDS);

        if (isDebug) {
            HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
            logging.setLevel(HttpLoggingInterceptor.Level.BODY);
            builder.addInterceptor(logging);
        }

        return builder.build();
    }

    public static OkHttpClient getDefaultClient() {
        return buildClient(Boolean.FALSE);
    }

    /**
     * Joins host and path as plain text, then appends each entry as an encoded query parameter;
     * values are cast to String, so a non-String value throws ClassCastException.
     */
    public static String buildUrl(String host, String path, Map params) {
        String baseUrl = host + path;
        Uri.Builder uriBuilder = Uri.parse(baseUrl).buildUpon();

        if ((params != null) && !params.isEmpty()) {
            for (String key : (Set<String>) params.keySet()) {
                uriBuilder.appendQueryParameter(key, (String) params.get(key));
            }
        }

        return uriBuilder.build().toString();
    }
}
