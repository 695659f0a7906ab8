/*
 * Builds a JSON body from the old session's refresh token and application id and posts it with the
 * old session's cookies through the passport SDK's JsonRequest. The caller gets a new
 * PassportSession built from the reply. The request starts inside the constructor, so creating the
 * object is the call, and the result arrives only through the callback.
 */
package k2;

import android.content.Context;

import com.android.volley.Request;
import com.pelvivio.passport.data.PassportSession;
import com.pelvivio.passport.network.JsonRequest;

import l2.RefreshTokenListeners;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the passport server for a new session from the refresh token of the given one
 * (POST /oauth/refresh); enqueues itself on construction.
 */
public class RefreshTokenRequest {

    public RefreshTokenRequest(Context context, final RefreshTokenListeners.RefreshTokenCallback callback, PassportSession session) {
        JSONObject body = new JSONObject();
        try {
            body.put("refresh_token", session.getRefreshToken());
            body.put("application_id", session.getApplicationId());
        } catch (JSONException e) {
            // Putting string values into a fresh JSONObject is not expected to fail; if it does,
            // the error is rethrown unchecked.
            throw new IllegalStateException(e);
        }
        new JsonRequest(Request.Method.POST, "/oauth/refresh", body, session.getCookies(), response -> {
            try {
                PassportSession refreshed = new PassportSession(response);
                // The reply only builds the session itself, so the old session's user objects are
                // copied onto the refreshed one.
                refreshed.setMobileUser(session.getMobileUser());
                refreshed.setFacebookUser(session.getFacebookUser());
                callback.onSuccess(refreshed);
            } catch (JSONException e) {
                // A reply the session cannot be built from reaches onError as a Volley ParseError,
                // so parse failures and network failures arrive through the same callback method.
                callback.onError(new com.android.volley.ParseError(e));
            }
        }, callback::onError).enqueue();
    }
}
