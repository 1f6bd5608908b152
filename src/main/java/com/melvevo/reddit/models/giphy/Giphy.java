/*
 * Gson target for a gif's data object; only its image renditions are read.
 */
package com.melvevo.reddit.models.giphy;

import com.google.gson.annotations.SerializedName;

public class Giphy {
    @SerializedName("images")
    public Images images;
}
