/*
 * Pairs a name with a timestamp and sorts newest first. toString gives the name.
 */
package app.util;

public class RecentEntry implements Comparable<RecentEntry> {
    String name;
    long timestamp;

    public RecentEntry(String name, long timestamp) {
        this.name = name;
        this.timestamp = timestamp;
    }

    /**
     * The order is reversed, so timestamp 200 sorts before 100. Equal timestamps compare as 0.
     */
    @Override
    public int compareTo(RecentEntry o) {
        if (this.timestamp > o.timestamp) {
            return -1;
        } else if (this.timestamp < o.timestamp) {
            return 1;
        }
        return 0;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}
