/*
 * Each call reads and decodes the whole list from the shared preferences, and insert writes it
 * back re-encoded; with no cache, a read sees the latest applied write.
 */
package history;

import android.text.TextUtils;

import app.preferences.SettingsUtils;
import app.subscriptions.SubscriptionParams;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

/**
 * Recent searches, newest first, kept as JSON in the app preferences. A search made again moves
 * to the top instead of being listed twice.
 */
public class SearchHistoryDao {
    private static final String KEY = "search_history";
    private final Gson gson = new Gson();

    public List<SubscriptionParams> getAll() {
        String json = SettingsUtils.getInstance().getPreferences().getString(KEY, null);
        List<SubscriptionParams> list = json == null ? null
                : gson.<List<SubscriptionParams>>fromJson(json, new TypeToken<List<SubscriptionParams>>() {
                }.getType());
        // A missing key or a JSON null gives an empty, modifiable list, so callers can add to it.
        return list != null ? list : new ArrayList<SubscriptionParams>();
    }

    public void insert(SubscriptionParams item) {
        List<SubscriptionParams> list = getAll();
        for (Iterator<SubscriptionParams> it = list.iterator(); it.hasNext(); ) {
            SubscriptionParams p = it.next();
            // An entry counts as the same search when type, tag and name all match;
            // TextUtils.equals treats two nulls as equal.
            if (p.getType() == item.getType() && TextUtils.equals(p.getTag(), item.getTag()) && TextUtils.equals(p.getName(), item.getName())) {
                it.remove();
            }
        }
        // Example: [b, a] plus a becomes [a, b].
        list.add(0, item);
        SettingsUtils.getInstance().getPreferences().edit().putString(KEY, gson.toJson(list)).apply();
    }

    public void clear() {
        SettingsUtils.getInstance().getPreferences().edit().remove(KEY).apply();
    }
}
