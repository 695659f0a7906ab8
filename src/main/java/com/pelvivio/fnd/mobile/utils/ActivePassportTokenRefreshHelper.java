/*
 * Classifies the cached Passport session and, when its token has expired but still holds a refresh
 * token, refreshes it and writes the outcome back into the application's AccountModel.
 * getSessionValidity and getValidSession only inspect a session. refreshSessionIfNeeded starts a
 * refresh and reports nothing back to its caller, while RefreshCallback lets a caller run its own
 * refresh and receive either a ready session or an unavailable signal. Both refresh paths store a
 * returned unexpired session in the AccountModel, and log out when the returned session is null or
 * already expired.
 */
package com.pelvivio.fnd.mobile.utils;

import android.content.Context;
import android.util.Log;

import com.pelvivio.fnd.mobile.ActiveAndroidApplication;
import com.pelvivio.fnd.mobile.models.ActiveSession;
import com.pelvivio.passport.ActivePassport;
import com.pelvivio.passport.data.PassportSession;
import com.pelvivio.passport.server.PassportError;

public abstract class ActivePassportTokenRefreshHelper {
    private static final String TAG = ActivePassportTokenRefreshHelper.class.getSimpleName();

    public enum ASSET_SESSION_VALID_RESULT {
        ALIVE, LOGOUT, EXPIRED_CAN_REFRESH, EXPIRED_CAN_NOT_REFRESH
    }

    /**
     * Expiry is checked before refreshability, so an unexpired session is ALIVE whatever its
     * refresh state, and null gives LOGOUT. Example: an expired session with a refresh token gives
     * EXPIRED_CAN_REFRESH, and one without gives EXPIRED_CAN_NOT_REFRESH.
     */
    public static ASSET_SESSION_VALID_RESULT getSessionValidity(PassportSession session) {
        ASSET_SESSION_VALID_RESULT result = ASSET_SESSION_VALID_RESULT.LOGOUT;
        if (session != null) {
            if (session.isTokenExpired()) {
                if (session.canRefreshToken()) {
                    result = ASSET_SESSION_VALID_RESULT.EXPIRED_CAN_REFRESH;
                    Log.w(TAG, "Passport session is expired, do refresh.");
                } else {
                    result = ASSET_SESSION_VALID_RESULT.EXPIRED_CAN_NOT_REFRESH;
                    Log.w(TAG, "Passport session expired");
                }
            } else {
                result = ASSET_SESSION_VALID_RESULT.ALIVE;
            }
        } else {
            Log.w(TAG, "Passport session is null");
        }
        return result;
    }

    /**
     * Get PassportSession that is not expired or refreshable.
     */
    public static PassportSession getValidSession() {
        PassportSession session = PassportSession.getSessionFromCache(ActiveAndroidApplication.getInstance());
        // Only an expired, non-refreshable session is dropped. An expired but refreshable one is
        // returned as is, so callers must still check expiry and refresh it themselves. A missing
        // cache entry yields null.
        if (session != null && session.isTokenExpired() && !session.canRefreshToken()) {
            return null;
        }
        return session;
    }

    /**
     * Refresh PassportSession if it is expired and can be refreshed.
     */
    public static void refreshSessionIfNeeded(final Context context) {
        final ActiveSession account = ActiveSession.instance();
        // The refresh runs only in the expired-and-refreshable case, and otherwise nothing
        // happens. The outcome arrives asynchronously through the callback and is not reported to
        // the caller.
        if (account.getPassportSession() != null && account.getPassportSession().isTokenExpired() && account.getPassportSession().canRefreshToken()) {
            account.getPassportSession().refreshToken(context, new ActivePassport.ActivePassportCallback() {
                @Override
                public void onStart() {

                }

                @Override
                public void onFinish() {

                }

                @Override
                public void onSuccess(PassportSession session) {
                    if (session != null && !session.isTokenExpired()) {
                        account.setPassportSession(session);
                    } else {
                        ActiveSession.clearCache();
                    }
                }

                @Override
                public void onError(Exception e) {
                    if (e instanceof PassportError) {
                        PassportError error = (PassportError) e;
                        // Only this error code, matched case-insensitively, changes stored state:
                        // the refresh token is cleared and the session saved, rather than logging
                        // out as RefreshCallback does. Any other error leaves the session as it
                        // was.
                        if ("invalid_refresh_token".equalsIgnoreCase(error.getErrorCode())) {
                            account.getPassportSession().clearRefreshToken();
                            account.saveToCache();
                        }
                    }
                }
            });
        }
    }

    /**
     * Make sure the PassportSession is valid.
     * If it can be refreshed successfully, onSessionReady is called, otherwise onSessionUnavailable is called.
     */
    public abstract static class RefreshCallback implements ActivePassport.ActivePassportCallback {

        @Override
        public void onStart() {

        }

        @Override
        public void onFinish() {

        }

        /**
         * The refreshed session is stored in the AccountModel before onSessionReady runs, so the
         * subclass can also read it from there.
         */
        @Override
        public void onSuccess(PassportSession session) {
            if (session != null && !session.isTokenExpired()) {
                ActiveSession.instance().setPassportSession(session);
                onSessionReady(session);
            } else {
                ActiveSession.clearCache(); // LOGOUT
                onSessionUnavailable();
            }
        }

        @Override
        public void onError(Exception e) {
            // Logout happens only when a cached session exists and the server reports
            // invalid_refresh_token. Every error, whatever its kind, still ends in
            // onSessionUnavailable.
            PassportSession localSession = PassportSession.getSessionFromCache(ActiveAndroidApplication.getInstance());
            if (localSession != null) {
                if (e instanceof PassportError) {
                    PassportError error = (PassportError) e;
                    if ("invalid_refresh_token".equalsIgnoreCase(error.getErrorCode())) {
                        // clear login info from app.
                        ActiveSession.clearCache(); // LOGOUT
                    }
                }
            }
            onSessionUnavailable();
        }

        public abstract void onSessionUnavailable();

        public abstract void onSessionReady(PassportSession session);
    }


}
