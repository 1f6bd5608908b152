/*
 * Keeps one-time boolean flags in private SharedPreferences so a tip or question can be shown once
 * and later reset. initialize must run before getInstance, which otherwise throws, and both share
 * one instance and its preferences.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;

// Stores one-time flags, like whether a tip was already shown.
public class DoneUtils {
    private static DoneUtils instance = null;
    private SharedPreferences prefs;

    private DoneUtils(Context applicationContext) {
        prefs = applicationContext.getSharedPreferences("com.example.reddit.DONE", Context.MODE_PRIVATE);
    }

    public static DoneUtils getInstance() {
        if (instance == null) {
            throw new IllegalStateException("DoneUtils is not initialized, call initialize(applicationContext) static method first");
        }

        return instance;
    }

    private SharedPreferences getPrefs() {
        return prefs;
    }

    public static void initialize(Context applicationContext) {
        if (applicationContext == null) {
            throw new NullPointerException("Provided application context is null");
        }

        // Double-checked so that concurrent first calls build only one instance; later calls keep
        // it and ignore their context.
        if (instance == null) {
            synchronized (DoneUtils.class) {
                if (instance == null) {
                    instance = new DoneUtils(applicationContext);
                }
            }
        }
    }

    /**
     * Returns true only on the first call for a key, and that call also marks the key. The first
     * check of "multi_tooltip" gives true, and later checks give false until the key is removed.
     */
    public static boolean checkAndMarkDone(String key) {
        if (!DoneUtils.getInstance().isDone(key)) {
            DoneUtils.getInstance().markDone(key);
            return true;
        }

        return false;
    }

    public void remove(String key) {
        getPrefs().edit().remove(key).apply();
    }

    public boolean isDone(String key) {
        return getPrefs().getBoolean(key, false);
    }

    /**
     * Removing these keys makes their tips read as not done again; other flags stay set.
     */
    public void clearTips() {
        remove("download_folder_question");
        remove("confirm_hide_above");

        remove("multi_tooltip");
        remove("sidebar_tooltip");
        remove("subscriptions_tips");
        remove("video_quality_tip");
        remove("video_quality_toast");
        remove("saved_tooltip");
        remove("themes_customize_tip");
    }

    public void markDone(String key) {
        getPrefs().edit().putBoolean(key, true).apply();
    }
}
