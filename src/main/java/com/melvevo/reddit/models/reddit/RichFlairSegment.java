/*
 * Immutable pair of a segment type and one value string, carried through Parcels; getText and
 * getUrl both return that same value, so the caller picks the getter that fits the type.
 */
package com.melvevo.reddit.models.reddit;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One piece of a rich flair: type "text" carries text, type "emoji" carries the emoji's image url.
 */
public class RichFlairSegment implements Parcelable {
    private final String type;
    private final String value;

    public RichFlairSegment(String type, String value) {
        this.type = type;
        this.value = value;
    }

    /**
     * Reads type before value, matching writeToParcel; swapping either order would exchange the
     * two strings.
     */
    protected RichFlairSegment(Parcel in) {
        type = in.readString();
        value = in.readString();
    }

    public String getType() {
        return type;
    }

    public String getText() {
        return value;
    }

    public String getUrl() {
        return value;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
        dest.writeString(value);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses this to rebuild segments and segment arrays from a Parcel.
     */
    public static final Creator<RichFlairSegment> CREATOR = new Creator<RichFlairSegment>() {
        @Override
        public RichFlairSegment createFromParcel(Parcel in) {
            return new RichFlairSegment(in);
        }

        @Override
        public RichFlairSegment[] newArray(int size) {
            return new RichFlairSegment[size];
        }
    };
}
