/*
 * Runs a real Volley queue against the StandIn server under Robolectric with a plain Application.
 * loadFeed starts the queue, loads the qa feed and waits for it; after that, AS3Client.getBaseUrl
 * names the content API the searches go to. Searches are submitted through AS3Client, and
 * everything reaching their success or error callback is collected in a list. One test checks the
 * parsed events and the other checks that cancel prevents any callback. The queue is stopped after
 * each test.
 */
package com.pelvivio.as3client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.NoCache;
import com.pelvivio.as3client.domain.Event;
import com.pelvivio.as3client.parameters.EventPassthroughParameters;
import com.pelvivio.fnd.mobile.StandIn;

import org.junit.After;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import app.content.requests.EventSearchRequest;

/** Feed at start → content-API base URL → event search on the same queue, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)   // needs no app start
public class RequestManagerTest {
    /**
     * No cache and a single network dispatcher thread, so requests go out one at a time in submit
     * order.
     */
    private final RequestQueue queue = new RequestQueue(new NoCache(), new BasicNetwork(new HurlStack()), 1);

    @ClassRule
    public static final TestRule STAND_IN = StandIn.RUNNING;

    @After
    public void stopQueue() {
        // Stops the dispatcher threads so they do not outlive the test.
        queue.stop();
    }

    private void loadFeed() {
        queue.start();
        // The queue is started first so the feed request is actually sent.
        AS3Client.loadFeed(queue, "qa");
        StandIn.waitForFeed();
    }

    /**
     * Builds a search against the base URL the loaded feed gave, so it is only valid after
     * loadFeed. The response and the error go into the same list, so a test tells them apart by
     * type.
     */
    private EventSearchRequest search(List<Object> results) {
        return new EventSearchRequest(new EventPassthroughParameters.EventPassthroughBuilder()
                .setAppName("app").setBaseUrl(AS3Client.getBaseUrl()).build(),
                results::add, results::add);
    }

    @Test
    public void searchGoesToTheFeedsBaseUrlAndParsesEvents() {
        loadFeed();
        List<Object> results = new ArrayList<>();
        AS3Client.submit(search(results));

        StandIn.waitFor("the events", () -> !results.isEmpty());
        // An error would arrive here as a VolleyError instead of a List; the message then shows
        // it.
        assertTrue(String.valueOf(results.get(0)), results.get(0) instanceof List);
        List<?> events = (List<?>) results.get(0);
        assertEquals(10, events.size());   // the first page
        // Index 5, the sixth event of the first page, is one whose registration is closed, while
        // the first is open.
        Event regatta = (Event) events.get(5);
        assertEquals("Charles River Regatta", regatta.getEventName());
        assertEquals(Event.EventRegStatus.REG_CLOSED, regatta.getEventRegStatus());
        assertEquals(Event.EventRegStatus.REG_OPEN, ((Event) events.get(0)).getEventRegStatus());
    }

    @Test
    public void cancelledSearchCallsNoCallback() {
        loadFeed();
        List<Object> cancelled = new ArrayList<>();
        EventSearchRequest request = search(cancelled);
        AS3Client.submit(request);
        AS3Client.cancel(request);   // before the main looper, where the replies arrive, runs again

        List<Object> next = new ArrayList<>();
        AS3Client.submit(search(next));   // one network thread: the cancelled search is done before this one
        StandIn.waitFor("the next search", () -> !next.isEmpty());
        // Checked only after the next search has answered, when any reply to the cancelled one
        // would already have been delivered.
        assertTrue(cancelled.isEmpty());
        assertTrue(next.get(0) instanceof List);
    }
}
