/*
 * Registered-event record that Android components can pass as a Parcelable, and that also
 * implements Serializable. writeToParcel and the Parcel constructor must handle the seven fields
 * in the same order. CREATOR is the hook Android uses to rebuild instances. eventDate is held as a
 * plain string, not a parsed date.
 */
package com.pelvivio.consumer.data.network.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class RegedEvent implements Serializable, Parcelable {

    /**
     * Public no-argument constructor for code that fills the fields through setters.
     */
    public RegedEvent() {

    }

    private String orderId;

    private boolean regCenterEvent;

    private String assetId;

    private String name;
    private String regCode;
    private String participantName;
    private String eventDate;

    public String getAssetId() {
        return assetId;
    }

    public void setAssetId(String assetId) {
        this.assetId = assetId;
    }

    public String getEventDate() {
        return eventDate;
    }

    public void setEventDate(String eventDate) {
        this.eventDate = eventDate;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getParticipantName() {
        return participantName;
    }

    public void setParticipantName(String participantName) {
        this.participantName = participantName;
    }

    public String getRegCode() {
        return regCode;
    }

    public void setRegCode(String regCode) {
        this.regCode = regCode;
    }

    public boolean isRegCenterEvent() {
        return regCenterEvent;
    }

    public void setRegCenterEvent(boolean regCenterEvent) {
        this.regCenterEvent = regCenterEvent;
    }

    @Override
    public int describeContents() {
        // 0 declares that the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(orderId);
        // The boolean is stored as a byte, 1 for true and 0 for false; the reading constructor
        // treats any non-zero byte as true.
        dest.writeByte(regCenterEvent ? (byte) 1 : (byte) 0);
        dest.writeString(assetId);
        dest.writeString(name);
        dest.writeString(regCode);
        dest.writeString(participantName);
        dest.writeString(eventDate);
    }

    /**
     * Reads in exactly the order writeToParcel writes. Adding or reordering a field means changing
     * both, or later strings land in the wrong fields.
     */
    protected RegedEvent(Parcel in) {
        this.orderId = in.readString();
        this.regCenterEvent = in.readByte() != 0;
        this.assetId = in.readString();
        this.name = in.readString();
        this.regCode = in.readString();
        this.participantName = in.readString();
        this.eventDate = in.readString();
    }

    /**
     * Android looks up this static field by name to recreate RegedEvent objects and arrays from a
     * Parcel.
     */
    public static final Parcelable.Creator<RegedEvent> CREATOR = new Parcelable.Creator<RegedEvent>() {
        @Override
        public RegedEvent createFromParcel(Parcel source) {
            return new RegedEvent(source);
        }

        @Override
        public RegedEvent[] newArray(int size) {
            return new RegedEvent[size];
        }
    };
}
