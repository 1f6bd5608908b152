package com.melvevo.reddit.models.zalnomex;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of gfycats/{id}: {"gfyItem": {...}}.
 */
public class GfyMetadata {
    @SerializedName("gfyItem")
    private GfyItem gfyItem;

    public GfyItem getGfyItem() {
        return gfyItem;
    }
}
