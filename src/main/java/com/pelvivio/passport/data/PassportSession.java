/*
 * Holds one signed-in session's tokens, cookies, expiry stamps and linked user profiles, and moves
 * it between three forms: a server JSON object read by setJsonData, a SharedPreferences file
 * written by storeSession and read by getSessionFromCache, and a Parcel written by writeToParcel
 * and read by the private Parcel constructor. Expiry checks parse the stored stamps with the
 * shared UTC formatter, and canRefreshToken builds on isAuthExpired. refreshToken and
 * revokeRefreshToken hand the work to request objects and send their results to the caller's
 * callback. The Parcel form carries only the string fields and loginBy, so the Facebook and mobile
 * user profiles are not included in it.
 */
package com.pelvivio.passport.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import com.pelvivio.passport.ActivePassport;
import com.android.volley.VolleyError;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import k2.RefreshTokenRequest;
import k2.RevokeTokenRequest;

import l2.RefreshTokenListeners;
import l2.RevokeTokenListeners;

import o2.SessionPrefs;

import org.json.JSONException;
import org.json.JSONObject;

import app.log.Logger;
import app.log.KeyLogger;

public class PassportSession implements Parcelable {
    /**
     * Values for loginBy; email is the default for a new session and for a cached session that has
     * no stored LOGIN_BY.
     */
    public static final int LOGIN_BY_EMAIL = 0;
    public static final int LOGIN_BY_FACEBOOK = 1;
    /**
     * This name is used as the key both in server JSON and in the preferences file.
     */
    public static final String AUTH_EXPIRE = "AUTH_EXPIRE";
    
    private static final String TAG = "PassportSession";
    /**
     * Name of the preferences file that holds the cached session.
     */
    private static final String SP_NAME = "cache_passport_session";
    private static final String EXTERNAL_TOKEN = "EXTERNAL_TOKEN";
    private static final String COOKIE_ACTIVEPASSPORTID = "ACTIVEPASSPORTID";
    private static final String COOKIE_ACTIVEWORKSCOOKIE = "ACTIVEWORKSCOOKIE";
    private static final String ACTIVEPASSPORTID = "ACTIVEPASSPORTID";
    private static final String ACTIVEWORKSCOOKIE = "ACTIVEWORKSCOOKIE";
    /**
     * Set to true by storeSession; without it getSessionFromCache treats the cache as empty, even
     * if other keys are present.
     */
    private static final String HAS_SESSION = "hasSession";
    
    /**
     * Pattern for both expiry stamps: day name, month name, day, 24-hour time, a literal UTC and
     * the year. The time zone is fixed to UTC in the static block below, so parsing and formatting
     * both read and write UTC times.
     */
    public static final SimpleDateFormat ACTIVE_EXPIRES_SDF = new SimpleDateFormat("EEE MMM dd HH:mm:ss 'UTC' yyyy", Locale.US);

