/*
 * Immutable holder of one environment's client id and client secret; its constructor is
 * package-private, so instances are made in this package, as EnvironmentConfigProvider.load does.
 */
package environment;

/**
 * The sign-in client of one service environment.
 */
public class EnvironmentConfig {
    private final String clientId;
    private final String clientSecret;

    EnvironmentConfig(String clientId, String clientSecret) {
        this.clientId = clientId;
        this.clientSecret = clientSecret;
    }

    public String getClientId() {
        return clientId;
    }

    public String getClientSecret() {
        return clientSecret;
    }
}
