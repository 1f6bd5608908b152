/*
 * Gson fills the private fields through their SerializedName keys. A reply can parse and still
 * have success false or null data, which BoostAlbumLoader treats as a miss.
 */
package com.melvevo.reddit.models.imgur;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of GET album/{id}: {"data": {...album...}, "success": true, "status": 200}.
 */
public class AlbumEntity {
    @SerializedName("data")
    private DataEntity data;
    @SerializedName("success")
    private boolean success;
    @SerializedName("status")
    private int status;

    public DataEntity getData() {
        return data;
    }

    public boolean isSuccess() {
        return success;
    }

    public int getStatus() {
        return status;
    }
}
