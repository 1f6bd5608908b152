/*
 * Gson fills these fields from the upload reply's JSON by their serialized names, and callers read
 * the flag, status code and the nested data object through the getters below.
 */
package com.melvevo.reddit.models.imgur;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of the upload and album-create calls: {"data": {...}, "success": true, "status": 200}.
 */
public class ImageResponse {
    /**
     * A primitive, so a reply without this key leaves it false rather than null.
     */
    @SerializedName("success")
    public boolean success;
    @SerializedName("status")
    public int status;
    @SerializedName("data")
    public UploadedImage data;

    public boolean isSuccess() {
        return success;
    }

    public int getStatus() {
        return status;
    }

    public UploadedImage getData() {
        return data;
    }

    /**
     * Holds the fields of the reply's data object; error stays null when that object carries no
     * error key.
     */
    public static class UploadedImage {
        @SerializedName("id")
        public String id;
        @SerializedName("deletehash")
        public String deletehash;
        @SerializedName("link")
        public String link;
        @SerializedName("type")
        public String type;
        @SerializedName("size")
        public int size;
        @SerializedName("error")
        public ImgurError error;

        public ImgurError getError() {
            return error;
        }
    }
}
