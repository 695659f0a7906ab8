/*
 * Wraps a KidProfile with change tracking and persistence to a private SharedPreferences file.
 * Each field is stored under its own key, made of a prefix and the kid id, and the presence of the
 * id key marks a kid as cached. loadFromCache rebuilds a fresh profile from those keys, and
 * saveToCache writes them back. Getters and setters act on the current profile, which
 * loadFromCache replaces. A profile passed to the constructor also produces a backup snapshot for
 * isChanged to compare against; the id constructors leave no backup.
 */
package com.pelvivio.fnd.mobile.models;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.pelvivio.consumer.data.model.KidProfile;
import com.pelvivio.consumer.data.model.KidsInterest;
import com.pelvivio.fnd.mobile.ActiveAndroidApplication;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.type.TypeFactory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ActiveKid
{
    private static final String LOGTAG = "ActiveKid";

    private static final String PRE_KID_PREFIX_ID = "id_";
    private static final String PRE_KID_PREFIX_AGE = "age_";
    private static final String PRE_KID_PREFIX_GENDER = "gender_";
    private static final String PRE_KID_PREFIX_NICKNAME = "nickName_";
    private static final String PRE_KID_PREFIX_INTERESTS = "interests_";
    private static final String PRE_KID_PREFIX_COLOR = "color_";

    /**
     * Age given to a new empty profile, and the value read back when no age key is stored.
     */
    public static final int KID_DEFAULT_AGE = 9;

    public static final String PREFERENCE_NAME_KID = "PREFERENCE_NAME_KID";
    public static final String PREFERENCE_KEY_KID_IDS = "PREFERENCE_KEY_KID_IDS";

    /**
     * Separator for id lists, shared with ActiveUser, which stores the kid ids as one string such
     * as "3;7".
     */
    public static final String STRING_LIST_DELIMITER = ";";

    /**
     * Snapshot from copy() taken at construction. It is null when the kid is built from an id,
     * which makes isChanged report a change.
     */
    private final KidProfile mBackupProfile;

    /**
     * The live profile that every getter and setter acts on; loadFromCache swaps in a new
     * instance.
     */
    private KidProfile mProfile;

    public ActiveKid()
    {
        this(null);
    }

    public ActiveKid(final KidProfile profile)
    {
        KidProfile localCopy = profile;
        if (localCopy == null)
        {
            localCopy = new KidProfile();
            localCopy.setAge(KID_DEFAULT_AGE);
        }
        mBackupProfile = localCopy.copy();
        // The given profile itself becomes the live one, so setters on this wrapper also change
        // the caller's instance.
        mProfile = localCopy;
    }

    public ActiveKid(long id) {
        this(id, false);
    }

    /**
     * Starts from a default profile with the given id. With loadFromCache true, a kid missing from
     * the cache raises NullPointerException instead of keeping the defaults.
     */
    public ActiveKid(long id, boolean loadFromCache)
    {
        mProfile = new KidProfile();
        setAge(KID_DEFAULT_AGE);
        setId(id);
        if(loadFromCache) {
            if(!loadFromCache(id)) {
                throw new NullPointerException("Profile should not be null");
            }
        }
        mBackupProfile = null;
    }

    /**
     * Counts the lists as equal when their sizes match and each element of either list is
     * contained in the other, using KidsInterest.equals. Two nulls match and one null does not.
     * Occurrence counts are not compared, so [a, a, b] and [a, b, b] match.
     */
    private boolean compareInterestList(List<KidsInterest> l1, List<KidsInterest> l2)
    {
        if (l1 == null && l2 == null)
        {
            return true;
        }

        if (l1 == null || l2 == null)
        {
            return false;
        }

        if (l1.size() != l2.size())
        {
            return false;
        }

        for (KidsInterest ki1 : l1)
        {
            if (!l2.contains(ki1))
            {
                return false;
            }
        }

        for (KidsInterest ki2 : l2)
        {
            if (!l1.contains(ki2))
            {
                return false;
            }
        }

        return true;
    }

    private static String generatePreferenceKeyWithPrefixAndId(final String prefix, final long id)
    {
        // Builds keys such as "age_42" from the prefix "age_" and id 42.
        return String.format("%s%s", prefix, id);
    }

    /**
     * Joins the items with the delimiter, so ["a", "b"] gives "a;b"; null or empty input gives an
     * empty string.
     */
    private static String listToString(List<String> list)
    {
        if (list == null || list.size() == 0)
        {
            return "";
        }

        StringBuilder sb = new StringBuilder();
        for (final String s : list)
        {
            if (sb.length() > 0)
            {
                sb.append(STRING_LIST_DELIMITER);
            }
            sb.append(s);
        }
        return sb.toString();
    }

    /**
     * Returns null for an id of 0 or less, or for one without a stored id key. Otherwise it
     * returns a new wrapper filled from the cache, whose backup is the default profile with a null
     * id, so isChanged on it returns true.
     */
    public static ActiveKid loadKidFromCache(final long kidId)
    {
        SharedPreferences sp = ActiveAndroidApplication.getInstance().getSharedPreferences(PREFERENCE_NAME_KID, Context.MODE_PRIVATE);

        // Verify kid id
        if (kidId <= 0 || !sp.contains(generatePreferenceKeyWithPrefixAndId(PRE_KID_PREFIX_ID, kidId)))
        {
            return null;
        }

        ActiveKid kid = new ActiveKid();
        return kid.loadFromCache(kidId) ? kid : null;
    }

    private static List<String> stringToList(final String s)
    {
        if (TextUtils.isEmpty(s))
        {
            return new ArrayList<>();
        }

        // Arrays.asList returns a fixed-size list, so callers cannot add or remove elements.
        return Arrays.asList(s.split(STRING_LIST_DELIMITER));
    }

    public int getAge()
    {
        return mProfile.getAge();
    }

    public String getColor()
    {
        return mProfile.getColor();
    }

    public KidProfile.Gender getGender()
    {
        return mProfile.getGender();
    }

    public Long getId()
    {
        return mProfile.getId();
    }

    public List<KidsInterest> getInterests()
    {
        return mProfile.getInterests();
    }

    public String getNickname()
    {
        return mProfile.getNickname();
    }

    /**
     * Returns the live instance, so edits made through it show up in isChanged and saveToCache.
     */
    public KidProfile getProfile()
    {
        return mProfile;
    }

    /**
     * A missing backup or a null id on either side counts as changed. A different id returns
     * false, meaning "not changed", before any field is compared. String fields are compared
     * case-insensitively, so a nickname edited only in case does not count as a change.
     */
    public boolean isChanged()
    {
        if (mBackupProfile == null || mBackupProfile.getId() == null || mProfile.getId() == null)
            return true;
        else if (mBackupProfile.getId().longValue() != mProfile.getId().longValue())
            return false;

        // Both ages are unboxed here, so both must be non-null.
        if (mBackupProfile.getAge().intValue() != mProfile.getAge().intValue())
            return true;
        if (mBackupProfile.getColor() == null ? mProfile.getColor() != null : !mBackupProfile.getColor().equalsIgnoreCase(mProfile.getColor()))
            return true;
        // Gender is an enum, so an identity comparison is enough.
        if (mBackupProfile.getGender() != mProfile.getGender())
            return true;
        if (mBackupProfile.getNickname() == null ? mProfile.getNickname() != null : !mBackupProfile.getNickname().equalsIgnoreCase(mProfile.getNickname()))
            return true;
        if (!compareInterestList(mBackupProfile.getInterests(), mProfile.getInterests()))
            return true;

        return false;
    }

    /**
     * Checks the id key before touching any state, so on false the current profile stays as it
     * was.
     */
    public boolean loadFromCache(final long kidId)
    {
        SharedPreferences sp = ActiveAndroidApplication.getInstance().getSharedPreferences(PREFERENCE_NAME_KID, Context.MODE_PRIVATE);

        // Verify kid id
        if (kidId <= 0 || !sp.contains(generatePreferenceKeyWithPrefixAndId(PRE_KID_PREFIX_ID, kidId)))
        {
            return false;
        }

        // A new profile means fields without a stored key keep KidProfile's defaults, not values
        // from the previous profile.
        mProfile = new KidProfile();
        setId(kidId);
        setAge(sp.getInt(generatePreferenceKeyWithPrefixAndId(PRE_KID_PREFIX_AGE, kidId), KID_DEFAULT_AGE));
        // Gender is stored as an enum ordinal. saveToCache writes 0 for a null gender, so such a
        // kid reads back as the first Gender constant.
        setGender(KidProfile.Gender.values()[sp.getInt(generatePreferenceKeyWithPrefixAndId(PRE_KID_PREFIX_GENDER, kidId), -1)]);
        String interestsJson = sp.getString(generatePreferenceKeyWithPrefixAndId(PRE_KID_PREFIX_INTERESTS, kidId), null);

        if (interestsJson != null)
        {
            ObjectMapper objectMapper = new ObjectMapper();
            TypeFactory typeFactory = objectMapper.getTypeFactory();
            List<KidsInterest> list = null;

            try
            {
                // The collection type tells Jackson to build a List of KidsInterest rather than a
                // list of maps.
                list = objectMapper.readValue(interestsJson,
                        typeFactory.constructCollectionType(List.class, KidsInterest.class));
            }
            catch (final IOException e)
            {
                Log.e(ActiveKid.LOGTAG, "RestoreKidsInterestsIOException", e);
            }

            // After a parse failure the list is still null, so the interests become null.
            setInterests(list);
        }

        setNickname(sp.getString(generatePreferenceKeyWithPrefixAndId(PRE_KID_PREFIX_NICKNAME, kidId), null));
        setColor(sp.getString(generatePreferenceKeyWithPrefixAndId(PRE_KID_PREFIX_COLOR, kidId), null));
        return true;

    }

    /**
     * Does nothing for a null profile or a null id or an id of 0 or less.
     */
    public void saveToCache()
    {
        if(null==mProfile || mProfile.getId()==null || mProfile.getId()<=0){
            return;
        }

        SharedPreferences sp = ActiveAndroidApplication.getInstance().getSharedPreferences(PREFERENCE_NAME_KID, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // loadFromCache and loadKidFromCache check for this id key, so it must be written for the
        // other keys to be read back.
        editor.putLong(generatePreferenceKeyWithPrefixAndId(PRE_KID_PREFIX_ID, mProfile.getId()), mProfile.getId());
        editor.putInt(generatePreferenceKeyWithPrefixAndId(PRE_KID_PREFIX_AGE, mProfile.getId()), mProfile.getAge());
        if(getGender()==null){
            editor.putInt(generatePreferenceKeyWithPrefixAndId(PRE_KID_PREFIX_GENDER, mProfile.getId()), 0);
        }
        else{
            editor.putInt(generatePreferenceKeyWithPrefixAndId(PRE_KID_PREFIX_GENDER, mProfile.getId()), mProfile.getGender().ordinal());
        }

        List<KidsInterest> interests = mProfile.getInterests();
        String interestsJson = null;
        // Empty or null interests remove the key, so a value saved earlier is not read back on
        // the next load.
        if (interests != null && !interests.isEmpty())
        {
            ObjectMapper objectMapper = new ObjectMapper();
            try
            {
                interestsJson = objectMapper.writeValueAsString(interests);
            }
            catch (final JsonProcessingException e)
            {
                Log.e(ActiveKid.LOGTAG, "StoreKidsInterestsJsonProcessingException", e);
            }

            editor.putString(generatePreferenceKeyWithPrefixAndId(PRE_KID_PREFIX_INTERESTS, mProfile.getId()), interestsJson);
        }
        else
        {
            editor.remove(generatePreferenceKeyWithPrefixAndId(PRE_KID_PREFIX_INTERESTS, mProfile.getId()));
        }

        editor.putString(generatePreferenceKeyWithPrefixAndId(PRE_KID_PREFIX_NICKNAME, mProfile.getId()), mProfile.getNickname());
        editor.putString(generatePreferenceKeyWithPrefixAndId(PRE_KID_PREFIX_COLOR, mProfile.getId()), mProfile.getColor());
        // apply writes asynchronously and reports no failure, unlike the commit used by
        // ActiveUser.clearCache.
        editor.apply();
    }

    public void setAge(int age)
    {
        mProfile.setAge(age);
    }

    public void setColor(String color)
    {
        mProfile.setColor(color);
    }

    public void setGender(KidProfile.Gender gender)
    {
        mProfile.setGender(gender);
    }

    public void setId(Long id)
    {
        mProfile.setId(id);
    }

    public void setInterests(List<KidsInterest> interests)
    {
        mProfile.setInterests(interests);
    }

    public void setNickname(String nicknameNew)
    {
        mProfile.setNickname(nicknameNew);
    }
}
