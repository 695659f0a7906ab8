/*
 * Holds one stored card. It is filled from server JSON key by key through setValue, from a Parcel,
 * or through setters when a new card is entered. Helpers derive the card type from the number
 * prefix, take the last four digits, split a holder name into first and last names, and split an
 * "M/d/yy" expiry into year and month strings. cipherText, modulus, exponent and hoursUntilExpiry
 * are set during the add flow but are not written to the Parcel, so they are lost when the card is
 * parceled.
 */
package com.pelvivio.fnd.mobile.models.mystuff.UserInfo;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.pelvivio.fnd.mobile.utils.ActiveJSON;
import com.pelvivio.fnd.mobile.utils.b_2;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *  A user's stored credit card
 */

public class UserCreditCard extends ActiveJSON {
    /**
     * Delegates to the private Parcel constructor, which reads fields in the same order
     * writeToParcel writes them.
     */
    public static final Parcelable.Creator<UserCreditCard> CREATOR =
            new Parcelable.Creator<UserCreditCard>() {
                public UserCreditCard createFromParcel(Parcel source) {
                    return new UserCreditCard(source);
                }
                public UserCreditCard[] newArray(int size) {
                    return new UserCreditCard[size];
                }
            };
    private static final long serialVersionUID = 5102032272623929406L;
    private static final int LAST4_LENGTH = 4;
    /**
     * SimpleDateFormat places a two-digit year within 80 years before and 20 years after the
     * moment the format is created; "3/1/27" parses as March 1 of a year ending in 27.
     */
    private final static String EXPIRATION_DATE_FORMAT = "M/d/yy";
    private static final String TAG = UserCreditCard.class.getSimpleName();

    private String accountId;
    private String firstName;
    private String lastName;
    private String cardTypeString;
    private String billingStreetAddress;
    private String billingCity;
    private String billingState;
    private String billingPostalCode;
    /**
     * From JSON this holds only the lastFourDigits value; for a card entered by the user it holds
     * the full number set through setCardNumber.
     */
    private String cardNumber;
    private String expDateMonth;
    private String expDateYear;
    private boolean isPrimary;

    private String cipherText;
    private String modulus;
    private String exponent;
    private String hoursUntilExpiry;

    /**
     * Returns null for input that fails the b_2.s check or cannot be parsed, and logs the parse
     * error. The format is lenient by default, so "13/1/27" rolls over into January of the next
     * year instead of failing.
     */
    public static Date expirationDateBuildFromToString(String dateStr) {
        Date result = null;
        if (b_2.s(dateStr)) {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(EXPIRATION_DATE_FORMAT);
            try {
                result = simpleDateFormat.parse(dateStr);
            } catch (ParseException e) {
                Log.e(TAG, "birth day time format error: " + e.getMessage());
            }
        }
        return result;
    }
    /**
     * A non-empty type from the server takes priority; otherwise the type is derived from the
     * number, and the result is null when both are missing.
     */
    public String cardType() {
        if (cardTypeString != null && cardTypeString.length() > 0) {
            return cardTypeString;
        } else {
            return cardNumber != null ? cardTypeForNumber(cardNumber) : null;
        }
    }

    /**
     * Prefixes are tested in order: "4111…" gives VISA, "3714…" gives AMEX, "5…" gives
     * MASTER_CARD, "6011…" gives DISCOVER and "35…" gives OTHER. For a card loaded from JSON only
     * the last four digits are tested.
     */
    public String cardTypeForNumber(String cardNumber) {
        if (cardNumber.startsWith("4")) {
            return "VISA";
        } else if (cardNumber.startsWith("34") || cardNumber.startsWith("37")) {
            return "AMEX";
        } else if (cardNumber.startsWith("5")) {
            return "MASTER_CARD";
        } else if (cardNumber.startsWith("6011")) {
            return "DISCOVER";
        } else {
            return "OTHER";
        }
    }
    /**
     * For "4111111111111111" the result is "1111"; a four-character value is returned as is, and a
     * shorter or null value gives null.
     */
    public String last4() {
        if (cardNumber != null) {
            if (cardNumber.length() > LAST4_LENGTH) {
                return cardNumber.substring(cardNumber.length() - LAST4_LENGTH);
            } else if (cardNumber.length() == LAST4_LENGTH) {
                return cardNumber;
            }
        }
        return null;
    }

    public void buildAllNameFromHoldName(String holdName) {
        // indexOf must be greater than 0, so a name that starts with a space falls to the else
        // branch and becomes the first name whole.
        if (holdName != null && holdName.indexOf(" ") > 0) {
            String[] names = holdName.split(" ");
            if (names.length > 0) this.firstName = names[0];
            this.lastName = "";
            if (names.length > 1) {
                // The remaining parts are rejoined with single spaces: "A B C" gives first name
                // "A" and last name "B C". Doubled spaces leave empty parts, so "A  B" gives last
                // name " B".
                for (int index = 1; index < names.length; index ++) {
                    if (index == 1) {
                        this.lastName = names[index];
                    } else {
                        this.lastName = this.lastName + " " + names[index];
                    }
                }
            }
        } else if (holdName != null) {
            this.firstName = holdName;
            this.lastName = "";
        }
    }

