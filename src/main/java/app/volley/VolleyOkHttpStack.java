package app.volley;

import android.text.TextUtils;

import com.android.volley.Header;
import com.android.volley.Request;
import com.google.firebase.perf.network.FirebasePerfOkHttpClient;

import http.RequestStack;
import http.StackResponse;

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
 * StackResponse.
 */
public class VolleyOkHttpStack extends RequestStack {
    /**
     * May be null. Elements are cast to Interceptor on each request, so any other element type
     * fails there with ClassCastException.
     */
    private final List interceptors;

    public VolleyOkHttpStack() {
        this(null);
    }

    public VolleyOkHttpStack(List interceptors) {
        this.interceptors = interceptors;
    }

    private static RequestBody buildRequestBody(Request request) {
        byte[] postBody = request.l();
        // Null when the request has no body; callers must check before attaching it.
        if (postBody == null) return null;
        return RequestBody.create(MediaType.g(request.m()), postBody);
    }

    @Override
    public StackResponse performRequest(Request request, Map additionalHttpHeaders) throws IOException {
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();

        // Set timeouts
        long timeoutMs = request.A();
        // The same timeoutMs value goes to all three client settings.
        clientBuilder.d(timeoutMs, TimeUnit.MILLISECONDS);
        clientBuilder.J(timeoutMs, TimeUnit.MILLISECONDS);
        clientBuilder.K(timeoutMs, TimeUnit.MILLISECONDS);

        // Build the request
        com.android.volley.Request.Builder requestBuilder = new com.android.volley.Request.Builder();
        requestBuilder.n(request.C());

        // Set request headers
        Map requestHeaders = request.p();
        Iterator iterator = requestHeaders.keySet().iterator();

        String headerName;
        String headerValue;
        while(iterator.hasNext()) {
            headerName = (String)iterator.next();
            headerValue = (String)requestHeaders.get(headerName);
            // Headers with null values are skipped rather than sent.
            if (headerValue != null) {
                requestBuilder.a(headerName, headerValue);
            }
        }

        // Add additional headers
        iterator = additionalHttpHeaders.keySet().iterator();

        while(iterator.hasNext()) {
            headerName = (String)iterator.next();
            headerValue = (String)additionalHttpHeaders.get(headerName);
            if (headerValue != null) {
                requestBuilder.a(headerName, headerValue);
            }
        }

        configureMethod(requestBuilder, request);

        if (null != interceptors && !interceptors.isEmpty()) {
            Iterator interceptorIterator = interceptors.iterator();


            while(interceptorIterator.hasNext()) {
                Interceptor interceptor = (Interceptor) interceptorIterator.next();
                // Interceptors are registered in list order.
                clientBuilder.b(interceptor);
            }
        }



        OkHttpClient client = clientBuilder.c();
        com.android.volley.Request okHttpRequest = requestBuilder.b();
        Response okResponse = FirebasePerfOkHttpClient.execute(client.newCall(okHttpRequest));
        int responseCode = okResponse.e();

        ResponseBody responseBody = okResponse.a();
        InputStream inputStream = null;
        int contentLength = 0;

        // Without a response body, the stream stays null and the length stays 0.
        if (null != responseBody) {
            inputStream = responseBody.a();
            contentLength = (int) responseBody.d();
        }

        List headerList = toHeaders(okResponse.l());
        // The stream is passed on unread and unclosed; whoever holds the StackResponse owns it.
        return new StackResponse(responseCode, headerList, contentLength, inputStream);
    }

    private List toHeaders(Headers headers) {
        List headersList = new ArrayList();

        for (int i = 0, size = headers.size(); i < size; i++) {
            String name = headers.c(i);
            String value = headers.g(i);
            // Entries with null or empty names are dropped; repeated names stay as separate Header
            // entries.
            if (!TextUtils.isEmpty(name)) {
                headersList.add(new Header(name, value));
            }
        }

        return headersList;
    }

    private static void configureMethod(com.android.volley.Request.Builder requestBuilder,
                                        Request request) {
        switch(request.q()) {
            // Attaches a body only if one exists; otherwise no method is set here.
            case -1:
                byte[] postBody = request.l();
                if (null != postBody) {
                    requestBuilder.j(RequestBody.create(MediaType.g(request.m()), postBody));
                }
                break;
            case 0:
                requestBuilder.d();
                break;
            case 1:
                RequestBody body = buildRequestBody(request);
                if (null != body) {
                    requestBuilder.j(body);
                }
                break;
            case 2:
                body = buildRequestBody(request);
                if (null != body) {
                    requestBuilder.k(body);
                }
                break;
            case 3:
                // Unlike cases 1, 2 and 7, the body is passed even when null.
                requestBuilder.c(buildRequestBody(request));
                break;
            case 4:
                requestBuilder.e();
                break;
            case 5:
                requestBuilder.h("OPTIONS", null);
                break;
            case 6:
                requestBuilder.h("TRACE", null);
                break;
            case 7:
                body = buildRequestBody(request);
                if (null != body) {
                    requestBuilder.i(body);
                }
                break;
            default:
                // Any other code throws before a call is made.
                throw new IllegalStateException("Unknown method type.");
        }
    }
}
