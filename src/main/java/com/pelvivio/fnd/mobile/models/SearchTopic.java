/*
 * Parcelable search topic made of a display name, a search key and an attribute flag; it can be
 * read from JSON and is subclassed through its protected fields.
 */
package com.pelvivio.fnd.mobile.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Jackson skips JSON properties that have no matching field instead of failing.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SearchTopic implements Parcelable {
    private static final String TAG = SearchTopic.class.getSimpleName();

    protected String searchKey;

    protected boolean attribute;

    protected String name;

    @Override
    public int describeContents() {
        return 0;
    }

    public String getName() {
        return name;
    }

    public String getSearchKey() {
        return searchKey;
    }

    public boolean isAttribute() {
        return attribute;
    }

    public void setAttribute(boolean attribute) {
        this.attribute = attribute;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSearchKey(String searchKey) {
        this.searchKey = searchKey;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes name, searchKey, then attribute as one byte (1 for true, 0 for false); subclasses
        // call this first and append their own fields.
        dest.writeString(this.name);
        dest.writeString(this.searchKey);
        dest.writeByte(attribute ? (byte) 1 : (byte) 0);
    }

    public SearchTopic() {
    }

    public SearchTopic(String name, String searchKey, boolean attribute) {
        this.name = name;
        this.searchKey = searchKey;
        this.attribute = attribute;
    }

    /**
     * Reads in write order, and any non-zero byte counts as true; subclass Parcel constructors
     * call this before reading their own fields.
     */
    protected SearchTopic(Parcel in) {
        this.name = in.readString();
        this.searchKey = in.readString();
        this.attribute = in.readByte() != 0;
    }

    public static final Parcelable.Creator<SearchTopic> CREATOR = new Parcelable.Creator<SearchTopic>() {
        public SearchTopic createFromParcel(Parcel source) {
            return new SearchTopic(source);
        }

        public SearchTopic[] newArray(int size) {
            return new SearchTopic[size];
        }
    };
}
