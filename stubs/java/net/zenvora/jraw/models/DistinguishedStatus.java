// Stand-in for the site-API wrapper library (net.zenvora.jraw): how a post or comment is marked by its author's role.
package net.zenvora.jraw.models;

public enum DistinguishedStatus {
    NORMAL(null), MODERATOR("moderator"), ADMIN("admin"), SPECIAL("special");

    private final String jsonValue;

    DistinguishedStatus(String jsonValue) { this.jsonValue = jsonValue; }

    public String getJsonValue() { return jsonValue; }

    static DistinguishedStatus of(String value) {
        for (DistinguishedStatus s : values()) if (s.jsonValue != null && s.jsonValue.equals(value)) return s;
        return NORMAL;
    }
}
