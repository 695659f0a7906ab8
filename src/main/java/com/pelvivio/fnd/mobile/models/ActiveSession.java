/*
 * Holds the process-wide login state: the passport session kept on the ApiSession singleton, and
 * the current ActiveUser. instance() creates the single object under a lock, and the constructor
 * reads both values from the cache. Each setter updates memory and then persists at once, clearing
 * the stored copy when the new value is null. This keeps the cache in step with the in-memory
 * state.
 */
package com.pelvivio.fnd.mobile.models;

import com.pelvivio.consumer.data.network.ApiSession;
import com.pelvivio.fnd.mobile.ActiveAndroidApplication;
import com.pelvivio.passport.data.FacebookUser;
import com.pelvivio.passport.data.PassportSession;
import com.facebook.AccessToken;

public class ActiveSession
{
    /**
     * PassportSession.clearSessionFromCache and ActiveUser.clearCache remove the stored state first.
     * Reloading the live instance afterwards makes it reflect the now-empty cache.
     */
    public static void clearCache()
    {
        PassportSession.clearSessionFromCache(ActiveAndroidApplication.getInstance());
        ActiveUser.clearCache();
        if (sInstance != null)
        {
            sInstance.loadFromCache();
        }

    }

    public static ActiveSession instance()
    {
        synchronized (SYNC_LOCK)
        {
            if (sInstance == null)
            {
                sInstance = new ActiveSession();
            }
        }

        return sInstance;
    }

    private static final Object SYNC_LOCK = new Object();
    private static ActiveSession sInstance;

    /**
     * Shared ApiSession singleton; the passport session is kept on it rather than in this class.
     */
    private ApiSession mApiSession;
    private ActiveUser mActiveUser;

    private ActiveSession()
    {
        mApiSession = ApiSession.getInstance();
        loadFromCache();
    }

    private void saveActiveUserToCache()
    {
        if (mActiveUser == null)
        {
            // A null user clears the user preferences and, through ActiveUser.clearCache, every
            // cached kid.
            ActiveUser.clearCache();
        }
        else
        {
            mActiveUser.saveToCache();
        }
    }

    private void savePassportSessionToCache()
    {
        if (mApiSession.getSession() == null)
        {
            PassportSession.clearSessionFromCache(ActiveAndroidApplication.getInstance());
        }
        else
        {
            mApiSession.getSession().storeSession(ActiveAndroidApplication.getInstance());
        }
    }

    public ActiveUser getActiveUser()
    {
        return mActiveUser;
    }

    public ApiSession getApiSession()
    {
        return mApiSession;
    }

    /**
     * Returns null when there is no passport session or no Facebook user. Otherwise it builds a
     * Graph API picture URL from the Facebook user id, and adds the current access token as a
     * query parameter when one exists.
     */
    public String getFacebookAvatar()
    {
        String fbImageUrl = null;
        PassportSession ps = getPassportSession();
        if (ps == null)
        {
            return fbImageUrl;
        }

        FacebookUser fbUser = ps.getFacebookUser();
        if (fbUser != null)
        {
            String strAccessToken = "";
            if (AccessToken.getCurrentAccessToken() != null)
            {
                strAccessToken = "&access_token=" + AccessToken.getCurrentAccessToken().getToken();
            }
            fbImageUrl = "https://graph.facebook.com/" + fbUser.getId() + "/picture?type=normal" + strAccessToken;
            return fbImageUrl;
        }

        return fbImageUrl;
    }

    public PassportSession getPassportSession()
    {
        return mApiSession.getSession();
    }

    /**
     * Requires both a valid API session and a loaded user; either one alone does not count as
     * logged in.
     */
    public boolean isLoggedIn()
    {
        return mApiSession.isSessionValid() && mActiveUser != null;
    }

    /**
     * Replaces both values from the cache. A missing user gives null, so isLoggedIn becomes false.
     */
    public void loadFromCache()
    {
        mApiSession.setSession(PassportSession.getSessionFromCache(ActiveAndroidApplication.getInstance()));
        mActiveUser = ActiveUser.loadFromCache();
    }

    public void saveToCache()
    {
        savePassportSessionToCache();
        saveActiveUserToCache();
    }

    public void setActiveUser(ActiveUser activeUser)
    {
        mActiveUser = activeUser;
        saveActiveUserToCache();
    }

    public void setPassportSession(PassportSession session)
    {
        mApiSession.setSession(session);
        savePassportSessionToCache();
    }
}
