/*
 * Posts only the refresh token, with no cookies, to the revoke endpoint as soon as it is
 * constructed, and reports the result through the callback.
 */
package k2;

import android.content.Context;

import com.android.volley.Request;
import com.pelvivio.passport.network.JsonRequest;

import l2.RevokeTokenListeners;

import org.json.JSONException;
import org.json.JSONObject;

/** Revokes a refresh token on the passport server (POST /oauth/revoke); enqueues itself on construction. */
public class RevokeTokenRequest {

    public RevokeTokenRequest(Context context, final RevokeTokenListeners.RevokeTokenCallback callback, String refreshToken) {
        JSONObject body = new JSONObject();
        try {
            body.put("refresh_token", refreshToken);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        // On success only the reply's message is passed on; org.json's optString gives an empty
        // string when the reply has no message.
        new JsonRequest(Request.Method.POST, "/oauth/revoke", body, null,
                response -> callback.onSuccess(response.optString("message")), callback::onError).enqueue();
    }
}
