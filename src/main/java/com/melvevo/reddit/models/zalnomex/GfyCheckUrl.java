/*
 * Holds a JSON response that Gson fills, with each field bound by @SerializedName to a JSON key of
 * the same spelling, so renaming a Java field does not change the key it maps to. The getters and
 * setters only read and write the fields. When a key is missing from the JSON, its field keeps its
 * Java default: null for the URL and name strings, 0 for frameRate and false for urlKnown.
 */
package com.melvevo.reddit.models.zalnomex;

import com.google.gson.annotations.SerializedName;

public class GfyCheckUrl {

    /**
     * Gson leaves this at 0 when the response carries no frameRate key.
     */
    @SerializedName("frameRate")
    private int frameRate;

    @SerializedName("gfyName")
    private String gfyName;

    @SerializedName("gfyUrl")
    private String gfyUrl;

    @SerializedName("gifUrl")
    private String gifUrl;

    @SerializedName("mobilePosterUrl")
    private String mobilePosterUrl;

    @SerializedName("mobileUrl")
    private String mobileUrl;

    @SerializedName("mp4Url")
    private String mp4Url;

    /**
     * A missing or false urlKnown key reads as false, so callers cannot tell the key's absence
     * apart from an explicit false.
     */
    @SerializedName("urlKnown")
    private boolean urlKnown;

    @SerializedName("webmUrl")
    private String webmUrl;

    public int getFrameRate() {
        return frameRate;
    }

    public String getGfyName() {
        return gfyName;
    }

    public String getGfyUrl() {
        return gfyUrl;
    }

    public String getGifUrl() {
        return gifUrl;
    }

    public String getMobilePosterUrl() {
        return mobilePosterUrl;
    }

    public String getMobileUrl() {
        return mobileUrl;
    }

    public String getMp4Url() {
        return mp4Url;
    }

    public String getWebmUrl() {
        return webmUrl;
    }

    public boolean isUrlKnown() {
        return urlKnown;
    }

    public void setFrameRate(int frameRate) {
        this.frameRate = frameRate;
    }

    public void setGfyName(String gfyName) {
        this.gfyName = gfyName;
    }

    public void setGfyUrl(String gfyUrl) {
        this.gfyUrl = gfyUrl;
    }

    public void setGifUrl(String gifUrl) {
        this.gifUrl = gifUrl;
    }

    public void setMobilePosterUrl(String mobilePosterUrl) {
        this.mobilePosterUrl = mobilePosterUrl;
    }

    public void setMobileUrl(String mobileUrl) {
        this.mobileUrl = mobileUrl;
    }

    public void setMp4Url(String mp4Url) {
        this.mp4Url = mp4Url;
    }

    public void setUrlKnown(boolean urlKnown) {
        this.urlKnown = urlKnown;
    }

    public void setWebmUrl(String webmUrl) {
        this.webmUrl = webmUrl;
    }
}
