/*
 * Registers the device's favorited activity events with a remote notification endpoint and records
 * local tracker and notification rows for them. onPreExecute runs first, on the calling thread: it
 * reads favorites rows of type 'Activity', keeps each event whose asset id is usable, writes the
 * local rows and builds the request URL. It sets aborted and cancels the task when there is no
 * cursor, no registration id or no collected event. doInBackground then sends a GET to that URL
 * through sendRegistration, and onPostExecute hands the body, or null, to the empty onRegistered
 * hook. The url, events and aborted fields carry state from the pre-execute step to the later
 * steps.
 */
package app.notify;

import app.storage.FavoritesContract;
import app.storage.FavoritesHelper;
import app.storage.NotificationTrackersContract;
import app.storage.NotificationsContract;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.util.Log;

import res.AppStrings;

import com.pelvivio.as3client.domain.Event;
import com.pelvivio.fnd.mobile.ActiveAndroidApplication;
import com.pelvivio.fnd.mobile.utils.ActiveAppSettingHelper;
import com.pelvivio.fnd.mobile.utils.AppUtils;
import com.google.firebase.perf.network.FirebasePerfOkHttpClient;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import okhttp3.Request;
import okhttp3.Response;

public class FavsSyncTask extends AsyncTask {

    private final static String TAG = "b";
    Context context;
    ContentResolver contentResolver;
    String registrationId;
    /**
     * Built at the end of onPreExecute and stays null when that step aborts early, so
     * sendRegistration relies on the aborted check before using it.
     */
    String url;
    /**
     * Maps each favorites row _id (as a Long) to its deserialized Event; rebuilt on every
     * onPreExecute and read by insertEventRecords.
     */
    Map events;
    /**
     * Set in onPreExecute when nothing should be sent; sendRegistration returns null without any
     * network call while it is true.
     */
    boolean aborted;

    public FavsSyncTask(Context context) {
        this.context = context;
        this.registrationId = ActiveAppSettingHelper.getInstance()
            .getRegistrationId();
        this.contentResolver = context.getContentResolver();
        this.aborted = false;
    }

