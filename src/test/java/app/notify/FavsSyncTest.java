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

/** F4: a change of favorites registers / unregisters the event with the stand-in's notification server. */
@RunWith(RobolectricTestRunner.class)
public class FavsSyncTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @ClassRule
    public static final TestRule STAND_IN = StandIn.RUNNING;

    @Test
    public void favoriteRegistersAndRemovalUnregisters() throws Exception {
        // nothing in the app writes the push registration id: set it as the push service would
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("registration_id", "reg-1").putInt("appVersion", AppUtils.getAppVersionCode()).commit();
        Field instance = ActiveAppSettingHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);

        FavoritesHelper.insertEvent(context, new Event(new JSONObject().put("assetId", "A1").put("eventId", "E1")
                .put("eventName", "Spring Run").put("eventRegStatus", "reg-open")));
        StandIn.waitFor("A1 registered", () -> StandIn.server.registeredAssets("reg-1").equals(Set.of("A1")));

        assertEquals(1, context.getContentResolver().delete(
                Uri.withAppendedPath(FavoritesContract.CONTENT_URI, "A1"), null, null));
        StandIn.waitFor("A1 unregistered", () -> StandIn.server.registeredAssets("reg-1").isEmpty());
    }
}
