package l2;

import com.android.volley.VolleyError;

/** Callbacks of the passport revoke-token request. */
public final class RevokeTokenListeners {
    private RevokeTokenListeners() {
    }

    public interface RevokeTokenCallback {
        void onSuccess(String message);

        void onError(VolleyError error);
    }
}
