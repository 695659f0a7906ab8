package core;

import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.concurrent.atomic.AtomicInteger;

import app.content.requests.BaseContentRequest;

/**
 * Runs the content API for AS3Client. loadFeed keeps the app's RequestQueue and fetches the content
 * feed, which names the content API's base URL (getBaseUrl); submit and cancel put content
 * requests on that queue and take them off.
 *
 * The feed reply read here: a JSON object whose string
 * {@value #FEED_BASE_URL_KEY} is the base URL, e.g. {"contentApiUrl": "https://content.example/api"}.
 */
public final class RequestManager {
    public static final String FEED_BASE_URL_KEY = "contentApiUrl";
    private static final String TAG = "RequestManager";
    private static final RequestManager INSTANCE = new RequestManager();

    private final AtomicInteger tickets = new AtomicInteger();
    private volatile RequestQueue queue;
    private volatile String baseUrl;

    private RequestManager() {
    }

    public static RequestManager getInstance() {
        return INSTANCE;
    }

    /**
     * The content API's base URL: null until a feed reply has named one; a later feed (another
     * environment) replaces it when it arrives.
     */
    public String getBaseUrl() {
        return baseUrl;
    }

    public void loadFeed(RequestQueue queue, String feedUrl) {
        this.queue = queue;
        queue.add(new JsonObjectRequest(Request.Method.GET, feedUrl, null,
                feed -> {
                    String baseUrl = feed.optString(FEED_BASE_URL_KEY, "");
                    if (baseUrl.isEmpty()) {
                        Log.w(TAG, "Feed " + feedUrl + " names no " + FEED_BASE_URL_KEY);
                    } else {
                        this.baseUrl = baseUrl;
                    }
                },
                error -> Log.w(TAG, "Feed " + feedUrl + " failed", error)));
    }

    /**
     * Puts the request on the queue given to loadFeed and returns its number (kept as its tag).
     */
    public int submit(BaseContentRequest request) {
        RequestQueue requestQueue = queue;
        if (requestQueue == null) {
            throw new IllegalStateException("loadFeed has not been called");
        }
        int ticket = tickets.incrementAndGet();
        request.setTag(ticket);
        request.onPrepare();
        requestQueue.add(request);
        return ticket;
    }

    /**
     * Cancels the request: neither of its callbacks is called afterwards. No UserCancelError is
     * delivered, since ArticleDetailsFragment's error callbacks would show it as a failure.
     * Returns the number submit gave it, or -1 if it was never submitted.
     */
    public int cancel(BaseContentRequest request) {
        request.cancel();
        return request.getTag() instanceof Integer ? (Integer) request.getTag() : -1;
    }
}
