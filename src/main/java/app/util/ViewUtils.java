/*
 * Remembers a view mode per subscription in a private SharedPreferences file, falling back to the
 * global setting when none is stored. Keys come from getKey and are turned back into subscriptions
 * by fromKey, so both must keep the ".multi" suffix rule. initialize must run before getInstance.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import com.melvevo.reddit.models.reddit.SubscriptionViewModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

import app.preferences.SettingsUtils;

public class ViewUtils {
    private static ViewUtils instance = null;
    private SharedPreferences prefs;

    private ViewUtils(Context applicationContext) {
        prefs = applicationContext.getSharedPreferences("com.example.reddit.VIEW_PER_SUBSCRIPTION", Context.MODE_PRIVATE);
    }

    public static ViewUtils getInstance() {
        if (instance == null) {
            throw new IllegalStateException("ViewUtils is not initialized, call initialize(applicationContext) static method first");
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

        // Double-checked so only one instance is built; later contexts are ignored.
        if (instance == null) {
            synchronized (ViewUtils.class) {
                if (instance == null) {
                    instance = new ViewUtils(applicationContext);
                }
            }
        }
    }

    private String getKey(SubscriptionViewModel subscriptionViewModel) {
        // A subscription "pics" gives key "pics" and a multi of the same name gives "pics.multi",
        // so the two keep separate entries.
        return subscriptionViewModel.getName() + (subscriptionViewModel.isMulti() ? ".multi" : "");
    }

    public int getView(SubscriptionViewModel subscriptionViewModel) {
        // Without a stored entry, the global view mode from SettingsUtils is returned, and it is
        // not written back.
        return getPrefs().getInt(getKey(subscriptionViewModel), SettingsUtils.getInstance().getViewModeValue());
    }

    public void setView(SubscriptionViewModel subscriptionViewModel, int view) {
        setViewKey(getKey(subscriptionViewModel), view);
    }

    /**
     * Takes a raw key, so callers must pass the getKey form for getView to find it.
     */
    public void setViewKey(String key, int view) {
        getPrefs().edit().putInt(key, view).apply();
    }


    public void removeView(SubscriptionViewModel subscriptionViewModel) {
        removeKey(getKey(subscriptionViewModel));
    }

    public void removeKey(String key) {
        getPrefs().edit().remove(key).apply();
    }

    public void clearAll() {
        getPrefs().edit().clear().apply();
    }

    public Map<String, ?> getAll() {
        return getPrefs().getAll();
    }

    @NonNull
    public ArrayList<SubscriptionEntry> getSortedViews() {
        ArrayList<SubscriptionEntry> entries = new ArrayList<>();
        Map<String, ?> all = getPrefs().getAll();
        for (Map.Entry<String, ?> e: all.entrySet()) {
            // Values are read through toString and parsed, so only integer values, as setViewKey
            // writes, are expected. The resulting order comes from SubscriptionEntry's comparison.
            entries.add(new SubscriptionEntry(e.getKey(), Integer.valueOf(e.getValue().toString())));
        }
        Collections.sort(entries);
        return entries;
    }

    public SubscriptionViewModel fromKey(String key) {
        if (key.endsWith(".multi")) {
            // Drops the six characters of ".multi" to recover the name: "pics.multi" gives a multi
            // named "pics".
            String name = key.substring(0, key.length() - 6);
            return new SubscriptionViewModel(name, true);
        } else {
            return new SubscriptionViewModel(key);
        }
    }
}
