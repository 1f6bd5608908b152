/*
 * Stores per-widget settings in one private SharedPreferences file, each under a base key with the
 * widget id appended, so "theme" for widget 7 becomes "theme7". Getters supply defaults when
 * nothing is stored, and several derive from other settings. Colors and the text-header mode fall
 * back on the theme, sorting and period indexes map to Sorting and TimePeriod, and integer colors
 * use -100_000_000 as an "unset" marker. Setters write with apply(), which updates the in-memory
 * values at once and writes to disk in the background. Clear methods remove keys so that the
 * getter defaults apply again.
 */
package app.widget.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;

import com.melvevo.reddit.R;
import com.melvevo.reddit.models.reddit.SubscriptionViewModel;

import net.zenvora.jraw.paginators.Sorting;
import net.zenvora.jraw.paginators.TimePeriod;

public class WidgetPrefs {

    /**
     * Theme fallbacks used by getBackgroundColor and getBackgroundOrDefault; they are parsed once
     * when the class loads.
     */
    public static final int LIGHT_BACKGROUND = Color.parseColor("#ffffff");
    public static final int DARK_BACKGROUND = Color.parseColor("#C8243447");

    /**
     * Fallbacks used by getPrimaryOrDefault when no primary color is stored.
     */
    public static final int LIGHT_PRIMARY = Color.parseColor("#ffffff");
    public static final int DARK_PRIMARY = Color.parseColor("#C8243447");


    public static String getSubredditName(Context context, int widgetId) {
        // When no subreddit is stored, this fixed marker string is returned instead of a subreddit
        // name.
        return getPrefs(context).getString("subreddit" + widgetId, "_load_front_page_this_is_not_a_subreddit");
    }

    /**
     * A non-empty galnonia takes precedence over the subreddit; the owner is used only in that
     * case.
     */
    public static SubscriptionViewModel getSubscription(Context context, int widgetId) {
        String subreddit = getSubredditName(context, widgetId);
        String galnonia = getGalnonia(context, widgetId);
        String owner = getOwner(context, widgetId);

        // Both getters default to "", so once clearGalnonia removes the galnonia key, this falls
        // back to the subreddit model.
        SubscriptionViewModel subscription = new SubscriptionViewModel(subreddit);
        if (!TextUtils.isEmpty(galnonia)) {
            subscription = new SubscriptionViewModel(galnonia, owner);
        }

        return subscription;
    }

    public static int getTitleColor(Context context, int widgetId) {
        // Switches on the theme, not on the text-header preference, so a stored text_header does
        // not change the title color. Any theme other than 0 or 1 gives Color.BLACK.
        int textHeaderMode = getTheme(context, widgetId);
        switch (textHeaderMode) {
            case 0: // Dark
                return Color.parseColor("#DDFFFFFF");
            case 1: // Light
                return Color.parseColor("#DF000000");
            default:
                return Color.BLACK;
        }
    }

    public static int getTextHeader(Context context, int widgetId) {
        // The default follows the theme through textHeaderForTheme: theme 1 with nothing stored
        // gives 1, and theme 0 or any other gives 0. A value stored by setTextHeader wins until
        // resetTextHeader removes it.
        return getPrefs(context).getInt("text_header" + widgetId, textHeaderForTheme(getTheme(context, widgetId)));
    }

    public static int getTextHeaderColor(Context context, int widgetId) {
        // A stored mode other than 0 or 1, such as 2, gives Color.BLACK.
        int textHeaderMode = getTextHeader(context, widgetId);
        switch (textHeaderMode) {
            case 0: // Dark
                return Color.parseColor("#DDFFFFFF");
            case 1: // Light
                return Color.parseColor("#DF000000");
            default:
                return Color.BLACK;
        }
    }

    /**
     * The default label shares the dark branch, so every theme except 1 maps to header mode 0.
     */
    public static int textHeaderForTheme(int theme) {
        switch (theme) {
            default:
            case 0: // Dark
                return 0;
            case 1: // Light
                return 1;
        }
    }

    /**
     * getThemeName indexes this array directly, so its order ties theme 0 to the dark label and
     * theme 1 to the light label.
     */
    public static final int[] THEME_NAMES = new int[]{
            R.string.widget_theme_dark,
            R.string.widget_theme_light
    };

    public static int getTheme(Context context, int widgetId) {
        return getPrefs(context).getInt("theme" + widgetId, 0);
    }

