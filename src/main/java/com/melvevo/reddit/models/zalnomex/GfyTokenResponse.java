/*
 * Holds a token response that Gson fills. getAuthorizationValue joins the token type and the token
 * into a single header value.
 */
package com.melvevo.reddit.models.zalnomex;

import com.google.gson.annotations.SerializedName;

public class GfyTokenResponse {

    @SerializedName("access_token")
    String accessToken;

    /**
     * Stays 0 when the response has no expires_in key.
     */
    @SerializedName("expires_in")
    long expiresInSeconds;

    @SerializedName("scope")
    String scope;

    @SerializedName("token_type")
    String tokenType;

    public String getAccessToken() {
        return accessToken;
    }

    /**
     * Joins the two strings with one space, so "Bearer" and "abc" give "Bearer abc". A null part
     * is concatenated as the text "null".
     */
    public String getAuthorizationValue() {
        return tokenType + " " + accessToken;
    }

    public long getExpiresInSeconds() {
        return expiresInSeconds;
    }

    public String getScope() {
        return scope;
    }

    public String getTokenType() {
        return tokenType;
    }

}
