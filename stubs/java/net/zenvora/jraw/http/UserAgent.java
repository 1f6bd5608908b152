// Stand-in for the site-API wrapper library (net.zenvora.jraw): the User-Agent header value.
package net.zenvora.jraw.http;

public class UserAgent {
    private final String value;

    private UserAgent(String value) { this.value = value; }

    public static UserAgent of(String platform, String appId, String version, String username) {
        return new UserAgent(platform + ":" + appId + ":" + version + " (by /u/" + username + ")");
    }

    @Override
    public String toString() { return value; }
}
