package com.melvevo.reddit.models.vgy;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of the vgy.me upload: {"error": false, "image": "https://i.vgy.me/x.png", ...}.
 */
public class VgyResponse {
    @SerializedName("error")
    private boolean error;
    @SerializedName("image")
    private String imageUrl;

    public boolean isError() {
        return error;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