    /**
     * Each key is applied only when it is present and non-null, so missing keys keep earlier
     * values. line2 is appended after a space. A JSONException is swallowed, and fields set before
     * it stay set.
     */
    public void buildBillAddressFromJsonObject(JSONObject addressJSON) {
        if (addressJSON != null) {
            try {
                if (addressJSON.has("line1") && !addressJSON.isNull("line1")) {
                    String line1 = addressJSON.getString("line1");
                    if (addressJSON.has("line2") && !addressJSON.isNull("line2")) {
                        String line2 = addressJSON.getString("line2");
                        this.billingStreetAddress = line1 + " " + line2;
                    } else {
                        this.billingStreetAddress = line1;
                    }
                }

                if (addressJSON.has("city") && !addressJSON.isNull("city")) {
                    this.billingCity = addressJSON.getString("city");
                }
                if (addressJSON.has("stateProvince") && !addressJSON.isNull("stateProvince")) {
                    this.billingState = addressJSON.getString("stateProvince");
                }
                if (addressJSON.has("postalCode") && !addressJSON.isNull("postalCode")) {
                    this.billingPostalCode = addressJSON.getString("postalCode");
                }
            } catch (JSONException ex) {
            }
        }
    }

    /**
     * For "3/1/27" the year becomes the full four-digit year and the month becomes "3".
     * Unparseable input leaves both fields unchanged.
     */
    public void buildExpiryYearAndMonthFromString(String expiryDateStr) {
        if (expiryDateStr != null) {
            Date expiryDate = expirationDateBuildFromToString(expiryDateStr);
            if (expiryDate == null) {
                return;
            }
            Calendar cal = Calendar.getInstance();
            cal.setTime(expiryDate) ;
            this.expDateYear = "" + cal.get(Calendar.YEAR) ;
            //month of the year (0-11)
            this.expDateMonth = "" + (cal.get(Calendar.MONTH) + 1);
        }
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getBillingCity() {
        return billingCity;
    }

    public String getBillingState() {
        return billingState;
    }

    public String getBillingStreetAddress() {
        return billingStreetAddress;
    }

    public String getBillingPostalCode() {
        return billingPostalCode;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public String getCardTypeString() {
        return cardTypeString;
    }

    public void setCardTypeString(String cardTypeString) {
        this.cardTypeString = cardTypeString;
    }

    public String getExpDateMonth() {
        return expDateMonth;
    }

    public void setExpDateMonth(String expDateMonth) {
        this.expDateMonth = expDateMonth;
    }

    public String getExpDateYear() {
        return expDateYear;
    }

    public void setExpDateYear(String expDateYear) {
        this.expDateYear = expDateYear;
    }

    public String getCipherText() {
        return cipherText;
    }

    public void setCipherText(String cipherText) {
        this.cipherText = cipherText;
    }

    public String getModulus() {
        return modulus;
    }

    public void setModulus(String modulus) {
        this.modulus = modulus;
    }

    public String getExponent() {
        return exponent;
    }

    public void setExponent(String exponent) {
        this.exponent = exponent;
    }

    public String getHoursUntilExpiry() {
        return hoursUntilExpiry;
    }

    public void setHoursUntilExpiry(String hoursUntilExpiry) {
        this.hoursUntilExpiry = hoursUntilExpiry;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getHoldName() {
        return b_2.e(firstName, lastName);
    }

    public void setPrimary(boolean isPrimary) {
        this.isPrimary = isPrimary;
    }

    public boolean isPrimary() {
        return isPrimary;
    }

    public void setBillingCity(String billingCity) {
        this.billingCity = billingCity;
    }

    public void setBillingState(String billingState) {
        this.billingState = billingState;
    }

    public void setBillingStreetAddress(String billingStreetAddress) {
        this.billingStreetAddress = billingStreetAddress;
    }

    public void setBillingPostalCode(String billingPostalCode) {
        this.billingPostalCode = billingPostalCode;
    }

    @Override
    protected void setValue(String key, JSONObject data) throws JSONException {
        if (key.equalsIgnoreCase("accountId")) {
            accountId = data.getString(key);
        } else if (key.equalsIgnoreCase("cardType")) {
            cardTypeString = data.getString(key);
        } else if (key.equalsIgnoreCase("lastFourDigits")) {
            cardNumber = data.getString(key);
        } else if (key.equalsIgnoreCase("primary")) {
            isPrimary = data.getBoolean(key);
        } else if (key.equalsIgnoreCase("accountHolderName")) {
            String holdName = data.getString(key);
            buildAllNameFromHoldName(holdName);
        } else if (key.equalsIgnoreCase("expirationDate")) {
            String expirationDate = data.getString(key);
            buildExpiryYearAndMonthFromString(expirationDate);
        } else if (key.equalsIgnoreCase("address")) {
            JSONObject addressJSON = data.getJSONObject(key);
            buildBillAddressFromJsonObject(addressJSON);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(accountId);
        dest.writeString(firstName);
        dest.writeString(lastName);
        dest.writeString(cardTypeString);
        dest.writeString(billingStreetAddress);
        dest.writeString(billingCity);
        dest.writeString(billingState);
        dest.writeString(billingPostalCode);
        dest.writeString(cardNumber);
        dest.writeString(expDateMonth);
        dest.writeString(expDateYear);
        // writeValue boxes isPrimary, and the constructor reads it back as a Boolean and unboxes
        // it.
        dest.writeValue(isPrimary);
    }

    /**
     * Used for a card the user is entering; its fields are filled through the setters.
     */
    public UserCreditCard() {
        super((JSONObject) null);
    }
    public UserCreditCard(JSONObject data) {
        super(data);
    }

    private UserCreditCard(Parcel in) {
        super((JSONObject)null);
        accountId = in.readString();
        firstName = in.readString();
        lastName = in.readString();
        cardTypeString = in.readString();
        billingStreetAddress = in.readString();
        billingCity = in.readString();
        billingState = in.readString();
        billingPostalCode = in.readString();
        cardNumber = in.readString();
        expDateMonth = in.readString();
        expDateYear = in.readString();
        isPrimary = (Boolean) in.readValue(Boolean.class.getClassLoader());
    }
}
