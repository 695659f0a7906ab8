/*
 * Runs an authenticated Volley request against a JDK HttpServer on a free local port that plays
 * both the API and the token service. The handler records each request as method, path, body and
 * Authorization header in arrival order, so the tests can assert the exact sequence of first call,
 * refresh and retry. refreshWorks chooses whether the refresh succeeds. setUp signs in with an
 * access token the server refuses and points the base URL property at this server until tearDown.
 */
package com.pelvivio.fnd.mobile.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.android.volley.VolleyError;
import com.pelvivio.consumer.passport.Passport;
import com.pelvivio.fnd.mobile.StandIn;
import com.pelvivio.consumer.passport.Token;
import com.pelvivio.consumer.passport.service.MobileUser;
import com.pelvivio.fnd.mobile.ActiveAndroidApplication;
import com.pelvivio.fnd.mobile.activities.MainActivity;
import com.pelvivio.fnd.mobile.utils.AuthenticatedRequest;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import app.auth.AuthManager;
import app.config.Environment;

/**
 * The token rules under an authenticated request: a 401 refreshes the token and the request is
 * sent again with it; when the refresh fails the app signs out and restarts signed out.
 */
@RunWith(RobolectricTestRunner.class)
public class SessionRulesTest {

    private HttpServer server;
    /**
     * Synchronized because the server's handler threads append while the test thread reads.
     */
    private final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    /**
     * Volatile so a value set on the test thread is seen by the server's handler threads.
     */
    private volatile boolean refreshWorks;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Port 0 lets the system pick a free port, and a backlog of 0 takes the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // Routes match on method and path only, so any query string is ignored.
            String key = exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath();
            String auth = exchange.getRequestHeaders().getFirst("Authorization");
            // Each entry is key, body and header joined by spaces; a GET with an empty body leaves
            // two spaces before the header, as the assertions expect.
            requests.add(key + " " + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8) + " " + auth);
            int status = 404;
            String body = null;
            if (key.equals("GET /misc")) {
                // Only acc-2, the token the refresh hands out, is accepted; acc-1 from setUp
                // always gets 401.
                status = "Bearer acc-2".equals(auth) ? 200 : 401;
                body = status == 200 ? "{\"apps\":[]}" : "{\"error\":\"expired\"}";
            } else if (key.equals("PUT /v5/token")) {
                // A refused refresh answers 401 with no body.
                status = refreshWorks ? 200 : 401;
                body = refreshWorks ? "{\"accessToken\":\"acc-2\",\"expires\":3600,\"tokenType\":\"Bearer\","
                        + "\"refreshToken\":\"ref-2\",\"refreshExpires\":7200,\"userName\":\"jane@example.org\"}" : null;
            } else if (key.equals("DELETE /v5/token")) {
                status = 200;
            }
            byte[] bytes = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
            // A length of -1 tells HttpServer that no body follows, whereas 0 would mean a chunked
            // body.
            exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
            if (bytes.length > 0) exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        System.setProperty(Environment.BASE_URL_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort());

        // Signed in with an access token the server no longer takes.
        Token token = new Token("acc-1", 3600, "Bearer", "ref-1", 7200, "jane@example.org");
        token.saveProfile(app, new MobileUser("Jane D", "Jane", 0, "Doe", null, true, 42L, 0, "runner"));
        Passport.Companion.requireInstance().setToken(token);
        // Rebuilds the session from the token just set on Passport, so the request below is sent
        // with acc-1.
        AuthManager.refresh();
        assertTrue(AuthManager.getSession().isLoggedIn());
    }

    @After
    public void tearDown() {
        // Stops with no delay and clears the property so the next test's server sets its own port.
        server.stop(0);
        System.clearProperty(Environment.BASE_URL_PROPERTY);
    }

    private String base() {
        // Read back from the property set in setUp, so it carries this run's port.
        return System.getProperty(Environment.BASE_URL_PROPERTY);
    }

    @Test
    public void unauthorizedRequestRefreshesTheTokenAndIsSentAgain() {
        refreshWorks = true;
        AtomicReference<Object> result = new AtomicReference<>();
        // Volley delivers its callbacks on the main looper, so the result is set only while
        // waitFor idles it.
        ActiveAndroidApplication.getRequestQueue().add(new AuthenticatedRequest(base() + "/misc",
                response -> result.set(response), error -> result.set(error)));
        StandIn.waitFor("the reply", () -> result.get() != null);

        assertTrue(String.valueOf(result.get()), result.get() instanceof JSONObject);
        // The expected order is the call refused with acc-1, then the refresh carrying the old
        // refresh token, then the retry with acc-2.
        assertEquals("GET /misc  Bearer acc-1", requests.get(0));
        assertTrue(requests.get(1), requests.get(1).startsWith("PUT /v5/token {\"clientId\":"));
        assertTrue(requests.get(1).contains("\"refreshToken\":\"ref-1\""));
        assertEquals("GET /misc  Bearer acc-2", requests.get(2));
        assertEquals("Bearer acc-2", AuthManager.getSession().getToken().getAuthorization());
        // The refreshed token must be persisted, not only held in memory.
        assertEquals("ref-2", Token.Companion.load(app).getRefreshToken());
        assertTrue(AuthManager.getSession().isLoggedIn());
    }

    @Test
    public void failedRefreshSignsOutAndRestartsSignedOut() {
        refreshWorks = false;
        AtomicReference<Object> result = new AtomicReference<>();
        ActiveAndroidApplication.getRequestQueue().add(new AuthenticatedRequest(base() + "/misc",
                response -> result.set(response), error -> result.set(error)));
        StandIn.waitFor("the error", () -> result.get() != null);

        // With the refresh refused, the caller gets the error rather than a retried response.
        assertTrue(result.get() instanceof VolleyError);
        assertFalse(AuthManager.getSession().isLoggedIn());
        assertNull(Token.Companion.load(app));
        // The server-side token deletion is asynchronous, so the recorded requests are polled for
        // it.
        StandIn.waitFor("the token deleted on the server",
                () -> requests.stream().anyMatch(r -> r.startsWith("DELETE /v5/token ")));
        Intent restart = shadowOf(app).getNextStartedActivity();
        assertNotNull(restart);
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }
}
