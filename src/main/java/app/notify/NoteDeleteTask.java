/*
 * Removes a single asset id from the device's remote notification registration. onPreExecute finds
 * tracker rows with that asset id, builds a comma list from them, deletes those rows through the
 * uninterested URI and builds the request URL. With no cursor, no registration id or no matching
 * row, it cancels the task and sets aborted. doInBackground performs the GET through
 * sendUnregistration, and onPostExecute passes the body, or null, to the empty onUnregistered
 * hook.
 */
package app.notify;

import app.storage.NotificationTrackersContract;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.util.Log;

import com.pelvivio.fnd.mobile.ActiveAndroidApplication;
import com.pelvivio.fnd.mobile.utils.ActiveAppSettingHelper;
import com.pelvivio.fnd.mobile.utils.AppUtils;
import com.google.firebase.perf.network.FirebasePerfOkHttpClient;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Request;
import okhttp3.Response;

public class NoteDeleteTask
    extends AsyncTask {

    private final static String TAG = "c";
    ContentResolver contentResolver;
    Context context;
    String registrationId;
    String assetId;
    String url;
    /**
     * Comma-led list with one entry per matching tracker row; since every row matched assetId=?,
     * entries repeat the same id, so two rows for 77 give ",77,77".
     */
    StringBuffer assetIds;
    boolean aborted;

    public NoteDeleteTask(Context context, String assetId) {
        this.context = context;
        this.registrationId = ActiveAppSettingHelper.getInstance()
            .getRegistrationId();
        this.assetId = assetId;
        this.contentResolver = context.getContentResolver();
        this.aborted = false;
    }

    /**
     * Returns null when aborted, on an unsuccessful status, a missing body, a body containing
     * "error", or any logged exception; otherwise it returns the body.
     */
    protected String sendUnregistration(String... params) {
        if (aborted) {
            return null;
        }

        try {
            Request request = new Request.Builder().url(url)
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
     * Empty hook run on the main thread with the body or null.
     */
    protected void onUnregistered(String result) {
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return sendUnregistration(Arrays.copyOf(params, params.length, String[].class));
    }

    @Override
    protected void onPostExecute(Object o) {
        String result = (String) o;
        onUnregistered(result);
    }

    @Override
    protected void onPreExecute() {
        this.aborted = false;
        Cursor cursor = contentResolver.query(NotificationTrackersContract.CONTENT_URI, null,
            "assetId=?", new String[] { assetId }, null);
        this.assetIds = new StringBuffer();

        if (cursor != null) {
            while (cursor.moveToNext()) {
                String rowAssetId = cursor.getString(cursor.getColumnIndex("assetId"));
                assetIds.append(",")
                    .append(rowAssetId);
            }

            // A length above 1 means at least one row was appended, since each append adds a comma
            // plus the id.
            if (assetIds.length() > 1) {
                // The local delete happens before the registration id check, so rows are removed
                // even when the request is then skipped.
                contentResolver.delete(NotificationTrackersContract.CONTENT_URI_UNINTERESTED, "assetId=?",
                    new String[] { assetId });
            }
            cursor.close();
        } else {
            // assetIds stays empty here, so the check below cancels again.
            this.cancel(true);
            this.aborted = true;
        }

        if (!AppUtils.isNotEmpty(this.registrationId) || (this.assetIds.length() <= 1)) {
            this.cancel(true);
            this.aborted = true;
        } else {
            Map urlParams = new HashMap();
            urlParams.put("action", "removeAssetsFromAndroidReg");
            urlParams.put("registrationId", this.registrationId);
            urlParams.put("assetType", "Active.com Event");
            // substring(1) drops the leading comma, so ",77,77" is sent as "77,77".
            urlParams.put("assetIdList", this.assetIds.substring(1));
            this.url = NetworkUtils.buildUrl(ActiveAndroidApplication.getInstance()
                .getAppConfig()
                .getBaseUrl(), "/notification", urlParams);
        }
    }
}
