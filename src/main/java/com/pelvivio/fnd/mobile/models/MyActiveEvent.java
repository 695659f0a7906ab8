/*
 * Holds one event the user registered for, built either from a network registration record or from
 * a parcel. The record constructor copies the fields and parses the date text into a Date. It also
 * picks the asset type by whether this is a registration-center event and derives results, receipt
 * and registration links from the name, the order id and application environment values. Parceling
 * stores the date as epoch milliseconds and the linked client event as a nested parcelable.
 */
package com.pelvivio.fnd.mobile.models;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import com.pelvivio.as3client.domain.Event;
import com.pelvivio.consumer.data.network.model.RegedEvent;
import com.pelvivio.fnd.mobile.ActiveAndroidApplication;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class MyActiveEvent implements Parcelable {
    private static final String TAG = MyActiveEvent.class.getSimpleName();

    /**
     * Asset type id given to registration-center events; EVENT_ASSET_TYPE is used for all others.
     */
    public static final String RC_EVENT_ASSET_TYPE = "EA4E860A-9DCD-4DAA-A7CA-4A77AD194F65";
    public static final String EVENT_ASSET_TYPE = "dfaa997a-d591-44ca-9fb7-bf4a4c8984f1";

    // date format: 11/23/13 12:00:00 AM PST
    private static final SimpleDateFormat sEventDateFormat = new SimpleDateFormat("M/d/yy h:mm:ss a zzz", Locale.US);

    private String orderId;
    private boolean regCenterEvent;
    private String assetId;
    private String name;
    private String regCode;
    private String participantName;
    private String eventDateString;
    private Date eventDate;
    private String assetTypeId;
    private String registrationURL;
    private String receiptURL;
    private String resultsURL;

    /**
     * Event object from the as3 client domain; the record constructor leaves it null, and only the
     * setter or a parcel fills it.
     */
    private Event as3Event;

    public MyActiveEvent() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public Event getAs3Event() {
        return as3Event;
    }

    public String getAssetId() {
        return assetId;
    }

    public String getAssetTypeId() {
        return assetTypeId;
    }

    public Date getEventDate() {
        return eventDate;
    }

    public String getEventDateString() {
        return eventDateString;
    }

    public String getName() {
        return name;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getParticipantName() {
        return participantName;
    }

    public String getReceiptURL() {
        return receiptURL;
    }

    public String getRegCode() {
        return regCode;
    }

    public String getRegistrationURL() {
        return registrationURL;
    }

    public String getResultsURL() {
        return resultsURL;
    }

    public boolean isRegCenterEvent() {
        return regCenterEvent;
    }

    public void setAs3Event(Event as3Event) {
        this.as3Event = as3Event;
    }

    public void setAssetId(String assetId) {
        this.assetId = assetId;
    }

    public void setAssetTypeId(String assetTypeId) {
        this.assetTypeId = assetTypeId;
    }

    public void setEventDate(Date eventDate) {
        this.eventDate = eventDate;
    }

    public void setEventDateString(String eventDateString) {
        this.eventDateString = eventDateString;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setParticipantName(String participantName) {
        this.participantName = participantName;
    }

    public void setReceiptURL(String receiptURL) {
        this.receiptURL = receiptURL;
    }

    public void setRegCenterEvent(boolean regCenterEvent) {
        this.regCenterEvent = regCenterEvent;
    }

    public void setRegCode(String regCode) {
        this.regCode = regCode;
    }

    public void setRegistrationURL(String registrationURL) {
        this.registrationURL = registrationURL;
    }

    public void setResultsURL(String resultsURL) {
        this.resultsURL = resultsURL;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.orderId);
        dest.writeByte(regCenterEvent ? (byte) 1 : (byte) 0);
        dest.writeString(this.assetId);
        dest.writeString(this.name);
        dest.writeString(this.regCode);
        dest.writeString(this.participantName);
        // A null date is written as -1 and read back as null, so a date exactly -1 ms from the
        // epoch also comes back null.
        dest.writeLong(this.eventDate != null ? this.eventDate.getTime() : -1);
        dest.writeString(this.assetTypeId);
        dest.writeString(this.registrationURL);
        dest.writeString(this.receiptURL);
        dest.writeString(this.resultsURL);
        // writeParcelable records the class name, so the reader needs a class loader that can load
        // Event.
        dest.writeParcelable(this.as3Event, flags);
    }

    public MyActiveEvent(RegedEvent regedEvent) {
        // A null record leaves every field at its default.
        if (regedEvent != null) {
            this.orderId = regedEvent.getOrderId();
            this.regCenterEvent = regedEvent.isRegCenterEvent();
            this.assetId = regedEvent.getAssetId();
            this.name = regedEvent.getName();
            this.regCode = regedEvent.getRegCode();
            this.participantName = regedEvent.getParticipantName();
            this.eventDateString = regedEvent.getEventDate();

            // An empty date text leaves eventDate null. Unparseable text is logged and also leaves
            // it null, while eventDateString keeps the raw text.
            if (!TextUtils.isEmpty(regedEvent.getEventDate())) {
                try {
                    this.eventDate = sEventDateFormat.parse(regedEvent.getEventDate());
                } catch (ParseException e) {
                    Log.e(TAG, "Parse event date failed", e);
                }
            }

            // regCenterEvent chooses between the two asset type constants.
            if (regCenterEvent) {
                assetTypeId = RC_EVENT_ASSET_TYPE;
            } else {
                assetTypeId = EVENT_ASSET_TYPE;
            }

            if (!TextUtils.isEmpty(name)) {
                // Spaces in the name become "+" in the query, so name "City Run 5K" yields
                // query=City+Run+5K after the environment key prefix; other characters go in
                // unescaped.
                resultsURL = String.format("%s/search?search[query]=%s&search[source]=all&commit=Search", ActiveAndroidApplication.getEnvironmentKey(), name.replaceAll(" ", "+"));
            }

            // Both links need an order id; without one, receiptURL and registrationURL stay null.
            // The receipt link is prefixed with getEnvironmentName, while the results link uses
            // getEnvironmentKey.
            if (!TextUtils.isEmpty(orderId)) {
                receiptURL = String.format("%s/api?action=getMyActiveReceiptForOrder&order_id=%s", ActiveAndroidApplication.getEnvironmentName(), orderId);

                // For example, order id 123 gives "awreg:123".
                registrationURL = String.format("awreg:%s", orderId);
            }
        }
    }

    /**
     * Reads the fields in the order writeToParcel writes them; eventDateString is not read and
     * stays null.
     */
    protected MyActiveEvent(Parcel in) {
        this.orderId = in.readString();
        this.regCenterEvent = in.readByte() != 0;
        this.assetId = in.readString();
        this.name = in.readString();
        this.regCode = in.readString();
        this.participantName = in.readString();
        long tmpEventDate = in.readLong();
        this.eventDate = tmpEventDate == -1 ? null : new Date(tmpEventDate);
        this.assetTypeId = in.readString();
        this.registrationURL = in.readString();
        this.receiptURL = in.readString();
        this.resultsURL = in.readString();
        this.as3Event = in.readParcelable(Event.class.getClassLoader());
    }

    public static final Parcelable.Creator<MyActiveEvent> CREATOR = new Parcelable.Creator<MyActiveEvent>() {
        public MyActiveEvent createFromParcel(Parcel source) {
            return new MyActiveEvent(source);
        }

        public MyActiveEvent[] newArray(int size) {
            return new MyActiveEvent[size];
        }
    };
}
