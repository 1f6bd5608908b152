/*
 * Maps the names "admob", "max" and "none" to ad providers; any unrecognised or null name falls
 * back to ADMOB.
 */
package app.ads;

public enum AdProvider {
    ADMOB("admob"),
    MAX("max"),
    NONE("none");

    private String displayName;

    AdProvider(String displayName) {
        this.displayName = displayName;
    }

    public static AdProvider fromName(String name) {
        for (AdProvider provider : AdProvider.values()) {
            if (provider.displayName.equals(name)) {
                return provider;
            }
        }
        return ADMOB;
    }
}
