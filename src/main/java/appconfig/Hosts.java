package appconfig;

/**
 * The setting through which the app reaches its servers. Every server URL of the code (the
 * environments of assets/environments.json, the service hosts, the content feeds, the geocoder,
 * the sign-in host) passes through {@link #url}: as shipped it keeps the code's own host. When the
 * system property {@value #SERVER_PROPERTY} names a server (e.g. "http://127.0.0.1:8080"), that
 * server replaces the scheme and host of every such URL; path and query are kept.
 */
public final class Hosts {
    public static final String SERVER_PROPERTY = "server.baseUrl";

    private Hosts() {
    }

    public static String url(String url) {
        String server = System.getProperty(SERVER_PROPERTY);
        if (server == null || server.isEmpty() || url == null) {
            return url;
        }
        int separator = url.indexOf("://");
        int rest = separator < 0 ? 0 : separator + 3;
        while (rest < url.length() && "/?#".indexOf(url.charAt(rest)) < 0) {
            rest++;
        }
        return server.replaceAll("/+$", "") + url.substring(rest);
    }
}
