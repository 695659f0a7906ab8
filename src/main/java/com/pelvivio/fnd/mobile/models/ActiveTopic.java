/*
 * Parcelable topic with a name, a search key and a text background chosen from a fixed set of
 * drawables. Its image is found at runtime by turning the name into a drawable resource name. The
 * background is carried through a parcel as the enum ordinal.
 */
package com.pelvivio.fnd.mobile.models;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import res.DrawableIds;

import com.pelvivio.fnd.mobile.ActiveAndroidApplication;

public final class ActiveTopic implements Parcelable {
    private static final String TAG = ActiveTopic.class.getSimpleName();

    private String name;
    private String searchKey;
    private TextBackground textBackground;

    /**
     * Each constant holds the drawable id used as the background behind the topic's text.
     */
    public enum TextBackground {
        green(DrawableIds.topic_background_green),aqua(DrawableIds.topic_background_aqua),pink(DrawableIds.topic_background_pink),yellow(DrawableIds.topic_background_yellow),blue(DrawableIds.topic_background_blue);

        private int mDrawableId;

        TextBackground(int drawableId) {
            mDrawableId = drawableId;
        }

        public int getBackgroundId() {
            return mDrawableId;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Builds "img_category_" plus the lowercased name with " & " and then spaces removed; for
     * example, "Yoga & Pilates" becomes "img_category_yogapilates". The name must be set, since it
     * is lowercased. getIdentifier returns 0 when no drawable matches, and that case is logged.
     */
    public int findImageResourceId() {
        int resId = ActiveAndroidApplication.getInstance().getResources().getIdentifier(String.format("img_category_%s", name.toLowerCase().replaceAll(" & ", "").replaceAll(" ", "")), "drawable", ActiveAndroidApplication.getInstance().getPackageName());

        if(resId <= 0) {
            Log.e(TAG, "Category image not find: " + name);
        }

        return resId;
    }

    public String getName() {
        return name;
    }

    public String getSearchKey() {
        return searchKey;
    }

    public TextBackground getTextBackground() {
        return textBackground;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSearchKey(String searchKey) {
        this.searchKey = searchKey;
    }

    public void setTextBackground(TextBackground textBackground) {
        this.textBackground = textBackground;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.searchKey);
        // A null background is written as -1, otherwise as its ordinal, so the order of the
        // constants must be the same on the writing and reading side.
        dest.writeInt(this.textBackground == null ? -1 : this.textBackground.ordinal());
    }

    public ActiveTopic() {
    }

    public ActiveTopic(String name, String searchKey, TextBackground textBackground) {
        this.name = name;
        this.searchKey = searchKey;
        this.textBackground = textBackground;
    }

    protected ActiveTopic(Parcel in) {
        this.name = in.readString();
        this.searchKey = in.readString();
        int tmpTextBackground = in.readInt();
        // Maps -1 back to null and any other value to the constant at that ordinal; a value
        // outside the range throws ArrayIndexOutOfBoundsException.
        this.textBackground = tmpTextBackground == -1 ? null : TextBackground.values()[tmpTextBackground];
    }

    public static final Parcelable.Creator<ActiveTopic> CREATOR = new Parcelable.Creator<ActiveTopic>() {
        public ActiveTopic createFromParcel(Parcel source) {
            return new ActiveTopic(source);
        }

        public ActiveTopic[] newArray(int size) {
            return new ActiveTopic[size];
        }
    };
}
