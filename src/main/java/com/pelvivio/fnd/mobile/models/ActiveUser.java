/*
 * Represents the signed-in user and that user's kids, persisted in two private SharedPreferences
 * files. One file holds the user fields and a flag saying a user is stored. The other is the kid
 * file shared with ActiveKid, which holds a delimited list of kid ids plus each kid's own keys.
 * loadFromCache reads that list and restores each kid through ActiveKid.loadKidFromCache. Every
 * method that changes the kid list rewrites the kid file through saveActiveKidsToCache, while the
 * name fields are only persisted by saveToCache.
 */
package com.pelvivio.fnd.mobile.models;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.pelvivio.consumer.data.model.MobileUser;
import com.pelvivio.fnd.mobile.ActiveAndroidApplication;

import java.util.ArrayList;
import java.util.List;

public class ActiveUser
{
    private static final String LOGTAG = "ActiveUser";

    /**
     * Set by saveToCache; without it, loadFromCache returns null even if other keys exist.
     */
    private static final String PRE_HAS_CURRENT_USER = "hasCurrentUser";

    private static final String PRE_ACTIVE_USER_USER_ID = "userId";
    private static final String PRE_ACTIVE_USER_FIRST_NAME = "firstName";
    private static final String PRE_ACTIVE_USER_LAST_NAME = "lastName";
    private static final String PRE_ACTIVE_USER_PICTURE_URL = "pictureUrl";

    private static final String PRE_ACTIVE_USER_DISPLAY_NAME = "displayName";

    private static final String PREFERENCE_NAME_ACTIVE_USER = "PREFERENCE_NAME_ACTIVE_USER";

    /**
     * commit writes synchronously, so both files are empty before the caller continues, for
     * example before ActiveSession reloads.
     */
    protected static void clearCache()
    {
        SharedPreferences sp = ActiveAndroidApplication.getInstance().getSharedPreferences(PREFERENCE_NAME_ACTIVE_USER, Context.MODE_PRIVATE);
        sp.edit().clear().commit();

        // Remember to clear kids cache.
        clearKidsCache();
    }

    /**
     * Clearing the whole kid file removes the id list and every per-kid key.
     */
    public static void clearKidsCache()
    {
        SharedPreferences kps = ActiveAndroidApplication.getInstance().getSharedPreferences(ActiveKid.PREFERENCE_NAME_KID,
                Context.MODE_PRIVATE);
        kps.edit().clear().commit();
    }

    public static ActiveUser loadFromCache()
    {
        SharedPreferences sp = ActiveAndroidApplication.getInstance().getSharedPreferences(PREFERENCE_NAME_ACTIVE_USER, Context.MODE_PRIVATE);
        final boolean hasActiveUser = sp.getBoolean(PRE_HAS_CURRENT_USER, false);
        if (!hasActiveUser)
        {
            return null;
        }

        ActiveUser user = new ActiveUser();

        // Missing keys read back as empty strings, not null.
        user.setUserId(sp.getString(PRE_ACTIVE_USER_USER_ID, ""));
        user.setPictureUrl(sp.getString(PRE_ACTIVE_USER_PICTURE_URL, ""));
        user.setFirstName(sp.getString(PRE_ACTIVE_USER_FIRST_NAME, ""));
        user.setLastName(sp.getString(PRE_ACTIVE_USER_LAST_NAME, ""));
        user.setDisplayName(sp.getString(PRE_ACTIVE_USER_DISPLAY_NAME, ""));

        user.mActiveKids = new ArrayList<>();
        SharedPreferences kps = ActiveAndroidApplication.getInstance().getSharedPreferences(ActiveKid.PREFERENCE_NAME_KID,
                Context.MODE_PRIVATE);

        String kidIdString = kps.getString(ActiveKid.PREFERENCE_KEY_KID_IDS, "");
        if (!TextUtils.isEmpty(kidIdString))
        {
            String[] kidIdList = kidIdString.split(ActiveKid.STRING_LIST_DELIMITER);
            for (String s : kidIdList)
            {
                // Long.parseLong throws on a non-numeric entry. Ids whose per-kid keys are gone
                // yield null and are skipped, so "3;7" with only kid 7 stored gives one kid.
                ActiveKid kid = ActiveKid.loadKidFromCache(Long.parseLong(s));

                if (kid != null)
                {
                    user.mActiveKids.add(kid);
                }
            }
        }

        return user;
    }

    private List<ActiveKid> mActiveKids;
    private String mFirstName;

    private String mLastName;

    private String mPictureUrl;
    private String mUserId;
    private String mDisplayName;

    public ActiveUser()
    {
        // no op
    }

    public ActiveUser(MobileUser user)
    {
        // String.valueOf turns the user id into text, the form stored in the cache.
        this.mUserId = String.valueOf(user.getUserId());
        this.mFirstName = user.getFirstName();
        this.mLastName = user.getLastName();
        this.mPictureUrl = user.getPictureUrl();
        this.mDisplayName = user.getDisplayName();
    }

