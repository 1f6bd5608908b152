// Stand-in for the site-API wrapper library (net.zenvora.jraw): the app's client id and, for a user, the login.
package net.zenvora.jraw.http.oauth;

import java.util.UUID;

import net.zenvora.jraw.http.AuthenticationMethod;

public class Credentials {
    private final AuthenticationMethod method;
    private final String username, password, clientId, clientSecret, redirectUrl;
    private final UUID deviceId;

    public Credentials(AuthenticationMethod method, String username, String password, String clientId,
                       String clientSecret, UUID deviceId, String redirectUrl) {
        this.method = method;
        this.username = username;
        this.password = password;
        this.clientId = clientId;
        this.clientSecret = clientSecret;
        this.deviceId = deviceId;
        this.redirectUrl = redirectUrl;
    }

    public static Credentials userlessApp(String clientId, UUID deviceId) {
        return new Credentials(AuthenticationMethod.USERLESS_APP, null, null, clientId, "", deviceId, null);
    }

    public static Credentials installedApp(String clientId, String redirectUrl) {
        return new Credentials(AuthenticationMethod.APP, null, null, clientId, "", null, redirectUrl);
    }

    public AuthenticationMethod getAuthenticationMethod() { return method; }

    public String getUsername() { return username; }

    public String getPassword() { return password; }

    public String getClientId() { return clientId; }

    public String getClientSecret() { return clientSecret; }

    public UUID getDeviceId() { return deviceId; }

    public String getRedirectUrl() { return redirectUrl; }
}
