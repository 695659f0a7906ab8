/*
 * Volley's HTTP stack backed by OkHttp. executeRequest copies the Volley request's timeout, URL,
 * headers, method and body onto an OkHttp request, sends it through Firebase Performance's execute
 * wrapper, and converts the reply into Volley's HttpResponse. configureMethod picks the verb,
 * using buildRequestBody for the body, and toHeaders flattens the response headers. The optional
 * interceptor list given at construction is the only state kept, and it is added to every client
 * built.
 */
package app.volley;

import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.Header;
import com.android.volley.Request;
import com.google.firebase.perf.network.FirebasePerfOkHttpClient;
import com.android.volley.toolbox.BaseHttpStack;
import com.android.volley.toolbox.HttpResponse;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Runs each Volley request on a freshly built OkHttpClient and wraps the result in a
 * Volley HttpResponse.
 */
public class VolleyOkHttpStack extends BaseHttpStack {
    /**
     * Raw list; each element is cast to Interceptor when used, and null or empty means no
     * interceptors are added.
     */
    private final List interceptors;

    public VolleyOkHttpStack() {
        this(null);
    }

    public VolleyOkHttpStack(List interceptors) {
        this.interceptors = interceptors;
    }

    /**
     * Returns null when getBody is null, leaving callers to decide what no body means; otherwise
     * the body is tagged with getBodyContentType.
     */
    private static RequestBody buildRequestBody(Request<?> request) throws AuthFailureError {
        byte[] postBody = request.getBody();
        if (postBody == null) return null;
        return RequestBody.create(MediaType.parse(request.getBodyContentType()), postBody);
    }

    @Override
    public HttpResponse executeRequest(Request<?> request, Map<String, String> additionalHttpHeaders)
            throws IOException, AuthFailureError {
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();

        // Set timeouts
        long timeoutMs = request.getTimeoutMs();
        // The one Volley timeout bounds connect, read and write separately rather than as a shared
        // total.
        clientBuilder.connectTimeout(timeoutMs, TimeUnit.MILLISECONDS);
        clientBuilder.readTimeout(timeoutMs, TimeUnit.MILLISECONDS);
        clientBuilder.writeTimeout(timeoutMs, TimeUnit.MILLISECONDS);

        // Build the request
        okhttp3.Request.Builder requestBuilder = new okhttp3.Request.Builder();
        requestBuilder.url(request.getUrl());

        // Set request headers
        Map<String, String> requestHeaders = request.getHeaders();
        // Null header values are skipped.
        Iterator iterator = requestHeaders.keySet().iterator();

        String headerName;
        String headerValue;
        while(iterator.hasNext()) {
            headerName = (String)iterator.next();
            headerValue = requestHeaders.get(headerName);
            if (headerValue != null) {
                requestBuilder.addHeader(headerName, headerValue);
            }
        }

        // Add additional headers
        iterator = additionalHttpHeaders.keySet().iterator();

        // These go after the request's own headers, and addHeader appends instead of replacing, so
        // a name in both maps is sent twice.
        while(iterator.hasNext()) {
            headerName = (String)iterator.next();
            headerValue = additionalHttpHeaders.get(headerName);
            if (headerValue != null) {
                requestBuilder.addHeader(headerName, headerValue);
            }
        }

        // An unknown method throws IllegalStateException here, before any network work.
        configureMethod(requestBuilder, request);

        if (null != interceptors && !interceptors.isEmpty()) {
            Iterator interceptorIterator = interceptors.iterator();


            while(interceptorIterator.hasNext()) {
                Interceptor interceptor = (Interceptor) interceptorIterator.next();
                // Added as application interceptors in list order.
                clientBuilder.addInterceptor(interceptor);
            }
        }



        OkHttpClient client = clientBuilder.build();
        okhttp3.Request okHttpRequest = requestBuilder.build();
        // Blocking call; transport failures surface as IOException, while any HTTP status code
        // returns normally.
        Response okResponse = FirebasePerfOkHttpClient.execute(client.newCall(okHttpRequest));
        int responseCode = okResponse.code();

        ResponseBody responseBody = okResponse.body();
        InputStream inputStream = null;
        int contentLength = 0;

        if (null != responseBody) {
            inputStream = responseBody.byteStream();
            // OkHttp reports -1 when the length is unknown, and the cast keeps only the low 32
            // bits; with no body, the length stays 0 and the stream null.
            contentLength = (int) responseBody.contentLength();
        }

        List<Header> headerList = toHeaders(okResponse.headers());
        // The stream is passed on unread and unclosed; whoever holds the HttpResponse owns it.
        return new HttpResponse(responseCode, headerList, contentLength, inputStream);
    }

    private List<Header> toHeaders(Headers headers) {
        List<Header> headersList = new ArrayList<>();

        for (int i = 0, size = headers.size(); i < size; i++) {
            String name = headers.name(i);
            String value = headers.value(i);
            // Entries with empty names are dropped; repeated names stay as separate Headers in
            // their original order.
            if (!TextUtils.isEmpty(name)) {
                headersList.add(new Header(name, value));
            }
        }

        return headersList;
    }

    private static void configureMethod(okhttp3.Request.Builder requestBuilder,
                                        Request<?> request) throws AuthFailureError {
        switch(request.getMethod()) {
            // Posts only when getBody is non-null; otherwise the builder keeps its default GET.
            case Request.Method.DEPRECATED_GET_OR_POST:
                byte[] postBody = request.getBody();
                if (null != postBody) {
                    requestBuilder.post(RequestBody.create(MediaType.parse(request.getBodyContentType()), postBody));
                }
                break;
            case Request.Method.GET:
                requestBuilder.get();
                break;
            case Request.Method.POST:
                // POST, PUT and PATCH set their verb only when a body exists, so a bodiless one
                // goes out as the builder's default GET.
                RequestBody body = buildRequestBody(request);
                if (null != body) {
                    requestBuilder.post(body);
                }
                break;
            case Request.Method.PUT:
                body = buildRequestBody(request);
                if (null != body) {
                    requestBuilder.put(body);
                }
                break;
            case Request.Method.DELETE:
                // Unlike POST, PUT and PATCH, the body is passed even when null.
                requestBuilder.delete(buildRequestBody(request));
                break;
            case Request.Method.HEAD:
                requestBuilder.head();
                break;
            case Request.Method.OPTIONS:
                // OPTIONS and TRACE are sent with no body.
                requestBuilder.method("OPTIONS", null);
                break;
            case Request.Method.TRACE:
                requestBuilder.method("TRACE", null);
                break;
            case Request.Method.PATCH:
                body = buildRequestBody(request);
                if (null != body) {
                    requestBuilder.patch(body);
                }
                break;
            default:
                // Reached for any method code not listed above.
                throw new IllegalStateException("Unknown method type.");
        }
    }
}
