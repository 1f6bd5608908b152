/*
 * Holds a single gif and a list of gifs as read by Gson, and it implements Parcelable so it can be
 * passed inside a Parcel. The Parcel constructor and writeToParcel must keep the same field order.
 */
package com.melvevo.reddit.network.redgifs;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RedGifMetadata implements Parcelable {

    @SerializedName("gif")
    private RedGifsItem gif;

    @SerializedName("gifs")
    private List<RedGifsItem> gifs;

    public RedGifMetadata() {
    }

    /**
     * Reads gif first and then the list, in the same order writeToParcel writes them. Swapping the
     * order on either side would misread the data.
     */
    protected RedGifMetadata(Parcel in) {
        gif = in.readParcelable(RedGifsItem.class.getClassLoader());
        gifs = in.createTypedArrayList(RedGifsItem.CREATOR);
    }

    public static final Creator<RedGifMetadata> CREATOR = new Creator<RedGifMetadata>() {
        @Override
        public RedGifMetadata createFromParcel(Parcel in) {
            return new RedGifMetadata(in);
        }

        @Override
        public RedGifMetadata[] newArray(int size) {
            return new RedGifMetadata[size];
        }
    };

    public RedGifsItem getGif() {
        return gif;
    }

    public List<RedGifsItem> getGifs() {
        return gifs;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable records the item's class along with it, which is why the reading side
        // supplies RedGifsItem's class loader.
        dest.writeParcelable(gif, flags);
        dest.writeTypedList(gifs);
    }
}
