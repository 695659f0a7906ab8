/*
 * Lists other apps fetched from a network endpoint and opens a store link for the one tapped.
 * onCreate seeds the shared items list with a heading row, attaches AppsAdapter and calls
 * loadApps, whose queued request ends either in showResults, which parses the JSON through
 * parseApps and replaces the rows, or in the error listener, which shows an empty-list row. items
 * is the single list the adapter reads, so every change to it is followed by notifyDataSetChanged.
 * While resumed the activity observes network changes and reloads when a true value arrives before
 * any apps were shown; onDestroy cancels the latest request.
 */
package com.pelvivio.fnd.mobile.activities.support;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import res.AppStrings;
import res.LayoutIds;
import res.ViewIds;

import com.pelvivio.fnd.mobile.ActiveAndroidApplication;
import com.pelvivio.fnd.mobile.activities.base.ActiveBaseActivity;
import com.pelvivio.fnd.mobile.utils.ActiveApiUrlHelper;
import com.pelvivio.fnd.mobile.utils.AppUtils;
import com.pelvivio.fnd.mobile.utils.AuthenticatedRequest;
import com.pelvivio.fnd.mobile.widgets.FadingNetworkImageView;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import app.volley.NetworkDefaults;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen showing other apps from the same Developer
 * 
 */
public class OtherAppsActivity extends ActiveBaseActivity implements Observer {
    private static final String TAG = OtherAppsActivity.class.getSimpleName();

    // UI elements and helper classes
    private LayoutInflater inflater;

    // Data members
    private AuthenticatedRequest appsRequest;
    private ListView listView;
    private AppsAdapter adapter;
    /**
     * Holds AppListItem rows; each update clears it and refills it before notifyDataSetChanged, so
     * the adapter never sees a half-built list between calls.
     */
    private ArrayList items;
    /**
     * Becomes true only after showResults displays at least one app; update uses it so a network
     * change triggers a reload only while nothing has loaded yet.
     */
    private boolean loaded = false;

    /**
     * Each missing key becomes an empty string, so a partial JSON entry still yields an app object
     * instead of failing the whole parse.
     */
    private class LinkedApp {
        String appId;
        String appName;
        String iconUrl;
        String shortDesc;

        public LinkedApp(JSONObject json) throws JSONException {
            if (json.has("appID"))
                this.appId = json.getString("appID");
            else
                this.appId = "";

            if (json.has("appName"))
                this.appName = json.getString("appName");
            else
                this.appName = "";

            if (json.has("smallIconURL"))
                this.iconUrl = json.getString("smallIconURL");
            else
                this.iconUrl = "";

            if (json.has("appShortDesc"))
                this.shortDesc = json.getString("appShortDesc");
            else
                this.shortDesc = "";
        }

        public String getAppId() {
            return appId;
        }

        public String getAppName() {
            return appName;
        }

        public String getShortDesc() {
            return shortDesc;
        }

        public String getIconUrl() {
            return iconUrl;
        }

        @Override
        public String toString() {
            return "ActiveApplication [appId=" + appId + ", appName=" + appName + ", smallIconURL=" + iconUrl + ", appShortDesc="
                    + shortDesc + "]";
        }
    }

    /**
     * Row kinds for the adapter: HEADING_ITEM is the placeholder while loading, EMPTY_ITEM follows
     * a failure, NO_APPS_ITEM an empty result, APP_ITEM one app; only APP_ITEM carries a
     * LinkedApp.
     */
    private class AppListItem {
        // Types of list rows
        static final int HEADING_ITEM = 0;
        static final int EMPTY_ITEM = 1;
        static final int NO_APPS_ITEM = 2;
        static final int APP_ITEM = 3;

        // Data members
        private int type;
        private LinkedApp app;

        public AppListItem(int type, LinkedApp app) {
            this.type = type;
            this.app = app;
        }
    }

    /**
     * Cached child views for an app row, stored as the row's tag so a recycled row skips the
     * findViewById lookups.
     */
    static class AppViewHolder {
        TextView nameView;
        TextView descView;
        FadingNetworkImageView iconView;
    }

    public class AppsAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
        @Override
        public int getCount() {
            if (items != null)
                return items.size();

            return 0;
        }

