package com.melvevo.reddit.models.streamable;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

/**
 * Answer of videos/{shortcode}: the encoded files by name ("mp4", "mp4-mobile") and the thumbnail.
 */
public class StreamableVideo {
    @SerializedName("files")
    private Map<String, StreamableVideoFile> files;
    @SerializedName("thumbnail_url")
    private String thumbnailUrl;

    public Map<String, StreamableVideoFile> getFiles() {
        return files;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }
}
