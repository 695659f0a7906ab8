package com.pelvivio.fnd.mobile.activities.assets;

import android.app.Application;

import com.pelvivio.as3client.AS3Client;
import com.pelvivio.consumer.passport.Passport;
import com.pelvivio.consumer.passport.Token;
import com.pelvivio.consumer.passport.service.MobileUser;
import com.pelvivio.fnd.mobile.ActiveAndroidApplication;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import app.auth.AuthManager;

/** A content API on 127.0.0.1 for the details tests: the feed, and one reply per action. */
class DetailsServer {
    final List<String> queries = new CopyOnWriteArrayList<>();
    final Map<String, String> replies = new ConcurrentHashMap<>();
    private final HttpServer server;
    final String base;

    DetailsServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/", exchange -> {
            String query = exchange.getRequestURI().getRawQuery();
            String body;
            if (exchange.getRequestURI().getPath().equals("/feed")) {
                body = "{\"contentApiUrl\":\"" + base + "/api\"}";
            } else {
                queries.add(query);
                String action = query == null ? "" : query.replaceAll("^.*?action=([^&]*).*$", "$1");
                body = replies.get(action);
            }
            byte[] bytes = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(body == null ? 404 : 200, bytes.length == 0 ? -1 : bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
    }

    /** Points the app's RequestManager at this server through its feed. */
    void loadFeed() {
        AS3Client.client.loadFeed(ActiveAndroidApplication.getRequestQueue(), base + "/feed");
        await(() -> (base + "/api").equals(AS3Client.getVersion()));
    }

    void stop() {
        server.stop(0);
    }

    static void signIn(Application app) {
        Token token = new Token("access-1", 3600, "Bearer", "refresh-1", 7200, "jane");
        token.saveProfile(app, new MobileUser("Jane D", "Jane", 0, "Doe", null, true, 42L, 0, "runner"));
        Passport.Companion.requireInstance().setToken(token);
        AuthManager.refresh();
    }

    /** Idles the main looper (Volley delivers there) until the condition holds. */
    static void await(BooleanSupplier condition) {
        for (int i = 0; i < 250; i++) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("condition not met in 5 s");
    }
}
