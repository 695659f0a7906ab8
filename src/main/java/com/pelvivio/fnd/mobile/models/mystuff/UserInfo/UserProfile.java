package com.pelvivio.fnd.mobile.models.mystuff.UserInfo;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.pelvivio.fnd.mobile.utils.ActiveJSON;
import com.pelvivio.fnd.mobile.utils.AppUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Model of the signed-in user's profile, filled from JSON through setValue.
 */
public class UserProfile extends ActiveJSON {

    private static final long serialVersionUID = 5102032272623929407L;
    private static final String TAG = UserProfile.class.getSimpleName();
    /**
     * Shared by parsing and formatting, so a stored birth date round-trips as text such as "Jan
     * 05, 1990".
     */
    private static final String DATE_OF_BIRTH_FORMAT = "MMM dd, yyyy";
    private static final String MALE_TAG = "MALE";
    private static final String FEMALE_TAG = "FEMALE";

    public static final Parcelable.Creator<UserProfile> CREATOR = new Parcelable.Creator<UserProfile>() {
        @Override
        public UserProfile createFromParcel(Parcel parcel) {
            return new UserProfile(parcel);
        }

        @Override
        public UserProfile[] newArray(int size) {
            return new UserProfile[size];
        }
    };

    public static enum GENDER_CATEGORY {
        NONE, MALE, FEMALE,
    }

    private String userId;
    private String firstName;
    private String lastName;
    private String eMail;
    private Date dateOfBirth;
    private GENDER_CATEGORY gender;
    private String phoneNumber;
    private String country;
    private String addressLine1;
    private String addressLine2;
    private String city;
    private String state;
    private String zipCode;
    private String avatarURLStr;

    /**
     * Initialize the object and return it.
     */
    public UserProfile() {
        super(null);
    }

    public UserProfile(JSONObject jsonObject) {
        super(jsonObject);
    }

    /**
     * Initialize the object with a user.
     *
     * @param userId user id
     */
    public UserProfile(String userId) {
        super(null);
        this.userId = userId;
    }

    /**
     * Initialize the object from a parcel, reading the values in the order writeToParcel writes
     * them.
     *
     * @param parcel the parcel that this object will be initalized with.
     */
    private UserProfile(Parcel parcel) {
        super(null);
        firstName = parcel.readString();
        lastName = parcel.readString();
        eMail = parcel.readString();
        dateOfBirth = dateOfBirthBuildFromToString(parcel.readString());
        gender = genderBuildFromString(parcel.readString());
        phoneNumber = parcel.readString();
        country = parcel.readString();
        addressLine1 = parcel.readString();
        addressLine2 = parcel.readString();
        city = parcel.readString();
        zipCode = parcel.readString();
        state = parcel.readString();
        avatarURLStr = parcel.readString();
    }

    /**
     * Parse a birth day string.
     *
     * @param time the string for a birth day, in the "MMM dd, yyyy" format.
     * @return the parsed date, or null if the string is empty or cannot be parsed.
     */
    public static Date dateOfBirthBuildFromToString(final String time) {
        Date date = null;
        if (AppUtils.isNotEmpty(time)) {
            DateFormat df = new SimpleDateFormat(DATE_OF_BIRTH_FORMAT, Locale.US);
            try {
                date = df.parse(time);
            } catch (ParseException e) {
                Log.e(TAG, "birth day time format error: " + e.getMessage());
            }
        }

        return date;
    }

    /**
     * Convert a gender string to a GENDER_CATEGORY.
     *
     * @param gender the gender string.
     * @return the matching category, or NONE if there is none.
     */
    public static GENDER_CATEGORY genderBuildFromString(final String gender) {
        GENDER_CATEGORY ret = GENDER_CATEGORY.NONE;
        if (AppUtils.isNotEmpty(gender)) {
            if (gender.equals(MALE_TAG)) {
                ret = GENDER_CATEGORY.MALE;
            } else if (gender.equals(FEMALE_TAG)) {
                ret = GENDER_CATEGORY.FEMALE;
            }
        }
        return ret;
    }

