package com.pelvivio.as3client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertFalse;

import com.android.volley.Header;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.ExecutorDelivery;
import com.android.volley.toolbox.BaseHttpStack;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HttpResponse;
import com.android.volley.toolbox.NoCache;
import com.pelvivio.as3client.domain.Event;
import com.pelvivio.as3client.parameters.EventPassthroughParameters;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.content.requests.EventSearchRequest;

/** Feed at start → content-API base URL → event search on the same queue (P1-P3). */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)   // needs no app start
public class RequestManagerTest {
    private static final String FEED_URL = "https://feed-qa.example/feed";
    private static final String BASE_URL = "https://content.example/api";

    /** Answers the feed URL with the base URL, and anything else with the next queued body. */
    private static class FakeServer extends BaseHttpStack {
        final BlockingQueue<String> seen = new ArrayBlockingQueue<>(10);
        final BlockingQueue<String> replies = new ArrayBlockingQueue<>(10);

        @Override
        public HttpResponse executeRequest(Request<?> request, Map<String, String> headers) {
            seen.add(request.getMethod() + " " + request.getUrl());   // 0 = GET, 1 = POST
            String body;
            try {
                body = request.getUrl().equals(FEED_URL)
                        ? "{\"contentApiUrl\":\"" + BASE_URL + "\"}"
                        : replies.poll(5, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            return new HttpResponse(200,
                    Collections.singletonList(new Header("Content-Type", "application/json; charset=utf-8")),
                    body.getBytes(StandardCharsets.UTF_8));
        }
    }

    private final FakeServer server = new FakeServer();
    private final RequestQueue queue = new RequestQueue(new NoCache(), new BasicNetwork(server), 1,
            new ExecutorDelivery(Runnable::run));

    @After
    public void stopQueue() {
        queue.stop();
    }

    private void loadFeed() throws InterruptedException {
        queue.start();
        AS3Client.loadFeed(queue, "qa");
        assertEquals("0 " + FEED_URL, server.seen.poll(5, TimeUnit.SECONDS));
        for (int i = 0; i < 100 && !BASE_URL.equals(AS3Client.getVersion()); i++) Thread.sleep(20);
        assertEquals(BASE_URL, AS3Client.getVersion());
    }

    private final List<Event> found = new ArrayList<>();
    private final List<VolleyError> errors = new ArrayList<>();
    private final CountDownLatch done = new CountDownLatch(1);

    private EventSearchRequest search() {
        return new EventSearchRequest(new EventPassthroughParameters.EventPassthroughBuilder()
                .setAppName("app").setBaseUrl(AS3Client.getVersion()).build(),
                events -> { found.addAll(events); done.countDown(); },
                error -> { errors.add(error); done.countDown(); });
    }

    @Test
    public void searchGoesToTheFeedsBaseUrlAndParsesEvents() throws Exception {
        loadFeed();
        server.replies.add("{\"results\":{\"getEvents\":{\"events\":[{\"assetId\":\"a1\","
                + "\"eventName\":\"Run &amp; Fun\",\"regStatus\":\"reg-closed\",\"eventRegStatus\":\"reg-open\"}]}}}");
        AS3Client.submit(search());

        assertEquals("1 " + BASE_URL + "?action=eventPassthrough&category=event&appName=app",
                server.seen.poll(5, TimeUnit.SECONDS));
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertEquals(Collections.emptyList(), errors);
        assertEquals(1, found.size());
        assertEquals("a1", found.get(0).getAssetId());
        assertEquals("Run & Fun", found.get(0).getEventName());
        assertEquals(Event.EventRegStatus.REG_OPEN, found.get(0).getEventRegStatus());
    }

    @Test
    public void cancelledSearchCallsNoCallback() throws Exception {
        loadFeed();
        EventSearchRequest request = search();

        AS3Client.submit(request);
        server.seen.poll(5, TimeUnit.SECONDS);   // in flight: the server holds its reply
        AS3Client.cancel(request);
        server.replies.add("{\"results\":{\"getEvents\":{\"events\":[{\"assetId\":\"a1\"}]}}}");

        assertFalse(done.await(1, TimeUnit.SECONDS));
        assertTrue(found.isEmpty() && errors.isEmpty());
    }
}