    public static int getBackgroundColor(Context context, int widgetId) {
        int theme = getTheme(context, widgetId);
        // Ignores any stored background. An unknown theme takes the dark case through the stacked
        // default label.
        switch (theme) {
            default:
            case 0: // Dark
                return DARK_BACKGROUND;
            case 1: // Light
                return LIGHT_BACKGROUND;
        }
    }

    public static String getThemeName(int theme, Context context) {
        // theme must be 0 or 1; any other index throws ArrayIndexOutOfBoundsException.
        return context.getString(THEME_NAMES[theme]);
    }

    public static int getLayoutResource(Context context, int widgetId) {
        // Type 1 gives the small layout and 2 the big one; 0, unset or any other value gives the
        // normal layout.
        int itemType = getPostItemType(context, widgetId);
        int layoutId = R.layout.widget_item_normal;
        switch (itemType) {
            default:
            case 0:
                layoutId = R.layout.widget_item_normal;
                break;

            case 1:
                layoutId = R.layout.widget_item_small;
                break;

            case 2:
                layoutId = R.layout.widget_item_big;
                break;
        }

        return layoutId;
    }

    public static boolean useCustomColors(Context context, int widgetId) {
        // True when the device lacks system colors or the widget has them turned off. Below
        // Android 12 it is always true, whatever flag is stored.
        return !isSystemColorsSupported() || !isSystemColorsEnabled(context, widgetId);
    }

    public static boolean hasDefaultSorting(Context context, int widgetId) {
        int sort = getPostSortingIndex(context, widgetId);
        // 100 is the value resetSorting stores. The getter default is 0, so a widget that was
        // never reset reports false.
        return sort == 100;
    }

    public static boolean isSystemColorsSupported() {
        // Build.VERSION_CODES.S is API level 31.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S;
    }

    public static void resetTextHeader(Context context, int widgetId) {
        // After the key is removed, getTextHeader falls back to the theme-derived mode.
        clearPref(context, widgetId, "text_header");
    }

    public static void setBackground(Context context, int widgetId, int color) {
        getPrefs(context).edit().putInt("background" + widgetId, color).apply();
    }

    public static void setWidgetItemType(Context context, int widgetId, int value) {
        getPrefs(context).edit().putInt("pref_widget_item_type" + widgetId, value).apply();
    }

    public static void setGalnonia(Context context, int widgetId, String galnonia) {
        getPrefs(context).edit().putString("galnonia" + widgetId, galnonia).apply();
    }

    public static void setOwner(Context context, int widgetId, String owner) {
        getPrefs(context).edit().putString("owner" + widgetId, owner).apply();
    }

    public static void setSystemColors(Context context, int widgetId, boolean value) {
        getPrefs(context).edit().putBoolean("pref_widget_system_colors" + widgetId, value).apply();
    }

    public static void setPostPeriod(Context context, int widgetId, int value) {
        getPrefs(context).edit().putInt("pref_widget_post_period" + widgetId, value).apply();
    }

    public static void setPostSorting(Context context, int widgetId, int value) {
        getPrefs(context).edit().putInt("pref_widget_post_sorting" + widgetId, value).apply();
    }

    public static void setPrimary(Context context, int widgetId, int color) {
        getPrefs(context).edit().putInt("primary" + widgetId, color).apply();
    }

    public static void setSubreddit(Context context, int widgetId, String subreddit) {
        getPrefs(context).edit().putString("subreddit" + widgetId, subreddit).apply();
    }

    public static void setHideThumbnails(Context context, int widgetId, boolean hide) {
        getPrefs(context).edit().putBoolean("hide_thumbnails" + widgetId, hide).apply();
    }

    public static void resetSorting(Context context, int widgetId) {
        // Both values land on default branches: getPostSorting returns HOT and getPostTimePeriod
        // returns null, while hasDefaultSorting becomes true.
        setPostSorting(context, widgetId, 100);
        setPostPeriod(context, widgetId, -1);
    }

    public static void setRefreshMinutes(Context context, int widgetId, int value) {
        // getIntervalLabel maps the stored minutes to a label.
        getPrefs(context).edit().putInt("refresh_minutes" + widgetId, value).apply();
    }

