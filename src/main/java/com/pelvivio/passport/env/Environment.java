package com.pelvivio.passport.env;

/**
 * The passport server of one environment: its base URL and the app credentials sent to it. The host
 * is reached through appconfig.Hosts like every server of the app; the system property
 * {@link #BASE_URL_PROPERTY} (the sign-in host setting of app.config.Environment) points every
 * environment elsewhere (e.g. a local server).
 */
public class Environment {
    public static final String BASE_URL_PROPERTY = app.config.Environment.BASE_URL_PROPERTY;

    private final String host;
    private String appId;
    private String appSecret;
    private String redirectUrl;

    public Environment(String host) {
        this.host = host;
    }

    public String getUrl() {
        String url = System.getProperty(BASE_URL_PROPERTY, appconfig.Hosts.url(host));
        return url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
    }

    public String getAppId() { return appId; }

    public Environment setAppId(String appId) { this.appId = appId; return this; }

    public String getAppSecret() { return appSecret; }

    public Environment setAppSecret(String appSecret) { this.appSecret = appSecret; return this; }

    public String getRedirectUrl() { return redirectUrl; }

    public Environment setRedirectUrl(String redirectUrl) { this.redirectUrl = redirectUrl; return this; }
}