    /**
     * Use this method to get the date of birth in a String format.
     *
     * @return the date of birth for this UserProfile.
     */
    public String dateOfBirthToString() {
        String time = null;
        if (dateOfBirth != null) {
            // US month names, as dateOfBirthBuildFromToString expects when parsing them back.
            SimpleDateFormat format = new SimpleDateFormat(DATE_OF_BIRTH_FORMAT, Locale.US);
            time = format.format(dateOfBirth);
        }
        return time;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Use this method to get the gender for a UserProfile.
     *
     * @return the gender for this UserProfile.
     */
    public String genderToString() {
        // Returns an empty string for NONE or a null gender, so the output is never null.
        String ret = "";
        if (gender == GENDER_CATEGORY.MALE) {
            ret = MALE_TAG;
        } else if (gender == GENDER_CATEGORY.FEMALE) {
            ret = FEMALE_TAG;
        }

        return ret;
    }

    /**
     * Use this method to get the first address line for local user.
     *
     * @return first line values for local user address.
     */
    public String getAddressLine1() {
        return addressLine1;
    }

    /**
     * Use this method to get the second line values for local user address.
     *
     * @return the second line values for local user address.
     */
    public String getAddressLine2() {
        return addressLine2;
    }

    /**
     * Use this method to get the avatar address.
     *
     * @return avatar url.
     */
    public String getAvatarURLStr() {
        return avatarURLStr;
    }

    /**
     * Use this method to get the city name value for local user.
     *
     * @return city name value for local user.
     */
    public String getCity() {
        return city;
    }

    /**
     * Use this method to get the country value for local user.
     *
     * @return country value for local user.
     */
    public String getCountry() {
        return country;
    }

    /**
     * Use this method to get the birth day for this UserProfile.
     *
     * @return the birth day for this UserProfile in a Date format.
     */
    public Date getDateOfBirth() {
        return dateOfBirth;
    }

    /**
     * Use this method to get the first name value for local user.
     *
     * @return first name value for local user.
     */
    public String getFirstName() {
        return firstName;
    }

    /**
     * Use this method to get the gender value for local user.
     *
     * @return the gender value for local user.
     */
    public GENDER_CATEGORY getGender() {
        return gender;
    }

    /**
     * Use this method to get the last name values for the user.
     *
     * @return the last name values for the user.
     */
    public String getLastName() {
        return lastName;
    }

    /**
     * Use this method to get the e-mail values for the local user.
     *
     * @return the e-mail values for the local user.
     */
    public String getMail() {
        return eMail;
    }

    /**
     * Use this method to get the phone number values for local user.
     *
     * @return the phone number values for local user.
     */
    public String getPhoneNumber() {
        return phoneNumber;
    }

    /**
     * Use this method to get the state values for local user.
     *
     * @return state values for local user.
     */
    public String getState() {
        return state;
    }

    /**
     * Use this method to get the user id for this UserProfile.
     *
     * @return the user id for this UserProfile.
     */
    public String getUserId() {
        return userId;
    }

    /**
     * Use this method to get the zip code values for local user.
     *
     * @return the zip code values for local user.
     */
    public String getZipCode() {
        return zipCode;
    }

    /**
     * Use this method to set the first address line for local user.
     *
     * @param addressLine1 the first address line for local user.
     */
    public void setAddressLine1(String addressLine1) {
        this.addressLine1 = addressLine1;
    }

    /**
     * Use this method to set the second address line for local user.
     *
     * @param addressLine2 the second address line for local user.
     */
    public void setAddressLine2(String addressLine2) {
        this.addressLine2 = addressLine2;
    }

    /**
     * Use this method to set the avatar for local user.
     *
     * @param avatarURLStr the avatar for local user.
     */
    public void setAvatarURLStr(String avatarURLStr) {
        this.avatarURLStr = avatarURLStr;
    }

    /**
     * Use this method to set a city name for local user.
     *
     * @param city city name for local user.
     */
    public void setCity(String city) {
        this.city = city;
    }

    /**
     * Use this method to set country for the local user.
     *
     * @param country country for the local user.
     */
    public void setCountry(String country) {
        this.country = country;
    }

    /**
     * Use this method to set birth day for local user.
     *
     * @param dateOfBirth birth day for local user.
     */
    public void setDateOfBirth(Date dateOfBirth) {
        this.dateOfBirth = dateOfBirth;
    }

    /**
     * Use this method to set first name for the local user.
     *
     * @param firstName first name for the local user.
     */
    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    /**
     * Use this method to set a gender for a local user.
     *
     * @param gender a gender for a local user.
     */
    public void setGender(GENDER_CATEGORY gender) {
        this.gender = gender;
    }

    /**
     * Use this method to set last name for local user.
     *
     * @param lastName last name for local user.
     */
    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    /**
     * Use this method to set a phone number for local user.
     *
     * @param phoneNumber phone number for local user.
     */
    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    /**
     * Use this method to set state for local user.
     *
     * @param state state for local user.
     */
    public void setState(String state) {
        this.state = state;
    }

    /**
     * User this method to set a user id for the local user.
     *
     * @param userId id for local user.
     */
    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    protected void setValue(String key, JSONObject jsonObject) throws JSONException {
        if (!jsonObject.isNull(key)) {
            if (key.equalsIgnoreCase("dateOfBirth")) {
                // An unparseable date becomes null here without throwing.
                dateOfBirth = dateOfBirthBuildFromToString(jsonObject.getString(key));
            } else if (key.equalsIgnoreCase("firstName")) {
                firstName = jsonObject.getString(key);
            } else if (key.equalsIgnoreCase("lastName")) {
                lastName = jsonObject.getString(key);
            } else if (key.equalsIgnoreCase("addressLine2")) {
                addressLine2 = jsonObject.getString(key);
            } else if (key.equalsIgnoreCase("addressLine1")) {
                addressLine1 = jsonObject.getString(key);
            } else if (key.equalsIgnoreCase("city")) {
                city = jsonObject.getString(key);
            } else if (key.equalsIgnoreCase("country")) {
                country = jsonObject.getString(key);
            } else if (key.equalsIgnoreCase("postalCode")) {
                zipCode = jsonObject.getString(key);
            } else if (key.equalsIgnoreCase("phoneNumber")) {
                phoneNumber = jsonObject.getString(key);
            } else if (key.equalsIgnoreCase("email")) {
                eMail = jsonObject.getString(key);
            } else if (key.equalsIgnoreCase("stateProvince")) {
                state = jsonObject.getString(key);
            } else if (key.equalsIgnoreCase("avatarUrl")) {
                avatarURLStr = jsonObject.getString(key);
            } else if (key.equalsIgnoreCase("gender")) {
                gender = genderBuildFromString(jsonObject.getString(key));
            }
        }
    }

    /**
     * Use this method to specify the zip code for the local user.
     *
     * @param zipCode the zip code for the local user.
     */
    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }

    /**
     * Use this method to set an e-mail for the local user.
     *
     * @param eMail the e-mail for the local user.
     */
    public void seteMail(String eMail) {
        this.eMail = eMail;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(firstName);
        dest.writeString(lastName);
        dest.writeString(eMail);
        dest.writeString(dateOfBirthToString());
        dest.writeString(genderToString());
        dest.writeString(phoneNumber);
        dest.writeString(country);
        dest.writeString(addressLine1);
        dest.writeString(addressLine2);
        dest.writeString(city);
        dest.writeString(zipCode);
        dest.writeString(state);
        dest.writeString(avatarURLStr);
    }
}
