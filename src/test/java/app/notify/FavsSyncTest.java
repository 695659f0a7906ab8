package app.notify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.pelvivio.fnd.mobile.ActiveAndroidApplication;
import com.pelvivio.fnd.mobile.utils.ActiveAppSettingHelper;
import com.pelvivio.fnd.mobile.utils.AppUtils;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import app.storage.FavoritesContract;
import app.storage.FavoritesHelper;
import appconfig.AppConfigProvider;
import appconfig.ServerEnvironment;

import com.pelvivio.as3client.domain.Event;

/** F4: a change of favorites registers / unregisters the event with the notification server. */
@RunWith(RobolectricTestRunner.class)
public class FavsSyncTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final BlockingQueue<String> seen = new ArrayBlockingQueue<>(10);
    private HttpServer server;

    @After
    public void stop() {
        if (server != null) server.stop(0);
    }

    private String next() throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            ShadowLooper.idleMainLooper();
            String request = seen.poll(50, TimeUnit.MILLISECONDS);
            if (request != null) return request;
        }
        throw new AssertionError("no request");
    }

    @Test
    public void favoriteRegistersAndRemovalUnregisters() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            seen.add(exchange.getRequestURI().getPath() + "?" + exchange.getRequestURI().getQuery());
            byte[] body = "{\"success\":true}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        // the app's base URL: an environment as environments.json would give it, made current
        Constructor<ServerEnvironment> make = ServerEnvironment.class.getDeclaredConstructor(JSONObject.class);
        make.setAccessible(true);
        ServerEnvironment local = make.newInstance(new JSONObject().put("key", "LOCAL")
                .put("name", "http://127.0.0.1:" + server.getAddress().getPort()).put("service", "QA"));
        Field current = AppConfigProvider.class.getDeclaredField("current");
        current.setAccessible(true);
        current.set(ActiveAndroidApplication.getAppConfig(), local);
        // nothing in the app writes the push registration id: set it as the push service would
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("registration_id", "reg-1").putInt("appVersion", AppUtils.getAppVersionCode()).commit();
        Field instance = ActiveAppSettingHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);

        FavoritesHelper.insertEvent(context, new Event(new JSONObject().put("assetId", "A1").put("eventId", "E1")
                .put("eventName", "Spring Run").put("eventRegStatus", "reg-open")));
        String register = next();
        assertTrue(register, register.startsWith("/notification?"));
        assertTrue(register, register.contains("action=registerAndroid"));
        assertTrue(register, register.contains("registrationId=reg-1"));
        assertTrue(register, register.contains("assetIdList=A1,"));

        assertEquals(1, context.getContentResolver().delete(
                Uri.withAppendedPath(FavoritesContract.CONTENT_URI, "A1"), null, null));
        String unregister = next();
        assertTrue(unregister, unregister.contains("action=removeAssetsFromAndroidReg"));
        assertTrue(unregister, unregister.contains("registrationId=reg-1"));
        assertTrue(unregister, unregister.contains("assetIdList=A1"));
    }
}
