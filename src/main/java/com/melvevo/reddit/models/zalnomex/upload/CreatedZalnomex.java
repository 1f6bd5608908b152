package com.melvevo.reddit.models.zalnomex.upload;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of the create call: {"isOk": true, "gfyname": "...", "secret": "..."}.
 */
public class CreatedZalnomex {
    @SerializedName("isOk")
    private boolean isOk;
    @SerializedName("gfyname")
    private String gfyname;

    public String getGfyname() {
        return gfyname;
    }

    @Override
    public String toString() {
        return "CreatedZalnomex{isOk=" + isOk + ", gfyname=" + gfyname + "}";
    }
}
