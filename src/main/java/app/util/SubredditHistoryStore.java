/*
 * Keeps a history of visited subreddits as name-to-timestamp pairs in a private SharedPreferences
 * file, one entry per name. loadEntries reads every pair into HistoryEntry objects sorted by that
 * class's natural order, and both the recent-name lookups and trimming work on that order. As with
 * the other stores, initialize(context) must create the instance before getInstance, which
 * otherwise throws.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class SubredditHistoryStore {
    private static SubredditHistoryStore instance = null;
    private SharedPreferences prefs;

    private SubredditHistoryStore(Context context) {
        this.prefs = context.getSharedPreferences(
                "com.example.reddit.SUBREDDIT_HISTORY", Context.MODE_PRIVATE);
    }

    /**
     * Removes the key of every entry from position 2000 onward in the sorted list. With 2003
     * entries, positions 2000 to 2002 are deleted in one apply; with 2000 or fewer, nothing is
     * written.
     */
    private void trimOld(List<HistoryEntry> previousEntries) {
        // everything past the first 2000 sorted entries is removed
        int totalEntries = 2000;

        List<HistoryEntry> entries = new ArrayList<>();
        for (int i = totalEntries; i < previousEntries.size(); i++) {
            HistoryEntry he = previousEntries.get(i);
            entries.add(he);
        }

        if (!entries.isEmpty()) {
            SharedPreferences.Editor editor = getPrefs().edit();
            for (HistoryEntry entry : entries) {
                editor.remove(entry.getName());
            }
            editor.apply();
        }

    }

    public static SubredditHistoryStore getInstance() {
        if (instance == null) {
            throw new IllegalStateException("ReadUtils is not initialized, call initialize(applicationContext) " +
                    "static method first");
        }

        return instance;
    }

    private List<HistoryEntry> loadEntries() {
        List<HistoryEntry> entries = new ArrayList<>();

        Map<String, ?> allEntries = getPrefs().getAll();
        for (Map.Entry<String, ?> entry : allEntries.entrySet()) {
            // Values are parsed through toString, so a stored value that is not a whole number
            // throws NumberFormatException.
            long visitTimestamp = Long.parseLong(entry.getValue().toString());
            HistoryEntry he = new HistoryEntry(entry.getKey(), visitTimestamp);
            entries.add(he);
        }

        Collections.sort(entries);

        return entries;
    }

    private SharedPreferences getPrefs() {
        return prefs;
    }

    public static void initialize(Context context) {
        if (context == null) {
            throw new NullPointerException("Provided application context is null");
        }

        if (instance == null) {
            synchronized (SubredditHistoryStore.class) {
                if (instance == null) {
                    instance = new SubredditHistoryStore(context);
                }
            }
        }
    }


    /**
     * recordVisit never trims, so the file keeps growing until this is called.
     */
    public void trim() {
        List<HistoryEntry> entries = loadEntries();
        trimOld(entries);
    }

    public void clear() {
        getPrefs().edit().clear().apply();
    }

    public String[] getRecent() {
        int historySize = 2000;
        return getRecentLimit(historySize);
    }

    /**
     * Returns the first count names in sorted order, or fewer if fewer are stored. A negative
     * count makes the array allocation throw NegativeArraySizeException.
     */
    public String[] getRecentLimit(int count) {
        List<HistoryEntry> entries = loadEntries();
        int listSize = Math.min(entries.size(), count);
        String[] values = new String[listSize];

        for (int i = 0; i < listSize; i++) {
            values[i] = entries.get(i).getName();
        }

        return values;
    }

    /**
     * A repeat visit overwrites the earlier timestamp for the same name rather than adding a
     * second entry.
     */
    public void recordVisit(String subredditFullName, long visitTimestamp) {
        getPrefs().edit().putLong(subredditFullName, visitTimestamp).apply();
    }
}