    public static void clearWidget(Context context, int widgetId) {
        // hide_thumbnails, nsfw and refresh_minutes are not in this list and keep their values.
        clearPref(context, widgetId, "subreddit");
        clearPref(context, widgetId, "galnonia");
        clearPref(context, widgetId, "owner");
        clearPref(context, widgetId, "show_icon");
        clearPref(context, widgetId, "show_title");
        clearPref(context, widgetId, "show_subreddit");
        clearPref(context, widgetId, "background");
        clearPref(context, widgetId, "primary");
        clearPref(context, widgetId, "text_header");

        clearPref(context, widgetId, "theme");
        clearPref(context, widgetId, "pref_widget_item_type");
        clearPref(context, widgetId, "pref_widget_post_sorting");
        clearPref(context, widgetId, "pref_widget_post_period");
        clearPref(context, widgetId, "pref_widget_system_colors");
    }

    public static void setShowIcon(Context context, int widgetId, boolean value) {
        getPrefs(context).edit().putBoolean("show_icon" + widgetId, value).apply();
    }

    public static void clearGalnonia(Context context, int widgetId) {
        // With both keys removed, getGalnonia and getOwner return "", so getSubscription uses the
        // subreddit again.
        clearPref(context, widgetId, "galnonia");
        clearPref(context, widgetId, "owner");
    }

    public static void setNsfw(Context context, int widgetId, boolean nsfw) {
        getPrefs(context).edit().putBoolean("nsfw" + widgetId, nsfw).apply();
    }

    private static void clearPref(Context context, int widgetId, String pref) {
        // Removes the combined key pref + widgetId; removing a key that is absent has no effect.
        getPrefs(context).edit().remove(pref + widgetId).apply();
    }

    public static void setShowSubreddit(Context context, int widgetId, boolean value) {
        getPrefs(context).edit().putBoolean("show_subreddit" + widgetId, value).apply();
    }

    public static void clearSubreddit(Context context, int widgetId) {
        clearPref(context, widgetId, "subreddit");
    }

    public static void setShowTitle(Context context, int widgetId, boolean value) {
        getPrefs(context).edit().putBoolean("show_title" + widgetId, value).apply();
    }

    public static int getBackground(Context context, int widgetId) {
        // -100_000_000 marks "no custom background", so a color stored with that exact int value
        // reads as unset.
        return getPrefs(context).getInt("background" + widgetId, -100_000_000);
    }

    public static void setTextHeader(Context context, int widgetId, int value) {
        getPrefs(context).edit().putInt("text_header" + widgetId, value).apply();
    }

    public static int getBackgroundOrDefault(Context context, int widgetId) {
        int background = getBackground(context, widgetId);
        // Only theme 0 or 1 supplies a fallback; any other theme falls through and returns the
        // marker itself.
        if (background == -100_000_000) {
            int theme = getTheme(context, widgetId);
            switch (theme) {
                case 0: // Dark
                    return DARK_BACKGROUND;
                case 1: // Light
                    return LIGHT_BACKGROUND;
            }
        }
        return background;
    }

    public static void setTheme(Context context, int widgetId, int value) {
        getPrefs(context).edit().putInt("theme" + widgetId, value).apply();
    }

    public static int getDisabledTextColor(Context context, int widgetId) {
        // Follows the text-header mode, so it moves together with getTextHeaderColor. Modes other
        // than 0 or 1 get a fixed third color.
        int textHeaderMode = getTextHeader(context, widgetId);
        switch (textHeaderMode) {
            case 0: // Dark
                return Color.parseColor("#9affffff");
            case 1: // Light
                return Color.parseColor("#9a000000");
            default:
                return Color.parseColor("#afafaf");
        }
    }

    public static boolean isHideThumbnails(Context context, int widgetId) {
        return getPrefs(context).getBoolean("hide_thumbnails" + widgetId, false);
    }

    public static int getPostItemType(Context context, int widgetId) {
        return getPrefs(context).getInt("pref_widget_item_type" + widgetId, 0);
    }

    public static String getGalnonia(Context context, int widgetId) {
        return getPrefs(context).getString("galnonia" + widgetId, "");
    }

    public static String getOwner(Context context, int widgetId) {
        return getPrefs(context).getString("owner" + widgetId, "");
    }

    public static boolean isSystemColorsEnabled(Context context, int widgetId) {
        // The default tracks device support: true on API 31 and above and false below it, until
        // setSystemColors stores a value.
        return getPrefs(context).getBoolean("pref_widget_system_colors" + widgetId, isSystemColorsSupported());
    }

