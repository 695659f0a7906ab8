package com.pelvivio.fnd.mobile.models.mystuff;

import android.os.Parcel;
import android.os.Parcelable;

import com.pelvivio.as3client.domain.Event;
import com.pelvivio.fnd.mobile.models.MyActiveEvent;
import com.pelvivio.fnd.mobile.utils.ActiveApiUrlHelper;
import com.pelvivio.fnd.mobile.utils.ActiveJSON;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Model for one event in the user's list, filled from JSON; some URLs are derived from other
 * fields as they are parsed.
 */
public class MyStuffEvent extends ActiveJSON  {

    private static final long serialVersionUID = 5102032272623929405L;
    private static final String TAG = MyStuffEvent.class.getSimpleName();

    public static final Parcelable.Creator<MyStuffEvent> CREATOR = new Parcelable.Creator<MyStuffEvent>() {
        @Override
        public MyStuffEvent createFromParcel(Parcel parcel) {
            return new MyStuffEvent(parcel);
        }

        @Override
        public MyStuffEvent[] newArray(int size) {
            return new MyStuffEvent[size];
        }
    };

    private String eventDate;
    private Date date;
    private String eventName;
    private String participantName;
    private String orderId;
    private String resultsURL;
    private String receiptURL;
    private String assetId;
    private String assetTypeId;
    private String eventId;
    private String registrationURL;
    private int index;
    private String regCode;
    private Event as3Event;

    public MyStuffEvent() {
        super(null);
    }

    public MyStuffEvent(JSONObject jsonObject) {
        super(jsonObject);
    }

    /**
     * Only as3Event, participantName, receiptURL, resultsURL, orderId and regCode cross a parcel,
     * in the order writeToParcel writes them; every other field comes back null or 0 after
     * unparcelling.
     */
    private MyStuffEvent(Parcel input) {
        super(null);
        // The Event class loader is passed so the nested parcelable can be instantiated on the
        // receiving side.
        as3Event = input.readParcelable(Event.class.getClassLoader());
        participantName = input.readString();
        receiptURL = input.readString();
        resultsURL = input.readString();
        orderId = input.readString();
        regCode = input.readString();
    }

    /**
     * Use this method to directly retrieve the Event for a MyStuffEvent.
     *
     * @return an Event.
     */
    public Event getAs3Event() {
        return as3Event;
    }

    /***
     * Use this method to get the asset id for a MyStuffEvent.
     *
     * @return a MyStuffEvent asset id.
     */
    public String getAssetId() {
        return assetId;
    }

    /**
     * Use this method to get an asset type id for a MyStuffEvent.
     *
     * @return an asset type id.
     */
    public String getAssetTypeId() {
        return assetTypeId;
    }

    /**
     * Use this method to get the date for a MyStuffEvent object.
     *
     * @return a date object for a MyStuffEvent object.
     */
    public Date getDate() throws ParseException {
        if (date == null) {
            date = new SimpleDateFormat("MM/dd/yy HH:mm:ss").parse(eventDate);
        }
        return date;
    }

    /**
     * Use this method to get the event date for a MyStuffEvent. This will be
     * a String representing the date provided by the API, unlike the getDate()
     * method, which returns a Date object.
     *
     * @return a String representing the event date.
     */
    public String getEventDate() {
        return eventDate;
    }

    /**
     * Use this method to get the event id for a MyStuffEvent.
     *
     * @return a MyStuffEvent's event id.
     */
    public String getEventId() {
        return eventId;
    }

    /**
     * Use this method to get the name of the event for a MyStuffEvent.
     *
     * @return the name of the event for a MyStuffEvent.
     */
    public String getEventName() {
        return eventName;
    }

    /**
     * Use this method to get the index of a MyStuffEvent.
     *
     * @return the index of a MyStuffEvent.
     */
    public int getIndex() {
        return index;
    }

    /**
     * Use this method to get the order id for a MyStuffEvent.
     *
     * @return the order id for a MyStuffEvent.
     */
    public String getOrderId() {
        return orderId;
    }

    /**
     * Use this method to get the participant name for a MyStuffEvent.
     *
     * @return a participant name
     */
    public String getParticipantName() {
        return participantName;
    }

    /**
     * Use this method to get the url of the receipt for a MyStuffEvent object.
     *
     * @return the url of the receipt for a MyStuffEvent object.
     */
    public String getReceiptURL() {
        return receiptURL;
    }

    /**
     * Use this method to get the event registration code for a user's registered
     * MyStuffEvent object.
     *
     * @return a MyStuffEvent event registration code
     */
    public String getRegCode() {
        return regCode;
    }

    /**
     * Use this property to get the registration URL for the {@code MyStuffEvent}.
     * It has the form {@code awreg:<orderId>}.
     *
     * @return the registration URL for this {@code MyStuffEvent}.
     */
    public String getRegistrationURL() {
        return registrationURL;
    }

