package com.pelvivio.fnd.mobile.activities;

import com.pelvivio.fnd.mobile.models.ActiveKid;
import com.pelvivio.fnd.mobile.models.ActiveSession;
import com.pelvivio.fnd.mobile.models.ActiveUser;
import com.pelvivio.passport.data.PassportSession;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/** A passport server on 127.0.0.1 for the screen tests: answers "METHOD /path" from replies. */
final class PassportServer {
    final Map<String, String[]> replies = new ConcurrentHashMap<>();
    final List<String> requests = new CopyOnWriteArrayList<>();
    private final HttpServer server;

    PassportServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String key = exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath();
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String cookie = exchange.getRequestHeaders().getFirst("Cookie");
            requests.add(key + " " + body + (cookie == null ? "" : " cookie=" + cookie));
            String[] reply = replies.getOrDefault(key, new String[] {"404", "{\"error\":\"NOT_FOUND\"}"});
            byte[] bytes = reply[1].getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(Integer.parseInt(reply[0]), bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        System.setProperty(com.pelvivio.passport.env.Environment.BASE_URL_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort());
    }

    void stop() {
        server.stop(0);
        System.clearProperty(com.pelvivio.passport.env.Environment.BASE_URL_PROPERTY);
    }

    void reply(String key, int status, String body) {
        replies.put(key, new String[] {String.valueOf(status), body});
    }

    /** Runs the main looper until the condition holds (Volley answers on it), at most 10 s. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        ShadowLooper.idleMainLooper();
    }

    /** The session JSON the server sends on sign-in; expired or valid for an hour. */
    static String sessionJson(boolean expired) throws Exception {
        Date expire = new Date(System.currentTimeMillis() + (expired ? -3600_000L : 3600_000L));
        return new JSONObject()
                .put("ACTIVEPASSPORTID", "pid-1").put("ACTIVEWORKSCOOKIE", "cookie-1")
                .put("access_token", "acc-1").put("refresh_token", "ref-1")
                .put("active_username", "jane@example.com")
                .put("active_expired_datetime", PassportSession.ACTIVE_EXPIRES_SDF.format(expire))
                .put(PassportSession.AUTH_EXPIRE, PassportSession.ACTIVE_EXPIRES_SDF.format(expire)).toString();
    }

    /** Signs out, or signs in (a valid session and a user with the given kid nicknames). */
    static void signIn(boolean signedIn, String... kids) throws Exception {
        ActiveSession.clearCache();
        if (!signedIn) {
            return;
        }
        ActiveSession.instance().setPassportSession(new PassportSession(new JSONObject(sessionJson(false))));
        ActiveUser user = new ActiveUser();
        long id = 1;
        for (String kid : kids) {
            ActiveKid activeKid = new ActiveKid();
            activeKid.setId(id++);
            activeKid.setNickname(kid);
            user.addActiveKid(activeKid);
        }
        ActiveSession.instance().setActiveUser(user);
    }

}
