/*
 * Holds a deal's graphic URL, redirect URL, percentage text, description and end date, built
 * either from a JSON object or from a Parcel written by writeToParcel. The JSON constructor reads
 * each key only when it is present and wraps both JSON and date-parse failures in a VolleyError,
 * so callers handle one error type. Parceling writes four flag-prefixed strings and a millisecond
 * timestamp in a fixed order, and the private Parcel constructor reads them back in that same
 * order. Equality and hashing both cover all five fields.
 */
package com.pelvivio.aps.gearup;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.VolleyError;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class Deal implements Parcelable {
    /**
     * JSON keys read by the JSON constructor; a key missing from the object leaves its field null.
     */
    public static final String KEY_DESCRIPTION = "description";
    public static final String KEY_END_DATE = "endDate";
    public static final String KEY_GRAPHIC_URL = "graphicURL";
    public static final String KEY_PERCENTAGE_AMOUNT = "percentageAmount";
    public static final String KEY_REDIRECT_URL = "redirectURL";
    private static final String TAG = Deal.class.getSimpleName();
    /**
     * SimpleDateFormat is not thread-safe, so this shared instance is only cloned, and each use
     * works on its own clone. It parses and formats end dates such as "03/15/2024".
     */
    private static final DateFormat DATE_FORMAT = new SimpleDateFormat("MM/dd/yyyy");
    static {
        // With UTC, "03/15/2024" parses to midnight UTC on that day whatever the device zone is,
        // and that instant formats back to the same text.
        Deal.DATE_FORMAT.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    /**
     * Rebuilds a Deal through the private Parcel constructor, which must read fields in the order
     * writeToParcel wrote them.
     */
    public static final Creator<Deal> CREATOR = new Parcelable.Creator() {
        public Deal createFromParcel(Parcel source) {
            return new Deal(source);
        }

        public Deal[] newArray(int size) {
            return new Deal[size];
        }
    };
    private String mGraphicURL;
    private String mRedirectURL;
    private String mPercentageAmount;
    private String mDescription;
    /**
     * Null when the JSON had no end date or the parcel held -1 in its place.
     */
    private Date mEndDate;

    /**
     * Parses with a private clone of the shared format, so concurrent calls share no parser state.
     * Text not matching MM/dd/yyyy throws ParseException, which the JSON constructor wraps in a
     * VolleyError. Being protected, a subclass can override it to read another format.
     */
    protected Date decodeDate(String text) throws ParseException {
        return ((DateFormat) Deal.DATE_FORMAT.clone()).parse(text);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Comparing exact classes rather than using instanceof means a Deal never equals an
        // instance of a subclass, even when all fields match.
        if ((o == null) || (this.getClass() != o.getClass())) {
            return false;
        }

        Deal deal = (Deal) o;

        if (this.mDescription != null ? !this.mDescription.equals(deal.mDescription) : deal.mDescription != null) {
            return false;
        }
        if (this.mEndDate != null ? !this.mEndDate.equals(deal.mEndDate) : deal.mEndDate != null) {
            return false;
        }
        if (this.mGraphicURL != null ? !this.mGraphicURL.equals(deal.mGraphicURL) : deal.mGraphicURL != null) {
            return false;
        }
        if (this.mPercentageAmount != null ? !this.mPercentageAmount.equals(deal.mPercentageAmount) : deal.mPercentageAmount != null) {
            return false;
        }
        if (this.mRedirectURL != null ? !this.mRedirectURL.equals(deal.mRedirectURL) : deal.mRedirectURL != null) {
            return false;
        }

        return true;
    }

    public String getDescription() {
        return mDescription;
    }

    public Date getEndDate() {
        return mEndDate;
    }

    public String getGraphicURL() {
        return mGraphicURL;
    }

    public String getPercentageAmount() {
        return mPercentageAmount;
    }

    public String getRedirectURL() {
        return mRedirectURL;
    }

    @Override
    public int hashCode() {
        // Combines the same five fields that equals compares, with 31 as the multiplier and 0 for
        // null, so equal deals always get equal hashes.
        int result = this.mGraphicURL != null ? this.mGraphicURL.hashCode() : 0;
        result = 31 * result + (this.mRedirectURL != null ? this.mRedirectURL.hashCode() : 0);
        result = 31 * result + (this.mPercentageAmount != null ? this.mPercentageAmount.hashCode() : 0);
        result = 31 * result + (this.mDescription != null ? this.mDescription.hashCode() : 0);
        result = 31 * result + (this.mEndDate != null ? this.mEndDate.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // Prints the end date in MM/dd/yyyy UTC form using its own clone of the shared format, or
        // prints null when there is no date.
        return "Deal{graphic='" + this.mGraphicURL + '\'' + " redirect='" + this.mRedirectURL + '\'' + " percentage='" + this.mPercentageAmount + '\'' + " description='" + this.mDescription + '\'' + " endDate=" + (this.mEndDate == null ? null : ((DateFormat) Deal.DATE_FORMAT.clone()).format(this.mEndDate)) + '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each string is preceded by a flag int: 0 means no string follows, 1 means one does.
        // TextUtils.isEmpty treats null and "" alike, so an empty string is written as absent and
        // reads back as null.
        if (TextUtils.isEmpty(mGraphicURL)) {
            dest.writeInt(0);
        } else {
            dest.writeInt(1);
            dest.writeString(this.mGraphicURL);
        }

        if (TextUtils.isEmpty(mRedirectURL)) {
            dest.writeInt(0);
        } else {
            dest.writeInt(1);
            dest.writeString(this.mRedirectURL);
        }

        if (TextUtils.isEmpty(mPercentageAmount)) {
            dest.writeInt(0);
        } else {
            dest.writeInt(1);
            dest.writeString(this.mPercentageAmount);
        }

        if (TextUtils.isEmpty(mDescription)) {
            dest.writeInt(0);
        } else {
            dest.writeInt(1);
            dest.writeString(this.mDescription);
        }

        // -1 marks a missing end date; the Parcel constructor turns it back into null.
        dest.writeLong(mEndDate == null ? -1 : mEndDate.getTime());
    }

    public Deal(JSONObject json) throws VolleyError {
        // Null input is logged and rejected with a VolleyError wrapping a NullPointerException,
        // the same error type the parse failures below produce.
        if (json == null) {
            Log.e(TAG, "JSON cannot be null");
            throw new VolleyError(new NullPointerException("Deal instantiated with null JSON"));
        }

        try {
            if (json.has(KEY_GRAPHIC_URL)) {
                mGraphicURL = json.getString(KEY_GRAPHIC_URL);
            }
            if (json.has(KEY_REDIRECT_URL)) {
                // The JSON value is appended to a fixed base address. For example, a value "abc"
                // becomes the base followed by "abc", and getRedirectURL returns that combined
                // string.
                mRedirectURL = "http://deals.example/mobile/" + json.getString(KEY_REDIRECT_URL);
            }
            if (json.has(KEY_PERCENTAGE_AMOUNT)) {
                mPercentageAmount = json.getString(KEY_PERCENTAGE_AMOUNT);
            }
            if (json.has(KEY_DESCRIPTION)) {
                mDescription = json.getString(KEY_DESCRIPTION);
            }
            if (json.has(KEY_END_DATE)) {
                // The date is parsed last, so a bad date throws only after the other fields are
                // set. The half-built object is never returned to the caller.
                mEndDate = decodeDate(json.getString(KEY_END_DATE));
            }
        } catch (JSONException jsonEx) {
            throw new VolleyError(jsonEx);
        } catch (ParseException parseEx) {
            throw new VolleyError(parseEx);
        }
    }

    /**
     * Reads in writeToParcel's order: four flag-then-string pairs, then the timestamp.
     */
    private Deal(Parcel source) {
        if (source.readInt() != 0) {
            mGraphicURL = source.readString();
        }
        if (source.readInt() != 0) {
            mRedirectURL = source.readString();
        }
        if (source.readInt() != 0) {
            mPercentageAmount = source.readString();
        }
        if (source.readInt() != 0) {
            mDescription = source.readString();
        }

        long dateLong = source.readLong();
        if (dateLong != -1) {
            mEndDate = new Date(dateLong);
        }
    }
}
