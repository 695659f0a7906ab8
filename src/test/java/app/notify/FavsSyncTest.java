/*
 * Checks, under Robolectric with the StandIn server, that adding events to favorites registers
 * their asset ids with the server under the device's push registration id, and that deleting the
 * rows through the content resolver unregisters them. Each test plants a registration id, changes
 * favorites, then polls the server's registered set until it matches, because the registration
 * calls land later than the changes. The two tests use different registration ids, so what one
 * leaves on the server cannot satisfy the other's checks.
 */
package app.notify;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.pelvivio.as3client.domain.Event;
import com.pelvivio.fnd.mobile.StandIn;
import com.pelvivio.fnd.mobile.utils.ActiveAppSettingHelper;
import com.pelvivio.fnd.mobile.utils.AppUtils;

import org.json.JSONObject;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Set;

import app.storage.FavoritesContract;
import app.storage.FavoritesHelper;

/** A change of favorites registers / unregisters the event with the stand-in's notification server. */
@RunWith(RobolectricTestRunner.class)
public class FavsSyncTest {
    /**
     * Robolectric's application, used for the preferences, the favorites inserts and the
     * content-resolver deletes.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * As a class rule it wraps the whole class once, so both tests talk to the same server.
     */
    @ClassRule
    public static final TestRule STAND_IN = StandIn.RUNNING;

    /**
     * Writes the id, with the current app version code, to the default shared preferences;
     * commit() finishes the write before the insert that follows. It then clears
     * ActiveAppSettingHelper's static instance field by reflection, so any object it held from
     * before is dropped.
     */
    private void setRegistrationId(String id) throws Exception {
        // nothing in the app writes the push registration id: set it as the push service would
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("registration_id", id).putInt("appVersion", AppUtils.getAppVersionCode()).commit();
        Field instance = ActiveAppSettingHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /**
     * Minimal event JSON; the eventId is "E" plus the asset id, so "A1" gives "EA1".
     */
    private static Event event(String assetId) throws Exception {
        return new Event(new JSONObject().put("assetId", assetId).put("eventId", "E" + assetId)
                .put("eventName", "Spring Run").put("eventRegStatus", "reg-open"));
    }

    @Test
    public void favoriteRegistersAndRemovalUnregisters() throws Exception {
        setRegistrationId("reg-1");
        FavoritesHelper.insertEvent(context, event("A1"));
        FavoritesHelper.insertEvent(context, event("A2"));
        // Set equality ignores order, and a missing or extra asset keeps the wait going.
        StandIn.waitFor("A1, A2 registered", () -> StandIn.server.registeredAssets("reg-1").equals(Set.of("A1", "A2")));

        // both removed before the receiver runs: each removal still unregisters its own event
        assertEquals(1, context.getContentResolver().delete(
                Uri.withAppendedPath(FavoritesContract.CONTENT_URI, "A1"), null, null));
        // Each delete of an asset's single-row URI must remove exactly one row.
        assertEquals(1, context.getContentResolver().delete(
                Uri.withAppendedPath(FavoritesContract.CONTENT_URI, "A2"), null, null));
        // Only an empty set ends the wait, so both unregistrations must reach the server.
        StandIn.waitFor("A1, A2 unregistered", () -> StandIn.server.registeredAssets("reg-1").isEmpty());
    }

    /** The tasks run through a plain execute() with no arguments (the receiver's own runs find nothing left). */
    @Test
    public void tasksRunWithNoArguments() throws Exception {
        // A registration id of its own, so the server's set for it does not hold A1 or A2 from the
        // other test.
        setRegistrationId("reg-2");
        FavoritesHelper.insertEvent(context, event("A3"));
        new FavsSyncTask(context).execute();
        StandIn.waitFor("A3 registered", () -> StandIn.server.registeredAssets("reg-2").equals(Set.of("A3")));

        // The row goes first; the delete task is then handed the asset id A3 directly.
        context.getContentResolver().delete(Uri.withAppendedPath(FavoritesContract.CONTENT_URI, "A3"), null, null);
        new NoteDeleteTask(context, "A3").execute();
        StandIn.waitFor("A3 unregistered", () -> StandIn.server.registeredAssets("reg-2").isEmpty());
    }
}