    /**
     * Ignores its arguments and issues a GET to url. The body is returned only for a successful
     * status with a body whose text contains "error" nowhere; for example a body
     * {"status":"error"} gives null. Any exception is logged and also gives null.
     */
    protected String sendRegistration(String... params) {
        if (aborted) {
            return null;
        }

        try {
            Request request = new Request.Builder()
                .url(url)
                .get()
                .build();

            Response response = FirebasePerfOkHttpClient.execute(NetworkUtils.getDefaultClient().newCall(request));
            response.code();

            if (response.isSuccessful() && (response.body() != null)) {
                String json = AppUtils.readStream(response.body().byteStream());

                if ((json != null) && !json.contains("error")) {
                    return json;
                }
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }

        return null;
    }

    /**
     * Empty hook run on the main thread with the body or null; subclasses override it to react to
     * the outcome.
     */
    protected void onRegistered(String result) {
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // Copies the Object[] arguments into a String[], so a non-String argument makes
        // Arrays.copyOf throw ArrayStoreException.
        return sendRegistration(Arrays.copyOf(params, params.length, String[].class));
    }

    @Override
    protected void onPostExecute(Object o) {
        // The result is null whenever the request was skipped or failed.
        String result = (String) o;
        onRegistered(result);
    }

    @Override
    protected void onPreExecute() {
        this.aborted = false;
        Cursor cursor = contentResolver.query(FavoritesContract.CONTENT_URI_WITHOUT_GCM, null,
            "type='Activity'", null, null);
        // Starts with a comma and each id is followed by one, so ids 12 and 34 give ",12,34,";
        // substring(1) later drops only the leading comma, leaving "12,34,".
        StringBuffer buffer = new StringBuffer(",");
        events = new HashMap();

        if (cursor != null) {
            // Collect the favorited activities that carry a usable asset id.
            while (cursor.moveToNext()) {
                int dataIndex = cursor.getColumnIndex("data");
                byte[] data = cursor.getBlob(dataIndex);
                // getColumnIndex gives -1 when the cursor has no hmac_key column, in which case
                // the key and checksum are passed on as null.
                int columnIndex = cursor.getColumnIndex("hmac_key");
                String key;
                String checksum;
                if (columnIndex >= 0) {
                    key = cursor.getString(columnIndex);
                    checksum = cursor.getString(cursor.getColumnIndex("hmac_checksum"));
                } else {
                    key = null;
                    checksum = null;
                }

                // A row whose data the helper returns as null, or as something other than an
                // Event, is skipped.
                Object event = FavoritesHelper.deserializeVerified(data, key, checksum);
                if (event != null) {
                    Event activeEvent =
                        ((event instanceof Event) ? ((Event) event) : null);

                    // The asset id must be non-null, non-empty and not the text "null" in any
                    // letter case.
                    if ((activeEvent != null) && (activeEvent.getAssetId() != null)
                            && (activeEvent.getAssetId().length() != 0)
                            && !activeEvent.getAssetId().equalsIgnoreCase("null")) {
                        buffer.append(activeEvent.getAssetId());
                        buffer.append(",");
                        long id =
                            cursor.getLong(cursor.getColumnIndex("_id"));
                        events.put(Long.valueOf(id), activeEvent);
                    }
                }
            }

            // Runs before the registration id check, so the local rows are written even when the
            // request is later skipped.
            insertEventRecords();
        } else {
            // With no cursor, events stays empty, so the check below also aborts and returns
            // before a URL is built.
            this.aborted = true;
            this.cancel(true);
        }

        if ((cursor != null) && !cursor.isClosed()) {
            cursor.close();
        }

        // The request needs both a non-empty registration id and at least one collected event.
        if (!AppUtils.isNotEmpty(this.registrationId) || (this.events.size() <= 0)) {
            this.aborted = true;
            this.cancel(true);
            return;
        }

        Map urlParams = new HashMap();
        urlParams.put("action", "registerAndroid");
        urlParams.put("appName", context.getResources().getString(AppStrings.app_name));
        urlParams.put("registrationId", this.registrationId);
        urlParams.put("assetType", "Active.com Event");
        urlParams.put("assetIdList", buffer.substring(1));
        urlParams.put("appVersion", AppUtils.getAppVersionName());
        this.url = NetworkUtils.buildUrl(
            ActiveAndroidApplication.getInstance().getAppConfig()
            .getBaseUrl(), "/notification", urlParams);
    }

    /**
     * For each collected event, inserts a tracker row keyed by the favorite's _id with registered
     * set to true and the asset id in both assetId and dataID. A notification row is added only
     * for REG_OPEN (regOpen true) or REG_CLOSED (regOpen false); a null status, REG_NONE or any
     * other status adds none. HashMap iteration gives no fixed order.
     */
    private void insertEventRecords() {
        Iterator iterator = events.keySet().iterator();
        while (iterator.hasNext()) {
            Long id = (Long) iterator.next();
            Event event = (Event) events.get(id);
            ContentValues trackerValues = new ContentValues();
            trackerValues.put("_id", id);
            trackerValues.put("registered", Boolean.TRUE);
            trackerValues.put("assetId", event.getAssetId());
            trackerValues.put("dataID", event.getAssetId());
            contentResolver.insert(NotificationTrackersContract.CONTENT_URI, trackerValues);

            ContentValues notificationValues = null;
            if ((event.getEventRegStatus() != null) &&
                    (Event.EventRegStatus.REG_NONE != event.getEventRegStatus())) {
                if (event.getEventRegStatus()
                    .equals(Event.EventRegStatus.REG_OPEN)) {
                    notificationValues = new ContentValues();
                    notificationValues.put("regOpen", Boolean.TRUE);
                } else if (event.getEventRegStatus()
                    .equals(Event.EventRegStatus.REG_CLOSED)) {
                    notificationValues = new ContentValues();
                    notificationValues.put("regOpen", Boolean.FALSE);
                }
            }

            // Notification rows start as not viewed and use the in-app alert type, with the event
            // name as the title.
            if (notificationValues != null) {
                notificationValues.put("viewed", Boolean.FALSE);
                notificationValues.put("assetId", event.getAssetId());
                notificationValues.put("assetTitle",
                    event.getEventName());
                notificationValues.put("alertType",
                    "inApp");
                contentResolver.insert(NotificationsContract.CONTENT_URI,
                    notificationValues);
            }
        }
    }
}
