/*
 * Keeps the last visit time per id in a private SharedPreferences file, behind one shared
 * instance. initialize must be called with a context before getInstance, which throws otherwise.
 * setLastVisit writes a long timestamp, getLastVisit reads it back, and removeOldEntries prunes
 * entries older than a given number of days.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

public class LastVisitStore {

    private static LastVisitStore instance;
    private SharedPreferences preferences;

    private LastVisitStore(Context context) {
        preferences = context.getSharedPreferences("com.melvevo.reddit.LAST_VISIT", Context.MODE_PRIVATE);
    }

    public static LastVisitStore getInstance() {
        if (instance == null) {
            throw new IllegalStateException("ReadUtils is not initialized, call initialize(applicationContext) static method first");
        }
        return instance;
    }

    private SharedPreferences getPreferences() {
        return preferences;
    }

    /**
     * Only the first call builds the instance, under a lock with a second null check, and later
     * contexts are ignored. A null context throws even when the store already exists.
     */
    public static void initialize(Context appContext) {
        if (appContext == null) {
            throw new NullPointerException("Provided application context is null");
        }
        if (instance == null) {
            synchronized (LastVisitStore.class) {
                if (instance == null) {
                    instance = new LastVisitStore(appContext);
                }
            }
        }
    }

    /**
     * Each stored value is parsed as a long through toString. The cutoff is the day count in
     * milliseconds, e.g. 7 days gives 604,800,000. Only entries strictly older than that are
     * removed, each with its own apply.
     */
    public void removeOldEntries(long days) {
        long currentTime = System.currentTimeMillis();
        for (Map.Entry<String, ?> entry : getPreferences().getAll().entrySet()) {
            long difference = currentTime - Long.valueOf(entry.getValue().toString());
            if (difference > days * 24 * 60 * 60 * 1000) {
                getPreferences().edit().remove(entry.getKey()).apply();
            }
        }
    }

    /**
     * Returns 0 for an id that was never stored.
     */
    public long getLastVisit(String id) {
        return getPreferences().getLong(id, 0);
    }

    public void setLastVisit(String id, long timestamp) {
        getPreferences().edit().putLong(id, timestamp).apply();
    }
}
