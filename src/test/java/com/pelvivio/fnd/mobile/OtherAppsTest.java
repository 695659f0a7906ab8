/*
 * Tests the other-apps list across a server outage. The server's port is reserved before the class
 * runs, but nothing listens on it until the test starts StubServer there and reports connectivity
 * lost and back. The screen must then load the list again. The static port and server link the
 * class setup, the test and the class teardown.
 */
package com.pelvivio.fnd.mobile;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvivio.fnd.mobile.activities.support.OtherAppsActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import appconfig.Hosts;
import res.ViewIds;
import stubserver.StubServer;

/** The other apps screen against the stand-in server, which is down until connectivity returns. */
@RunWith(RobolectricTestRunner.class)
public class OtherAppsTest {

    private static int port;
    private static StubServer server;

    @BeforeClass
    public static void pointAtServer() throws Exception {
        // Reserve a port for the server, which starts only when the test says it is back.
        StubServer probe = StubServer.start(0);
        port = Integer.parseInt(probe.getBaseUrl().replaceAll(".*:", ""));
        // Stopped at once, so the address is set while nothing answers on it.
        probe.stop();
        System.setProperty(Hosts.SERVER_PROPERTY, "http://127.0.0.1:" + port);
    }

    @AfterClass
    public static void stopServer() {
        System.clearProperty(Hosts.SERVER_PROPERTY);
        if (server != null) {
            server.stop();
        }
    }

    /**
     * Inflates the row afresh from the adapter, with no view to recycle, and returns the text of
     * its TextView with the given id.
     */
    private static String rowText(ListView list, int position, int viewId) {
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(viewId)).getText().toString();
    }

    @Test
    public void listsTheServersAppsReloadsWhenOnlineAndOpensTheStore() throws Exception {
        ActiveAndroidApplication app = (ActiveAndroidApplication) RuntimeEnvironment.getApplication();
        OtherAppsActivity screen = Robolectric.buildActivity(OtherAppsActivity.class).setup().get();
        ListView list = screen.findViewById(ViewIds.other_apps_list);

        // Server unreachable: one message row.
        StandIn.waitFor(() -> list.getAdapter().getCount() == 1
                && list.getAdapter().getView(0, null, list).findViewById(ViewIds.no_apps_icon).getVisibility() == View.GONE);
        // The single row shows the empty-list message.
        assertEquals(screen.getString(res.AppStrings.list_empty_message), rowText(list, 0, ViewIds.empty_text));

        server = StubServer.start(port);
        // The server listens before connectivity is reported lost and then back, so the reload
        // that follows finds it.
        app.updateNetworkConnectivity(false);
        app.updateNetworkConnectivity(true);

        // The stand-in's apps without this app itself.
        StandIn.waitFor(() -> list.getAdapter().getCount() == 3);
        assertEquals("5K Trainer", rowText(list, 0, ViewIds.app_name));
        // Rows keep the server's order; the middle one is clicked below.
        assertEquals("Swim Coach", rowText(list, 2, ViewIds.app_name));

        // Clicks row 1, passing position 1 and id 1.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        Intent store = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.pelvivio.ride.log", store.getDataString());
    }
}
