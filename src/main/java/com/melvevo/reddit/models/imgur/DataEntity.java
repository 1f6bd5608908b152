/*
 * Gson-read album payload that can also be passed in a Parcel. The Parcel constructor reads error
 * and then images, the same order writeToParcel writes them, so any added field must change both
 * methods together.
 */
package com.melvevo.reddit.models.imgur;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * "data" of an album answer: its images, or the error text when the call failed.
 */
public class DataEntity implements Parcelable {
    @SerializedName("error")
    private String error;
    @SerializedName("images")
    private List<ImageEntity> images;

    public DataEntity() {
    }

    protected DataEntity(Parcel in) {
        error = in.readString();
        // Rebuilds the list that writeTypedList wrote, using each entry's CREATOR; a null list
        // written comes back as null.
        images = in.createTypedArrayList(ImageEntity.CREATOR);
    }

    public static final Creator<DataEntity> CREATOR = new Creator<DataEntity>() {
        @Override
        public DataEntity createFromParcel(Parcel in) {
            return new DataEntity(in);
        }

        @Override
        public DataEntity[] newArray(int size) {
            return new DataEntity[size];
        }
    };

    public String getError() {
        return error;
    }

    public List<ImageEntity> getImages() {
        return images;
    }

    @Override
    public int describeContents() {
        // Zero means the contents hold no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(error);
        dest.writeTypedList(images);
    }
}
