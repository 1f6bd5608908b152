/*
 * Stores free-text tags per user name in a private SharedPreferences file and offers a dialog to
 * edit one. The dialog reads the current tag, writes or removes it based on the input, and tells
 * the listener only when the text changed.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.afollestad.materialdialogs.MaterialDialog;
import com.melvevo.reddit.R;

import java.util.Map;

public class UserTags {

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences("com.example.reddit.USER_TAGS", Context.MODE_PRIVATE);
    }

    public static String getTag(Context context, String user) {
        // An untagged user reads as "", which is also what the dialog compares against.
        return getPrefs(context).getString(user, "");
    }

    public static Map<String, ?> getAllTags(Context context) {
        return getPrefs(context).getAll();
    }

    public static void setTag(Context context, String user, String tag) {
        getPrefs(context).edit().putString(user, tag).apply();
    }

    public static void removeTag(Context context, String user) {
        getPrefs(context).edit().remove(user).apply();
    }

    public interface TagChangeListener {
        void onTagChanged(String newTag, String user);
    }

    public static void showTagDialog(Context context, String user, final TagChangeListener listener) {
        final String oldTag = getTag(context, user);
        new MaterialDialog.Builder(context).title(R.string.user_tag).negativeText(R.string.cancel).inputType(1)
                .input(context.getString(R.string.user_tag_hint), getTag(context, user), true, new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(MaterialDialog dialog, CharSequence trimedTag) {
                        String tag = trimedTag.toString();

                        // Empty input removes the key rather than storing "", so every stored tag
                        // is non-empty.
                        if (!TextUtils.isEmpty(tag)) {
                            setTag(context, user, tag);
                        } else {
                            removeTag(context, user);
                        }

                        // oldTag is read before the dialog opens, so clearing a missing tag or
                        // retyping the same one fires no callback.
                        if (listener != null && !oldTag.equals(tag)) {
                            listener.onTagChanged(tag, user);
                        }
                    }
                }).show();
    }
}
