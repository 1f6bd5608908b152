package app.util;

/**
 * A stored per-subscription value (view or sort code) under its key; sorts by key.
 */
public class SubscriptionEntry implements Comparable<SubscriptionEntry> {

    private final String key;
    private final int value;

    public SubscriptionEntry(String key, int value) {
        this.key = key;
        this.value = value;
    }

    @Override
    public int compareTo(SubscriptionEntry other) {
        return key.compareToIgnoreCase(other.key);
    }
}
