package appconfig;

import org.json.JSONObject;

/**
 * One server environment of the settings file assets/environments.json. Its name is the base URL
 * of the app's API; its service name picks the sign-in service environment and the content feed.
 */
public class ServerEnvironment {
    private final String key;
    private final String name;
    private final String description;
    private final String serviceEnvironmentName;

    ServerEnvironment(JSONObject json) {
        key = json.optString("key");
        name = Hosts.url(json.optString("name"));
        description = json.optString("description");
        serviceEnvironmentName = json.optString("service");
    }

    public String getKey() {
        return key;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getServiceEnvironmentName() {
        return serviceEnvironmentName;
    }
}