    /**
     * Update mActiveKids array:<br/ >
     * Add kid if cannot find matched one. <br/ >
     * Replace kid if got the same kid with different kid Id.
     *
     * @param kid
     *            A new verified kid. If kid is null do nothing.
     */
    public void addActiveKid(ActiveKid kid)
    {
        if (kid == null)
        {
            return;
        }

        if (mActiveKids == null)
        {
            mActiveKids = new ArrayList<ActiveKid>();
        }

        // To check if the different kid id of our mActiveKids have same kid profile
        int replaceIndex = -1;
        // Matches on KidProfile.equals rather than on ActiveKid identity, and the first match
        // wins.
        for (int i = 0; i < mActiveKids.size(); i++)
        {
            final ActiveKid ak = mActiveKids.get(i);
            if (ak.getProfile().equals(kid.getProfile()))
            {
                replaceIndex = i;
                break;
            }
        }

        if (replaceIndex == -1)
        {
            mActiveKids.add(kid);
        }
        else
        {
            // Replace with new kid
            mActiveKids.remove(replaceIndex);
            mActiveKids.add(replaceIndex, kid);
        }

        saveActiveKidsToCache();
    }

    /**
     * Appends without checking for matching profiles, so duplicates are possible; kids must not be
     * null.
     */
    public void addActiveKids(List<ActiveKid> kids)
    {
        if (mActiveKids == null)
        {
            mActiveKids = new ArrayList<ActiveKid>();
        }
        mActiveKids.addAll(kids);
        saveActiveKidsToCache();
    }

    /**
     * Get ActiveKid from ArrayList by index.<br />
     * Will throw out ArrayIndexOutOfBoundsException if the index is out of ArrayList size.
     *
     * @return ActiveKid
     */
    public ActiveKid getActiveKidForIndex(int index)
    {

        if (mActiveKids == null || index >= mActiveKids.size())
        {
            throw new ArrayIndexOutOfBoundsException("Index is out of kids list");
        }

        return mActiveKids.get(index);
    }

    public List<ActiveKid> getActiveKids()
    {
        return mActiveKids;
    }

    /**
     * Falls back to the first and last names joined by a space, with null read as empty, so "Ann"
     * and null give "Ann ".
     */
    public String getDisplayName()
    {
        if (!TextUtils.isEmpty(mDisplayName))
        {
            return mDisplayName;
        }
        final String fn = (getFirstName() == null) ? "" : getFirstName();
        final String ln = (getLastName() == null) ? "" : getLastName();
        return fn + " " + ln;
    }

    public String getFirstName()
    {
        return mFirstName;
    }

    public String getLastName()
    {
        return mLastName;
    }

    public String getPictureUrl()
    {
        return mPictureUrl;
    }

    public String getUserId()
    {
        return mUserId;
    }

    public boolean hasKids()
    {
        return mActiveKids != null && mActiveKids.size() > 0;
    }

    public void removeActiveKid(ActiveKid kid)
    {
        if (mActiveKids == null)
        {
            return;
        }

        // ActiveKid defines no equals, so only the same instance is removed.
        mActiveKids.remove(kid);
        saveActiveKidsToCache();
    }

    public void saveActiveKidsToCache()
    {
        // A null or empty list clears the whole kid file instead of writing an empty id list.
        if (mActiveKids == null || mActiveKids.size() == 0)
        {
            clearKidsCache();
            return;
        }

        StringBuilder sb = new StringBuilder();
        for (final ActiveKid kid : mActiveKids)
        {
            // Kids with a null id or an id of 0 or less are left out of the id list and not saved,
            // matching the guard in ActiveKid.saveToCache.
            if (kid.getId() != null && kid.getId() > 0)
            {
                if (sb.length() > 0)
                {
                    sb.append(ActiveKid.STRING_LIST_DELIMITER);
                }

                sb.append(kid.getId());

                kid.saveToCache();
            }
        }

        SharedPreferences sp = ActiveAndroidApplication.getInstance().getSharedPreferences(ActiveKid.PREFERENCE_NAME_KID, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(ActiveKid.PREFERENCE_KEY_KID_IDS, sb.toString());
        editor.apply();

    }

    public void saveToCache()
    {
        SharedPreferences sp = ActiveAndroidApplication.getInstance().getSharedPreferences(PREFERENCE_NAME_ACTIVE_USER, Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sp.edit();
        editor.putString(PRE_ACTIVE_USER_USER_ID, getUserId());
        editor.putString(PRE_ACTIVE_USER_FIRST_NAME, getFirstName());
        editor.putString(PRE_ACTIVE_USER_LAST_NAME, getLastName());
        editor.putString(PRE_ACTIVE_USER_PICTURE_URL, getPictureUrl());
        // Stores the result of getDisplayName, so a blank display name is saved as the name
        // fallback and reads back as a non-empty display name.
        editor.putString(PRE_ACTIVE_USER_DISPLAY_NAME, getDisplayName());

        editor.putBoolean(PRE_HAS_CURRENT_USER, true);

        editor.apply();

        // Kids are written after the user flag, into the same kid file that loadFromCache reads.
        saveActiveKidsToCache();
    }

    public void setActiveKids(List<ActiveKid> activeKids)
    {
        // Keeps the caller's list itself, so later changes to that list alter this user's kids
        // without being saved.
        mActiveKids = activeKids;
        saveActiveKidsToCache();
    }

    public void setDisplayName(String displayName)
    {
        mDisplayName = displayName;
    }

    public void setFirstName(String firstName)
    {
        mFirstName = firstName;
    }

    public void setLastName(String lastName)
    {
        mLastName = lastName;
    }

    public void setPictureUrl(String pictureUrl)
    {
        mPictureUrl = pictureUrl;
    }

    public void setUserId(String userId)
    {
        mUserId = userId;
    }
}
