/*
 * Stores recently opened posts as preference keys, the post's full name, each mapped to its visit
 * time as a long in a private preferences file. initialize must run once with a context before
 * getInstance, and later calls keep the first instance. Reads load every pair, sort them with
 * RecentEntry's ordering, and either return the names or, in clean, remove those past the first
 * 2000.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Recently viewed posts, post name to view timestamp, in their own preferences file.
 */
public class RecentPostsStore {
    private static RecentPostsStore instance = null;
    private final SharedPreferences prefs;

    private RecentPostsStore(Context context) {
        this.prefs = context.getSharedPreferences("com.example.reddit.RECENT_POSTS", Context.MODE_PRIVATE);
    }

    public static void initialize(Context context) {
        if (context == null) {
            throw new NullPointerException("Provided application context is null");
        }
        // The lock makes concurrent first calls create one instance.
        synchronized (RecentPostsStore.class) {
            if (instance == null) {
                instance = new RecentPostsStore(context);
            }
        }
    }

    public static RecentPostsStore getInstance() {
        if (instance == null) {
            throw new IllegalStateException("RecentPostsStore is not initialized, call initialize(applicationContext) " +
                    "static method first");
        }
        return instance;
    }

    public void clear() {
        prefs.edit().clear().apply();
    }

    public void recordVisit(String postFullName, long visitTimestamp) {
        // A repeat visit overwrites the timestamp, so each post appears once; apply writes
        // asynchronously.
        prefs.edit().putLong(postFullName, visitTimestamp).apply();
    }

    /** The opened posts' full names, newest first. */
    public String[] getRecent() {
        List<RecentEntry> entries = loadEntries();
        String[] names = new String[entries.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = entries.get(i).getName();
        }
        return names;
    }

    private List<RecentEntry> loadEntries() {
        List<RecentEntry> entries = new ArrayList<>();
        for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
            // Every value is parsed through its string form; a non-numeric value throws
            // NumberFormatException.
            entries.add(new RecentEntry(entry.getKey(), Long.parseLong(entry.getValue().toString())));
        }
        Collections.sort(entries);
        return entries;
    }

    // everything past the newest 2000 entries is removed, as in SubredditHistoryStore
    public void clean() {
        List<RecentEntry> entries = loadEntries();
        SharedPreferences.Editor editor = prefs.edit();
        // With 2500 entries, sorted indices 2000 to 2499 are removed; with 2000 or fewer the loop
        // does nothing.
        for (int i = 2000; i < entries.size(); i++) {
            editor.remove(entries.get(i).getName());
        }
        editor.apply();
    }
}
