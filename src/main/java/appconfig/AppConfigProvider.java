/*
 * Reads the list of server environments from the bundled environments.json and picks the one in
 * use. That is the key saved in the app_config preferences, else the file's "default" key, else
 * the first entry. The choice is fixed when create runs. applyEnvironment only saves a new key, so
 * the change takes effect at the next create.
 */
package appconfig;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.util.Scanner;

/**
 * The server environments of the settings file assets/environments.json and the one in use: the
 * one last applied, else the file's default.
 */
public class AppConfigProvider {
    private static final String SETTINGS_FILE = "environments.json";
    private static final String PREFS = "app_config";
    private static final String KEY_ENVIRONMENT = "environment";

    private final ServerEnvironment[] environments;
    private final ServerEnvironment current;

    private AppConfigProvider(ServerEnvironment[] environments, ServerEnvironment current) {
        this.environments = environments;
        this.current = current;
    }

    /**
     * The whole file is read and parsed on the calling thread, and a missing or malformed file
     * becomes IllegalStateException.
     */
    public static AppConfigProvider create(Context context) {
        JSONObject settings = readSettings(context.getAssets());
        JSONArray list = settings.optJSONArray("environments");
        ServerEnvironment[] environments = new ServerEnvironment[list.length()];
        for (int i = 0; i < list.length(); i++) {
            environments[i] = new ServerEnvironment(list.optJSONObject(i));
        }
        String key = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                .getString(KEY_ENVIRONMENT, settings.optString("default"));
        // With the key "qa" and no entry keyed "qa", current stays the first environment. The loop
        // has no break, so if two entries share the key, the later one wins.
        ServerEnvironment current = environments[0];
        for (ServerEnvironment environment : environments) {
            if (environment.getKey().equals(key)) {
                current = environment;
            }
        }
        return new AppConfigProvider(environments, current);
    }

    /** The settings file as JSON. */
    public static JSONObject readSettings(AssetManager assets) {
        try (InputStream in = assets.open(SETTINGS_FILE)) {
            // The \A delimiter matches only at the start of input, so next() returns the whole
            // stream as one token.
            return new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("Cannot read " + SETTINGS_FILE, e);
        }
    }

    public ServerEnvironment getEnvironment() {
        return current;
    }

    /**
     * Returns the same object as getEnvironment: both give the choice made by create.
     */
    public ServerEnvironment getCurrentEnvironment() {
        return current;
    }

    public ServerEnvironment[] getEnvironments() {
        return environments;
    }

    /** The base URL of the app's API in the current environment. */
    public String getBaseUrl() {
        return current.getName();
    }

    /** Makes the environment the one in use from the next start on. */
    public void applyEnvironment(ServerEnvironment environment, Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // commit writes synchronously. This instance's current does not change.
        prefs.edit().putString(KEY_ENVIRONMENT, environment.getKey()).commit();
    }
}
