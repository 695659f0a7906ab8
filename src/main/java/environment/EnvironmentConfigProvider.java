/*
 * Looks up an environment name under "clients" in the settings that AppConfigProvider.readSettings
 * reads from the app's assets. It builds an EnvironmentConfig from that entry's clientId and
 * clientSecret strings.
 */
package environment;

import android.content.res.Resources;

import org.json.JSONException;
import org.json.JSONObject;

import appconfig.AppConfigProvider;

/**
 * Reads the sign-in client of a service environment from the "clients" of the settings file
 * assets/environments.json.
 */
public final class EnvironmentConfigProvider {

    private EnvironmentConfigProvider() {
    }

    public static EnvironmentConfig load(String environmentName, Resources resources) {
        try {
            JSONObject client = AppConfigProvider.readSettings(resources.getAssets())
                    .getJSONObject("clients").getJSONObject(environmentName);
            return new EnvironmentConfig(client.getString("clientId"), client.getString("clientSecret"));
        } catch (JSONException e) {
            // A missing clients object, an unknown environment name or a missing field each raise
            // JSONException; it is rethrown as IllegalArgumentException that names the
            // environment.
            throw new IllegalArgumentException("No sign-in client for " + environmentName, e);
        }
    }
}
