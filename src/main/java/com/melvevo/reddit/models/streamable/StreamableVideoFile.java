/*
 * Gson model for one encoded file; url is filled from the "url" key.
 */
package com.melvevo.reddit.models.streamable;

import com.google.gson.annotations.SerializedName;

public class StreamableVideoFile {
    @SerializedName("url")
    private String url;

    public String getUrl() {
        return url;
    }
}
