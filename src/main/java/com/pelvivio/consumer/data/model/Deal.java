/*
 * Deal data bound from JSON by Jackson, with unknown keys ignored, and passed between Android
 * components as a Parcel; the redirect link is resolved against the API base url when it is read.
 */
package com.pelvivio.consumer.data.model;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import android.os.Parcel;
import android.os.Parcelable;

import app.network.ApiEndpoints;
import com.pelvivio.consumer.data.network.convertor.DealDateDeserializer;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.Date;

/**
 * This class represents the deal info
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Deal implements Parcelable, Serializable {

    private String description;

    /**
     * Parsed by DealDateDeserializer instead of Jackson's default date handling.
     */
    @JsonDeserialize(using = DealDateDeserializer.class)
    private Date endDate;

    private String graphicURL;

    private String percentageAmount;

    private String redirectURL;

    public String getDescription() {
        return description;
    }

    public Date getEndDate() {
        return endDate;
    }

    public String getGraphicURL() {
        return graphicURL;
    }


    public String getPercentageAmount() {
        return percentageAmount;
    }

    /**
     * Prefixes the base url when it occurs nowhere in the stored value: 'deal/7' becomes base +
     * '/deal/7', while a value already containing the base is returned as stored, and null stays
     * null.
     */
    public String getRedirectURL() {
        if (redirectURL != null && !redirectURL.contains(ApiEndpoints.getBaseUrl())) {
            return ApiEndpoints.getBaseUrl() + "/" + redirectURL;
        } else {
            return redirectURL;
        }
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public void setGraphicURL(String graphicURL) {
        this.graphicURL = graphicURL;
    }

    public void setPercentageAmount(String percentageAmount) {
        this.percentageAmount = percentageAmount;
    }

    public void setRedirectURL(String redirectURL) {
        this.redirectURL = redirectURL;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here must match the Parcel constructor exactly, since Parcel values are read
        // back by position.
        dest.writeString(this.graphicURL);
        dest.writeString(this.redirectURL);
        dest.writeString(this.percentageAmount);
        dest.writeString(this.description);
        // -1 marks a null date and the constructor maps -1 back to null, so a date of exactly -1
        // ms would also read back as null.
        dest.writeLong(this.endDate != null ? this.endDate.getTime() : -1);
    }

    public Deal() {
    }

    protected Deal(Parcel in) {
        this.graphicURL = in.readString();
        this.redirectURL = in.readString();
        this.percentageAmount = in.readString();
        this.description = in.readString();
        long tmpEndDate = in.readLong();
        this.endDate = tmpEndDate == -1 ? null : new Date(tmpEndDate);
    }

    public static final Parcelable.Creator<Deal> CREATOR = new Parcelable.Creator<Deal>() {
        @Override
        public Deal createFromParcel(Parcel source) {
            return new Deal(source);
        }

        @Override
        public Deal[] newArray(int size) {
            return new Deal[size];
        }
    };
}