    /**
     * Use this method to retrieve the URL that will link to the
     * results of a MyStuffEvent.
     *
     * @return the URL which will link to a MyStuffEvent's results
     */
    public String getResultsURL() {
        return resultsURL;
    }

    /**
     * Set the Event
     *
     * @param as3Event an Event.
     */
    public void setAs3Event(Event as3Event) {
        this.as3Event = as3Event;
    }

    /**
     * Set the asset id for a MyStuffEvent.
     *
     * @param assetId the asset id for a MyStuffEvent.
     */
    public void setAssetId(String assetId) {
        this.assetId = assetId;
    }

    /**
     * Set the asset type id for a MyStuffEvent.
     *
     * @param assetTypeId the asset type id for a MyStuffEvent.
     */
    public void setAssetTypeId(String assetTypeId) {
        this.assetTypeId = assetTypeId;
    }

    /**
     * Set the event date for a MyStuffEvent.
     *
     * @param eventDate the event date for a MyStuffEvent.
     */
    public void setEventDate(String eventDate) {
        this.eventDate = eventDate;
    }

    /**
     * Set the event id for a MyStuffEvent.
     *
     * @param eventId the event id for a MyStuffEvent.
     */
    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    /**
     * Set the event name for a MyStuffEvent.
     *
     * @param eventName the event name for a MyStuffEvent.
     */
    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    /**
     * Set the index for a MyStuffEvent.
     *
     * @param index the index for a MyStuffEvent.
     */
    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * Set the order id for a MyStuffEvent.
     *
     * @param orderId the order id for a MyStuffEvent.
     */
    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    /**
     * Set the participant for a MyStuffEvent.
     *
     * @param participantName the participant for a MyStuffEvent.
     */
    public void setParticipantName(String participantName) {
        this.participantName = participantName;
    }

    /**
     * Set the receiptURL for a MyStuffEvent.
     *
     * @param receiptURL the receiptURL for a MyStuffEvent.
     */
    public void setReceiptURL(String receiptURL) {
        this.receiptURL = receiptURL;
    }

    /**
     * Set the regCode for a MyStuffEvent.
     *
     * @param regCode the regCode for a MyStuffEvent.
     */
    public void setRegCode(String regCode) {
        this.regCode = regCode;
    }

    /**
     * Use this property to set the registration URL for the {@code MyStuffEvent}.
     *
     * @param registrationURL the finished registration URL for this {@code MyStuffEvent}.
     */
    public void setRegistrationURL(String registrationURL) {
        this.registrationURL = registrationURL;
    }

    /**
     * Set the result url for a MyStuffEvent.
     *
     * @param resultsURL the result url for a MyStuffEvent.
     */
    public void setResultsURL(String resultsURL) {
        this.resultsURL = resultsURL;
    }

    @Override
    protected void setValue(String key, JSONObject jsonObject) throws JSONException {
        if (key.equalsIgnoreCase("name")) {
            eventName = jsonObject.getString(key);
            // The results URL is built from the name with spaces turned into "+", so "City Run 5K"
            // gives search[query]=City+Run+5K; no other character is encoded.
            resultsURL = String.format("%s/search?search[query]=%s&search[source]=all&commit=Search",
                    "http://mobileresults.example", eventName.replaceAll(" ", "+"));
        } else if (key.equalsIgnoreCase("eventDate")) {
            eventDate = jsonObject.getString(key);
        } else if (key.equalsIgnoreCase("participantName")) {
            participantName = jsonObject.getString(key);
        } else if (key.equalsIgnoreCase("assetId")) {
            assetId = jsonObject.getString(key);
        } else if (key.equalsIgnoreCase("orderId")) {
            orderId = jsonObject.getString("orderId");
            // Receipt and registration URLs are both derived from orderId here, so they only exist
            // when the JSON carries an orderId.
            receiptURL = String.format("%s/api?action=getMyActiveReceiptForOrder&order_id=%s", ActiveApiUrlHelper.getBaseUrl(), orderId);
            registrationURL = String.format("awreg:%s", orderId);
        } else if (key.equalsIgnoreCase("regCode")) {
            regCode = jsonObject.getString(key);
        } else if (key.equalsIgnoreCase("regCenterEvent")) {
            // The asset type id is one of two fixed identifiers chosen by the boolean
            // regCenterEvent flag; a non-boolean value throws JSONException.
            assetTypeId = jsonObject.getBoolean(key) ? MyActiveEvent.RC_EVENT_ASSET_TYPE
                    : MyActiveEvent.EVENT_ASSET_TYPE;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(as3Event, flags);
        dest.writeString(participantName);
        dest.writeString(receiptURL);
        dest.writeString(resultsURL);
        dest.writeString(orderId);
        dest.writeString(regCode);
    }
}
