/*
 * Gson target for the meta object; only the numeric status is read.
 */
package com.melvevo.reddit.models.giphy;

import com.google.gson.annotations.SerializedName;

public class Meta {
    @SerializedName("status")
    public int status;
}
