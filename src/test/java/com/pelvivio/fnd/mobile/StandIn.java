package com.pelvivio.fnd.mobile;

import static org.junit.Assert.fail;

import android.app.Application;

import com.pelvivio.as3client.AS3Client;
import com.pelvivio.consumer.passport.Passport;
import com.pelvivio.consumer.passport.Token;
import com.pelvivio.consumer.passport.service.MobileUser;

import org.junit.rules.ExternalResource;
import org.junit.rules.TestRule;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import app.auth.AuthManager;
import appconfig.Hosts;
import stubserver.StubServer;

/** The stand-in server of the tests on 127.0.0.1, named by server.baseUrl, and waiting for its replies. */
public final class StandIn {
    public static StubServer server;

    private StandIn() {
    }

    /** As a class rule, the stand-in runs while the test class does: {@code @ClassRule public static final TestRule STAND_IN = StandIn.RUNNING;} */
    public static final TestRule RUNNING = new ExternalResource() {
        @Override
        protected void before() throws IOException {
            server = StubServer.start(0);
            System.setProperty(Hosts.SERVER_PROPERTY, server.getBaseUrl());
        }

        @Override
        protected void after() {
            System.clearProperty(Hosts.SERVER_PROPERTY);
            server.stop();
        }
    };

    /** A session as the sign-in leaves it (search results and details load only with one). */
    public static void signIn(Application app) {
        Token token = new Token("access-1", 3600, "Bearer", "refresh-1", 7200, "jane");
        token.saveProfile(app, new MobileUser("Jane D", "Jane", 0, "Doe", null, true, 42L, 0, "runner"));
        Passport.Companion.requireInstance().setToken(token);
        AuthManager.refresh();
    }

    /** Until the app's content API is the stand-in's, as the feed that the app loads at start names it. */
    public static void waitForFeed() {
        waitFor("the feed", () -> (server.getBaseUrl() + "/content").equals(AS3Client.getBaseUrl()));
    }

    public static void waitFor(BooleanSupplier condition) {
        waitFor("a condition", condition);
    }

    /** Idles the main looper (where Volley and OkHttp callbacks arrive) until the condition holds, at most 15 s. */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        ShadowLooper.idleMainLooper();
    }
}
