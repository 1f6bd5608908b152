/*
 * Built either from a parsed Award or from a Parcel, so an award can be passed through a Parcel;
 * both paths fill the same four fields.
 */
package com.melvevo.reddit.models.reddit;

import android.os.Parcel;
import android.os.Parcelable;

import net.zenvora.jraw.models.Award;

/**
 * An award given to a post or comment, read from its all_awardings entry.
 */
public class AwardModel implements Parcelable {
    private final String name;
    private final String description;
    private final String iconUrl;
    private final int count;

    public AwardModel(Award award) {
        name = award.data("name");
        description = award.data("description");
        iconUrl = award.data("icon_url");
        // A missing count becomes 1, so an award without the key still counts as one.
        Integer c = award.data("count", Integer.class);
        count = c != null ? c : 1;
    }

    /**
     * Reads the fields in the order writeToParcel writes them (three strings, then the count);
     * changing one order without the other scrambles the fields.
     */
    protected AwardModel(Parcel in) {
        name = in.readString();
        description = in.readString();
        iconUrl = in.readString();
        count = in.readInt();
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public int getCount() {
        return count;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(description);
        dest.writeString(iconUrl);
        dest.writeInt(count);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Used by Android to rebuild AwardModel objects and arrays from a Parcel.
     */
    public static final Creator<AwardModel> CREATOR = new Creator<AwardModel>() {
        @Override
        public AwardModel createFromParcel(Parcel in) {
            return new AwardModel(in);
        }

        @Override
        public AwardModel[] newArray(int size) {
            return new AwardModel[size];
        }
    };
}