        @Override
        public Object getItem(int position) {
            if (items != null)
                return items.get(position);

            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Non-app rows are inflated fresh every time and carry no tag, so when one is passed back
         * as convertView the tag check fails and a new app row is inflated. The heading row hits
         * the default branch and keeps the layout's own text and icon.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            AppListItem item = (AppListItem) getItem(position);
            if (item == null)
                return null;

            if (item.type != AppListItem.APP_ITEM) {
                View rowView = getLayoutInflater().inflate(LayoutIds.other_apps_empty_item, parent, false);

                switch (item.type) {
                case AppListItem.EMPTY_ITEM:
                    final TextView emptyText = (TextView) rowView.findViewById(ViewIds.empty_text);
                    emptyText.setText(AppStrings.list_empty_message);
                    rowView.findViewById(ViewIds.no_apps_icon).setVisibility(View.GONE);
                    break;
                case AppListItem.NO_APPS_ITEM:
                    final TextView empty = (TextView) rowView.findViewById(ViewIds.empty_text);
                    empty.setText(AppStrings.list_no_apps_message);
                    rowView.findViewById(ViewIds.no_apps_icon).setVisibility(View.GONE);
                    break;
                default:
                    break;
                }

                return rowView;
            }

            AppViewHolder viewHolder = null;
            if (convertView != null)
                viewHolder = (AppViewHolder) convertView.getTag();

            if (convertView == null || viewHolder == null) {
                convertView = getLayoutInflater().inflate(LayoutIds.other_apps_list_item, parent, false);

                viewHolder = new AppViewHolder();

                viewHolder.nameView = (TextView) convertView.findViewById(ViewIds.app_name);
                viewHolder.descView = (TextView) convertView.findViewById(ViewIds.app_desc);
                viewHolder.iconView = (FadingNetworkImageView) convertView.findViewById(ViewIds.app_icon_view);

                convertView.setTag(viewHolder);
            }

            // Now bind data to the views
            LinkedApp app = item.app;
            viewHolder.nameView.setText(app.getAppName());
            viewHolder.descView.setText(app.getShortDesc());
            // With an empty icon URL no image is requested for this row.
            if (AppUtils.isNotEmpty(app.getIconUrl())) {
                viewHolder.iconView.setImageUrl(ActiveApiUrlHelper.buildApiUrl(app.getIconUrl()), ActiveAndroidApplication.getImageLoader());
            }

            return convertView;
        }

