/*
 * Describes one media item: its width, height, audio flag, id and set of urls. Gson fills it, and
 * it travels between components as a Parcelable. The Parcel constructor and writeToParcel form a
 * pair that must handle the same five values in the same order.
 */
package com.melvevo.reddit.network.redgifs;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class RedGifsItem implements Parcelable {

    @SerializedName("width")
    private int width;

    @SerializedName("height")
    private int height;

    @SerializedName("hasAudio")
    private boolean hasAudio;

    @SerializedName("id")
    private String id;

    @SerializedName("urls")
    private RedGifsUrls urls;

    public RedGifsItem() {
    }

    protected RedGifsItem(Parcel in) {
        width = in.readInt();
        height = in.readInt();
        // The flag travels as a byte, with 1 for true and 0 for false. When read back, any
        // non-zero byte becomes true.
        hasAudio = in.readByte() != 0;
        id = in.readString();
        // Nested urls are read with RedGifsUrls' class loader, which matches the writeParcelable
        // call at the end of writeToParcel.
        urls = in.readParcelable(RedGifsUrls.class.getClassLoader());
    }

    public static final Creator<RedGifsItem> CREATOR = new Creator<RedGifsItem>() {
        @Override
        public RedGifsItem createFromParcel(Parcel in) {
            return new RedGifsItem(in);
        }

        @Override
        public RedGifsItem[] newArray(int size) {
            return new RedGifsItem[size];
        }
    };

    public String getId() {
        return id;
    }

    public RedGifsUrls getUrls() {
        return urls;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public boolean isHasAudio() {
        return hasAudio;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeByte((byte) (hasAudio ? 1 : 0));
        dest.writeString(id);
        dest.writeParcelable(urls, flags);
    }
}
