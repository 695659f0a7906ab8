/*
 * Search topic that adds the name of a drawable resource, resolved into a resource id at runtime,
 * and extends the parent's parcel format with that name.
 */
package com.pelvivio.fnd.mobile.models;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import com.pelvivio.fnd.mobile.ActiveAndroidApplication;

public class ActiveSearchTopic extends SearchTopic {
    private static final String TAG = ActiveSearchTopic.class.getSimpleName();

    private String passionDrawable;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Returns 0 for an empty drawable name. Otherwise it looks the name up among the app package's
     * drawables; getIdentifier returns 0 when none matches, and that case is logged with the topic
     * name.
     */
    public int findDrawableResourceId() {
        if(TextUtils.isEmpty(passionDrawable)) {
            return 0;
        }

        int resId = ActiveAndroidApplication.getInstance().getResources().getIdentifier(passionDrawable, "drawable", ActiveAndroidApplication.getInstance().getPackageName());

        if(resId <= 0) {
            Log.e(TAG, "Category image not find: " + name);
        }

        return resId;
    }

    public String getPassionDrawable() {
        return passionDrawable;
    }

    public void setPassionDrawable(String passionDrawable) {
        this.passionDrawable = passionDrawable;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The superclass writes name, searchKey and attribute first, then this method appends the
        // drawable name and those three fields once more. The Parcel constructor reads in exactly
        // this order, so the two must change together.
        super.writeToParcel(dest, flags);
        dest.writeString(this.passionDrawable);
        dest.writeString(this.name);
        dest.writeString(this.searchKey);
        dest.writeByte(attribute ? (byte) 1 : (byte) 0);
    }

    public ActiveSearchTopic() {
    }

    public ActiveSearchTopic(String name, String searchKey, boolean attribute, String passionDrawable) {
        super(name, searchKey, attribute);
        this.passionDrawable = passionDrawable;
    }

    /**
     * Reads the superclass fields, then the drawable name and the repeated fields, mirroring
     * writeToParcel.
     */
    protected ActiveSearchTopic(Parcel in) {
        super(in);
        this.passionDrawable = in.readString();
        this.name = in.readString();
        this.searchKey = in.readString();
        this.attribute = in.readByte() != 0;
    }

    public static final Parcelable.Creator<ActiveSearchTopic> CREATOR = new Parcelable.Creator<ActiveSearchTopic>() {
        public ActiveSearchTopic createFromParcel(Parcel source) {
            return new ActiveSearchTopic(source);
        }

        public ActiveSearchTopic[] newArray(int size) {
            return new ActiveSearchTopic[size];
        }
    };
}
