/*
 * Declares two context-taking string lookups: a primary resolve and a fallback.
 */
package app.resolver;

import android.content.Context;

public interface StringCipher {

  String resolve(Context appContext, String toResolve);

  String resolveFallback(Context appContext, String value);
}
