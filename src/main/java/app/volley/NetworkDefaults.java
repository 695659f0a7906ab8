/*
 * A mutable default timeout of thirty seconds, in milliseconds.
 */
package app.volley;

public abstract class NetworkDefaults {

    public static int DEFAULT_TIMEOUT_MS = 30000;
}
