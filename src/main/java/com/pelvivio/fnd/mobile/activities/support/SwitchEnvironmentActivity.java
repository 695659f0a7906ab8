/*
 * Lets a user pick one of the server environments the app config offers and, if the choice differs
 * from the active one, wipes local data, logs out, applies the new environment and restarts from
 * the splash screen. onCreate loads the current key into both originalKey and selectedKey. The
 * list adapter then updates selectedKey on each tap and calls updateOkButton, which sets the
 * changed flag and the button label. The OK button reads that flag: unchanged closes the screen,
 * changed runs the wipe, apply and restart sequence in switchEnvironment.
 */
package com.pelvivio.fnd.mobile.activities.support;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import res.ColorRes;
import res.LayoutIds;
import res.ViewIds;

import app.auth.AuthManager;

import com.pelvivio.fnd.mobile.ActiveAndroidApplication;
import com.pelvivio.fnd.mobile.activities.SplashActivity;
import com.pelvivio.fnd.mobile.activities.base.ActiveBaseActivity;
import com.pelvivio.fnd.mobile.storage.ActiveMobileContentProvider;

import java.io.File;

import appconfig.AppConfigProvider;
import appconfig.ServerEnvironment;

public class SwitchEnvironmentActivity extends ActiveBaseActivity {

    private AppConfigProvider environmentManager;
    private ServerEnvironment[] environments;
    /**
     * Key of the environment highlighted in the list; it starts equal to originalKey and changes
     * on each list tap.
     */
    private String selectedKey;
    /**
     * Key active when the screen opened, compared with selectedKey to decide whether anything
     * changed.
     */
    private String originalKey;
    private Button okButton;

    private ListView listView;
    private TextView currentEnvironmentView;

    /**
     * Set only by updateOkButton; the OK click handler reads it to choose between a plain close
     * and a full switch.
     */
    private boolean changed = false;

    private void resetCaches() {
        AuthManager.logout();
    }

    /**
     * Calls originalKey.equals, so originalKey must be non-null. Example: original "qa" and
     * selected "qa" gives label Cancel and changed false, while selected "prod" gives OK and
     * changed true.
     */
    private void updateOkButton() {
        if (originalKey.equals(selectedKey)) {
            changed = false;
            okButton.setText("Cancel");
        } else {
            changed = true;
            okButton.setText("OK");
        }
    }

    /**
     * Order matters: storage is cleared and the session logged out before the new environment is
     * applied, so the old environment's data does not carry over, and the restart comes last so
     * the splash screen starts with the new settings.
     */
    private void switchEnvironment() {
        // clear files & cache, restart
        clearAppData();

        resetCaches();

        applySelectedEnvironment();

        // restart app
        restartApp();
    }

    private void restartApp() {
        Intent restartIntent = new Intent(getApplicationContext(), SplashActivity.class);

        // makeRestartActivityTask builds an intent that clears the existing task and makes
        // SplashActivity its new root.
        restartIntent = Intent.makeRestartActivityTask(restartIntent.getComponent());

        // Tells the splash screen that this launch follows an environment switch.
        restartIntent.putExtra("EXTRA_SWITCH_ENVIRONMENT", true);

        startActivity(restartIntent);
    }

    /**
     * Applies the first environment whose key equals selectedKey and stops there; a null or empty
     * key, or no match, applies nothing.
     */
    private void applySelectedEnvironment() {
        for (final ServerEnvironment environment : environments) {
            if(!TextUtils.isEmpty(selectedKey)) {
                if(selectedKey.equals(environment.getKey())) {
                    environmentManager.applyEnvironment(environment, this);
                    return;
                }
            }
        }
    }

    /**
     * Removes only the direct entries of the files directory, because File.delete does not remove
     * a directory that still has entries.
     */
    private void clearAppData() {
        // clear internal file dir
        File file = getApplicationContext().getFilesDir();
        File[] files = file.listFiles();

        // listFiles returns null when the directory cannot be read, in which case the loop is
        // skipped.
        if (files != null) {
            for (File f : files) {
                f.delete();
            }
        }

        // clear cache
        ActiveMobileContentProvider.clearDatabase(getBaseContext());

        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);

        // Clear shared preferences
        SharedPreferences.Editor preferencesEditor = settings.edit();
        preferencesEditor.clear();
        // apply empties the in-memory preferences at once and writes the change to disk
        // asynchronously.
        preferencesEditor.apply();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutIds.activity_switch_environment);

        Toolbar toolbar = (Toolbar) findViewById(ViewIds.toolbar);

        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("Switch Environment");
        }

        environmentManager = ActiveAndroidApplication.getAppConfig();

        // Both keys start equal, so the button first reads Cancel.
        originalKey = environmentManager.getCurrentEnvironment().getKey();

        selectedKey = originalKey;

        environments = environmentManager.getEnvironments();

        listView = (ListView) findViewById(ViewIds.environment_list);
        currentEnvironmentView = (TextView) findViewById(ViewIds.current_environment);

        currentEnvironmentView.setText(originalKey);

        okButton = (Button) findViewById(ViewIds.ok_button);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (changed) {
                    finish();
                    // apply the selected environment,
                    // then restart application
                    switchEnvironment();
                } else {
                    finish();
                }
            }
        });

        // Sets the initial label and changed flag before any tap.
        updateOkButton();

        EnvironmentAdapter adapter = new EnvironmentAdapter();

        listView.setAdapter(adapter);

        // The adapter is also the click listener, so taps and row drawing share the same
        // selectedKey field.
        listView.setOnItemClickListener(adapter);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Adapter over the environments array that uses each position as its id and highlights the row
     * whose key equals selectedKey.
     */
    class EnvironmentAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

        @Override
        public int getCount() {
            return environments.length;
        }

        @Override
        public Object getItem(int i) {
            return environments[i];
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup parent) {
            // Reuses a recycled row only if it carries a ViewHolder tag; otherwise it inflates a
            // new row.
            ViewHolder vh = convertView != null ? ((ViewHolder) convertView.getTag()) : null;

            if(convertView == null || vh == null) {
                convertView = getLayoutInflater().inflate(LayoutIds.item_environment, parent, false);

                vh = new ViewHolder();

                vh.nameView = (TextView) convertView.findViewById(ViewIds.environment_name);
                vh.descriptionView = (TextView) convertView.findViewById(ViewIds.environment_description);

                convertView.setTag(vh);
            }

            final ServerEnvironment environment = environments[i];

            vh.nameView.setText(environment.getKey());
            vh.descriptionView.setText(environment.getDescription());

            // Every row gets an explicit background, since a recycled row may still carry the
            // selected one.
            if(!TextUtils.isEmpty(selectedKey)) {
                if(selectedKey.equals(environment.getKey())) {
                    convertView.setBackgroundResource(ColorRes.selected_item_background);
                } else {
                    convertView.setBackgroundResource(ColorRes.item_background);
                }
            } else {
                convertView.setBackgroundResource(ColorRes.item_background);
            }

            return convertView;
        }

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            final ServerEnvironment environment = environments[i];

            selectedKey = environment.getKey();

            updateOkButton();

            // Redraws all rows so the highlight moves to the tapped environment.
            notifyDataSetChanged();
        }
    }

    static class ViewHolder {
        TextView nameView;
        TextView descriptionView;
    }
}
