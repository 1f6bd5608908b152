/*
 * Holds one still image reference: its URL plus a width and height kept as strings. Gson maps
 * these from JSON keys through the annotations. The object can be carried in an Android Parcel,
 * compared by value and printed as JSON.
 */
package com.melvevo.reddit.models.giphy;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import com.google.gson.annotations.SerializedName;

public final class Still implements Parcelable {
    @SerializedName("url")
    public String url;
    @SerializedName("width")
    public String width;
    @SerializedName("height")
    public String height;

    public Still() {
    }

    /**
     * Reads the three strings in the same order writeToParcel writes them (url, width, height);
     * changing one order without the other shifts values into the wrong fields.
     */
    public Still(Parcel in) {
        this.url = in.readString();
        this.width = in.readString();
        this.height = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.url);
        dest.writeString(this.width);
        dest.writeString(this.height);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android rebuilds a Still from a Parcel through this public static field, which Parcelable
     * requires to be named CREATOR.
     */
    public static final Creator<Still> CREATOR = new Creator<Still>() {
        @Override
        public Still createFromParcel(Parcel source) {
            return new Still(source);
        }

        @Override
        public Still[] newArray(int size) {
            return new Still[size];
        }
    };

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        Still other = (Still) obj;
        // Checks height, url and width in turn; two nulls count as equal, and a null against a
        // non-null counts as different.
        if (height == null) {
            if (other.height != null)
                return false;
        } else if (!height.equals(other.height))
            return false;
        if (url == null) {
            if (other.url != null)
                return false;
        } else if (!url.equals(other.url))
            return false;
        if (width == null) {
            if (other.width != null)
                return false;
        } else if (!width.equals(other.width))
            return false;
        return true;
    }

    @Override
    public int hashCode() {
        // Combines the same three fields that equals checks, so equal objects hash alike; with all
        // three null the result is ((1*31+0)*31+0)*31+0 = 29791.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((height == null) ? 0 : height.hashCode());
        result = prime * result + ((url == null) ? 0 : url.hashCode());
        result = prime * result + ((width == null) ? 0 : width.hashCode());
        return result;
    }

    @Override
    public String toString() {
        // Jackson writes the public fields into a JSON object; if that fails, the stack trace is
        // printed and null is returned instead of an exception being thrown.
        ObjectMapper mapper = new ObjectMapper();
        String jsonInString = null;
        try {
            jsonInString = mapper.writeValueAsString(this);
        } catch (JsonProcessingException e) {
            e.printStackTrace();
        }
        return jsonInString;
    }
}
