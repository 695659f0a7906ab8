/*
 * Maps an ActivePassport.ENV value to an Environment. A null value, PROD or GCP_PROD map to the
 * production host. Every other value builds a testing host from its own name.
 */
package com.pelvivio.passport.env;

import com.pelvivio.passport.ActivePassport;

/** Builds the passport server environment of an ActivePassport.ENV value. */
public final class EnvironmentFactory {
    private EnvironmentFactory() {
    }

    public static Environment create(ActivePassport.ENV env) {
        if (env == null || env == ActivePassport.ENV.PROD || env == ActivePassport.ENV.GCP_PROD) {
            return new Environment("https://passport.production.example");
        }
        // The name is lower-cased with Locale.US so that device locales with other case rules,
        // such as Turkish dotless i, cannot change the host. For example, a name ABC gives
        // passport-abc.
        return new Environment("https://passport-" + env.name().toLowerCase(java.util.Locale.US) + ".testing.example");
    }
}
