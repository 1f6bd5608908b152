// Stand-in for the site-API wrapper library (net.zenvora.jraw): gets, refreshes and revokes tokens at the site's OAuth endpoints.
package net.zenvora.jraw.http.oauth;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.UUID;

import net.zenvora.jraw.RedditClient;
import net.zenvora.jraw.http.AuthenticationMethod;
import net.zenvora.jraw.http.HttpRequest;
import net.zenvora.jraw.http.RestResponse;
import net.zenvora.jraw.util.JrawUtils;
import okhttp3.HttpUrl;

public class OAuthHelper {
    private final RedditClient reddit;
    private String refreshToken, state;

    public OAuthHelper(RedditClient reddit) { this.reddit = reddit; }

    /** Userless (installed-client) grant, or the password grant when the credentials hold a password. */
    public OAuthData easyAuth(Credentials c) {
        if (c.getAuthenticationMethod() == AuthenticationMethod.USERLESS_APP) {
            return token(c, "grant_type", "https://oauth.reddit.com/grants/installed_client", "device_id", String.valueOf(c.getDeviceId()));
        }
        return token(c, "grant_type", "password", "username", c.getUsername(), "password", c.getPassword());
    }

    public URL getAuthorizationUrl(Credentials c, boolean permanent, String[] scopes) {
        return getAuthorizationUrl(c, permanent, false, scopes);
    }

    public URL getAuthorizationUrl(Credentials c, boolean permanent, boolean useMobileSite, String[] scopes) {
        state = UUID.randomUUID().toString();
        HttpUrl u = HttpUrl.get(JrawUtils.baseUrl(false) + "/api/v1/authorize" + (useMobileSite ? ".compact" : "")).newBuilder()
                .addQueryParameter("client_id", c.getClientId()).addQueryParameter("response_type", "code")
                .addQueryParameter("state", state).addQueryParameter("redirect_uri", c.getRedirectUrl())
                .addQueryParameter("duration", permanent ? "permanent" : "temporary")
                .addQueryParameter("scope", String.join(" ", scopes)).build();
        try {
            return new URL(u.toString());
        } catch (MalformedURLException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Takes the URL the site redirected to after the user's consent and trades its code for a token. */
    public OAuthData onUserChallenge(String finalUrl, Credentials c) {
        HttpUrl u = HttpUrl.get(finalUrl);
        if (u.queryParameter("error") != null) throw new IllegalStateException("Authorization refused: " + u.queryParameter("error"));
        if (state != null && !state.equals(u.queryParameter("state"))) throw new IllegalStateException("State does not match");
        String code = u.queryParameter("code");
        if (code == null) throw new IllegalArgumentException("No code in " + finalUrl);
        return token(c, "grant_type", "authorization_code", "code", code, "redirect_uri", c.getRedirectUrl());
    }

    public void setRefreshToken(String refreshToken) { this.refreshToken = refreshToken; }

    public OAuthData refreshToken(Credentials c) {
        if (refreshToken == null) throw new IllegalStateException("No refresh token");
        return token(c, "grant_type", "refresh_token", "refresh_token", refreshToken);
    }

    public void revokeAccessToken(Credentials c) {
        if (reddit.getOAuthData() == null) return;
        reddit.execute(auth(c).path("/api/v1/revoke_token")
                .post(JrawUtils.mapOf("token", reddit.getOAuthData().getAccessToken(), "token_type_hint", "access_token")).build());
    }

    private HttpRequest.Builder auth(Credentials c) {
        return new HttpRequest.Builder(JrawUtils.baseUrl(false)).basicAuth(c.getClientId(), c.getClientSecret());
    }

    private OAuthData token(Credentials c, Object... form) {
        RestResponse r = reddit.execute(auth(c).path("/api/v1/access_token").post(JrawUtils.mapOf(form)).build());
        if (r.getJson().has("error")) throw new IllegalStateException("Token request failed: " + r.getRaw());
        OAuthData d = new OAuthData(c.getAuthenticationMethod(), r.getJson());
        if (d.getRefreshToken() != null) refreshToken = d.getRefreshToken();
        return d;
    }
}
