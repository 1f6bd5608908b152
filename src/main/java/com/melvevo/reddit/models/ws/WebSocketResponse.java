/*
 * Gson maps a websocket message's type string and payload object onto this class.
 */
package com.melvevo.reddit.models.ws;

import com.google.gson.annotations.SerializedName;

/**
 * Response from a Websocket connection.
 */

public class WebSocketResponse {

    @SerializedName(value = "type")
    private String type;

    /**
     * Gson fills this field from the JSON key payload, so the Java field name differs from the
     * name on the wire.
     */
    @SerializedName(value = "payload")
    private WebSocketPayload webSocketPayload;

    public WebSocketResponse() {
    }

    public String getType() {
        return type;
    }

    public WebSocketPayload getWebSocketPayload() {
        return webSocketPayload;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setWebSocketPayload(WebSocketPayload webSocketPayload) {
        this.webSocketPayload = webSocketPayload;
    }

}
