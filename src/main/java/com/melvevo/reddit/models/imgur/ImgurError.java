/*
 * Gson model for an error object; message is its one field.
 */
package com.melvevo.reddit.models.imgur;

import com.google.gson.annotations.SerializedName;

public class ImgurError {
    @SerializedName("message")
    public String message;

    public String getMessage() {
        return message;
    }
}
