package com.melvevo.reddit.models.ws;

import com.google.gson.annotations.SerializedName;

/**
 * "payload" of a submit socket message: the link of the new post.
 */
public class WebSocketPayload {
    @SerializedName("redirect")
    private String redirect;

    public String getRedirect() {
        return redirect;
    }
}
