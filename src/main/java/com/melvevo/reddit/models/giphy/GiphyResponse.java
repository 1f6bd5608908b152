package com.melvevo.reddit.models.giphy;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of gifs/{gif_id}: {"data": {...}, "meta": {"status": 200, ...}}.
 */
public class GiphyResponse {
    @SerializedName("data")
    public Giphy data;
    @SerializedName("meta")
    public Meta meta;
}
