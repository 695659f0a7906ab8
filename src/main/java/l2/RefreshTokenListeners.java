/*
 * Holds only the callback interface of the token refresh. onSuccess gets the new session, and
 * onError gets any Volley error, including the ParseError that RefreshTokenRequest makes from an
 * unreadable reply.
 */
package l2;

import com.android.volley.VolleyError;
import com.pelvivio.passport.data.PassportSession;

/** Callbacks of the passport refresh-token request. */
public final class RefreshTokenListeners {
    private RefreshTokenListeners() {
    }

    public interface RefreshTokenCallback {
        void onSuccess(PassportSession session);

        void onError(VolleyError error);
    }
}
