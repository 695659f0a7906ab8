/*
 * Caches the signed-in user's id, first name, last name and picture URL in a private
 * SharedPreferences file. save writes all four values plus a presence flag. loadFromCache rebuilds
 * an instance only when that flag is set. clearCache wipes the file, so loadFromCache returns null
 * until the next save.
 */
package com.pelvivio.fnd.mobile.models.mystuff.UserInfo;

import android.content.Context;
import android.content.SharedPreferences;

import com.pelvivio.fnd.mobile.ActiveAndroidApplication;

/**
 * Caches basic information for a User
 */
public class CurrentUser {
    private final static String PRE_CURRENT_USER = "PRE_CURRENT_USER";
    private final static String PRE_CURRENT_USER_USER_ID = "userId";
    private final static String PRE_CURRENT_USER_FIRST_NAME = "firstName";
    private final static String PRE_CURRENT_USER_LAST_NAME = "lastName";
    private final static String PRE_CURRENT_USER_PICTURE_URL = "pictureUrl";
    /**
     * Marker key that tells "never saved" apart from saved values that happen to be empty.
     */
    private final static String PRE_HAS_CURRENT_USER = "hasCurrentUser";

    private String mUserId;
    String mFirstName;
    String mLastName;
    String mPictureUrl;

    /**
     * Clears the cached contents of the CurrentUser
     */
    public static void clearCache() {
        // commit writes synchronously, so the flag is gone before this returns and a following
        // loadFromCache yields null.
        ActiveAndroidApplication.getInstance().getSharedPreferences(PRE_CURRENT_USER, Context.MODE_PRIVATE).edit().clear().commit();
    }

    /**
     * Returns null when nothing has been saved since the last clear; any field missing from the
     * file comes back as an empty string.
     */
    public static CurrentUser loadFromCache() {
        final SharedPreferences preferences =
                ActiveAndroidApplication.getInstance().getSharedPreferences(PRE_CURRENT_USER, Context.MODE_PRIVATE);
        if (!preferences.getBoolean(PRE_HAS_CURRENT_USER, false)) {
            return null;
        }

        CurrentUser currentUser = new CurrentUser();
        currentUser.setUserId(preferences.getString(PRE_CURRENT_USER_USER_ID, ""));
        currentUser.setPictureUrl(preferences.getString(PRE_CURRENT_USER_PICTURE_URL, ""));
        currentUser.setFirstName(preferences.getString(PRE_CURRENT_USER_FIRST_NAME, ""));
        currentUser.setLastName(preferences.getString(PRE_CURRENT_USER_LAST_NAME, ""));
        return currentUser;
    }

    /**
     * Copies the profile's avatar URL into the picture URL; nothing is persisted until save is
     * called.
     */
    public CurrentUser(UserProfile userProfile) {
        mUserId = userProfile.getUserId();
        mFirstName = userProfile.getFirstName();
        mLastName = userProfile.getLastName();
        mPictureUrl = userProfile.getAvatarURLStr();
    }

    public CurrentUser() {
    }

    /**
     * Null parts become empty strings but the space is kept: first name "A" with a null last name
     * gives "A ", and both null give " ".
     */
    public String getDisplayName() {
        return (getFirstName() == null ? "" : getFirstName())
                + " " + (getLastName() == null ? "" :getLastName());
    }

    public String getFirstName() {
        return mFirstName;
    }

    public void setFirstName(String firstName) {
        mFirstName = firstName;
    }

    public String getLastName() {
        return mLastName;
    }

    public void setLastName(String lastName) {
        mLastName = lastName;
    }

    public String getPictureUrl() {
        return mPictureUrl;
    }

    public void setPictureUrl(String pictureUrl) {
        mPictureUrl = pictureUrl;
    }

    public String getUserId() {
        return mUserId;
    }

    public void setUserId(String userId) {
        mUserId = userId;
    }

    /**
     * A null value passed to putString removes that key, so loadFromCache later reads it back as
     * an empty string; the presence flag is set either way.
     */
    public void save() {
        SharedPreferences.Editor editor =
                ActiveAndroidApplication.getInstance().getSharedPreferences(PRE_CURRENT_USER, Context.MODE_PRIVATE).edit();
        editor.putString(PRE_CURRENT_USER_USER_ID, getUserId());
        editor.putString(PRE_CURRENT_USER_FIRST_NAME, getFirstName());
        editor.putString(PRE_CURRENT_USER_LAST_NAME, getLastName());
        editor.putString(PRE_CURRENT_USER_PICTURE_URL, getPictureUrl());
        editor.putBoolean(PRE_HAS_CURRENT_USER, true);
        editor.commit();
    }
}