    public static TimePeriod getPostTimePeriod(Context context, int widgetId) {
        // Indexes 0 to 5 map to HOUR through ALL. The unset default -1, or any other index,
        // returns null, so callers must accept a null period.
        switch (getPostPeriodIndex(context, widgetId)) {
            case 0:
                return TimePeriod.HOUR;
            case 1:
                return TimePeriod.DAY;
            case 2:
                return TimePeriod.WEEK;
            case 3:
                return TimePeriod.MONTH;
            case 4:
                return TimePeriod.YEAR;
            case 5:
                return TimePeriod.ALL;
            default:
                return null;
        }
    }

    public static int getPostPeriodIndex(Context context, int widgetId) {
        return getPrefs(context).getInt("pref_widget_post_period" + widgetId, -1);
    }

    public static Sorting getPostSorting(Context context, int widgetId) {
        // Unset (0), the reset value 100 and any unknown index all give HOT.
        switch (getPostSortingIndex(context, widgetId)) {
            case 0:
                return Sorting.HOT;
            case 1:
                return Sorting.NEW;
            case 2:
                return Sorting.RISING;
            case 3:
                return Sorting.TOP;
            case 4:
                return Sorting.CONTROVERSIAL;
            case 5:
                return Sorting.GILDED;
            case 6:
                return Sorting.BEST;
            default:
                return Sorting.HOT;
        }
    }

    public static int getPostSortingIndex(Context context, int widgetId) {
        return getPrefs(context).getInt("pref_widget_post_sorting" + widgetId, 0);
    }

    private static SharedPreferences getPrefs(Context context) {
        // Every accessor shares this one MODE_PRIVATE file; widgets are told apart only by the id
        // suffix on each key.
        return context.getSharedPreferences("com.example.reddit.WIDGET", Context.MODE_PRIVATE);
    }

    public static int getPrimary(Context context, int widgetId) {
        return getPrefs(context).getInt("primary" + widgetId, -100_000_000);
    }

    public static int getPrimaryOrDefault(Context context, int widgetId) {
        int primary = getPrimary(context, widgetId);
        // Uses the same marker and fallback rule as getBackgroundOrDefault, with the primary
        // constants.
        if (primary == -100_000_000) {
            int theme = getTheme(context, widgetId);
            switch (theme) {
                case 0: // Dark
                    return DARK_PRIMARY;
                case 1: // Light
                    return LIGHT_PRIMARY;
            }
        }
        return primary;
    }

    public static int getRefreshMinutes(Context context, int widgetId) {
        // Defaults to 60 minutes when nothing is stored.
        return getPrefs(context).getInt("refresh_minutes" + widgetId, 60);
    }

    public static int getIntervalLabel(int minute) {
        switch (minute) {
            // The default label is stacked on the 60 case, so a minute count that is not listed,
            // such as 45, gets the one-hour label.
            default:
            case 60: // 1h
                return R.string.pref_messages_interval_1_hour;
            case 15: // 15min
                return R.string.pref_messages_interval_15_min;
            case 30: // 30min
                return R.string.pref_messages_interval_30_min;
            case 120: // 2h
                return R.string.pref_messages_interval_2_hours;
            case 240: // 4h
                return R.string.pref_messages_interval_4_hours;
            case 480: // 8h
                return R.string.pref_messages_interval_8_hours;
            case 720: // 12h
                return R.string.pref_messages_interval_12_hours;
            case 1440: // 24h
                return R.string.pref_messages_interval_24_hours;
        }
    }

    public static int getSubtitleColor(Context context, int widgetId) {
        // Keyed on the theme, like getTitleColor, and not on the text-header preference.
        int textHeaderMode = getTheme(context, widgetId);
        switch (textHeaderMode) {
            case 0: // Dark
                return Color.parseColor("#99FFFFFF");
            case 1: // Light
                return Color.parseColor("#9A000000");
            default:
                return Color.BLACK;
        }
    }

    public static boolean isShowIcon(Context context, int widgetId) {
        // The icon, NSFW and hide-thumbnail flags default to off, while show_subreddit and
        // show_title default to on.
        return getPrefs(context).getBoolean("show_icon" + widgetId, false);
    }

    public static boolean isNsfw(Context context, int widgetId) {
        return getPrefs(context).getBoolean("nsfw" + widgetId, false);
    }

    public static boolean isShowSubreddit(Context context, int widgetId) {
        return getPrefs(context).getBoolean("show_subreddit" + widgetId, true);
    }

    public static boolean isShowTitle(Context context, int widgetId) {
        return getPrefs(context).getBoolean("show_title" + widgetId, true);
    }
}
