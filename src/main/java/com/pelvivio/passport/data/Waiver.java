/*
 * Holds a waiver's type, optional numeric id and locale, and can be passed between Android
 * components as a Parcel.
 */
package com.pelvivio.passport.data;

import android.os.Parcel;
import android.os.Parcelable;

public class Waiver implements Parcelable {

    /**
     * Reads fields in the order writeToParcel writes them; a 0 byte means the id was null, so no
     * long follows.
     */
    protected Waiver(Parcel in) {
        waiverType = in.readString();
        if (in.readByte() == 0) {
            waiverId = null;
        } else {
            waiverId = in.readLong();
        }
        waiverLocale = in.readString();
    }

    /**
     * Any argument may be null; a null id is kept through parceling by the byte flag.
     */
    public Waiver(String waiverType, Long waiverId, String waiverLocale) {
        this.waiverType = waiverType;
        this.waiverId = waiverId;
        this.waiverLocale = waiverLocale;
    }

    private String waiverType;
    private Long waiverId;
    private String waiverLocale;

    public String getWaiverType() {
        return waiverType;
    }

    public Long getWaiverId() {
        return waiverId;
    }

    public String getWaiverLocale() {
        return waiverLocale;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(waiverType);
        // A Parcel cannot write a null Long directly, so a flag byte of 0 marks a null id, and 1
        // marks that a long follows.
        if (waiverId == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(waiverId);
        }
        dest.writeString(waiverLocale);
    }

    @SuppressWarnings("unused")
    public static final Parcelable.Creator<Waiver> CREATOR = new Parcelable.Creator<Waiver>() {
        @Override
        public Waiver createFromParcel(Parcel in) {
            return new Waiver(in);
        }

        @Override
        public Waiver[] newArray(int size) {
            return new Waiver[size];
        }
    };
}
