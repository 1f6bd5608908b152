/*
 * Static helper that keeps one avatar URL per user name in a private SharedPreferences file.
 * Looking up an unknown name returns an empty string, and putAvatar overwrites any earlier URL and
 * saves asynchronously through apply.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;

public class AvatarStore {

    public static String getAvatar(Context context, String author) {
        SharedPreferences prefs = getPrefs(context);
        return prefs.getString(author, "");
    }

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(
                "com.example.reddit.AVATARS", Context.MODE_PRIVATE);
    }

    public static void putAvatar(Context context, String user, String avatarUrl) {
        getPrefs(context).edit()
                .putString(user, avatarUrl)
                .apply();
    }
}
