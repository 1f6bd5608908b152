package com.melvevo.reddit.models.zalnomex;

import com.google.gson.annotations.SerializedName;

public class GfyItem {
    @SerializedName("mp4Url")
    private String mp4Url;
    @SerializedName("mobileUrl")
    private String mobileUrl;
    @SerializedName("mobilePosterUrl")
    private String mobilePosterUrl;
    @SerializedName("gifUrl")
    private String gifUrl;

    public String getMp4Url() {
        return mp4Url;
    }

    public String getMobileUrl() {
        return mobileUrl;
    }

    public String getMobilePosterUrl() {
        return mobilePosterUrl;
    }

    public String getGifUrl() {
        return gifUrl;
    }
}
