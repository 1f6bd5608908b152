package com.melvevo.reddit.models.giphy;

import com.google.gson.annotations.SerializedName;

/**
 * The renditions of a gif; each carries its mp4 link.
 */
public class Images {
    @SerializedName("original")
    public Rendition original;
    @SerializedName("fixed_height")
    public Rendition fixedHeight;

    public static class Rendition {
        @SerializedName("mp4")
        public String mp4;
    }
}
