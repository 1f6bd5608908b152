package com.melvevo.reddit.network.redgifs;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * The media links of a gif: "sd", "hd", "gif" and "poster".
 */
public class RedGifsUrls implements Parcelable {
    @SerializedName("sd")
    private String sd;
    @SerializedName("hd")
    private String hd;
    @SerializedName("gif")
    private String gif;
    @SerializedName("poster")
    private String poster;

    public RedGifsUrls() {
    }

    protected RedGifsUrls(Parcel in) {
        sd = in.readString();
        hd = in.readString();
        gif = in.readString();
        poster = in.readString();
    }

    public static final Creator<RedGifsUrls> CREATOR = new Creator<RedGifsUrls>() {
        @Override
        public RedGifsUrls createFromParcel(Parcel in) {
            return new RedGifsUrls(in);
        }

        @Override
        public RedGifsUrls[] newArray(int size) {
            return new RedGifsUrls[size];
        }
    };

    public String getSd() {
        return sd;
    }

    public String getHd() {
        return hd;
    }

    public String getGif() {
        return gif;
    }

    public String getPoster() {
        return poster;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(sd);
        dest.writeString(hd);
        dest.writeString(gif);
        dest.writeString(poster);
    }
}