    static {
        ACTIVE_EXPIRES_SDF.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    private String activePassportId;
    private String activeWorksCookie;
    private String authCode;
    private String access_token;
    private String token_type;
    private String application_id;
    private String active_eid;
    private String active_username;
    private String active_expired_datetime;
    private String refresh_token;
    private int loginBy = LOGIN_BY_EMAIL;
    private String externalToken;
    private String authExpire;

    private FacebookUser facebookUser;
    private MobileUser mobileUser;

    /**
     * Used by createEmptySession and getSessionFromCache; every field starts null, and loginBy
     * starts as email.
     */
    private PassportSession() {
    }

    public PassportSession(JSONObject object) throws JSONException {
        setJsonData(object);
    }

    /**
     * Only the Facebook profile is set, and authExpire stays null, so isAuthExpired and
     * isTokenExpired report true until more data is added.
     */
    public PassportSession(FacebookUser facebookUser) {
        this.facebookUser = facebookUser;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Each string is preceded by
     * an int flag, and a flag of 0 leaves the field null. The int loginBy sits between
     * refresh_token and externalToken without a flag, so changing the order on either side shifts
     * every later read.
     */
    private PassportSession(Parcel in) {
        if (isStringAvailableInParcel(in)) {
            activePassportId = in.readString();
        }
        if (isStringAvailableInParcel(in)) {
            activeWorksCookie = in.readString();
        }
        if (isStringAvailableInParcel(in)) {
            authCode = in.readString();
        }
        if (isStringAvailableInParcel(in)) {
            access_token = in.readString();
        }
        if (isStringAvailableInParcel(in)) {
            token_type = in.readString();
        }
        if (isStringAvailableInParcel(in)) {
            application_id = in.readString();
        }
        if (isStringAvailableInParcel(in)) {
            active_eid = in.readString();
        }
        if (isStringAvailableInParcel(in)) {
            active_username = in.readString();
        }
        if (isStringAvailableInParcel(in)) {
            active_expired_datetime = in.readString();
        }
        if (isStringAvailableInParcel(in)) {
            refresh_token = in.readString();
        }
        loginBy = in.readInt();
        if (isStringAvailableInParcel(in)) {
            externalToken = in.readString();
        }
        if (isStringAvailableInParcel(in)) {
            authExpire = in.readString();
        }
    }

    public static void clearSessionFromCache(Context context) {
        // Clearing the file removes HAS_SESSION, so getSessionFromCache returns null afterwards.
        SessionPrefs.getPreferences(context, SP_NAME).edit().clear().apply();

        // Facebook
        if (!FacebookSdk.isInitialized()) {
            // LoginManager needs an initialized Facebook SDK. The logout runs for every session,
            // whatever its loginBy value.
            FacebookSdk.sdkInitialize(context.getApplicationContext());
        }
        LoginManager.getInstance().logOut();
    }

    public static PassportSession createEmptySession() {
        return new PassportSession();
    }

    public static PassportSession getSessionFromCache(Context context) {
        // Called before the preferences are read.
        SessionPrefs.prepare(context, SP_NAME);
        PassportSession result = new PassportSession();
        SharedPreferences prefs = SessionPrefs.getPreferences(context, SP_NAME);
        boolean hasSession = prefs.getBoolean(HAS_SESSION, false);
        // A file with no session flag gives null rather than an empty session.
        if (!hasSession) {
            return null;
        } else {
            result.activePassportId = prefs.getString(ACTIVE_PASSPORT_ID, null);
            result.activeWorksCookie = prefs.getString(ACTIVE_WORKS_COOKIE, null);
            result.authCode = prefs.getString(AUTH_CODE, null);
            result.access_token = prefs.getString(ACCESS_TOKEN, null);
            result.token_type = prefs.getString(TOKEN_TYPE, null);
            result.application_id = prefs.getString(APPLICATION_ID, null);
            result.active_eid = prefs.getString(ACTIVE_EID, null);
            result.active_username = prefs.getString(ACTIVE_USERNAME, null);
            result.active_expired_datetime = prefs.getString(ACTIVE_EXPIRED_DATETIME, null);
            result.refresh_token = prefs.getString(REFRESH_TOKEN, null);
            result.loginBy = prefs.getInt(LOGIN_BY, LOGIN_BY_EMAIL);
            result.externalToken = prefs.getString(EXTERNAL_TOKEN, null);
            result.authExpire = prefs.getString(AUTH_EXPIRE, null);

            // Profiles are stored as Jackson JSON strings. If one fails to parse, the error is
            // logged and that profile stays null while the rest of the session is still returned.
            String mobileUserStr = prefs.getString(MOBILE_USER, null);
            if (!TextUtils.isEmpty(mobileUserStr)) {
                ObjectMapper mapper = new ObjectMapper();
                try {
                    result.mobileUser = mapper.readValue(mobileUserStr, MobileUser.class);
                } catch (IOException e) {
                    Log.e(TAG, "IOException", e);
                }
            }

            String fbUserStr = prefs.getString(FACEBOOK_USER, null);
            if (!TextUtils.isEmpty(fbUserStr)) {
                ObjectMapper mapper = new ObjectMapper();
                try {
                    result.facebookUser = mapper.readValue(fbUserStr, FacebookUser.class);
                } catch (IOException e) {
                    Log.e(TAG, "IOException", e);
                }
            }
            
            Logger.debug("Use keys of logged-in user", result.getDisplayName());

            return result;
        }
    }

    /**
     * Reads the presence flag that writeStringToParcel puts before each string; any non-zero value
     * means a string follows.
     */
    private boolean isStringAvailableInParcel(Parcel in) {
        int hasData = in.readInt();
        return hasData != 0;
    }

    private void writeStringToParcel(Parcel out, String str) {
        // Null and empty strings both write only a 0 flag, so an empty value comes back from the
        // parcel as null. For example, after clearRefreshToken the "" refresh token is read back
        // as null.
        if (TextUtils.isEmpty(str)) {
            out.writeInt(0);
        } else {
            out.writeInt(1);
            out.writeString(str);
        }
    }

    public boolean canRefreshToken() {
        // Needs a non-empty refresh token and an auth expiry that is present, parseable and not
        // yet passed. For example, after clearRefreshToken this returns false.
        return !TextUtils.isEmpty(refresh_token) && !isAuthExpired();
    }

    public void clearRefreshToken() {
        // Sets an empty string rather than null; TextUtils.isEmpty treats both as missing, so
        // canRefreshToken becomes false either way.
        refresh_token = "";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getAccessToken() {
        return access_token;
    }

    public String getActiveEid() {
        return active_eid;
    }

    public String getActiveExpiredDatetime() {
        return active_expired_datetime;
    }

    public String getActivePassportId() {
        return activePassportId;
    }

    public String getActiveUsername() {
        return active_username;
    }

    public String getActiveWorksCookie() {
        return activeWorksCookie;
    }

    public String getApplicationId() {
        return application_id;
    }

    public String getAuthCode() {
        return authCode;
    }

    public String getAuthExpire() {
        return authExpire;
    }

    /**
     * Returns cookies in key value pairs, delimiter: ;
     */
    public String getCookies() {
        // Both cookie values must be non-empty, or the method returns null. For example, a
        // passport id of abc and a works cookie of xyz give
        // "ACTIVEPASSPORTID=abc;ACTIVEWORKSCOOKIE=xyz", with no trailing separator.
        if (!TextUtils.isEmpty(getActivePassportId()) && !TextUtils.isEmpty(getActiveWorksCookie())) {
            StringBuilder builder = new StringBuilder();
            builder.append(COOKIE_ACTIVEPASSPORTID + "=");
            builder.append(getActivePassportId() + ";");
            builder.append(COOKIE_ACTIVEWORKSCOOKIE + "=");
            builder.append(getActiveWorksCookie());
            return builder.toString();
        }
        return null;
    }

    public String getDisplayName() {
        // A linked Facebook profile takes priority, so its email is shown instead of the username.
        FacebookUser fbUser = getFacebookUser();
        if (fbUser != null) {
            return fbUser.getEmail();
        } else {
            return getActiveUsername();
        }
    }

    public String getExternalToken() {
        return externalToken;
    }

    public FacebookUser getFacebookUser() {
        return facebookUser;
    }

    public int getLoginBy() {
        return loginBy;
    }

    public MobileUser getMobileUser() {
        return mobileUser;
    }

    public String getRefreshToken() {
        return refresh_token;
    }

    public String getTokenType() {
        return token_type;
    }

    public boolean isAuthExpired() {
        // A missing or unparseable stamp counts as expired, which also makes canRefreshToken and
        // isTokenExpired give their expired answers.
        if (authExpire == null) {
            return true;
        }

        long now = System.currentTimeMillis();
        Date expire;
        try {
            expire = ACTIVE_EXPIRES_SDF.parse(authExpire);
        } catch (ParseException e) {
            Log.e(TAG, "Cannot parse auth expiry date [" + authExpire + "].");
            return true;
        }
        if (expire == null) {
            return false;
        }

        // Strictly before now means expired; a stamp equal to the current millisecond still counts
        // as valid.
        return expire.getTime() < now;
    }

    public boolean isTokenExpired() {
        // The access token is treated as expired whenever the auth expiry has passed, even if its
        // own stamp is still in the future.
        if (isAuthExpired()) {
            return true;
        }
        // Applies the same rules as isAuthExpired to active_expired_datetime: a missing stamp, a
        // parse failure or a past time all mean expired.
        if (active_expired_datetime == null) {
            return true;
        }
        long now = System.currentTimeMillis();
        Date expire;
        try {
            expire = ACTIVE_EXPIRES_SDF.parse(active_expired_datetime);
        } catch (ParseException e) {
            Log.e(TAG, "Cannot parse expiry date [" + active_expired_datetime + "].");
            return true;
        }
        if (expire == null) {
            return false;
        }

        return expire.getTime() < now;
    }

    public void refreshToken(Context context, final ActivePassport.ActivePassportCallback callback) {
        // Wraps the caller's callback so that a null callback is allowed; the results from the
        // request are forwarded unchanged.
        RefreshTokenListeners.RefreshTokenCallback tokenCallback = new RefreshTokenListeners.RefreshTokenCallback() {
            @Override
            public void onSuccess(PassportSession result) {
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onError(VolleyError error) {
                if (callback != null) {
                    callback.onError(error);
                }
            }
        };
        // The request is built with this session as input; its outcome arrives only through
        // tokenCallback.
        new RefreshTokenRequest(context, tokenCallback, this);
    }

    public void revokeRefreshToken(Context context, final ActivePassport.ActivePassportCallback callback) {
        RevokeTokenListeners.RevokeTokenCallback revokeTokenCallback = new RevokeTokenListeners.RevokeTokenCallback() {
            // The server message is dropped, and the caller receives only onRevoked.
            @Override
            public void onSuccess(String message) {
                if (callback != null) {
                    callback.onRevoked();
                }
            }

            @Override
            public void onError(VolleyError error) {
                if (callback != null) {
                    callback.onError(error);
                }
            }
        };
        // Sends the current refresh_token field, which may be null or empty after
        // clearRefreshToken.
        new RevokeTokenRequest(context, revokeTokenCallback, refresh_token);
    }

    /**
     * Stores the date as a UTC string in the shared pattern, so isTokenExpired can parse it back.
     */
    public void setActiveExpiredDatetime(Date active_expired_datetime) {
        try {
            this.active_expired_datetime = ACTIVE_EXPIRES_SDF.format(active_expired_datetime);
        } catch (Exception e) {
            // If formatting throws, the stamp is cleared, and isTokenExpired then reports the
            // token as expired.
            this.active_expired_datetime = null;
        }
    }

    public void setFacebookUser(FacebookUser facebookUser) {
        this.facebookUser = facebookUser;
    }

    /**
     * Set data to PassportSession object.
     * @param object
     * @throws JSONException
     */
    public void setJsonData(JSONObject object) throws JSONException {
        // A null object leaves the session unchanged.
        if (object == null) {
            return;
        }

        // Only keys that are present overwrite a field, so a partial response merges into the
        // existing values. The two cookie fields use upper-case JSON keys, while storeSession uses
        // the camel-case ACTIVE_PASSPORT_ID and ACTIVE_WORKS_COOKIE keys for them.
        if (object.has(ACTIVEPASSPORTID)) {
            activePassportId = object.getString(ACTIVEPASSPORTID);
        }
        if (object.has(ACTIVEWORKSCOOKIE)) {
            activeWorksCookie = object.getString(ACTIVEWORKSCOOKIE);
        }
        if (object.has(AUTH_CODE)) {
            authCode = object.getString(AUTH_CODE);
        }
        if (object.has(ACCESS_TOKEN)) {
            access_token = object.getString(ACCESS_TOKEN);
        }
        if (object.has(TOKEN_TYPE)) {
            token_type = object.getString(TOKEN_TYPE);
        }
        if (object.has(APPLICATION_ID)) {
            application_id = object.getString(APPLICATION_ID);
        }
        if (object.has(ACTIVE_EID)) {
            active_eid = object.getString(ACTIVE_EID);
        }
        if (object.has(ACTIVE_USERNAME)) {
            active_username = object.getString(ACTIVE_USERNAME);
        }
        if (object.has(ACTIVE_EXPIRED_DATETIME)) {
            active_expired_datetime = object.getString(ACTIVE_EXPIRED_DATETIME);
        }
        if (object.has(REFRESH_TOKEN)) {
            refresh_token = object.getString(REFRESH_TOKEN);
        }
        if (object.has(LOGIN_BY)) {
            // getInt throws JSONException for a value that is not numeric, and the exception
            // passes to the caller.
            loginBy = object.getInt(LOGIN_BY);
        }
        if (object.has(EXTERNAL_TOKEN)) {
            externalToken = object.getString(EXTERNAL_TOKEN);
        }
        if (object.has(AUTH_EXPIRE)) {
            authExpire = object.getString(AUTH_EXPIRE);
        }
    }

    public void setMobileUser(MobileUser mobileUser) {
        this.mobileUser = mobileUser;
    }

    public void storeSession(Context context) {
        // A null context makes this do nothing, so nothing is written.
        if (context == null) {
            return;
        }

        SharedPreferences prefs = SessionPrefs.getPreferences(context, SP_NAME);
        SharedPreferences.Editor ed = prefs.edit();
        // Clears all existing keys first, so a profile stored by an earlier session does not
        // survive when this session has none.
        ed.clear();

        // Marks the file as holding a session; getSessionFromCache checks this flag before reading
        // anything else.
        ed.putBoolean(HAS_SESSION, true);
        ed.putString(ACTIVE_PASSPORT_ID, activePassportId);
        ed.putString(ACTIVE_WORKS_COOKIE, activeWorksCookie);
        ed.putString(AUTH_CODE, authCode);
        ed.putString(ACCESS_TOKEN, access_token);
        ed.putString(TOKEN_TYPE, token_type);
        ed.putString(APPLICATION_ID, application_id);
        ed.putString(ACTIVE_EID, active_eid);
        ed.putString(ACTIVE_USERNAME, active_username);
        ed.putString(ACTIVE_EXPIRED_DATETIME, active_expired_datetime);
        ed.putString(REFRESH_TOKEN, refresh_token);
        ed.putInt(LOGIN_BY, loginBy);
        ed.putString(EXTERNAL_TOKEN, externalToken);
        ed.putString(AUTH_EXPIRE, authExpire);

        if (mobileUser != null) {
            ObjectMapper mapper = new ObjectMapper();
            try {
                // If serialization fails, the error is logged and this key is left out, while the
                // other values are still written.
                ed.putString(MOBILE_USER, mapper.writeValueAsString(mobileUser));
            } catch (JsonProcessingException e) {
                Log.e(TAG, "JsonProcessingException", e);
            }
        }

        if (facebookUser != null) {
            ObjectMapper mapper = new ObjectMapper();
            try {
                ed.putString(FACEBOOK_USER, mapper.writeValueAsString(facebookUser));
            } catch (JsonProcessingException e) {
                Log.e(TAG, "JsonProcessingException", e);
            }
        }

        // commit data
        ed.apply();
        // Runs after apply, which saves the changes in the background.
        KeyLogger.debug("Create keys of logged-in user", getDisplayName());
    }

    @Override
    public String toString() {
        return "PassportSession{" +
                "activePassportId='" + activePassportId + '\'' +
                ", activeWorksCookie='" + activeWorksCookie + '\'' +
                ", authCode='" + authCode + '\'' +
                ", access_token='" + access_token + '\'' +
                ", token_type='" + token_type + '\'' +
                ", application_id='" + application_id + '\'' +
                ", active_eid='" + active_eid + '\'' +
                ", active_username='" + active_username + '\'' +
                ", active_expired_datetime='" + active_expired_datetime + '\'' +
                ", refresh_token='" + refresh_token + '\'' +
                ", loginBy=" + loginBy +
                ", externalToken='" + externalToken + '\'' +
                ", authExpire='" + authExpire + '\'' +
                ", mobileUser=" + mobileUser +
                '}';
    }

    /**
     * Rebuilds a session through the private Parcel constructor; the user profiles are not
     * restored.
     */
    public static final Parcelable.Creator<PassportSession> CREATOR = new Parcelable.Creator<PassportSession>() {
        @Override
        public PassportSession createFromParcel(Parcel in) {
            return new PassportSession(in);
        }

        @Override
        public PassportSession[] newArray(int size) {
            return new PassportSession[size];
        }
    };

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The order here must match the Parcel constructor field for field; loginBy is written as
        // a plain int without a presence flag.
        writeStringToParcel(out, activePassportId);
        writeStringToParcel(out, activeWorksCookie);
        writeStringToParcel(out, authCode);
        writeStringToParcel(out, access_token);
        writeStringToParcel(out, token_type);
        writeStringToParcel(out, application_id);
        writeStringToParcel(out, active_eid);
        writeStringToParcel(out, active_username);
        writeStringToParcel(out, active_expired_datetime);
        writeStringToParcel(out, refresh_token);
        out.writeInt(loginBy);
        writeStringToParcel(out, externalToken);
        writeStringToParcel(out, authExpire);
    }
    /**
     * Keys for the preferences file, and for setJsonData where the names match; LOGIN_BY is used
     * in both places.
     */
    private static final String AUTH_CODE = "authCode";
    private static final String ACCESS_TOKEN = "access_token";
    private static final String TOKEN_TYPE = "token_type";
    private static final String APPLICATION_ID = "application_id";
    private static final String ACTIVE_EID = "active_eid";
    private static final String ACTIVE_USERNAME = "active_username";
    private static final String ACTIVE_EXPIRED_DATETIME = "active_expired_datetime";
    private static final String REFRESH_TOKEN = "refresh_token";
    private static final String LOGIN_BY = "LOGIN_BY";
    private static final String FACEBOOK_USER = "FACEBOOK_USER";
    private static final String MOBILE_USER = "MOBILE_USER";
    private static final String ACTIVE_PASSPORT_ID = "activePassportId";
    private static final String ACTIVE_WORKS_COOKIE = "activeWorksCookie";

}