        /**
         * Only app rows react: the store URL is the other_apps_url string with the app id
         * appended; heading and message rows ignore clicks.
         */
        @Override
        public void onItemClick(AdapterView parent, View view, int position, long id) {
            AppListItem item = (AppListItem) getItem(position);
            if (item != null) {
                if (item.type == AppListItem.APP_ITEM && item.app != null) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(AppStrings.other_apps_url)
                            + item.app.getAppId()));
                    startActivity(intent);

                }
                // No action for the rest of the item types.
            }
        }
    }

    /**
     * Accepts an object with at most one top-level key, reads its "results" object and requires
     * every key there to be linkedAppInfo. Any violation returns null, as does a JSONException; a
     * missing "results", as in {}, lands in the catch. Example: {"results":{"linkedAppInfo":[A,
     * null, X]}}, where X's appID equals this package name in any case, yields [A], since null
     * entries are skipped and this app is filtered out. An empty results object yields an empty
     * list.
     */
    protected ArrayList parseApps(JSONObject json) {
        if (json == null)
            return null;

        try {
            if (json.length() > 1) {
                Log.e(TAG, "Unexpected number of results in response (should be 0 or 1)" + json.length());
                return null;
            }

            JSONObject results = json.getJSONObject("results");
            if (results != null) {
                ArrayList<LinkedApp> apps = new ArrayList<OtherAppsActivity.LinkedApp>();
                Iterator<String> iter = results.keys();

                String pkgName = getApplication().getPackageName();
                while (iter.hasNext()) {
                    // This is the class type
                    String key = iter.next();
                    if (!"linkedAppInfo".equals(key)) {
                        Log.e(TAG, "Class unknown for JSON object named " + key);
                        return null;
                    }

                    JSONArray jsonApps = results.getJSONArray(key);

                    for (int i = 0; i < jsonApps.length(); i++) {
                        if (jsonApps.isNull(i))
                            continue;

                        LinkedApp app = new LinkedApp(jsonApps.getJSONObject(i));

                        // Filter out our own app.
                        if (!app.getAppId().equalsIgnoreCase(pkgName)) {
                            apps.add(app);
                        }
                    }

                }

                return apps;

            } else
                Log.e(TAG, "Didn't get any expected result from JSON response");
        } catch (Exception ex) {
            Log.e(TAG, "Error while parsing JSON response", ex);
        }

        return null;
    }

    /**
     * null from parseApps shows EMPTY_ITEM and empty shows NO_APPS_ITEM, both leaving loaded false
     * so a later network change retries; only a non-empty list sets loaded. Clearing also removes
     * the heading row.
     */
    protected void showResults(final JSONObject response) {
        // Clear the list
        items.clear();

        ArrayList<LinkedApp> apps = parseApps(response);
        if (apps == null) {
            // Something failed, display a message that the list is empty
            items.add(new AppListItem(AppListItem.EMPTY_ITEM, null));
        } else if (apps.size() == 0) {
            // No apps found
            items.add(new AppListItem(AppListItem.NO_APPS_ITEM, null));
        } else {
            for (LinkedApp app : apps)
                items.add(new AppListItem(AppListItem.APP_ITEM, app));
            loaded = true;
        }

        adapter.notifyDataSetChanged();

    }

    /**
     * Each call replaces appsRequest, so onDestroy can cancel only the most recent request. Both
     * callbacks return early once the activity is finishing, so they never touch items or the
     * adapter of a closing screen.
     */
    public void loadApps() {
        String url = ActiveApiUrlHelper.getAppDataUrl();
        appsRequest = new AuthenticatedRequest(url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(final JSONObject response) {
                if (isFinishing())
                    return;

                showResults(response);
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(final VolleyError error) {
                if (isFinishing())
                    return;

                // A failed request leaves loaded false, so the next true value from the network
                // observer starts another load.
                items.clear();
                // Something failed, return empty list.
                items.add(new AppListItem(AppListItem.EMPTY_ITEM, null));
                adapter.notifyDataSetChanged();
            }
        });

        // Uses the app-wide timeout with Volley's default retry count and backoff multiplier.
        appsRequest.setRetryPolicy(new DefaultRetryPolicy(NetworkDefaults.DEFAULT_TIMEOUT_MS, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        ActiveAndroidApplication.getRequestQueue().add(appsRequest);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutIds.activity_other_apps);
        setSupportActionBar((Toolbar)findViewById(ViewIds.toolbar));

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(AppStrings.other_apps_caps);

        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Setup apps list view.
        listView = (ListView) findViewById(ViewIds.other_apps_list);
        // The heading row is shown while the first request is in flight; setupList must run before
        // loadApps because both callbacks notify the adapter.
        items = new ArrayList();
        items.add(new AppListItem(AppListItem.HEADING_ITEM, null));
        setupList();

        loadApps();

    }

    @Override
    protected void onDestroy() {
        // Cleanup
        if (appsRequest != null)
            appsRequest.cancel();

        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case android.R.id.home:
            onBackPressed();
            return true;
        default:
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Observing only between onResume and onPause limits update calls to while the screen is
        // in the foreground.
        ActiveAndroidApplication.getInstance().removeNetworkObserver(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ActiveAndroidApplication.getInstance().addNetworkObserver(this);
    }

    private void setupList() {
        adapter = new AppsAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(adapter);
    }

    /**
     * Reacts only to a Boolean true while not finishing and not yet loaded: it puts the heading
     * row back, refreshes the list and requests the apps again. Any other value, or an update
     * after a successful load, does nothing.
     */
    @Override
    public void update(Observable observable, Object data) {
        if (!isFinishing() && data instanceof Boolean && (Boolean) data && !loaded) {
            if (adapter != null) {
                items.clear();
                items.add(new AppListItem(AppListItem.HEADING_ITEM, null));
                adapter.notifyDataSetChanged();

                // Retry loading the apps
                loadApps();
            }
        }
    }
}
