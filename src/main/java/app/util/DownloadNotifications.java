/*
 * Persists download notification entries in a private SharedPreferences file keyed by notification
 * id. Each entry is stored as its string form and rebuilt through the DownloadEntry string
 * constructor when read.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import notifications.DownloadEntry;

public class DownloadNotifications {
    public static void clearAll(Context context) {
        getPrefs(context).edit().clear().apply();
    }

    public static void removeNotification(Context context, int notificationId) {
        getPrefs(context).edit().remove(String.valueOf(notificationId)).apply();
    }

    public static List<DownloadEntry> getNotifications(Context context) {
        List<DownloadEntry> entries = new ArrayList<>();
        Map<String, ?> all = getPrefs(context).getAll();
        for (Map.Entry<String, ?> e: all.entrySet()) {
            // The cast holds because saveNotification writes only strings; entries come back in
            // the map's unspecified order.
            String entryRaw = (String) e.getValue();
            entries.add(new DownloadEntry(entryRaw));
        }
        return entries;
    }

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences("com.example.reddit.DOWNLOAD_NOTIFICATION", Context.MODE_PRIVATE);
    }

    public static void saveNotification(Context context, DownloadEntry entry) {
        // Keying by id means saving again with the same id replaces the earlier entry.
        getPrefs(context).edit().putString(String.valueOf(entry.getNotificationId()), entry.toString()).apply();
    }
}
