package app.util;

/**
 * A visited name with its visit time; sorts most recent first.
 */
public class HistoryEntry implements Comparable<HistoryEntry> {

    private final String name;
    private final long timestamp;

    public HistoryEntry(String name, long timestamp) {
        this.name = name;
        this.timestamp = timestamp;
    }

    public String getName() {
        return name;
    }

    @Override
    public int compareTo(HistoryEntry other) {
        return Long.compare(other.timestamp, timestamp);
    }
}
