// Stand-in for the site-API wrapper library (net.zenvora.jraw): a token answer of the site's OAuth endpoint.
package net.zenvora.jraw.http.oauth;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.Date;

import net.zenvora.jraw.http.AuthenticationMethod;
import net.zenvora.jraw.models.JsonModel;

public class OAuthData extends JsonModel {
    private final AuthenticationMethod method;
    private final Date expiration;

    public OAuthData(AuthenticationMethod method, JsonNode data) {
        super(data);
        this.method = method;
        expiration = new Date(System.currentTimeMillis() + data.path("expires_in").asLong(3600) * 1000);
    }

    public AuthenticationMethod getAuthenticationMethod() { return method; }

    public String getAccessToken() { return data("access_token"); }

    public String getRefreshToken() { return data("refresh_token"); }

    public Date getExpirationDate() { return expiration; }
}
