/*
 * Keeps the app's settings in its default SharedPreferences and hands out typed getters and
 * setters through a process-wide singleton; each accessor reads or writes one key with a
 * hard-coded default, and writes go through edit().apply(). initialize(Context) must run before
 * getInstance(), which throws IllegalStateException until it has. Public static fields sit beside
 * the instance: copies of the media-type toggles and filter lists, filled by loadMediaFilters and
 * loadFilters, and recreate flags that screens set and clear. Theme colour and toolbar keys come
 * in a light variant and a "_night" variant, chosen from the stored theme mode. exportSettings and
 * importSettings use the SettingsBackup inner class to turn the store, user tags, per-subreddit
 * views and sorts, and saved themes into JSON and back.
 */
package app.preferences;

import android.content.Context;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import app.config.RemoteConfigManager;
import app.store.RedditDao;
import app.util.DataSaverChecker;
import app.util.SortPerSubscriptionStore;
import app.util.ThemeUtils;
import app.util.TypefaceCache;
import app.util.UserTags;
import app.util.ViewUtils;

import com.liuguangqiang.swipeback.SwipeBackLayout;
import com.melvevo.reddit.R;
import com.melvevo.reddit.aa.Theme;
import com.melvevo.reddit.models.elderix.ElderixData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.zenvora.jraw.models.CommentSort;
import net.zenvora.jraw.paginators.Sorting;
import net.zenvora.jraw.paginators.SubmissionSearchPaginator;
import net.zenvora.jraw.paginators.TimePeriod;

/**
 * Most instance getters go to SharedPreferences on each call, so a value written by one caller is
 * seen by the next getter without any refresh step. Only the public static fields can go stale;
 * they change only when their load or set methods run.
 */
public class SettingsUtils {

    /**
     * Created once by initialize while holding the class lock. Later initialize calls with another
     * Context keep the first instance, because the null check skips construction.
     */
    private static SettingsUtils instance;

    public static String emptySuffix = "";

    public static boolean runtimeFlagAlpha;
    public static boolean runtimeFlagBeta;
    public static boolean runtimeFlagGamma;
    public static boolean runtimeFlagDelta;
    public static boolean runtimeFlagEpsilon;
    public static boolean runtimeFlagZeta;
    public static boolean runtimeFlagEta;

    /**
     * In-memory copies of the stored media toggles. loadMediaFilters fills them and
     * saveMediaFilters writes them back. The static setters further down change only these copies,
     * so a change reaches the store only when saveMediaFilters runs.
     */
    public static boolean nsfwEnabled;
    public static boolean videoEnabled;
    public static boolean imageEnabled;
    public static boolean albumEnabled;
    public static boolean linkEnabled;
    public static boolean selfEnabled;
    public static boolean gifEnabled;

    /**
     * Sorted snapshots of the stored filter sets, replaced whole by loadFilters. addFilterValue
     * changes the store but not these lists, so they lag until loadFilters is called again.
     */
    public static List<String> subredditFilters = new ArrayList<>();
    public static List<String> domainFilters = new ArrayList<>();
    public static List<String> usernameFilters = new ArrayList<>();
    public static List<String> keywordFilters = new ArrayList<>();
    public static List<String> flairFilters = new ArrayList<>();

    /**
     * Set by the settings screens and read and cleared by the activities, which then recreate.
     */
    public static boolean themeChanged;
    public static boolean fontChanged;
    public static boolean languageChanged;
    public static boolean viewModeChanged;
    public static boolean recreateRequired;

    /** "r/" or "", from isShowSubredditPrefix; set at start and when the setting changes. */
    public static String subredditPrefix = "";
    public static String regularLabel = "";

    /**
     * The application's default SharedPreferences, captured once in the constructor. Instance
     * methods that read or write a key reach it through getPreferences().
     */
    private SharedPreferences prefs;

    /**
     * Private, so initialize is the only code that builds an instance; PreferenceManager resolves
     * the default preferences file from the given Context.
     */
    private SettingsUtils(Context context) {
        this.prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Double-checked creation. The outer null test skips the lock once the instance exists, and
     * the inner test inside synchronized stops two racing callers from both constructing one. A
     * null Context throws NullPointerException straight away, even when the instance already
     * exists.
     */
    public static void initialize(Context appContext) {
        if (appContext == null) {
            throw new NullPointerException("Provided application context is null");
        }

        if (instance == null) {
            synchronized (SettingsUtils.class) {
                if (instance == null) {
                    instance = new SettingsUtils(appContext);
                }
            }
        }
    }

    /**
     * Copies the field into a local so the null test and the return use the same reference. Throws
     * IllegalStateException instead of returning null when initialize has not run yet.
     */
    public static SettingsUtils getInstance() {
        SettingsUtils tmp = instance;
        if (tmp == null) {
            throw new IllegalStateException("SettingsUtils is not initialized, call initialize(applicationContext) " +
                    "static method first");
        }
        return tmp;
    }

    /**
     * Static and independent of the singleton: it resolves the default SharedPreferences from the
     * given Context on each call, so it works before initialize. SharedPreferences holds listeners
     * weakly, so the caller must keep a strong reference to the listener or callbacks can stop.
     */
    public static void registerPreferenceListener(Context context, SharedPreferences.OnSharedPreferenceChangeListener listener) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        sharedPref.registerOnSharedPreferenceChangeListener(listener);
    }

    /**
     * Needs the same listener object that was passed to registerPreferenceListener; a different
     * but equal-looking instance does not remove the original registration.
     */
    public static void unregisterPreferenceListener(Context context, SharedPreferences.OnSharedPreferenceChangeListener listener) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        sharedPref.unregisterOnSharedPreferenceChangeListener(listener);
    }

    public SharedPreferences getPreferences() {
        return this.prefs;
    }

    /**
     * API level 26 and above. It supplies the default for the coloured navigation bar key, so a
     * fresh install on an older device starts with that option off.
     */
    public static boolean isOreoOrNewer() {
        return Build.VERSION.SDK_INT >= 26;
    }

    //region THEME

    private String getThemeSuffix() {
        if (this.isThemeLight())
            return "";

        return "_night";
    }

    /**
     * Resolves the theme id as a string in three steps. With dynamic colours on, it returns the
     * fixed "14" in dark mode or "13" otherwise and ignores stored themes. Otherwise dark mode
     * (mode 1) returns the night theme key. Any other mode returns the light theme key.
     */
    private String getThemeKey() {
        if (this.isDynamicColors()) {
            if (this.isThemeDark())
                return String.valueOf(14);
            else
                return String.valueOf(13);
        }

        if (this.isThemeDark()) {
            return this.getThemeNight();
        }

        return this.getTheme();
    }

    /**
     * Parses the resolved key with Integer.parseInt, so a stored non-numeric theme string throws
     * NumberFormatException here. getInstance() returns this same object, so the flag check reads
     * the same store. When any of the three conditions is false, the parsed id is returned
     * unchanged.
     */
    public int getEffectiveTheme() {
        int theme = Integer.parseInt(this.getThemeKey());

        // Dynamic themes fall back to a regular theme without BP
        if (RemoteConfigManager.isSubscriptionsEnabled() && !getInstance().isBpEnabled() && ThemeUtils.isDynamicTheme(theme)) {
            theme = ThemeUtils.normalizeThemeId(theme);
        }

        return theme;
    }

    /**
     * Stored as a decimal string and parsed later; "0" when the key was never written. setTheme
     * writes the same key, and so does setThemeForMode in light mode.
     */
    public String getTheme() {
        return this.getPreferences().getString("pref_theme", String.valueOf(0));
    }

    /**
     * Night counterpart of getTheme, defaulting to "5". setThemeNight writes it, and so does
     * setThemeForMode in any mode other than 0.
     */
    public String getThemeNight() {
        return this.getPreferences().getString("pref_theme_night", String.valueOf(5));
    }

    /**
     * An int key whose default is 0, so a fresh install counts as light for isThemeLight and uses
     * the "" suffix for colour and toolbar keys.
     */
    public int getThemeMode() {
        return this.getPreferences().getInt("pref_theme_mode", 0);
    }

    /**
     * True only for mode 0, the same test getThemeSuffix uses to choose the "" key variant.
     */
    public boolean isThemeLight() {
        return this.getThemeMode() == 0;
    }

    /**
     * Only mode 1 counts as dark here. getThemeSuffix uses the night keys for any non-zero mode.
     */
    public boolean isThemeDark() {
        return this.getThemeMode() == 1;
    }

    /**
     * Free-form string compared with equals in the predicates below, against "system",
     * "scheduled", "on" and "off". It returns "system" while unset, so isThemeSystem is true on a
     * fresh install.
     */
    public String getThemeModeType() {
        return this.getPreferences().getString("pref_theme_mode_type", "system");
    }

    public boolean isThemeScheduled() {
        return "scheduled".equals(this.getThemeModeType());
    }

    public boolean isThemeSystem() {
        return "system".equals(this.getThemeModeType());
    }

    /**
     * True for "scheduled" or "system". An unset key reads as "system", so it counts as auto until
     * something writes another type.
     */
    public boolean isAnyThemeAutoMode() {
        return isThemeScheduled() || isThemeSystem();
    }

    /**
     * Exact, case-sensitive match. "on" and "off" are separate from the two auto types, and
     * neither is the default.
     */
    public boolean isThemeModeOn() {
        return "on".equals(this.getThemeModeType());
    }

    public boolean isThemeModeOff() {
        return "off".equals(this.getThemeModeType());
    }

    /**
     * Reads its own boolean key and is not derived from getThemeModeType, so the two can disagree.
     */
    public boolean isThemeModeAuto() {
        return this.getPreferences().getBoolean("pref_theme_mode_auto", false);
    }

    /**
     * Kept beside the separate hour and minute keys. The default 420 equals the default end time 7
     * × 60 + 0, that is 07:00. The hour and minute setters below do not update this total.
     */
    public int getThemeNightEndMinutes() {
        return this.getPreferences().getInt("pref_theme_night_end_minutes", 420);
    }

    /**
     * Default 7; together with the end-minute default of 0 this gives the 420-minute total above.
     */
    public int getThemeNightEndHour() {
        return this.getPreferences().getInt("pref_theme_night_end_hour", 7);
    }

    public int getThemeNightEndMinute() {
        return this.getPreferences().getInt("pref_theme_night_end_minute", 0);
    }

    /**
     * Default 1140 equals 19 × 60 + 0, matching the default start hour of 19 and minute of 0.
     * setThemeNightStartHour and setThemeNightStartMinute leave this total as it was.
     */
    public int getThemeNightStartMinutes() {
        return this.getPreferences().getInt("pref_theme_night_start_minutes", 1140);
    }

    public int getThemeNightStartHour() {
        return this.getPreferences().getInt("pref_theme_night_start_hour", 19);
    }

    public int getThemeNightStartMinute() {
        return this.getPreferences().getInt("pref_theme_night_start_minute", 0);
    }

    /**
     * Writes "pref_theme" in mode 0 and "pref_theme_night" in any other mode. These are the same
     * keys setTheme and setThemeNight write directly; for example, with mode 1, setThemeForMode(7)
     * stores "7" under "pref_theme_night".
     */
    public void setThemeForMode(int theme) {
        this.getPreferences().edit().putString("pref_theme" + this.getThemeSuffix(), String.valueOf(theme)).apply();
    }

    /**
     * Writes the light theme key whatever the current mode is. The int is stored as its decimal
     * string so that getEffectiveTheme can parse it back.
     */
    public void setTheme(int theme) {
        this.getPreferences().edit().putString("pref_theme", String.valueOf(theme)).apply();
    }

    public void setThemeNight(int theme) {
        this.getPreferences().edit().putString("pref_theme_night", String.valueOf(theme)).apply();
    }

    /**
     * Accepts any int. isThemeLight and isThemeDark recognise only 0 and 1, while getThemeSuffix
     * treats every non-zero value as night.
     */
    public void setThemeMode(int themeMode) {
        this.getPreferences().edit().putInt("pref_theme_mode", themeMode).apply();
    }

    public void setThemeLight() {
        this.setThemeMode(0);
    }

    public void setThemeDark() {
        this.setThemeMode(1);
    }

    /**
     * Overwrites any auto type, so after this isAnyThemeAutoMode is false until the type is
     * cleared or set again.
     */
    public void setThemeModeOff() {
        this.getPreferences().edit().putString("pref_theme_mode_type", "off").apply();
    }

    public void setThemeModeOn() {
        this.getPreferences().edit().putString("pref_theme_mode_type", "on").apply();
    }

    /**
     * Touches only the boolean auto key; the mode type string is left unchanged.
     */
    public void setThemeModeAuto(boolean auto) {
        this.getPreferences().edit().putBoolean("pref_theme_mode_auto", auto).apply();
    }

    /**
     * Updates only the hour key; getThemeNightEndMinutes keeps returning whatever total was last
     * stored.
     */
    public void setThemeNightEndHour(int hour) {
        this.getPreferences().edit().putInt("pref_theme_night_end_hour", hour).apply();
    }

    public void setThemeNightEndMinute(int minute) {
        this.getPreferences().edit().putInt("pref_theme_night_end_minute", minute).apply();
    }

    /**
     * Updates only the start hour; the start-minutes total is not recomputed here.
     */
    public void setThemeNightStartHour(int hour) {
        this.getPreferences().edit().putInt("pref_theme_night_start_hour", hour).apply();
    }

    public void setThemeNightStartMinute(int minute) {
        this.getPreferences().edit().putInt("pref_theme_night_start_minute", minute).apply();
    }

    //endregion

    //region UI STYLE

    private int getToolbarStyleFor(String themeSuffix) {
        return this.getPreferences().getInt("pref_toolbar_style" + themeSuffix, ThemeUtils.getThemeAlpha());
    }

    /**
     * With dynamic colours on, the stored style is ignored and a fixed 200 (mode 1) or 100 (any
     * other mode) is returned. Otherwise it reads the style stored for the current mode's suffix.
     */
    public int getToolbarSize() {
        if (this.isDynamicColors()) {
            if (this.isThemeDark())
                return 200;

            return 100;
        }

        return this.getToolbarStyleFor(getThemeSuffix());
    }

    /**
     * Removes only the current mode's variant. getToolbarStyleFor then falls back to the
     * ThemeUtils default for that mode, while the other mode keeps its stored value.
     */
    public void clearToolbarStyle() {
        this.getPreferences().edit().remove("pref_toolbar_style" + this.getThemeSuffix()).apply();
    }

    /**
     * Writes under the current mode's suffix, so the style set in light mode does not affect the
     * night key, and the night style does not affect the light key.
     */
    public void setToolbarStyle(int style) {
        this.getPreferences().edit().putInt("pref_toolbar_style" + this.getThemeSuffix(), style).apply();
    }

    /**
     * Returns -100000000 when the key was never stored for that suffix. The link, sticky, read,
     * highlight and body readers use the same default, while primary and accent use -1.
     */
    private int getTitleColor(String themeSuffix) {
        return this.getPreferences().getInt("pref_color_title" + themeSuffix, -100000000);
    }

    private int getLinkColor(String themeSuffix) {
        return this.getPreferences().getInt("pref_color_link" + themeSuffix, -100000000);
    }

    private int getStickyColor(String themeSuffix) {
        return this.getPreferences().getInt("pref_color_sticky" + themeSuffix, -100000000);
    }

    private int getReadColor(String themeSuffix) {
        return this.getPreferences().getInt("pref_color_read" + themeSuffix, -100000000);
    }

    private int getHighlightColor(String themeSuffix) {
        return this.getPreferences().getInt("pref_color_highlight" + themeSuffix, -100000000);
    }

    private int getBodyColor(String themeSuffix) {
        return this.getPreferences().getInt("pref_color_body" + themeSuffix, -100000000);
    }

    /**
     * Default -1 when no primary colour was stored for the suffix; the accent reader below uses
     * the same default.
     */
    private int getPrimaryColor(String themeSuffix) {
        return this.getPreferences().getInt("pref_color_primary" + themeSuffix, -1);
    }

    private int getAccentColor(String themeSuffix) {
        return this.getPreferences().getInt("pref_color_accent" + themeSuffix, -1);
    }

    /**
     * Default "default" when no accent name was stored for the suffix.
     */
    private String getAccentColorName(String themeSuffix) {
        return this.getPreferences().getString("pref_color_accent_name" + themeSuffix, "default");
    }

    /**
     * The *ForTheme readers pair with the setColor* writers: both append getThemeSuffix(), so a
     * colour read back in a mode is the one last written in that mode.
     */
    public int getPrimaryColorForTheme() {
        return getPrimaryColor(getThemeSuffix());
    }

    public int getAccentColorForTheme() {
        return getAccentColor(getThemeSuffix());
    }

    public String getAccentColorNameForTheme() {
        return getAccentColorName(getThemeSuffix());
    }

    public int getBodyColorForTheme() {
        return getBodyColor(getThemeSuffix());
    }

    public int getTitleColorForTheme() {
        return getTitleColor(getThemeSuffix());
    }

    public int getLinkColorForTheme() {
        return getLinkColor(getThemeSuffix());
    }

    public int getReadColorForTheme() {
        return getReadColor(getThemeSuffix());
    }

    public int getHighlightColorForTheme() {
        return getHighlightColor(getThemeSuffix());
    }

    public int getStickyColorForTheme() {
        return getStickyColor(getThemeSuffix());
    }

    /**
     * Writes only the current mode's key; switching mode and reading back returns the other
     * variant, which may still be the -1 default.
     */
    public void setColorPrimary(int color) {
        this.getPreferences().edit().putInt("pref_color_primary" + this.getThemeSuffix(), color).apply();
    }

    public void setColorAccent(int color) {
        this.getPreferences().edit().putInt("pref_color_accent" + this.getThemeSuffix(), color).apply();
    }

    public void setColorBody(int color) {
        this.getPreferences().edit().putInt("pref_color_body" + this.getThemeSuffix(), color).apply();
    }

    public void setColorTitle(int color) {
        this.getPreferences().edit().putInt("pref_color_title" + this.getThemeSuffix(), color).apply();
    }

    public void setColorLink(int color) {
        this.getPreferences().edit().putInt("pref_color_link" + this.getThemeSuffix(), color).apply();
    }

    public void setColorHighlight(int color) {
        this.getPreferences().edit().putInt("pref_color_highlight" + this.getThemeSuffix(), color).apply();
    }

    public void setColorRead(int color) {
        this.getPreferences().edit().putInt("pref_color_read" + this.getThemeSuffix(), color).apply();
    }

    public void setColorSticky(int color) {
        this.getPreferences().edit().putInt("pref_color_sticky" + this.getThemeSuffix(), color).apply();
    }

    /**
     * Stored under the same suffix scheme as the numeric colours, so light and night can carry
     * different accent names.
     */
    public void setColorAccentName(String name) {
        this.getPreferences().edit().putString("pref_color_accent_name" + this.getThemeSuffix(), name).apply();
    }

    /**
     * Default is an empty name. It is handed unchanged to TypefaceCache, which decides what font
     * that gives.
     */
    public String getTitleFont() {
        return this.getPreferences().getString("pref_title_font", "");
    }

    public String getCommentsFont() {
        return this.getPreferences().getString("pref_comments_font", "");
    }

    /**
     * Reads the stored font name on each call and resolves it through getTypeface.
     */
    public Typeface getCommentsTypeface(Context context) {
        return getTypeface(context, getCommentsFont());
    }

    public Typeface getTitleTypeface(Context context) {
        return getTypeface(context, getTitleFont());
    }

    /**
     * Delegates to the shared TypefaceCache singleton and passes the Context through for loading.
     */
    public Typeface getTypeface(Context context, String font) {
        return TypefaceCache.getInstance().getTypeface(context, font);
    }

    /**
     * Stores an enum constant name such as "Medium", which getFontSizeEnum turns back into a
     * constant with valueOf.
     */
    public String getFontSize() {
        return this.getPreferences().getString("pref_font_size", FontSize.Medium.name());
    }

    /**
     * Title counterpart of getFontSize: a TitleFontSize constant name, default "Medium".
     */
    public String getTitleFontSizeValue() {
        return this.getPreferences().getString("pref_font_size_title", TitleFontSize.Medium.name());
    }

    /**
     * valueOf is case-sensitive and throws IllegalArgumentException when the stored string names
     * no constant, for example "medium". The default "Medium" parses.
     */
    public FontSize getFontSizeEnum() {
        return FontSize.valueOf(getPreferences().getString("pref_font_size", FontSize.Medium.name()));
    }

    /**
     * Same parsing rules as getFontSizeEnum, against TitleFontSize constants.
     */
    public TitleFontSize getFontSizeTitleEnum() {
        return TitleFontSize.valueOf(getPreferences().getString("pref_font_size_title", TitleFontSize.Medium.name()));
    }

    /**
     * The default depends on the device's API level, so two devices with nothing stored can answer
     * differently.
     */
    public boolean isColoredNavBar() {
        return this.getPreferences().getBoolean("pref_colored_nav_bar", isOreoOrNewer());
    }

    public void setColoredNavBar(boolean colored) {
        this.getPreferences().edit().putBoolean("pref_colored_nav_bar", colored).apply();
    }

    /**
     * On by default, unlike the navigation bar flag, whose default depends on the API level.
     */
    public boolean isColoredStatusBar() {
        return getPreferences().getBoolean("pref_colored_status_bar", true);
    }

    /**
     * Checked first by getThemeKey and getToolbarSize, where it overrides the stored theme ids and
     * toolbar style.
     */
    public boolean isDynamicColors() {
        return getPreferences().getBoolean("pref_dynamic_colors", false);
    }

    public void setDynamicColors(boolean b) {
        getPreferences().edit().putBoolean("pref_dynamic_colors", b).apply();
    }

    /**
     * Numeric view mode kept as a string, default "0".
     */
    public String getViewMode() {
        return this.getPreferences().getString("pref_view", String.valueOf(0));
    }

    /**
     * Integer.valueOf throws NumberFormatException on a non-numeric stored string; the boxed
     * result is unboxed to int.
     */
    public int getViewModeValue() {
        return Integer.valueOf(this.getViewMode());
    }

    /**
     * Stores the decimal string that getViewModeValue parses back.
     */
    public void setViewMode(int view) {
        this.getPreferences().edit().putString("pref_view", String.valueOf(view)).apply();
    }

    /**
     * A plain flag; per-subscription view values live in ViewUtils, which the backup exports
     * separately.
     */
    public boolean isViewPerSubscription() {
        return this.getPreferences().getBoolean("pref_view_per_subscription", false);
    }

    public void setViewPerSubscription(boolean perSubscription) {
        this.getPreferences().edit().putBoolean("pref_view_per_subscription", perSubscription).apply();
    }

    /**
     * A plain flag; per-subscription sorts live in SortPerSubscriptionStore, which the backup
     * exports separately.
     */
    public boolean isSortPerSubscription() {
        return this.getPreferences().getBoolean("pref_sort_per_subscription", false);
    }

    public void setSortPerSubscription(boolean val) {
        this.getPreferences().edit().putBoolean("pref_sort_per_subscription", val).apply();
    }

    /**
     * On by default. It also decides the toolbar main action until that key is written.
     */
    public boolean isSwitchViewVisible() {
        return getPreferences().getBoolean("pref_switch_view_visible", true);
    }

    /**
     * Turns the visibility flag into "1" or "0". It serves only as the default for the toolbar
     * main action: visible gives action 1, hidden gives action 0.
     */
    private String getSwitchViewValue() {
        return String.valueOf(this.isSwitchViewVisible() ? 1 : 0);
    }

    public boolean isLeftHanded() {
        return this.getPreferences().getBoolean("pref_left_handed", false);
    }

    //endregion

    //region TOOLBAR

    public String getToolbarMainAction() {
        // The default is worked out from another key at read time, so toggling the switch-view
        // flag changes the action until an explicit value is stored.
        return this.getPreferences().getString("pref_toolbar_main_action", String.valueOf(this.getSwitchViewValue()));
    }

    /**
     * Integer.valueOf throws NumberFormatException on a non-numeric stored string.
     */
    public int getToolbarMainActionInt() {
        return Integer.valueOf(this.getToolbarMainAction());
    }

    /**
     * Pins the action to "0", the search menu, after which it no longer follows the switch-view
     * flag.
     */
    public void setToolbarMainActionDefault() {
        this.getPreferences().edit().putString("pref_toolbar_main_action", String.valueOf(0)).apply();
    }

    /**
     * Value 0 selects the search menu, 2 the refresh menu, and any other value, including 1, the
     * plain subreddit menu. For example, with nothing stored and the switch view visible, the
     * action is 1 and R.menu.menu_subreddit is returned.
     */
    public int getToolbarMenuRes() {
        int val = this.getToolbarMainActionInt();

        int menu;
        switch (val) {
            case 0:
                menu = R.menu.menu_subreddit_search;
                break;
            case 2:
                menu = R.menu.menu_subreddit_refresh;
                break;
            default:
                menu = R.menu.menu_subreddit;
        }

        return menu;
    }

    /**
     * Default "center"; setToolbarHeaderLeft is the only writer here and stores "left".
     */
    public String getToolbarHeaderType() {
        return this.getPreferences().getString("pref_toolbar_header_type", "center");
    }

    public void setToolbarHeaderLeft() {
        this.getPreferences().edit().putString("pref_toolbar_header_type", "left").apply();
    }

    /**
     * On by default; the backup exports and restores it under "pref_toolbar".
     */
    public boolean isToolbarEnabled() {
        return this.getPreferences().getBoolean("pref_toolbar", true);
    }

    public boolean isToolbarTapToGo() {
        return this.getPreferences().getBoolean("pref_toolbar_tap_to_go", true);
    }

    public boolean isToolbarDropdown() {
        return this.getPreferences().getBoolean("pref_toolbar_dropdown", false);
    }

    public boolean isGoToSubDialog() {
        return this.getPreferences().getBoolean("pref_go_to_sub_dialog", false);
    }

    public boolean isShowSubredditHeader() {
        return this.getPreferences().getBoolean("pref_show_subreddit_header", false);
    }

    /**
     * Writes the flag read by isShowSubredditHeader; isHeaderShowDescription is a separate key.
     */
    public void setShowSubredditHeader(boolean val) {
        this.getPreferences().edit().putBoolean("pref_show_subreddit_header", val).apply();
    }

    public boolean isHeaderShowDescription() {
        return this.getPreferences().getBoolean("pref_header_show_description", true);
    }

    public boolean isShowSubredditPrefix() {
        return this.getPreferences().getBoolean("pref_show_subreddit_prefix", false);
    }

    /**
     * Off by default; the hide-on-scroll behaviour below is kept under its own key.
     */
    public boolean isBottomNavigation() {
        return this.getPreferences().getBoolean("pref_bottom_navigation", false);
    }

    public void setBottomNavigation(boolean bottomNavigation) {
        this.getPreferences().edit().putBoolean("pref_bottom_navigation", bottomNavigation).apply();
    }

    /**
     * On by default, so isBottomNavigationShown starts out false.
     */
    public boolean isBottomNavigationHideOnScroll() {
        return this.getPreferences().getBoolean("pref_bottom_navigation_hide_on_scroll", true);
    }

    public void setBottomNavigationHideOnScroll(boolean hide) {
        this.getPreferences().edit().putBoolean("pref_bottom_navigation_hide_on_scroll", hide).apply();
    }

    /**
     * Simply the inverse of the hide-on-scroll flag; it does not check whether bottom navigation
     * is enabled.
     */
    public boolean isBottomNavigationShown() {
        return !this.isBottomNavigationHideOnScroll();
    }

    //endregion

    //region MEDIA FILTERS

    public static boolean isAlbumEnabled() {
        return albumEnabled;
    }

    public static boolean isGifEnabled() {
        return gifEnabled;
    }

    public static boolean isImageEnabled() {
        return imageEnabled;
    }

    public static boolean isLinkEnabled() {
        return linkEnabled;
    }

    public static boolean isSelfEnabled() {
        return selfEnabled;
    }

    public static boolean isVideoEnabled() {
        return videoEnabled;
    }

    /**
     * Returns the static copy; isNsfw reads the stored "pref_nsfw" value instead.
     */
    public static boolean isNsfwEnabled() {
        return nsfwEnabled;
    }

    /**
     * True only when all six media-type flags are false; nsfwEnabled is not part of the test.
     */
    public static boolean isNoMediaFilterActive() {
        return !SettingsUtils.hasAnyMediaFilter();
    }

    /**
     * True when at least one of the six flags is set. After loadMediaFilters on a fresh install,
     * all six default to true, so this returns true and isNoMediaFilterActive returns false.
     */
    public static boolean hasAnyMediaFilter() {
        return videoEnabled || imageEnabled || albumEnabled || linkEnabled || selfEnabled || gifEnabled;
    }

    /**
     * An instance method that writes only the static copy; the value is lost on restart unless
     * saveMediaFilters runs.
     */
    public void setAlbumEnabled(boolean enabled) {
        SettingsUtils.albumEnabled = enabled;
    }

    public void setGifEnabled(boolean enabled) {
        SettingsUtils.gifEnabled = enabled;
    }

    public void setImageEnabled(boolean enabled) {
        SettingsUtils.imageEnabled = enabled;
    }

    public void setLinkEnabled(boolean enabled) {
        SettingsUtils.linkEnabled = enabled;
    }

    public void setSelfEnabled(boolean enabled) {
        SettingsUtils.selfEnabled = enabled;
    }

    public void setVideoEnabled(boolean enabled) {
        SettingsUtils.videoEnabled = enabled;
    }

    /**
     * Load media filters into static variables
     **/
    public void loadMediaFilters() {
        // Reads the same "pref_nsfw" key that setNsfw writes. It defaults to false, while each
        // media type below defaults to true.
        nsfwEnabled = isNsfw();
        videoEnabled = this.getPreferences().getBoolean("pref_video", true);
        imageEnabled = this.getPreferences().getBoolean("pref_image", true);
        albumEnabled = this.getPreferences().getBoolean("pref_album", true);
        linkEnabled = this.getPreferences().getBoolean("pref_link", true);
        selfEnabled = this.getPreferences().getBoolean("pref_self", true);
        gifEnabled = this.getPreferences().getBoolean("pref_gif", true);
    }

    /**
     * Writes all seven static flags through one editor and one apply(), so they are stored
     * together. nsfwEnabled goes to "pref_nsfw" and replaces anything setNsfw stored since the
     * last load.
     */
    public void saveMediaFilters() {
        SharedPreferences.Editor editor = this.getPreferences().edit();
        editor.putBoolean("pref_image", imageEnabled);
        editor.putBoolean("pref_gif", gifEnabled);
        editor.putBoolean("pref_album", albumEnabled);
        editor.putBoolean("pref_video", videoEnabled);
        editor.putBoolean("pref_self", selfEnabled);
        editor.putBoolean("pref_link", linkEnabled);
        editor.putBoolean("pref_nsfw", nsfwEnabled);
        editor.apply();
    }

    /**
     * Load filter lists into static variables
     **/
    public void loadFilters() {
        // Each call to a getter builds a new sorted ArrayList, so code that still holds an old
        // list keeps the old contents.
        subredditFilters = getSubredditFilters();
        domainFilters = getDomainFilters();
        usernameFilters = getUsernameFilters();
        keywordFilters = getKeywordFilters();
        flairFilters = getFlairFilters();
    }

    /**
     * The stored flag; the static nsfwEnabled is only a copy taken by loadMediaFilters.
     */
    public boolean isNsfw() {
        return this.getPreferences().getBoolean("pref_nsfw", false);
    }

    /**
     * Writes the store only. nsfwEnabled keeps its old value until loadMediaFilters runs, and a
     * saveMediaFilters call before that writes the old static value back over this one.
     */
    public void setNsfw(boolean val) {
        this.getPreferences().edit().putBoolean("pref_nsfw", val).apply();
    }

    public boolean isLoadNsfwImages() {
        return this.getPreferences().getBoolean("pref_load_nsfw_images", false);
    }

    public boolean isBlurNsfwImages() {
        return this.getPreferences().getBoolean("pref_blur_nsfw_images", false);
    }

    /**
     * Writes the blur flag; no static copy is kept, so readers see it at once.
     */
    public void setBlurNsfwImages(boolean blur) {
        this.getPreferences().edit().putBoolean("pref_blur_nsfw_images", blur).apply();
    }

    public boolean isOverEighteen() {
        return this.getPreferences().getBoolean("pref_over_eighteen", false);
    }

    /**
     * Writes only true; no method here clears the key.
     */
    public void setOverEighteen() {
        this.getPreferences().edit().putBoolean("pref_over_eighteen", true).apply();
    }

    //endregion

    //region FILTERS

    public List<String> getSortedSet(String key) {
        List<String> sortedList = new ArrayList<>();
        Set<String> unsortedSet = this.getPreferences().getStringSet(key, new HashSet<String>());
        sortedList.addAll(unsortedSet);
        Collections.sort(sortedList, String.CASE_INSENSITIVE_ORDER);
        return sortedList;
    }

    /**
     * Turning the list into a HashSet drops duplicates and the list order; the order comes back
     * only from the case-insensitive sort on the next read.
     */
    public void saveStringList(String key, List<String> list) {
        Set<String> set = new HashSet<>(list);
        this.getPreferences().edit().putStringSet(key, set).apply();
    }

    /**
     * Domain exceptions are read straight from the store; loadFilters does not copy them into a
     * static list.
     */
    public List<String> getDomainExceptions() {
        return getSortedSet("pref_domain_exceptions");
    }

    /**
     * The five filter getters each read one string-set key through getSortedSet, and loadFilters
     * copies their results into the static lists.
     */
    public List<String> getDomainFilters() {
        return getSortedSet("pref_filter_domain");
    }

    public List<String> getFlairFilters() {
        return getSortedSet("pref_filter_flair");
    }

    public List<String> getKeywordFilters() {
        return getSortedSet("pref_filter_keyword");
    }

    public List<String> getSubredditFilters() {
        return getSortedSet("pref_filter_subreddit");
    }

    public List<String> getUsernameFilters() {
        return getSortedSet("pref_filter_username");
    }

    public void addDomainFilter(String domain) {
        addFilterValue("pref_filter_domain", domain);
    }

    public void addFlairFilter(String flair) {
        addFilterValue("pref_filter_flair", flair);
    }

    public void addSubredditFilter(String subreddit) {
        addFilterValue("pref_filter_subreddit", subreddit);
    }

    public void addUsernameFilter(String username) {
        addFilterValue("pref_filter_username", username);
    }

    /**
     * Reads the sorted list and, when no exact case-sensitive match exists, puts the value at
     * index 0 and saves the list back as a set, which loses that position. So "Pics" is added even
     * when "pics" is stored, and both stay. The static filter lists are not updated here.
     */
    public void addFilterValue(String key, String value) {
        List<String> l = getSortedSet(key);
        if (!l.contains(value)) {
            l.add(0, value);
            saveStringList(key, l);
        }
    }

    //endregion

    //region COMMENTS

    public boolean isCommentsAnimation() {
        // The comments section's boolean getters each read one key with the default shown; none of
        // them has a static copy.
        return this.getPreferences().getBoolean("pref_comments_animation", true);
    }

    public boolean isCommentsHighlightMine() {
        return this.getPreferences().getBoolean("pref_comments_highlight_mine", true);
    }

    public boolean isCommentsHighlightNewComments() {
        return this.getPreferences().getBoolean("pref_comments_highlight_new_comments", true);
    }

    public boolean isCommentsClickableUsername() {
        return this.getPreferences().getBoolean("pref_comments_clickable_username", true);
    }

    public boolean isCommentsLoadCollapsed() {
        return this.getPreferences().getBoolean("pref_comments_load_collapsed", false);
    }

    public boolean isCommentsCollapseAutomoderator() {
        return this.getPreferences().getBoolean("pref_comments_collapse_automoderator", false);
    }

    public boolean isCommentsCollapseCollapsed() {
        return this.getPreferences().getBoolean("pref_comments_collapse_collapsed", false);
    }

    /**
     * On by default; the colours used come from getCommentsColorArray.
     */
    public boolean isCommentsColorCoded() {
        return this.getPreferences().getBoolean("pref_comments_color_coded", true);
    }

    /**
     * Starts from the R.array.diverging integer resource and overwrites its first entries with the
     * stored comma-separated pattern. split drops trailing empty strings, so the "1,2,3," written
     * by setCommentsColors replaces colors[0] to colors[2]. A pattern with more entries than the
     * resource throws ArrayIndexOutOfBoundsException, and a non-numeric entry throws
     * NumberFormatException.
     */
    public int[] getCommentsColorArray(Context context) {
        int[] colors = context.getResources().getIntArray(R.array.diverging);

        String pattern = getCommentsColorPattern();
        if (!TextUtils.isEmpty(pattern)) {
            String[] pattern_array = pattern.split(",");
            for (int i = 0; i < pattern_array.length; i++) {
                colors[i] = Integer.valueOf(pattern_array[i]);
            }
        }
        return colors;
    }

    /**
     * Raw pattern string, empty by default; the backup exports it as is.
     */
    private String getCommentsColorPattern() {
        return this.getPreferences().getString("pref_comments_color_pattern", "");
    }

    private void setCommentsColorPattern(String pattern) {
        this.getPreferences().edit().putString("pref_comments_color_pattern", pattern).apply();
    }

    /**
     * Adds a comma after each value, so {-1, 255} becomes "-1,255,". An empty array stores "",
     * which getCommentsColorArray treats as no pattern, although hasTransparentColors still finds
     * the key.
     */
    public void setCommentsColors(int[] colors) {
        String pattern = "";
        for (int color : colors) {
            pattern += color + ",";
        }
        this.setCommentsColorPattern(pattern);
    }

    public boolean isCommentsUserFlair() {
        return this.getPreferences().getBoolean("pref_comments_user_flair", true);
    }

    public boolean isUserFlairColors() {
        return this.getPreferences().getBoolean("pref_user_flair_colors", false);
    }

    public boolean isUserFlairEmojis() {
        return this.getPreferences().getBoolean("pref_user_flair_emojis", true);
    }

    public boolean isCommentsFloatingButton() {
        return this.getPreferences().getBoolean("pref_comments_floating_button", true);
    }

    /**
     * Numeric image mode kept as a string, default "1".
     */
    public String getCommentsImage() {
        return this.getPreferences().getString("pref_comments_image", String.valueOf(1));
    }

    /**
     * Integer.valueOf throws NumberFormatException on a non-numeric stored string.
     */
    public int getCommentsImageInt() {
        return Integer.valueOf(this.getCommentsImage());
    }

    public boolean isCommentsImageTypeOne() {
        return this.getCommentsImageInt() == 1;
    }

    public boolean isCommentsImageTypeTwo() {
        return this.getCommentsImageInt() == 2;
    }

    /**
     * True for 2, 3 or 4; the default 1 and any other value give false.
     */
    public boolean hasCommentsImage() {
        int image = this.getCommentsImageInt();
        return image == 2 ||
                image == 3 ||
                image == 4;
    }

    /**
     * Needs both the value 4 and the remote-config fixed-height flag; either one alone gives
     * false.
     */
    public boolean isCommentsImageFixedHeight() {
        return this.getCommentsImageInt() == 4 && RemoteConfigManager.isFixedHeight();
    }

    public boolean isCommentsShowAvatar() {
        return this.getPreferences().getBoolean("pref_comments_show_avatar", false);
    }

    /**
     * Default "0", which makes isDefaultNavigationZero true on a fresh install.
     */
    public String getDefaultNavigation() {
        return this.getPreferences().getString("pref_comments_default_navigation", String.valueOf(0));
    }

    /**
     * Integer.valueOf throws NumberFormatException on a non-numeric stored string.
     */
    public int getCommentsDefaultNavigationInt() {
        return Integer.valueOf(this.getDefaultNavigation());
    }

    public boolean isDefaultNavigationZero() {
        return this.getCommentsDefaultNavigationInt() == 0;
    }

    public boolean isCommentsNavigationBar() {
        return this.getPreferences().getBoolean("pref_comments_navigation_bar", false);
    }

    public boolean isCommentsVolumeScroll() {
        return this.getPreferences().getBoolean("pref_comments_volume_scroll", false);
    }

    public void setCommentsVolumeScroll(boolean volumeScroll) {
        this.getPreferences().edit().putBoolean("pref_comments_volume_scroll", volumeScroll).apply();
    }

    public boolean isCommentsScrollAnimation() {
        return this.getPreferences().getBoolean("pref_comments_scroll_animation", false);
    }

    public boolean isCommentsButtons() {
        return this.getPreferences().getBoolean("pref_comments_buttons", false);
    }

    public boolean isCommentsButtonSave() {
        return this.getPreferences().getBoolean("pref_comments_button_save", true);
    }

    public boolean isCommentsButtonCollapse() {
        return this.getPreferences().getBoolean("pref_comments_button_collapse", false);
    }

    public boolean isCommentsFullCollapse() {
        return this.getPreferences().getBoolean("pref_comments_full_collapse", false);
    }

    public void setCommentsFullCollapse(boolean val) {
        this.getPreferences().edit().putBoolean("pref_comments_full_collapse", val).apply();
    }

    public boolean isCommentsClick() {
        return this.getPreferences().getBoolean("pref_comments_click", false);
    }

    public void setCommentsClick(boolean val) {
        this.getPreferences().edit().putBoolean("pref_comments_click", val).apply();
    }

    public boolean isCommentsButtonsCollapseAfterAction() {
        return this.getPreferences().getBoolean("pref_comments_buttons_collapse_after_action", false);
    }

    /**
     * Default "1", so hasCommentsButtonParent is true until "0" is stored.
     */
    public String getCommentsButtonParent() {
        return this.getPreferences().getString("pref_comments_button_parent", String.valueOf(1));
    }

    public int getCommentsButtonParentInt() {
        return Integer.valueOf(this.getCommentsButtonParent());
    }

    /**
     * Any non-zero value counts, including negatives.
     */
    public boolean hasCommentsButtonParent() {
        return this.getCommentsButtonParentInt() != 0;
    }

    /**
     * Stores the decimal string that getCommentsButtonParentInt parses back.
     */
    public void setCommentsButtonParent(int commentsButtonParent) {
        this.getPreferences().edit().putString("pref_comments_button_parent", String.valueOf(commentsButtonParent)).apply();
    }

    public String getIndentStyle() {
        return this.getPreferences().getString("pref_indent_style", String.valueOf(0));
    }

    /**
     * Integer.parseInt throws NumberFormatException on a non-numeric stored string.
     */
    public int getIndentStyleValue() {
        return Integer.parseInt(this.getIndentStyle());
    }

    /**
     * The only writer in this class; it stores "1".
     */
    public void setIndentStyleOne() {
        this.getPreferences().edit().putString("pref_indent_style", String.valueOf(1)).apply();
    }

    public String getDefaultCommentSorting() {
        return this.getPreferences().getString("pref_default_comment_sorting", "0");
    }

    /**
     * Integer.parseInt throws NumberFormatException on a non-numeric stored string; the default
     * "0" maps to CONFIDENCE.
     */
    public int getDefaultCommentSortingInt() {
        return Integer.parseInt(this.getDefaultCommentSorting());
    }

    public CommentSort getCommentSort() {
        int val = this.getDefaultCommentSortingInt();

        return SettingsUtils.commentSortFromIndex(val);
    }

    /**
     * Maps the index to a CommentSort: 0 CONFIDENCE, 1 TOP, 2 NEW, 3 CONTROVERSIAL, 4 OLD, 5 QA, 6
     * RANDOM. Any other value, for example 9 or -1, falls back to CONFIDENCE, the same as 0. It is
     * static, so it needs no initialised instance.
     */
    public static CommentSort commentSortFromIndex(int val) {
        switch (val) {
            case 0:
                return CommentSort.CONFIDENCE;
            case 1:
                return CommentSort.TOP;
            case 2:
                return CommentSort.NEW;
            case 3:
                return CommentSort.CONTROVERSIAL;
            case 4:
                return CommentSort.OLD;
            case 5:
                return CommentSort.QA;
            case 6:
                return CommentSort.RANDOM;
            default:
                return CommentSort.CONFIDENCE;
        }
    }

    public boolean isSuggestedCommentSorting() {
        return this.getPreferences().getBoolean("pref_suggested_comment_sorting", true);
    }

    public boolean isUpvoteOnSave() {
        return getPreferences().getBoolean("pref_upvote_on_save", false);
    }

    //endregion

    //region INFO

    public boolean isInfoPostViewCount() {
        return this.getPreferences().getBoolean("pref_info_post_view_count", true);
    }

    public boolean isInfoPostShortenScore() {
        return this.getPreferences().getBoolean("pref_info_post_shorten_score", true);
    }

    public boolean isInfoUsername() {
        return this.getPreferences().getBoolean("pref_info_username", false);
    }

    public void setInfoUsername(boolean val) {
        this.getPreferences().edit().putBoolean("pref_info_username", val).apply();
    }

    public boolean isInfoColorIndicators() {
        return this.getPreferences().getBoolean("pref_info_color_indicators", true);
    }

    public boolean isInfoPostFlair() {
        return this.getPreferences().getBoolean("pref_info_post_flair", true);
    }

    public boolean isInfoPostUpvotePercentage() {
        return this.getPreferences().getBoolean("pref_info_post_upvote_percentage", false);
    }

    public boolean isInfoPostSelfImage() {
        return this.getPreferences().getBoolean("pref_info_post_self_image", true);
    }

    public boolean isFlairColors() {
        return this.getPreferences().getBoolean("pref_flair_colors", true);
    }

    public boolean isFlairEmojis() {
        return this.getPreferences().getBoolean("pref_flair_emojis", true);
    }

    public boolean isFlairClickable() {
        return this.getPreferences().getBoolean("pref_flair_clickable", false);
    }

    public void setFlairClickable(boolean val) {
        this.getPreferences().edit().putBoolean("pref_flair_clickable", val).apply();
    }

    //endregion

    //region LINKS

    public String getBrowser() {
        return this.getPreferences().getString("pref_browser", "0");
    }

    /**
     * Integer.valueOf throws NumberFormatException on a non-numeric stored string.
     */
    public int getBrowserValue() {
        return Integer.valueOf(this.getBrowser());
    }

    /**
     * The link-handling flags below are on by default and are exported and restored individually
     * by the backup.
     */
    public boolean isLinkAlbum() {
        return this.getPreferences().getBoolean("pref_link_album", true);
    }

    public boolean isLinkGif() {
        return this.getPreferences().getBoolean("pref_link_gif", true);
    }

    public boolean isLinkImage() {
        return this.getPreferences().getBoolean("pref_link_image", true);
    }

    public boolean isLinkVideo() {
        return this.getPreferences().getBoolean("pref_link_video", true);
    }

    public void setLinkVideo(boolean val) {
        this.getPreferences().edit().putBoolean("pref_link_video", val).apply();
    }

    public boolean isLinkStreamable() {
        return this.getPreferences().getBoolean("pref_link_streamable", true);
    }

    public boolean isLinkTorneza() {
        return this.getPreferences().getBoolean("pref_link_torneza", true);
    }

    public boolean isLinkVidme() {
        return this.getPreferences().getBoolean("pref_link_vidme", true);
    }

    public boolean isLinkVreddit() {
        return this.getPreferences().getBoolean("pref_link_vreddit", true);
    }

    public boolean isLinkXkcd() {
        return this.getPreferences().getBoolean("pref_link_xkcd", true);
    }

    public boolean isLinkDeviant() {
        return this.getPreferences().getBoolean("pref_link_deviant", true);
    }

    //endregion

    //region SEARCH

    public int getDefaultSearchSortValue() {
        return Integer.parseInt(this.getDefaultSearchSortString());
    }

    public String getDefaultSearchSortString() {
        return this.getPreferences().getString("pref_default_search_sorting", "0");
    }

    public int getDefaultSearchPeriodValue() {
        return Integer.parseInt(this.getDefaultSearchPeriodString());
    }

    /**
     * Default "5", which getDefaultSearchPeriod maps to ALL.
     */
    public String getDefaultSearchPeriodString() {
        return this.getPreferences().getString("pref_default_search_period", "5");
    }

    /**
     * Values 0 to 4 map to RELEVANCE, NEW, TOP, HOT and COMMENTS; any other number also gives
     * RELEVANCE.
     */
    public SubmissionSearchPaginator.SearchSort getDefaultSearchSort() {
        int sort = this.getDefaultSearchSortValue();

        switch (sort) {
            case 0:
                return SubmissionSearchPaginator.SearchSort.RELEVANCE;
            case 1:
                return SubmissionSearchPaginator.SearchSort.NEW;
            case 2:
                return SubmissionSearchPaginator.SearchSort.TOP;
            case 3:
                return SubmissionSearchPaginator.SearchSort.HOT;
            case 4:
                return SubmissionSearchPaginator.SearchSort.COMMENTS;
        }
        return SubmissionSearchPaginator.SearchSort.RELEVANCE;
    }

    /**
     * Values 0 to 5 map to HOUR, DAY, WEEK, MONTH, YEAR and ALL; any other number also gives ALL.
     */
    public TimePeriod getDefaultSearchPeriod() {
        int period = this.getDefaultSearchPeriodValue();

        switch (period) {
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
        }
        return TimePeriod.ALL;
    }

    public boolean isSearchHistorySave() {
        return this.getPreferences().getBoolean("pref_search_history_save", true);
    }

    public boolean isSearchShowTrendingSearches() {
        return this.getPreferences().getBoolean("pref_search_show_trending_searches", false);
    }

    public void setSearchShowTrendingSearches(boolean show) {
        this.getPreferences().edit().putBoolean("pref_search_show_trending_searches", show).apply();
    }

    /**
     * Until its own key is written, it follows the stored NSFW flag: with "pref_nsfw" true and
     * nothing stored here, it returns true. After setSearchIncludeOver18 runs, the stored value
     * applies whatever the NSFW flag becomes later.
     */
    public boolean isSearchIncludeOver18() {
        boolean onSettings = this.getPreferences().getBoolean("pref_search_include_over_18", this.isNsfw());
        return onSettings;
    }

    public void setSearchIncludeOver18(boolean val) {
        this.getPreferences().edit().putBoolean("pref_search_include_over_18", val).apply();
    }

    public boolean isSearchPostsAdvanced() {
        return this.getPreferences().getBoolean("pref_search_posts_advanced", false);
    }

    public void setSearchPostsAdvanced(boolean val) {
        this.getPreferences().edit().putBoolean("pref_search_posts_advanced", val).apply();
    }

    public boolean isSearchShowRandom() {
        return this.getPreferences().getBoolean("pref_search_show_random", true);
    }

    public boolean isSearchShowRandomNsfw() {
        return this.getPreferences().getBoolean("pref_search_show_random_nsfw", true);
    }

    public boolean isSearchShowTrending() {
        return this.getPreferences().getBoolean("pref_search_show_trending", false);
    }

    /**
     * Needs both the stored flag and the remote-config trending flag.
     */
    public boolean shouldShowTrendingSearch() {
        return isSearchShowTrendingSearches() && RemoteConfigManager.isTrendingToday();
    }

    //endregion

    //region CARDS

    public boolean isCardsFull() {
        // On by default; the full-preview option is stored under its own key.
        return this.getPreferences().getBoolean("pref_cards_full", true);
    }

    public void setCardsFull(boolean cardsFull) {
        this.getPreferences().edit().putBoolean("pref_cards_full", cardsFull).apply();
    }

    public boolean isCardsFullPreview() {
        return this.getPreferences().getBoolean("pref_cards_full_preview", false);
    }

    public void setCardsFullPreview(boolean cardsFullPreview) {
        this.getPreferences().edit().putBoolean("pref_cards_full_preview", cardsFullPreview).apply();
    }

    /**
     * True only when the full-preview key is off and remote config reports fixed height.
     */
    public boolean isCardsFullPreviewAllowed() {
        return !this.isCardsFullPreview() && RemoteConfigManager.isFixedHeight();
    }

    public boolean isCardsPreviewTop() {
        return this.getPreferences().getBoolean("pref_cards_preview_top", false);
    }

    public boolean isCardsRoundedCorners() {
        return this.getPreferences().getBoolean("pref_cards_rounded_corners", false);
    }

    public void setCardsRoundedCorners(boolean roundedCorners) {
        this.getPreferences().edit().putBoolean("pref_cards_rounded_corners", roundedCorners).apply();
    }

    public boolean isCardsSubredditIcon() {
        return this.getPreferences().getBoolean("pref_cards_subreddit_icon", true);
    }

    /**
     * Another name for isCardsSubredditIcon; it reads the same key.
     */
    public boolean isShowSubredditIcon() {
        return isCardsSubredditIcon();
    }

    public boolean isCardsLinksAsThumbnails() {
        return this.getPreferences().getBoolean("pref_cards_links_as_thumbnails", true);
    }

    public void setCardsLinksAsThumbnails(boolean links) {
        this.getPreferences().edit().putBoolean("pref_cards_links_as_thumbnails", links).apply();
    }

    public boolean isCardsPreviewSelf() {
        return this.getPreferences().getBoolean("pref_cards_preview_self", true);
    }

    /**
     * An int key with default 5, exported and restored with putInt.
     */
    public int getCardsPreviewSelfLines() {
        return this.getPreferences().getInt("pref_cards_preview_self_lines", 5);
    }

    public boolean isMiniCardsRoundedCorners() {
        return this.getPreferences().getBoolean("pref_mini_cards_rounded_corners", true);
    }

    public void setMiniCardsRoundedCorners(boolean roundedCorners) {
        this.getPreferences().edit().putBoolean("pref_mini_cards_rounded_corners", roundedCorners).apply();
    }

    /**
     * The mini-card flags each read their own key; rounded corners and title truncation default
     * on, the others off.
     */
    public boolean isMiniCardsFull() {
        return this.getPreferences().getBoolean("pref_mini_cards_full", false);
    }

    public boolean isMiniCardsTruncateTitle() {
        return this.getPreferences().getBoolean("pref_mini_cards_truncate_title", true);
    }

    public void setMiniCardsTruncateTitle(boolean truncateTitle) {
        this.getPreferences().edit().putBoolean("pref_mini_cards_truncate_title", truncateTitle).apply();
    }

    public boolean isMiniCardsButtonsVisible() {
        return this.getPreferences().getBoolean("pref_mini_cards_buttons_visible", false);
    }

    public boolean isDenseButtonsVisible() {
        return this.getPreferences().getBoolean("pref_dense_buttons_visible", false);
    }

    public boolean isCardsGalleryCarousel() {
        return this.getPreferences().getBoolean("pref_cards_gallery_carousel", true);
    }

    public boolean isButtonsVisibleImage() {
        return this.getPreferences().getBoolean("buttons_visible_image", false);
    }

    public void setButtonsVisibleImage(boolean visible) {
        this.getPreferences().edit().putBoolean("buttons_visible_image", visible).apply();
    }

    public boolean isCardsLegacy() {
        return this.getPreferences().getBoolean("pref_cards_legacy", false);
    }

    //endregion

    //region MESSAGES

    public boolean isCheckMessages() {
        // The message-check flags each read one key; messages and modmail default on.
        return this.getPreferences().getBoolean("pref_check_messages", true);
    }

    public boolean isCheckModmail() {
        return this.getPreferences().getBoolean("pref_check_modmail", true);
    }

    /**
     * A constant true; no key is read. The export still writes it under
     * "pref_check_messages_outside" and restore stores it.
     */
    public boolean isCheckMessagesOutside() {
        return true;
    }

    public String getCheckMessagesInterval() {
        // Default "60"; the setter below takes the string as given, so only
        // getCheckMessagesIntervalValue rejects non-numbers.
        return this.getPreferences().getString("pref_check_messages_interval", "60");
    }

    /**
     * Integer.valueOf throws NumberFormatException on a non-numeric stored string.
     */
    public int getCheckMessagesIntervalValue() {
        return Integer.valueOf(this.getCheckMessagesInterval());
    }

    public void setCheckMessagesInterval(String interval) {
        this.getPreferences().edit().putString("pref_check_messages_interval", interval).apply();
    }

    public boolean isCheckMessagesPush() {
        return this.getPreferences().getBoolean("pref_check_messages_push", false);
    }

    public boolean isCheckMessagesPushClear() {
        return this.getPreferences().getBoolean("pref_check_messages_push_clear", true);
    }

    public String getMessagesRingtone() {
        // Stored as a URI string; the default points at the system notification-sound setting.
        return this.getPreferences().getString("pref_messages_ringtone", "content://settings/system/notification_sound");
    }

    /**
     * Plain string markers that stay empty until first written. The regular and mod markers use
     * separate keys, so setting one leaves the other alone.
     */
    public void setLastNotified(String value) {
        this.getPreferences().edit().putString("last_notified", value).apply();
    }

    public String getLastNotified() {
        return this.getPreferences().getString("last_notified", "");
    }

    public void setLastNotifiedMod(String value) {
        this.getPreferences().edit().putString("last_notified_mod", value).apply();
    }

    public String getLastNotifiedMod() {
        return this.getPreferences().getString("last_notified_mod", "");
    }

    //endregion

    //region POSTS

    public String getAutoplayCards() {
        // Numeric autoplay mode kept as a string, default "1".
        return this.getPreferences().getString("pref_autoplay_cards", String.valueOf(1));
    }

    public int getAutoplayCardsValue() {
        // Integer.parseInt throws NumberFormatException on a non-numeric stored string.
        return Integer.parseInt(this.getAutoplayCards());
    }

    public void setAutoplayCardsOff() {
        this.getPreferences().edit().putString("pref_autoplay_cards", String.valueOf(0)).apply();
    }

    public String getAutoplaySwipe() {
        // Default "3", which shouldAutoplaySwipe resolves through shouldAutoplayCards.
        return this.getPreferences().getString("pref_autoplay_swipe", String.valueOf(3));
    }

    public int getAutoplaySwipeValue() {
        return Integer.parseInt(this.getAutoplaySwipe());
    }

    /**
     * Value 0 autoplays unconditionally. Value 1, the default, builds a new DataSaverChecker on
     * each call and returns whether it allows high quality. Any other value, for example 2,
     * returns false.
     */
    public boolean shouldAutoplayCards(Context context) {
        switch (this.getAutoplayCardsValue()) {
            case 0:
                return true;
            case 1:
                DataSaverChecker dataSaverChecker = new DataSaverChecker(context);
                return dataSaverChecker.isHighQualityAllowed();
            default:
                return false;
        }
    }

    /**
     * Values 0 and 1 behave as in shouldAutoplayCards. Value 3, the default, reuses the cards
     * decision, so with both keys unset the swipe answer is the cards answer from
     * DataSaverChecker. Value 2 and anything else give false.
     */
    public boolean shouldAutoplaySwipe(Context context) {
        switch (this.getAutoplaySwipeValue()) {
            case 0:
                return true;
            case 1:
                DataSaverChecker dataSaverChecker = new DataSaverChecker(context);
                return dataSaverChecker.isHighQualityAllowed();
            case 3:
                return shouldAutoplayCards(context);
            default:
                return false;
        }
    }

    public boolean isLoadReadability() {
        return this.getPreferences().getBoolean("pref_load_readability", false);
    }

    public void setLoadReadability(boolean val) {
        this.getPreferences().edit().putBoolean("pref_load_readability", val).apply();
    }

    public boolean isLockSidebar() {
        return this.getPreferences().getBoolean("pref_lock_sidebar", false);
    }

    public boolean isPostClickableSubreddit() {
        return this.getPreferences().getBoolean("pref_post_clickable_subreddit", true);
    }

    public boolean isPostClickableUsername() {
        return this.getPreferences().getBoolean("pref_post_clickable_username", true);
    }

    public boolean isMarkRead() {
        // On by default; marking on scroll and image dimming are separate keys that default off.
        return this.getPreferences().getBoolean("pref_mark_read", true);
    }

    public boolean isMarkReadOnScroll() {
        return this.getPreferences().getBoolean("pref_mark_read_on_scroll", false);
    }

    public boolean isMarkReadDimImages() {
        return this.getPreferences().getBoolean("pref_mark_read_dim_images", false);
    }

    public boolean isHideReadPermanently() {
        return this.getPreferences().getBoolean("pref_hide_read_permanently", false);
    }

    public void setHideReadPermanently(boolean val) {
        this.getPreferences().edit().putBoolean("pref_hide_read_permanently", val).apply();
    }

    /**
     * Numeric sort kept as a string, default "0", which getDefaultPostSorting maps to HOT.
     */
    public String getDefaultPostSortingString() {
        return this.getPreferences().getString("pref_default_post_sorting", "0");
    }

    public int getDefaultPostSortingValue() {
        return Integer.parseInt(this.getDefaultPostSortingString());
    }

    /**
     * Default "1", which getDefaultPostPeriod maps to DAY.
     */
    public String getDefaultPostPeriodString() {
        return this.getPreferences().getString("pref_default_post_period", "1");
    }

    public int getDefaultPostPeriodInt() {
        return Integer.parseInt(this.getDefaultPostPeriodString());
    }

    /**
     * Takes the string as given, so a non-numeric value is stored and fails only when
     * getDefaultPostSortingValue parses it.
     */
    public void setDefaultPostSorting(String sorting) {
        this.getPreferences().edit().putString("pref_default_post_sorting", sorting).apply();
    }

    public void setDefaultPostPeriod(String period) {
        this.getPreferences().edit().putString("pref_default_post_period", period).apply();
    }

    /**
     * Values 0 to 5 map to HOUR, DAY, WEEK, MONTH, YEAR and ALL. Any other stored number returns
     * null, unlike the search period, so callers must handle null.
     */
    public TimePeriod getDefaultPostPeriod() {
        int timeframe = this.getDefaultPostPeriodInt();

        switch (timeframe) {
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
        }
        return null;
    }

    /**
     * Values 0 to 5 map to HOT, NEW, RISING, TOP, CONTROVERSIAL and GILDED; any other number also
     * gives HOT.
     */
    public Sorting getDefaultPostSorting() {
        int sort = this.getDefaultPostSortingValue();

        switch (sort) {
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
        }
        return Sorting.HOT;
    }

    public boolean isShowHide() {
        return this.getPreferences().getBoolean("pref_show_hide", false);
    }

    public boolean isShowRead() {
        return this.getPreferences().getBoolean("pref_show_read", false);
    }

    public boolean isPostShowShareButton() {
        return this.getPreferences().getBoolean("pref_post_show_share_button", false);
    }

    public boolean isPostShowCommentsButton() {
        return this.getPreferences().getBoolean("pref_post_show_comments_button", true);
    }

    public boolean isPostShowOpenButton() {
        return this.getPreferences().getBoolean("pref_post_show_open_button", true);
    }

    public boolean isPostsFloatingButton() {
        return getPreferences().getBoolean("pref_posts_floating_button", true);
    }

    /**
     * Award display and award clickability are set separately for posts and comments, and all four
     * default on.
     */
    public boolean isShowAwardsPosts() {
        return this.getPreferences().getBoolean("pref_show_awards_posts", true);
    }

    public boolean isShowAwardsComments() {
        return this.getPreferences().getBoolean("pref_show_awards_comments", true);
    }

    public boolean isClickableAwardsPosts() {
        return this.getPreferences().getBoolean("pref_clickable_awards_posts", true);
    }

    public boolean isClickableAwardsComments() {
        return this.getPreferences().getBoolean("pref_clickable_awards_comments", true);
    }

    //endregion

    //region GESTURES

    public boolean isSwipeBack() {
        // On by default; the two percentages below are plain ints with defaults 80 and 35.
        return this.getPreferences().getBoolean("pref_swipe_back", true);
    }

    public int getSwipeSensitivityPercentage() {
        return this.getPreferences().getInt("pref_swipe_sensitivity_percentage", 80);
    }

    public int getSwipeThresholdPercentage() {
        return this.getPreferences().getInt("pref_swipe_threshold_percentage", 35);
    }

    //endregion

    //region IMAGES

    public String getMediaViewer() {
        // Free-form string, default "boost"; isBoostViewer compares it exactly.
        return this.getPreferences().getString("pref_media_viewer", "boost");
    }

    public boolean isBoostViewer() {
        // Case-sensitive equals, so any other stored value, including a different capitalisation,
        // gives false.
        return "boost".equals(this.getMediaViewer());
    }

    public String getImageLoader() {
        // Default "glide"; isGlideLoader compares it exactly.
        return this.getPreferences().getString("pref_image_loader", "glide");
    }

    public boolean isGlideLoader() {
        return "glide".equals(this.getImageLoader());
    }

    public String getLoadImages() {
        return this.getPreferences().getString("pref_load_images", String.valueOf(0));
    }

    public int getLoadImagesValue() {
        // Integer.parseInt throws NumberFormatException on a non-numeric stored string; the
        // default is "0".
        return Integer.parseInt(this.getLoadImages());
    }

    public boolean isImagesFit() {
        return this.getPreferences().getBoolean("pref_images_fit", false);
    }

    public boolean isImagesDeepzoom() {
        return this.getPreferences().getBoolean("pref_images_deepzoom", false);
    }

    public boolean isSwipeUpToDismissImage() {
        return this.getPreferences().getBoolean("pref_swipe_up_to_dismiss_image", true);
    }

    private String getSwipeDismissImageMode() {
        // Raw direction string, default "vertical"; parseSwipeDirection turns it into a drag mode.
        return this.getPreferences().getString("pref_swipe_dismiss_direction_mode_image", "vertical");
    }

    @Deprecated
    private String getSwipeDismissVideoMode() {
        return this.getPreferences().getString("pref_swipe_dismiss_direction_mode_video", "vertical");
    }

    /**
     * Only the exact string "horizontal" gives HORIZONTAL; null, "vertical" or any other text
     * gives VERTICAL.
     */
    private static SwipeBackLayout.DragDirectMode parseSwipeDirection(String swipe_dismiss_mode_image) {
        return "horizontal".equals(swipe_dismiss_mode_image) ? SwipeBackLayout.DragDirectMode.HORIZONTAL : SwipeBackLayout.DragDirectMode.VERTICAL;
    }

    public SwipeBackLayout.DragDirectMode getSwipeDismissImageDirection() {
        return SettingsUtils.parseSwipeDirection(this.getSwipeDismissImageMode());
    }

    public boolean isTapToDismissImage() {
        return this.getPreferences().getBoolean("pref_tap_to_dismiss_image", true);
    }

    @Deprecated
    private boolean isTapToDismiss() {
        // Shared flag that serves as the fallback for the per-type video and album keys below.
        return this.getPreferences().getBoolean("pref_tap_to_dismiss", true);
    }

    @Deprecated
    public boolean isTapToDismissVideo() {
        // While its own key is unset, returns the shared "pref_tap_to_dismiss" value, whose
        // default is true.
        return this.getPreferences().getBoolean("pref_tap_to_dismiss_video", isTapToDismiss());
    }

    @Deprecated
    public boolean isTapToDismissAlbum() {
        // Same fallback to the shared flag as the video variant.
        return this.getPreferences().getBoolean("pref_tap_to_dismiss_album", isTapToDismiss());
    }

    public boolean isTapToDismissYoutubeVideos() {
        return this.getPreferences().getBoolean("pref_tap_to_dismiss_youtube_videos", false);
    }

    @Deprecated
    public boolean isSwipeToDismissVideo() {
        return this.getPreferences().getBoolean("pref_swipe_to_dismiss_video", true);
    }

    @Deprecated
    public boolean isSwipeToDismissAlbum() {
        return this.getPreferences().getBoolean("pref_swipe_to_dismiss_album", true);
    }

    /**
     * The video and album setters below write the per-type keys; after that, the shared fallback
     * no longer applies to that type.
     */
    public void setTapToDismissImage(boolean enabled) {
        this.getPreferences().edit().putBoolean("pref_tap_to_dismiss_image", enabled).apply();
    }

    public void setTapToDismissVideo(boolean enabled) {
        this.getPreferences().edit().putBoolean("pref_tap_to_dismiss_video", enabled).apply();
    }

    public void setTapToDismissAlbum(boolean enabled) {
        this.getPreferences().edit().putBoolean("pref_tap_to_dismiss_album", enabled).apply();
    }

    public String getCacheMaxSize() {
        // Size kept as a string, default "128"; clearCache removes the key so the default returns.
        return this.getPreferences().getString("pref_cache_max_size", "128");
    }

    public int getCacheMaxSizeValue() {
        // Integer.parseInt throws NumberFormatException on a non-numeric stored string.
        return Integer.parseInt(this.getCacheMaxSize());
    }

    /**
     * "hide" gives false, and "remember" returns the last stored visibility, which defaults to
     * true. Anything else, including the default "show" and "auto", gives true.
     */
    public boolean shouldShowMediaOverlay() {
        String visibility = getMediaOverlayVisibility();

        if ("hide".equals(visibility)) return false;
        if ("remember".equals(visibility))
            return isMediaOverlayVisible();

        return true;
    }

    /**
     * Only the exact value "auto"; shouldShowMediaOverlay treats it like "show".
     */
    public boolean isMediaOverlayAuto() {
        return "auto".equals(getMediaOverlayVisibility());
    }

    private String getMediaOverlayVisibility() {
        return this.getPreferences().getString("pref_media_overlay_visibility", "show");
    }

    /**
     * Read only when the visibility setting is "remember"; setMediaOverlayVisible writes it.
     */
    private boolean isMediaOverlayVisible() {
        return this.getPreferences().getBoolean("media_overlay_visible", true);
    }

    public void setMediaOverlayVisible(boolean visible) {
        this.getPreferences().edit().putBoolean("media_overlay_visible", visible).apply();
    }

    //endregion

    //region VIDEOS

    public boolean isReduceMobile() {
        // Reduction defaults on for mobile data and off for Wi-Fi; the two are separate keys.
        return this.getPreferences().getBoolean("pref_reduce_mobile", true);
    }

    public boolean isReduceWifi() {
        return this.getPreferences().getBoolean("pref_reduce_wifi", false);
    }

    public String getVideoQuality() {
        return this.getPreferences().getString("pref_video_quality", String.valueOf(0));
    }

    public int getVideoQualityInt() {
        // Integer.parseInt throws NumberFormatException on a non-numeric stored string; the
        // default is "0".
        return Integer.parseInt(this.getVideoQuality());
    }

    public String getVideoQualityMax() {
        // Bounds kept as strings, "1080" for max and "480" for min, and parsed by the Int
        // variants.
        return this.getPreferences().getString("pref_video_quality_max", "1080");
    }

    public int getVideoQualityMaxInt() {
        return Integer.parseInt(this.getVideoQualityMax());
    }

    public String getVideoQualityMin() {
        return this.getPreferences().getString("pref_video_quality_min", "480");
    }

    public int getVideoQualityMinInt() {
        return Integer.parseInt(this.getVideoQualityMin());
    }

    public String getVideoPlayer() {
        return this.getPreferences().getString("pref_video_player", String.valueOf(0));
    }

    public int getVideoPlayerValue() {
        // Integer.valueOf throws NumberFormatException on a non-numeric stored string.
        return Integer.valueOf(this.getVideoPlayer());
    }

    public boolean isDefaultVideoPlayer() {
        // True only for value 0, the default.
        return getVideoPlayerValue() == 0;
    }

    public boolean isVideoAudioEnabled() {
        return this.getPreferences().getBoolean("pref_video_audio_enabled", true);
    }

    public boolean isVideoAudioStartMuted() {
        return this.getPreferences().getBoolean("pref_video_audio_start_muted", false);
    }

    public void setVideoAudioEnabled(boolean isSet) {
        this.getPreferences().edit().putBoolean("pref_video_audio_enabled", isSet).apply();
    }

    public boolean shouldUseSwipeBack() {
        // True only when audio is enabled and not set to start muted; with both keys unset this is
        // true && !false, so true.
        return !isVideoAudioStartMuted() && isVideoAudioEnabled();
    }

    //endregion

    //region DRAWER

    public boolean isDrawerShowHome() {
        // The drawer flags each read one key. Most default on, and the backup exports and restores
        // each under its own name.
        return this.getPreferences().getBoolean("pref_drawer_show_home", true);
    }

    public boolean isDrawerShowFrontpage() {
        return this.getPreferences().getBoolean("pref_drawer_show_frontpage", true);
    }

    public void setDrawerShowFrontpage(boolean val) {
        this.getPreferences().edit().putBoolean("pref_drawer_show_frontpage", val).apply();
    }

    public boolean isDrawerShowPopular() {
        return this.getPreferences().getBoolean("pref_drawer_show_popular", true);
    }

    public boolean isDrawerShowAll() {
        return this.getPreferences().getBoolean("pref_drawer_show_all", true);
    }

    public boolean isDrawerShowSaved() {
        return this.getPreferences().getBoolean("pref_drawer_show_saved", true);
    }

    public boolean isDrawerShowHistory() {
        return this.getPreferences().getBoolean("pref_drawer_show_history", true);
    }

    public boolean isDrawerShowFriends() {
        return this.getPreferences().getBoolean("pref_drawer_show_friends", true);
    }

    public void setDrawerShowFriends(boolean val) {
        this.getPreferences().edit().putBoolean("pref_drawer_show_friends", val).apply();
    }

    public boolean isDrawerShowProfile() {
        return getPreferences().getBoolean("pref_drawer_show_profile", true);
    }

    public boolean isDrawerShowInbox() {
        return this.getPreferences().getBoolean("pref_drawer_show_inbox", true);
    }

    public boolean isDrawerShowMod() {
        return this.getPreferences().getBoolean("pref_drawer_show_mod", true);
    }

    public boolean isDrawerShowDrafts() {
        return this.getPreferences().getBoolean("pref_drawer_show_drafts", false);
    }

    public boolean isDrawerShowSearchGeneric() {
        return this.getPreferences().getBoolean("pref_drawer_show_search_generic", true);
    }

    public void setDrawerShowSearchGeneric(boolean val) {
        this.getPreferences().edit().putBoolean("pref_drawer_show_search_generic", val).apply();
    }

    @Deprecated
    public boolean isDrawerShowSearch() {
        return getPreferences().getBoolean("pref_drawer_show_search", true);
    }

    @Deprecated
    public boolean isDrawerShowSearchSubreddits() {
        return getPreferences().getBoolean("pref_drawer_show_search_subreddits", false);
    }

    @Deprecated
    public boolean isDrawerShowSearchPosts() {
        return getPreferences().getBoolean("pref_drawer_show_search_posts", false);
    }

    public boolean isDrawerShowGoTo() {
        return this.getPreferences().getBoolean("pref_drawer_show_go_to", true);
    }

    public void setDrawerShowGoTo(boolean val) {
        this.getPreferences().edit().putBoolean("pref_drawer_show_go_to", val).apply();
    }

    public boolean isDrawerShowGoToSubreddit() {
        return this.getPreferences().getBoolean("pref_drawer_show_go_to_subreddit", false);
    }

    public boolean isDrawerShowGoToUser() {
        return this.getPreferences().getBoolean("pref_drawer_show_go_to_user", false);
    }

    public boolean isDrawerShowNightMode() {
        return getPreferences().getBoolean("pref_drawer_show_night_mode", false);
    }

    public void setDrawerShowNightMode(boolean val) {
        this.getPreferences().edit().putBoolean("pref_drawer_show_night_mode", val).apply();
    }

    public boolean isDrawerShowNsfwSwitch() {
        return this.getPreferences().getBoolean("pref_drawer_show_nsfw_switch", false);
    }

    public boolean isDrawerShowBlurSwitch() {
        return this.getPreferences().getBoolean("pref_drawer_show_blur_switch", false);
    }

    public boolean isDrawerShowSettings() {
        return getPreferences().getBoolean("pref_drawer_show_settings", true);
    }

    public boolean isDrawerStickySettings() {
        return this.getPreferences().getBoolean("pref_drawer_sticky_settings", true);
    }

    public void setDrawerStickySettings(boolean val) {
        this.getPreferences().edit().putBoolean("pref_drawer_sticky_settings", val).apply();
    }

    public boolean isDrawerEnd() {
        return getPreferences().getBoolean("pref_drawer_end", false);
    }

    public boolean isAccountsShowAvatar() {
        return this.getPreferences().getBoolean("pref_accounts_show_avatar", true);
    }

    public boolean isAccountsShowUsername() {
        return this.getPreferences().getBoolean("pref_accounts_show_username", true);
    }

    //endregion

    //region SUBSCRIPTIONS

    public boolean isSubscriptionsDrawer() {
        // The subscription flags each read one key; drawer listing and its icons default on.
        return this.getPreferences().getBoolean("pref_subscriptions_drawer", true);
    }

    public boolean isSubscriptionsDrawerShowIcon() {
        return this.getPreferences().getBoolean("pref_subscriptions_drawer_show_icon", true);
    }

    public boolean isSubscriptionsOnlyCasual() {
        return getPreferences().getBoolean("pref_subscriptions_only_casual", false);
    }

    public boolean isSubscriptionsKeyboard() {
        return getPreferences().getBoolean("pref_subscriptions_keyboard", false);
    }

    public boolean isSubscriptionsTop() {
        return this.getPreferences().getBoolean("pref_subscriptions_top", false);
    }

    public boolean isFavoritesOnTop() {
        return this.getPreferences().getBoolean("pref_favorites_on_top", true);
    }

    public void setFavoritesOnTop(boolean onTop) {
        this.getPreferences().edit().putBoolean("pref_favorites_on_top", onTop).apply();
    }

    public boolean isAnonymousSubsPopulated() {
        // Off until setAnonymousSubsPopulated(true) is called.
        return getPreferences().getBoolean("pref_anonymous_subs_populated", false);
    }

    public void setAnonymousSubsPopulated(boolean val) {
        this.getPreferences().edit().putBoolean("pref_anonymous_subs_populated", val).apply();
    }

    //endregion

    //region MISC

    public boolean shouldUseDarkTheme() {
        // True only when remote config shows ads and the flags read by isBpEnabled and isRaEnabled
        // are both off.
        return RemoteConfigManager.isShowAds() && !isBpEnabled() && !isRaEnabled();
    }

    // Records that the ad SDKs were started on this install.
    public void onAdsInitializing() {
        this.getPreferences().edit().putBoolean("pref_ads_initialized", true).apply();
    }

    public boolean isBpEnabled() {
        // Read by getEffectiveTheme and shouldUseDarkTheme; setBpEnabled writes it.
        return this.getPreferences().getBoolean("pref_bp", false);
    }

    public void setBpEnabled(boolean bpEnabled) {
        this.getPreferences().edit().putBoolean("pref_bp", bpEnabled).apply();
    }

    public boolean isRaEnabled() {
        return this.getPreferences().getBoolean("pref_ra", false);
    }

    public void setRaEnabled(boolean raEnabled) {
        this.getPreferences().edit().putBoolean("pref_ra", raEnabled).apply();
    }

    public String getAdFormat() {
        // Kept as a string, default "0"; the backup exports and restores it.
        return this.getPreferences().getString("pref_ad_format", String.valueOf(0));
    }

    public boolean isAdmobFirstInitialization() {
        // Starts true and turns false only through markAdmobInitialized; no method here sets it
        // back to true.
        return this.getPreferences().getBoolean("is_admob_first_initialization", true);
    }

    public void markAdmobInitialized() {
        this.getPreferences().edit().putBoolean("is_admob_first_initialization", false).apply();
    }

    public boolean isSupported() {
        // A constant true; no key is read.
        return true;
    }

    public boolean isShortcutIconCrop() {
        return this.getPreferences().getBoolean("pref_shortcut_icon_crop", true);
    }

    public boolean isSplitScreen() {
        return this.getPreferences().getBoolean("pref_split_screen", true);
    }

    public boolean isStatistics() {
        return this.getPreferences().getBoolean("pref_statistics", true);
    }

    public boolean isHistorySave() {
        return this.getPreferences().getBoolean("pref_history_save", true);
    }

    public boolean isRecentPostsSave() {
        return this.getPreferences().getBoolean("pref_recent_posts_save", true);
    }

    public boolean isRecentPostsSaveNsfw() {
        return this.getPreferences().getBoolean("pref_recent_posts_save_nsfw", true);
    }

    public boolean isUseAdvancedEditor() {
        return this.getPreferences().getBoolean("pref_use_advanced_editor", false);
    }

    public void setUseAdvancedEditor(boolean useAdvancedEditor) {
        this.getPreferences().edit().putBoolean("pref_use_advanced_editor", useAdvancedEditor).apply();
    }

    public boolean isDrafts() {
        return this.getPreferences().getBoolean("pref_drafts", true);
    }

    public boolean isSendFloatingButton() {
        return this.getPreferences().getBoolean("pref_send_floating_button", false);
    }

    public boolean isAskExit() {
        return this.getPreferences().getBoolean("pref_ask_exit", true);
    }

    public void setAskExit(boolean askExit) {
        this.getPreferences().edit().putBoolean("pref_ask_exit", askExit).apply();
    }

    public boolean isDoubleExit() {
        return this.getPreferences().getBoolean("pref_double_exit", true);
    }

    public int getSavedVersion() {
        // Int key with default 0 until setSavedVersion stores a value.
        return this.getPreferences().getInt("pref_saved_version", 0);
    }

    public void setSavedVersion(int version) {
        this.getPreferences().edit().putInt("pref_saved_version", version).apply();
    }

    public int getLastProfile() {
        // Returns -1 while no profile has been stored.
        return this.getPreferences().getInt("last_profile", -1);
    }

    public void setLastProfile(int last) {
        this.getPreferences().edit().putInt("last_profile", last).apply();
    }

    //endregion

    //region DOWNLOADS

    private String getDefaultDownloadFolder() {
        // Public Downloads directory plus a trailing "/", computed from Environment on each call;
        // it is the default backup folder.
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/";
    }

    private static String getDefaultPicturesFolder() {
        // Public Pictures directory plus "/Boost", with no trailing slash; it is the last fallback
        // for download folders.
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/Boost";
    }

    public void setBackupFolder(String folder) {
        this.getPreferences().edit().putString("pref_backup_folder", folder).apply();
    }

    public String getBackupFolder() {
        // Falls back to the Downloads path when nothing is stored; hasBackupFolder tells the two
        // cases apart.
        return this.getPreferences().getString("pref_backup_folder", getDefaultDownloadFolder());
    }

    public void removeBackupFolder() {
        // After removal, getBackupFolder returns the Downloads default again.
        this.getPreferences().edit().remove("pref_backup_folder").apply();
    }

    public boolean hasBackupFolder() {
        return this.getPreferences().contains("pref_backup_folder");
    }

    /**
     * Type 1 (image), 2 (mp4) and 3 (gif) map to their own keys. 0 and any other type share
     * "pref_download_folder_default", the key getDownloadFolderDefault also reads.
     */
    private static String getDownloadFolderPref(int type) {

        switch (type) {
            case 1:
                return "pref_download_folder_img";
            case 2:
                return "pref_download_folder_mp4";
            case 3:
                return "pref_download_folder_gif";
        }

        return "pref_download_folder_default";
    }

    private static String getDownloadFolderSafPref(int type) {
        // Appends "_saf" to the plain key; for example, type 2 gives
        // "pref_download_folder_mp4_saf" and type 0 gives "pref_download_folder_default_saf".
        return getDownloadFolderPref(type) + "_saf";
    }

    private String getDownloadFolderDefault() {
        // Middle level of the fallback chain: the shared default key, then the Pictures/Boost
        // path.
        return this.getPreferences().getString("pref_download_folder_default", getDefaultPicturesFolder());
    }

    private String getDownloadFolderSaf() {
        // Same role as getDownloadFolderDefault for the "_saf" keys, reading the type-0 "_saf"
        // key.
        return this.getPreferences().getString(getDownloadFolderSafPref(0), getDefaultPicturesFolder());
    }

    /**
     * Two-level fallback: the type's own key, then the shared default key, then Pictures/Boost.
     * For example, with only the shared key set to /x, getDownloadFolder(3) returns /x. For type 0
     * both levels read the same key.
     */
    public String getDownloadFolder(int type) {
        String key = getDownloadFolderPref(type);
        return this.getPreferences().getString(key, getDownloadFolderDefault());
    }

    /**
     * Same chain over the "_saf" keys: the type's "_saf" key, then
     * "pref_download_folder_default_saf", then Pictures/Boost.
     */
    public String getDownloadFolderSafPath(int type) {
        final String key = getDownloadFolderSafPref(type);
        return this.getPreferences().getString(key, getDownloadFolderSaf());
    }

    /**
     * Type 0 or an unknown type writes the shared default, which changes the folder for every type
     * that has no key of its own.
     */
    public void setDownloadFolder(int type, String path) {
        final String key = getDownloadFolderPref(type);
        this.getPreferences().edit().putString(key, path).apply();
    }

    public void setDownloadFolderSaf(int type, String path) {
        final String key = getDownloadFolderSafPref(type);
        this.getPreferences().edit().putString(key, path).apply();
    }

    /**
     * Removing type 0 clears the shared default, so every type without its own key falls back to
     * Pictures/Boost.
     */
    public void removeDownloadFolder(int type) {
        final String key = getDownloadFolderPref(type);
        this.getPreferences().edit().remove(key).apply();
    }

    public void removeDownloadFolderSaf(int type) {
        final String key = getDownloadFolderSafPref(type);
        this.getPreferences().edit().remove(key).apply();
    }

    /**
     * Reports only the type's own key, not the fallbacks; for type 0 that is the shared default
     * key.
     */
    public boolean hasDownloadFolder(int type) {
        final String key = getDownloadFolderPref(type);
        return this.getPreferences().contains(key);
    }

    public boolean hasDownloadFolderSaf(int type) {
        final String key = getDownloadFolderSafPref(type);
        return this.getPreferences().contains(key);
    }

    public String getDownloadFolderForUrl(String url) {
        // Chooses the folder from the URL ending; for example, "…/a.MP4" gives type 2 and the mp4
        // folder chain.
        int type = getMediaTypeFromExtension(url);
        return this.getDownloadFolder(type);
    }

    // 1 = image, 2 = mp4, 3 = gif
    private int getMediaTypeFromExtension(String url) {
        // Matches only the end of the lower-cased URL, so "a.gif?x=1" gives 1, and null or empty
        // also gives 1. The test is for the bare letters, so a URL ending in "notgif" counts as
        // gif.
        int type = 1;

        if (!TextUtils.isEmpty(url)) {
            if (url.toLowerCase().endsWith("gif")) {
                type = 3;
            } else if (url.toLowerCase().endsWith("mp4")) {
                type = 2;
            }
        }

        return type;
    }

    public void setDownloadFolderPerSubreddit(boolean isSet) {
        this.getPreferences().edit().putBoolean("pref_download_folder_per_subreddit", isSet).apply();
    }

    public boolean isDownloadFolderPerSubreddit() {
        // Off by default; isSubredditNameShown further down returns this same flag.
        return this.getPreferences().getBoolean("pref_download_folder_per_subreddit", false);
    }

    //endregion

    //region ELDERIX

    public String getElderixUsername() {
        return getPreferences().getString("elderix_username", "");
    }

    /**
     * Empty by default; getElderixData returns null while this or the username is empty.
     */
    public String getElderixAuth() {
        return getPreferences().getString("elderix_auth", "");
    }

    public ElderixData getElderixData() {
        String username = this.getElderixUsername();
        String password = this.getElderixAuth();

        // Returns null unless both values are non-empty, so callers must handle null when elderix
        // is not set up.
        if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password)) {
            return new ElderixData(username, password);
        }

        return null;
    }

    public void setElderixUsername(String username) {
        this.getPreferences().edit().putString("elderix_username", username).apply();
    }

    public void setElderixAuth(String auth) {
        this.getPreferences().edit().putString("elderix_auth", auth).apply();
    }

    //endregion

    //region MORE SETTINGS

    private boolean getBool(String key, boolean def) {
        // Shorthand for the one-line accessors below. Each putBool does its own apply(), so
        // consecutive calls are separate edits.
        return getPreferences().getBoolean(key, def);
    }

    private void putBool(String key, boolean value) {
        getPreferences().edit().putBoolean(key, value).apply();
    }

    public void setNsfwEnabled(boolean enabled) {
        // Writes only the static copy, like the other media setters; saveMediaFilters persists it.
        SettingsUtils.nsfwEnabled = enabled;
    }

    public SwipeBackLayout.DragDirectMode getSwipeDismissVideoDirection() {
        // Reads the deprecated video mode key and applies the same "horizontal"-only rule as the
        // image direction.
        return SettingsUtils.parseSwipeDirection(this.getSwipeDismissVideoMode());
    }

    // 0 while pref_dynamic_colors was never stored, 1 when on, 2 when off.
    public int getDynamicColorPref() {
        if (!getPreferences().contains("pref_dynamic_colors")) return 0;
        return isDynamicColors() ? 1 : 2;
    }

    public void clearThemeModeType() {
        // Removing the key makes getThemeModeType return "system" again, so auto mode comes back.
        getPreferences().edit().remove("pref_theme_mode_type").apply();
    }

    public void setThemeScheduled(boolean scheduled) {
        // false stores "off", not the unset default, so afterwards isThemeModeOff is true and
        // isAnyThemeAutoMode is false.
        getPreferences().edit().putString("pref_theme_mode_type", scheduled ? "scheduled" : "off").apply();
    }

    public boolean hasTransparentColors() {
        // Tests only whether the key exists, so even a stored empty pattern counts.
        return getPreferences().contains("pref_comments_color_pattern");
    }

    public void clearCache() {
        // Removes the size setting only, so getCacheMaxSize returns "128" again.
        getPreferences().edit().remove("pref_cache_max_size").apply();
    }

    public int getDefaultSearchFrom() {
        // An int key, unlike most numeric choices here, which are stored as strings.
        return getPreferences().getInt("pref_default_search_from", 0);
    }

    public int getDefaultTapAction() {
        // Stored as a string and parsed with Integer.parseInt, which throws NumberFormatException
        // on non-numeric text.
        return Integer.parseInt(getPreferences().getString("pref_comments_default_tap_action", "0"));
    }

    /**
     * Each one-line accessor from here reads or writes a single boolean key through getBool or
     * putBool with the default shown; none of them touches the static fields.
     */
    public boolean isAdmobInitDisabled() { return getBool("pref_admob_init_disabled", false); }
    public boolean isCollapseCommentsEnabled() { return getBool("pref_collapse_comments", true); }
    public void setCollapseComments(boolean val) { putBool("pref_collapse_comments", val); }
    public boolean isCollapseDisabled() { return getBool("pref_comments_collapse_disabled", false); }
    public boolean isCompactThumbnail() { return getBool("pref_compact_thumbnail", false); }
    public boolean isMiniCardsCompact() { return getBool("pref_mini_cards_compact", false); }
    public boolean isExpandableDetails() { return getBool("pref_expandable_details", true); }
    public boolean isFlairCompact() { return getBool("pref_flair_compact", false); }
    public boolean isGifAutoplayAllowed() { return getBool("pref_gifs_autoplay", true); }
    public void setGifsAutoplay(boolean val) { putBool("pref_gifs_autoplay", val); }
    public boolean isVideoAutoplayAllowed() { return getBool("pref_video_autoplay", true); }
    public void setVideoAutoplay(boolean val) { putBool("pref_video_autoplay", val); }
    public boolean isThumbnailsEnabled() { return getBool("pref_thumbnails", true); }
    public void setThumbnailsEnabled(boolean val) { putBool("pref_thumbnails", val); }
    public boolean isOpenYoutubeInApp() { return getBool("pref_open_youtube_in_app", true); }
    public void setOpenYoutubeInApp(boolean val) { putBool("pref_open_youtube_in_app", val); }
    public boolean isHideFabsEnabled() { return getBool("pref_hide_fabs", false); }
    public boolean isHideHintEnabled() { return getBool("pref_hide_hint", true); }
    public boolean isLoginPromptDisabled() { return getBool("pref_login_prompt_disabled", false); }
    public boolean isNsfwWarningEnabled() { return getBool("pref_nsfw_warning", false); }
    public boolean isOnboardingDone() { return getBool("pref_onboarding_done", false); }
    public void setOnboardingDone(boolean val) { putBool("pref_onboarding_done", val); }
    public boolean isPreferenceMigrated() { return getBool("pref_preference_migrated", false); }
    public boolean isRealtimeEnabled() { return getBool("pref_realtime", false); }
    public boolean isReplyInlineEnabled() { return getBool("pref_reply_inline", false); }
    public boolean isShowSaveButton() { return getBool("pref_post_show_save_button", true); }
    public boolean isShowSubredditLine() { return getBool("pref_show_subreddit_line", true); }
    // the per-subreddit download folder switch of the folder screen
    public boolean isSubredditNameShown() { return isDownloadFolderPerSubreddit(); }
    public boolean isTabsEnabled() { return getBool("pref_tabs", false); }
    public boolean isTapToToggleEnabled() { return getBool("pref_tap_to_toggle", true); }
    public boolean isThumbnailAspectRatioEnabled() { return getBool("pref_thumbnail_aspect_ratio", false); }
    public boolean isToolbarColorSurface() { return getBool("pref_toolbar_color_surface", false); }
    public boolean useAlternateGalleryGestures() { return getBool("pref_alternate_gallery_gestures", false); }
    /**
     * Writes the same key isCommentsAnimation reads, which the backup also exports.
     */
    public void setCommentsAnimation(boolean val) { putBool("pref_comments_animation", val); }
    public void setCheckMessages(boolean val) { putBool("pref_check_messages", val); }
    /**
     * Writes "pref_cards_legacy", the key isCardsLegacy reads.
     */
    public void setLegacyMode(boolean val) { putBool("pref_cards_legacy", val); }
    public void setFlagEnabled(boolean val) { putBool("pref_flag_enabled", val); }
    public void setAutoHideEnabled(boolean val) { putBool("pref_auto_hide", val); }
    public void setCacheImages(boolean val) { putBool("pref_cache_images", val); }
    public void setCompactHeader(boolean val) { putBool("pref_compact_header", val); }
    public void setDefaultSortEnabled(boolean val) { putBool("pref_default_sort", val); }
    public void setFirstRunHints(boolean val) { putBool("pref_first_run_hints", val); }
    public void setFirstRunTips(boolean val) { putBool("pref_first_run_tips", val); }
    public void setFullscreenMedia(boolean val) { putBool("pref_fullscreen_media", val); }
    public void setLinkPreview(boolean val) { putBool("pref_link_preview", val); }
    public void setOreoFeatures(boolean val) { putBool("pref_oreo_features", val); }
    public void setShowDrawerOnStart(boolean val) { putBool("pref_show_drawer_on_start", val); }
    public void setShowNavBar(boolean val) { putBool("pref_show_nav_bar", val); }
    public void setShowPreviews(boolean val) { putBool("pref_show_previews", val); }
    public void setShowScores(boolean val) { putBool("pref_show_scores", val); }
    public void setShowTimestamps(boolean val) { putBool("pref_show_timestamps", val); }
    public void setSwipeToRefresh(boolean val) { putBool("pref_swipe_to_refresh", val); }
    public void setSubscriptionsSynced(boolean val) { putBool("pref_subscriptions_synced", val); }
    public void setThemeApplying(boolean val) { putBool("pref_theme_applying", val); }

    //endregion

    //region EXIMPORT

    public String exportSettings(Context context) {
        // Building SettingsBackup snapshots the current values: its field initialisers and
        // constructor read the store, UserTags, ViewUtils, SortPerSubscriptionStore and RedditDao.
        // Gson then writes each field under its @SerializedName, leaving out null fields by
        // default. The constructor also calls loadMediaFilters, so the static media flags are
        // refreshed as a side effect.
        SettingsBackup settingsBackup = new SettingsBackup(context);
        Gson mapper = new Gson();
        return mapper.toJson(settingsBackup);
    }

    public void importSettings(Context context, String data) {
        // SettingsBackup has no no-argument constructor, so Gson allocates it without running the
        // field initialisers or the constructor. Any key missing from the JSON leaves its field
        // null, and restore skips it, keeping the current value. Malformed JSON makes fromJson
        // throw before anything is written.
        Gson mapper = new Gson();
        SettingsBackup settingsBackup = (SettingsBackup) mapper.fromJson(data, SettingsBackup.class);
        settingsBackup.restore(context);
    }

    /**
     * A non-static inner class, so its field initialisers can call the outer getters directly.
     * Fields with an initialiser read their values when an instance is built, and the rest are
     * filled in the constructor body, which runs afterwards. The serialised name of each field is
     * its JSON key.
     */
    private class SettingsBackup {
        @SerializedName("pref_drawer_show_search_generic")
        Boolean drawerShowSearchGeneric;
        @SerializedName("pref_reduce_mobile")
        Boolean reduceMobile = isReduceMobile();
        @SerializedName("pref_reduce_wifi")
        Boolean reduceWifi = isReduceWifi();
        @SerializedName("pref_video_quality")
        String videoQuality = getVideoQuality();
        @SerializedName("pref_video_quality_min")
        String videoQualityMin = getVideoQualityMin();
        @SerializedName("pref_video_quality_max")
        String videoQualityMax = getVideoQualityMax();
        @SerializedName("pref_load_images")
        String loadImages = getLoadImages();
        @SerializedName("pref_toolbar_main_action")
        String toolbarMainAction = getToolbarMainAction();
        @SerializedName("pref_bottom_navigation")
        Boolean bottomNavigation = isBottomNavigation();
        @SerializedName("pref_bottom_navigation_hide_on_scroll")
        Boolean bottomNavigationHideOnScroll = isBottomNavigationHideOnScroll();
        @SerializedName("pref_show_subreddit_header")
        Boolean showSubredditHeader = isShowSubredditHeader();
        @SerializedName("pref_header_show_description")
        Boolean headerShowDescription = isHeaderShowDescription();
        @SerializedName("pref_toolbar_header_type")
        String toolbarHeaderType = getToolbarHeaderType();
        @SerializedName("pref_show_subreddit_prefix")
        Boolean showSubredditPrefix = isShowSubredditPrefix();
        @SerializedName("pref_toolbar")
        Boolean toolbar = isToolbarEnabled();
        @SerializedName("pref_split_screen")
        Boolean splitScreen = isSplitScreen();
        @SerializedName("pref_favorites_on_top")
        Boolean favoritesOnTop = isFavoritesOnTop();
        @SerializedName("pref_history_save")
        Boolean historySave = isHistorySave();
        @SerializedName("pref_recent_posts_save")
        Boolean recentPostsSave = isRecentPostsSave();
        @SerializedName("pref_recent_posts_save_nsfw")
        Boolean recentPostsSaveNsfw = isRecentPostsSaveNsfw();
        @SerializedName("pref_use_advanced_editor")
        Boolean useAdvancedEditor = isUseAdvancedEditor();
        @SerializedName("pref_drafts")
        Boolean drafts = isDrafts();
        @SerializedName("pref_send_floating_button")
        Boolean sendFloatingButton = isSendFloatingButton();
        @SerializedName("pref_ask_exit")
        Boolean askExit = isAskExit();
        @SerializedName("pref_double_exit")
        Boolean doubleExit = isDoubleExit();
        @SerializedName("pref_theme_mode")
        Integer themeMode = getThemeMode();
        @SerializedName("pref_theme_mode_auto")
        Boolean themeModeAuto = isThemeModeAuto();
        @SerializedName("pref_theme_mode_type")
        String themeModeType = getThemeModeType();
        @SerializedName("pref_theme_night_start_hour")
        Integer themeNightStartHour = getThemeNightStartHour();
        @SerializedName("pref_theme_night_start_minute")
        Integer themeNightStartMinute = getThemeNightStartMinute();
        @SerializedName("pref_theme_night_end_hour")
        Integer themeNightEndHour = getThemeNightEndHour();
        @SerializedName("pref_theme_night_end_minute")
        Integer themeNightEndMinute = getThemeNightEndMinute();
        @SerializedName("pref_theme_night_start_minutes")
        Integer themeNightStartMinutes = getThemeNightStartMinutes();
        @SerializedName("pref_theme_night_end_minutes")
        Integer themeNightEndMinutes = getThemeNightEndMinutes();
        @SerializedName("pref_theme")
        String theme = getTheme();
        @SerializedName("pref_theme_night")
        String themeNight = getThemeNight();
        /**
         * Both the light and night variants are exported whatever the current mode, by passing the
         * suffix explicitly instead of calling getThemeSuffix.
         */
        @SerializedName("pref_toolbar_style")
        Integer toolbarStyle = getToolbarStyleFor("");
        @SerializedName("pref_toolbar_style_night")
        Integer toolbarStyleNight = getToolbarStyleFor("_night");
        @SerializedName("pref_color_primary")
        Integer colorPrimary = getPrimaryColor("");
        @SerializedName("pref_color_primary_night")
        Integer colorPrimaryNight = getPrimaryColor("_night");
        @SerializedName("pref_color_accent")
        Integer colorAccent = getAccentColor("");
        @SerializedName("pref_color_accent_night")
        Integer colorAccentNight = getAccentColor("_night");
        @SerializedName("pref_color_accent_name")
        String colorAccentName = getAccentColorName("");
        @SerializedName("pref_color_accent_name_night")
        String colorAccentNameNight = getAccentColorName("_night");
        @SerializedName("pref_color_body")
        Integer colorBody = getBodyColor("");
        @SerializedName("pref_color_body_night")
        Integer colorBodyNight = getBodyColor("_night");
        @SerializedName("pref_color_highlight")
        Integer colorHighlight = getHighlightColor("");
        @SerializedName("pref_color_highlight_night;")
        Integer colorHighlightNight = getHighlightColor("_night");
        @SerializedName("pref_color_link")
        Integer colorLink = getLinkColor("");
        @SerializedName("pref_color_link_night")
        Integer colorLinkNight = getLinkColor("_night");
        @SerializedName("pref_color_read")
        Integer colorRead = getReadColor("");
        @SerializedName("pref_color_read_night")
        Integer colorReadNight = getReadColor("_night");
        @SerializedName("pref_color_sticky;")
        Integer colorSticky = getStickyColor("");
        @SerializedName("pref_color_sticky_night")
        Integer colorStickyNight = getStickyColor("_night");
        @SerializedName("pref_color_title")
        Integer colorTitle = getTitleColor("");
        @SerializedName("pref_color_title_night")
        Integer colorTitleNight = getTitleColor("_night");
        @SerializedName("pref_font_size_title")
        String fontSizeTitle = getTitleFontSizeValue();
        @SerializedName("pref_font_size")
        String fontSize = getFontSize();
        @SerializedName("pref_title_font")
        String titleFont = getTitleFont();
        @SerializedName("pref_comments_font")
        String commentsFont = getCommentsFont();
        @SerializedName("pref_colored_nav_bar")
        Boolean coloredNavBar = isColoredNavBar();
        @SerializedName("pref_colored_status_bar")
        Boolean coloredStatusBar = isColoredStatusBar();
        @SerializedName("pref_dynamic_colors")
        Boolean dynamicColors = isDynamicColors();
        @SerializedName("pref_view")
        String view = getViewMode();
        @SerializedName("pref_view_per_subscription")
        Boolean viewPerSubscription = isViewPerSubscription();
        @SerializedName("pref_sort_per_subscription")
        Boolean sortPerSubscription = isSortPerSubscription();
        @SerializedName("pref_switch_view_visible")
        Boolean switchViewVisible = isSwitchViewVisible();
        @SerializedName("pref_left_handed")
        Boolean leftHanded = isLeftHanded();
        @SerializedName("pref_cards_rounded_corners")
        Boolean cardsRoundedCorners = isCardsRoundedCorners();
        @SerializedName("pref_cards_full")
        Boolean cardsFull = isCardsFull();
        @SerializedName("pref_cards_full_preview")
        Boolean cardsFullPreview = isCardsFullPreview();
        @SerializedName("pref_cards_preview_top")
        Boolean cardsPreviewTop = isCardsPreviewTop();
        @SerializedName("pref_cards_subreddit_icon")
        Boolean cardsSubredditIcon = isCardsSubredditIcon();
        @SerializedName("pref_cards_gallery_carousel")
        Boolean cardsGalleryCarousel = isCardsGalleryCarousel();
        @SerializedName("pref_cards_links_as_thumbnails")
        Boolean cardsLinksAsThumbnails = isCardsLinksAsThumbnails();
        @SerializedName("pref_cards_preview_self")
        Boolean cardsPreviewSelf = isCardsPreviewSelf();
        @SerializedName("pref_cards_preview_self_lines")
        Integer cardsPreviewSelfLines = getCardsPreviewSelfLines();
        @SerializedName("pref_mini_cards_rounded_corners")
        Boolean miniCardsRoundedCorners = isMiniCardsRoundedCorners();
        @SerializedName("pref_mini_cards_full")
        Boolean miniCardsFull = isMiniCardsFull();
        @SerializedName("pref_mini_cards_truncate_title")
        Boolean miniCardsTruncateTitle = isMiniCardsTruncateTitle();
        @SerializedName("pref_mini_cards_buttons_visible")
        Boolean miniCardsButtonsVisible = isMiniCardsButtonsVisible();
        @SerializedName("pref_dense_buttons_visible")
        Boolean denseButtonsVisible = isDenseButtonsVisible();
        @SerializedName("pref_autoplay_cards")
        String autoplayCards = getAutoplayCards();
        @SerializedName("pref_autoplay_swipe")
        String autoplaySwipe = getAutoplaySwipe();
        @SerializedName("pref_load_readability")
        Boolean loadReadability = isLoadReadability();
        @SerializedName("pref_lock_sidebar")
        Boolean lockSidebar = isLockSidebar();
        @SerializedName("pref_default_post_sorting")
        String defaultPostSorting = getDefaultPostSortingString();
        @SerializedName("pref_default_post_period")
        String defaultPostPeriod = getDefaultPostPeriodString();
        @SerializedName("pref_mark_read")
        Boolean markRead = isMarkRead();
        @SerializedName("pref_mark_read_on_scroll")
        Boolean markReadOnScroll = isMarkReadOnScroll();
        @SerializedName("pref_hide_read_permanently")
        Boolean hideReadPermanently = isHideReadPermanently();
        @SerializedName("pref_mark_read_dim_images")
        Boolean markReadDimImages = isMarkReadDimImages();
        @SerializedName("elderix_username")
        String elderixUsername = getElderixUsername();
        @SerializedName("elderix_auth")
        String elderixAuth = getElderixAuth();
        @SerializedName("pref_info_color_indicators")
        Boolean infoColorIndicators = isInfoColorIndicators();
        @SerializedName("pref_info_username")
        Boolean infoUsername = isInfoUsername();
        @SerializedName("pref_info_post_flair")
        Boolean infoPostFlair = isInfoPostFlair();
        @SerializedName("pref_flair_colors")
        Boolean flairColors = isFlairColors();
        @SerializedName("pref_flair_emojis")
        Boolean flairEmojis = isFlairEmojis();
        @SerializedName("pref_flair_clickable")
        Boolean flairClickable = isFlairClickable();
        @SerializedName("pref_info_post_upvote_percentage")
        Boolean infoPostUpvotePercentage = isInfoPostUpvotePercentage();
        @SerializedName("pref_posts_floating_button")
        Boolean postsFloatingButton = isPostsFloatingButton();
        @SerializedName("pref_info_post_self_image")
        Boolean infoPostSelfImage = isInfoPostSelfImage();
        @SerializedName("pref_info_post_shorten_score")
        Boolean infoPostShortenScore = isInfoPostShortenScore();
        @SerializedName("pref_info_post_view_count")
        Boolean infoPostViewCount = isInfoPostViewCount();
        @SerializedName("pref_post_clickable_subreddit")
        Boolean postClickableSubreddit = isPostClickableSubreddit();
        @SerializedName("pref_post_clickable_username")
        Boolean postClickableUsername = isPostClickableUsername();
        @SerializedName("pref_show_hide")
        Boolean showHide = isShowHide();
        @SerializedName("pref_show_read")
        Boolean showRead = isShowRead();
        @SerializedName("pref_post_show_share_button")
        Boolean postShowShareButton = isPostShowShareButton();
        @SerializedName("pref_post_show_comments_button")
        Boolean postShowCommentsButton = isPostShowCommentsButton();
        @SerializedName("pref_post_show_open_button")
        Boolean postShowOpenButton = isPostShowOpenButton();
        @SerializedName("pref_upvote_on_save")
        Boolean upvoteOnSave = isUpvoteOnSave();
        @SerializedName("pref_default_comment_sorting")
        String defaultCommentSorting = getDefaultCommentSorting();
        @SerializedName("pref_suggested_comment_sorting")
        Boolean suggestedCommentSorting = isSuggestedCommentSorting();
        @SerializedName("pref_comments_buttons")
        Boolean commentsButtons = isCommentsButtons();
        @SerializedName("pref_comments_click")
        Boolean commentsClick = isCommentsClick();
        @SerializedName("pref_comments_buttons_collapse_after_action")
        Boolean commentsButtonsCollapseAfterAction = isCommentsButtonsCollapseAfterAction();
        @SerializedName("pref_comments_full_collapse")
        Boolean commentsFullCollapse = isCommentsFullCollapse();
        @SerializedName("pref_comments_load_collapsed")
        Boolean commentsLoadCollapsed = isCommentsLoadCollapsed();
        @SerializedName("pref_comments_highlight_new_comments")
        Boolean commentsHighlightNewComments = isCommentsHighlightNewComments();
        @SerializedName("pref_comments_highlight_mine")
        Boolean commentsHighlightMine = isCommentsHighlightMine();
        @SerializedName("pref_comments_clickable_username")
        Boolean commentsClickableUsername = isCommentsClickableUsername();
        @SerializedName("pref_comments_animation")
        Boolean commentsAnimation = isCommentsAnimation();
        @SerializedName("pref_comments_collapse_automoderator")
        Boolean commentsCollapseAutomoderator = isCommentsCollapseAutomoderator();
        @SerializedName("pref_comments_collapse_collapsed")
        Boolean commentsCollapseCollapsed = isCommentsCollapseCollapsed();
        @SerializedName("pref_indent_style")
        String indentStyle = getIndentStyle();
        @SerializedName("pref_comments_color_coded")
        Boolean commentsColorCoded = isCommentsColorCoded();
        @SerializedName("pref_comments_color_pattern")
        String commentsColorPattern = getCommentsColorPattern();
        @SerializedName("pref_comments_user_flair")
        Boolean commentsUserFlair = isCommentsUserFlair();
        @SerializedName("pref_user_flair_colors")
        Boolean userFlairColors = isUserFlairColors();
        @SerializedName("pref_user_flair_emojis")
        Boolean userFlairEmojis = isUserFlairEmojis();
        @SerializedName("pref_comments_floating_button")
        Boolean commentsFloatingButton = isCommentsFloatingButton();
        @SerializedName("pref_comments_image")
        String commentsImage = getCommentsImage();
        @SerializedName("pref_comments_show_avatar")
        Boolean commentsShowAvatar = isCommentsShowAvatar();
        @SerializedName("pref_comments_default_navigation")
        String commentsDefaultNavigation = getDefaultNavigation();
        @SerializedName("pref_comments_navigation_bar")
        Boolean commentsNavigationBar = isCommentsNavigationBar();
        @SerializedName("pref_comments_volume_scroll")
        Boolean commentsVolumeScroll = isCommentsVolumeScroll();
        @SerializedName("pref_comments_scroll_animation")
        Boolean commentsScrollAnimation = isCommentsScrollAnimation();
        @SerializedName("pref_comments_button_parent")
        String commentsButtonParent = getCommentsButtonParent();
        @SerializedName("pref_comments_button_save")
        Boolean commentsButtonSave = isCommentsButtonSave();
        @SerializedName("pref_comments_button_collapse")
        Boolean commentsButtonCollapse = isCommentsButtonCollapse();
        @SerializedName("pref_swipe_back")
        Boolean swipeBack = isSwipeBack();
        @SerializedName("pref_swipe_sensitivity_percentage")
        Integer swipeSensitivityPercentage = getSwipeSensitivityPercentage();
        @SerializedName("pref_swipe_threshold_percentage")
        Integer swipeThresholdPercentage = getSwipeThresholdPercentage();
        @SerializedName("pref_show_awards_posts")
        Boolean showAwardsPosts = isShowAwardsPosts();
        @SerializedName("pref_show_awards_comments")
        Boolean showAwardsComments = isShowAwardsComments();
        @SerializedName("pref_clickable_awards_posts")
        Boolean clickableAwardsPosts = isClickableAwardsPosts();
        @SerializedName("pref_clickable_awards_comments")
        Boolean clickableAwardsComments = isClickableAwardsComments();
        @SerializedName("pref_check_messages")
        Boolean checkMessages = isCheckMessages();
        @SerializedName("pref_check_modmail")
        Boolean checkModmail = isCheckModmail();
        @SerializedName("pref_check_messages_outside")
        Boolean checkMessagesOutside = isCheckMessagesOutside();
        @SerializedName("pref_check_messages_interval")
        String checkMessagesInterval = getCheckMessagesInterval();
        @SerializedName("pref_check_messages_push")
        Boolean checkMessagesPush = isCheckMessagesPush();
        @SerializedName("pref_check_messages_push_clear")
        Boolean checkMessagesPushClear = isCheckMessagesPushClear();
        @SerializedName("pref_default_search_sorting")
        String defaultSearchSorting = getDefaultSearchSortString();
        @SerializedName("pref_default_search_period")
        String defaultSearchPeriod = getDefaultSearchPeriodString();
        @SerializedName("pref_search_history_save")
        Boolean searchHistorySave = isSearchHistorySave();
        @SerializedName("pref_search_show_trending")
        Boolean searchShowTrending = isSearchShowTrending();
        @SerializedName("pref_search_show_trending_searches")
        Boolean searchShowTrendingSearches = isSearchShowTrendingSearches();
        @SerializedName("pref_search_show_random")
        Boolean searchShowRandom = isSearchShowRandom();
        @SerializedName("pref_search_show_random_nsfw")
        Boolean searchShowRandomNsfw = isSearchShowRandomNsfw();
        /**
         * Exported as case-insensitively sorted lists; restore turns them back into string sets.
         */
        @SerializedName("pref_filter_subreddit")
        List<String> filterSubreddit = getSubredditFilters();
        @SerializedName("pref_filter_domain")
        List<String> filterDomain = getDomainFilters();
        @SerializedName("pref_filter_username")
        List<String> filterUsername = getUsernameFilters();
        @SerializedName("pref_filter_keyword")
        List<String> filterKeyword = getKeywordFilters();
        @SerializedName("pref_filter_flair")
        List<String> filterFlair = getFlairFilters();
        /**
         * No initialiser: these are set in the constructor after loadMediaFilters, from the
         * refreshed static copies.
         */
        @SerializedName("pref_image")
        Boolean image;
        @SerializedName("pref_album")
        Boolean album;
        @SerializedName("pref_gif")
        Boolean gif;
        @SerializedName("pref_video")
        Boolean video;
        @SerializedName("pref_self")
        Boolean self;
        @SerializedName("pref_link")
        Boolean link;
        @SerializedName("pref_nsfw")
        Boolean nsfw;
        @SerializedName("pref_load_nsfw_images")
        Boolean loadNsfwImages;
        @SerializedName("pref_blur_nsfw_images")
        Boolean blurNsfwImages;
        @SerializedName("pref_browser")
        String browser;
        @SerializedName("pref_domain_exceptions")
        List<String> domainExceptions;
        @SerializedName("pref_link_image")
        Boolean linkImage;
        @SerializedName("pref_link_album")
        Boolean linkAlbum;
        @SerializedName("pref_link_gif")
        Boolean linkGif;
        @SerializedName("pref_link_video")
        Boolean linkVideo;
        @SerializedName("pref_link_streamable")
        Boolean linkStreamable;
        @SerializedName("pref_link_torneza")
        Boolean linkTorneza;
        @SerializedName("pref_link_vidme")
        Boolean linkVidme;
        @SerializedName("pref_link_vreddit")
        Boolean linkVreddit;
        @SerializedName("pref_link_xkcd")
        Boolean linkXkcd;
        @SerializedName("pref_link_deviant")
        Boolean linkDeviant;
        @SerializedName("pref_download_folder_per_subreddit")
        Boolean downloadFolderPerSubreddit;
        @SerializedName("pref_images_deepzoom")
        Boolean imagesDeepzoom;
        @SerializedName("pref_images_fit")
        Boolean imagesFit;
        @SerializedName("pref_tap_to_dismiss_image")
        Boolean tapToDismissImage;
        @SerializedName("pref_swipe_up_to_dismiss_image")
        Boolean swipeUpToDismissImage;
        @SerializedName("pref_swipe_dismiss_direction_mode_image")
        String swipeDismissDirectionModeImage;
        @SerializedName("pref_video_player")
        String videoPlayer;
        @SerializedName("pref_video_audio_start_muted")
        Boolean videoAudioStartMuted;
        @SerializedName("pref_tap_to_dismiss_video")
        Boolean tapToDismissVideo;
        @SerializedName("pref_swipe_to_dismiss_video")
        Boolean swipeToDismissVideo;
        @SerializedName("pref_swipe_dismiss_direction_mode_video")
        String swipeDismissDirectionModeVideo;
        @SerializedName("pref_tap_to_dismiss_album")
        Boolean tapToDismissAlbum;
        @SerializedName("pref_swipe_to_dismiss_album")
        Boolean swipeToDismissAlbum;
        @SerializedName("pref_tap_to_dismiss_youtube_videos")
        Boolean tapToDismissYoutubeVideos;
        @SerializedName("pref_cache_max_size")
        String cacheMaxSize;
        @SerializedName("pref_media_overlay_visibility")
        String mediaOverlayVisibility;
        @SerializedName("pref_drawer_show_home")
        Boolean drawerShowHome;
        @SerializedName("pref_drawer_show_frontpage")
        Boolean drawerShowFrontpage;
        @SerializedName("pref_drawer_show_popular")
        Boolean drawerShowPopular;
        @SerializedName("pref_drawer_show_all")
        Boolean drawerShowAll;
        @SerializedName("pref_drawer_show_saved")
        Boolean drawerShowSaved;
        @SerializedName("pref_drawer_show_history")
        Boolean drawerShowHistory;
        @SerializedName("pref_drawer_show_friends")
        Boolean drawerShowFriends;
        @SerializedName("pref_drawer_show_profile")
        Boolean drawerShowProfile;
        @SerializedName("pref_drawer_show_inbox")
        Boolean drawerShowInbox;
        @SerializedName("pref_drawer_show_mod")
        Boolean drawerShowMod;
        @SerializedName("pref_drawer_show_drafts")
        Boolean drawerShowDrafts;
        @SerializedName("pref_drawer_show_search")
        Boolean drawerShowSearch;
        @SerializedName("pref_drawer_show_search_subreddits")
        Boolean drawerShowSearchSubreddits;
        @SerializedName("pref_drawer_show_search_posts")
        Boolean drawerShowSearchPosts;
        @SerializedName("pref_drawer_show_go_to")
        Boolean drawerShowGoTo;
        @SerializedName("pref_drawer_show_go_to_subreddit")
        Boolean drawerShowGoToSubreddit;
        @SerializedName("pref_drawer_show_go_to_user")
        Boolean drawerShowGoToUser;
        @SerializedName("pref_drawer_show_night_mode")
        Boolean drawerShowNightMode;
        @SerializedName("pref_drawer_show_nsfw_switch")
        Boolean drawerShowNsfwSwitch;
        @SerializedName("pref_drawer_show_blur_switch")
        Boolean drawerShowBlurSwitch;
        @SerializedName("pref_drawer_show_settings")
        Boolean drawerShowSettings;
        @SerializedName("pref_drawer_sticky_settings")
        Boolean drawerStickySettings;
        @SerializedName("pref_accounts_show_avatar")
        Boolean accountsShowAvatar;
        @SerializedName("pref_accounts_show_username")
        Boolean accountsShowUsername;
        @SerializedName("pref_drawer_end")
        Boolean drawerEnd;
        @SerializedName("pref_subscriptions_drawer")
        Boolean subscriptionsDrawer;
        @SerializedName("pref_subscriptions_drawer_show_icon")
        Boolean subscriptionsDrawerShowIcon;
        @SerializedName("pref_subscriptions_only_casual")
        Boolean subscriptionsOnlyCasual;
        @SerializedName("pref_subscriptions_keyboard")
        Boolean subscriptionsKeyboard;
        @SerializedName("pref_subscriptions_top")
        Boolean subscriptionsTop;
        @SerializedName("pref_ad_format")
        String adFormat;
        @SerializedName("pref_toolbar_tap_to_go")
        Boolean toolbarTapToGo;
        @SerializedName("pref_toolbar_dropdown")
        Boolean toolbarDropdown;
        @SerializedName("pref_go_to_sub_dialog")
        Boolean goToSubDialog;
        @SerializedName("pref_statistics")
        Boolean statistics;
        @SerializedName("pref_shortcut_icon_crop")
        Boolean shortcutIconCrop;
        /**
         * The four lists hold data kept outside this class's preferences; the constructor fills
         * them and restore replays them into their stores.
         */
        @SerializedName("user_tags")
        List<UserTagEntry> userTags;
        @SerializedName("saved_views")
        List<SubViewEntry> savedViews;
        @SerializedName("saved_sort")
        List<SubSortEntry> savedSort;
        @SerializedName("saved_themes")
        List<ThemeEntry> savedThemes;

        private SettingsBackup(Context context) {
            // Runs first so that image through link copy the stored values, not whatever the
            // static fields held before; nsfw is read straight from the store.
            loadMediaFilters();
            image = imageEnabled;
            album = albumEnabled;
            gif = gifEnabled;
            video = videoEnabled;
            self = selfEnabled;
            link = linkEnabled;
            nsfw = isNsfw();
            loadNsfwImages = isLoadNsfwImages();
            blurNsfwImages = isBlurNsfwImages();
            browser = getBrowser();
            domainExceptions = getDomainExceptions();
            linkImage = isLinkImage();
            linkAlbum = isLinkAlbum();
            linkGif = isLinkGif();
            linkVideo = isLinkVideo();
            linkStreamable = isLinkStreamable();
            linkTorneza = isLinkTorneza();
            linkVidme = isLinkVidme();
            linkVreddit = isLinkVreddit();
            linkXkcd = isLinkXkcd();
            linkDeviant = isLinkDeviant();
            downloadFolderPerSubreddit = isDownloadFolderPerSubreddit();
            imagesDeepzoom = isImagesDeepzoom();
            imagesFit = isImagesFit();
            tapToDismissImage = isTapToDismissImage();
            swipeUpToDismissImage = isSwipeUpToDismissImage();
            swipeDismissDirectionModeImage = getSwipeDismissImageMode();
            videoPlayer = getVideoPlayer();
            videoAudioStartMuted = isVideoAudioStartMuted();
            tapToDismissVideo = isTapToDismissVideo();
            swipeToDismissVideo = isSwipeToDismissVideo();
            swipeDismissDirectionModeVideo = getSwipeDismissVideoMode();
            tapToDismissAlbum = isTapToDismissAlbum();
            swipeToDismissAlbum = isSwipeToDismissAlbum();
            tapToDismissYoutubeVideos = isTapToDismissYoutubeVideos();
            cacheMaxSize = getCacheMaxSize();
            mediaOverlayVisibility = getMediaOverlayVisibility();
            drawerShowHome = isDrawerShowHome();
            drawerShowFrontpage = isDrawerShowFrontpage();
            drawerShowPopular = isDrawerShowPopular();
            drawerShowAll = isDrawerShowAll();
            drawerShowSaved = isDrawerShowSaved();
            drawerShowHistory = isDrawerShowHistory();
            drawerShowFriends = isDrawerShowFriends();
            drawerShowProfile = isDrawerShowProfile();
            drawerShowInbox = isDrawerShowInbox();
            drawerShowMod = isDrawerShowMod();
            drawerShowDrafts = isDrawerShowDrafts();
            drawerShowSearchGeneric = isDrawerShowSearchGeneric();
            drawerShowSearch = isDrawerShowSearch();
            drawerShowSearchSubreddits = isDrawerShowSearchSubreddits();
            drawerShowSearchPosts = isDrawerShowSearchPosts();
            drawerShowGoTo = isDrawerShowGoTo();
            drawerShowGoToSubreddit = isDrawerShowGoToSubreddit();
            drawerShowGoToUser = isDrawerShowGoToUser();
            drawerShowNightMode = isDrawerShowNightMode();
            drawerShowNsfwSwitch = isDrawerShowNsfwSwitch();
            drawerShowBlurSwitch = isDrawerShowBlurSwitch();
            drawerShowSettings = isDrawerShowSettings();
            drawerStickySettings = isDrawerStickySettings();
            accountsShowAvatar = isAccountsShowAvatar();
            accountsShowUsername = isAccountsShowUsername();
            drawerEnd = isDrawerEnd();
            subscriptionsDrawer = isSubscriptionsDrawer();
            subscriptionsDrawerShowIcon = isSubscriptionsDrawerShowIcon();
            subscriptionsOnlyCasual = isSubscriptionsOnlyCasual();
            subscriptionsKeyboard = isSubscriptionsKeyboard();
            subscriptionsTop = isSubscriptionsTop();
            adFormat = getAdFormat();
            toolbarTapToGo = isToolbarTapToGo();
            toolbarDropdown = isToolbarDropdown();
            goToSubDialog = isGoToSubDialog();
            statistics = isStatistics();
            shortcutIconCrop = isShortcutIconCrop();

            // tags
            userTags = new ArrayList<>();
            // getAllTags may return null, which leaves the list empty. Each value is cast to
            // String, so a non-string value throws ClassCastException and stops the export.
            Map<String, ?> tags = UserTags.getAllTags(context);
            if (tags != null) {
                for (Map.Entry<String, ?> tag : tags.entrySet()) {
                    userTags.add(new UserTagEntry(tag.getKey(), (String) tag.getValue()));
                }
            }

            // views per sub, internal keys are stored with readable names
            savedViews = new ArrayList<>();
            Map<String, ?> allViews = ViewUtils.getInstance().getAll();
            if (allViews != null) {
                for (Map.Entry<String, ?> viewEntry : allViews.entrySet()) {
                    String subreddit = viewEntry.getKey();
                    // At most one of these three renames can match a key; any other key is
                    // exported unchanged.
                    if ("_load_front_page_this_is_not_a_subreddit".equals(subreddit)) {
                        subreddit = "_frontpage";
                    }

                    if ("_load_saved_this_is_not_a_subreddit".equals(subreddit)) {
                        subreddit = "_saved";
                    }

                    if ("_load_history_this_is_not_a_subreddit".equals(subreddit)) {
                        subreddit = "_history";
                    }

                    // Each value is cast to Integer; a stored non-integer value throws
                    // ClassCastException and stops the export.
                    savedViews.add(new SubViewEntry(subreddit, (Integer) viewEntry.getValue()));
                }
            }

            // sort per sub
            savedSort = new ArrayList<>();
            // Renames only the front page and saved keys. A history key, if present, is exported
            // unchanged, and restore likewise does not rename it back.
            Map<String, ?> allSort = SortPerSubscriptionStore.getInstance().getAll();
            if (allSort != null) {
                for (Map.Entry<String, ?> sortEntry : allSort.entrySet()) {
                    String subreddit = sortEntry.getKey();
                    if ("_load_front_page_this_is_not_a_subreddit".equals(subreddit)) {
                        subreddit = "_frontpage";
                    }

                    if ("_load_saved_this_is_not_a_subreddit".equals(subreddit)) {
                        subreddit = "_saved";
                    }

                    savedSort.add(new SubSortEntry(subreddit, (Integer) sortEntry.getValue()));
                }
            }

            // themes
            savedThemes = new ArrayList<>();
            // The result of RedditDao.getThemes is iterated directly, so it must not be null here.
            for (Theme themeItem : RedditDao.getThemes()) {
                savedThemes.add(new ThemeEntry(themeItem));
            }
        }

        /**
         * Writes each non-null field back under its key, with a separate apply() per value, then
         * replays tags, views, sorts and themes into their own stores. Nothing is removed first,
         * so existing tags, views, sorts and themes that are not in the backup stay, while each
         * restored filter set replaces the stored one whole. The static media flags and filter
         * lists keep their old values until loadMediaFilters and loadFilters run.
         */
        private void restore(Context context) {
            if (reduceMobile != null)
                this.putBoolean("pref_reduce_mobile", reduceMobile);
            if (reduceWifi != null)
                this.putBoolean("pref_reduce_wifi", reduceWifi);
            if (videoQuality != null)
                this.putString("pref_video_quality", videoQuality);
            if (videoQualityMin != null)
                this.putString("pref_video_quality_min", videoQualityMin);
            if (videoQualityMax != null)
                this.putString("pref_video_quality_max", videoQualityMax);
            if (loadImages != null)
                this.putString("pref_load_images", loadImages);
            if (toolbarMainAction != null)
                this.putString("pref_toolbar_main_action", toolbarMainAction);
            if (bottomNavigation != null)
                this.putBoolean("pref_bottom_navigation", bottomNavigation);
            if (bottomNavigationHideOnScroll != null)
                this.putBoolean("pref_bottom_navigation_hide_on_scroll", bottomNavigationHideOnScroll);
            if (showSubredditHeader != null)
                this.putBoolean("pref_show_subreddit_header", showSubredditHeader);
            if (headerShowDescription != null)
                this.putBoolean("pref_header_show_description", headerShowDescription);
            if (toolbarHeaderType != null)
                this.putString("pref_toolbar_header_type", toolbarHeaderType);
            if (showSubredditPrefix != null)
                this.putBoolean("pref_show_subreddit_prefix", showSubredditPrefix);
            if (toolbar != null)
                this.putBoolean("pref_toolbar", toolbar);
            if (splitScreen != null)
                this.putBoolean("pref_split_screen", splitScreen);
            if (favoritesOnTop != null)
                this.putBoolean("pref_favorites_on_top", favoritesOnTop);
            if (historySave != null)
                this.putBoolean("pref_history_save", historySave);
            if (recentPostsSave != null)
                this.putBoolean("pref_recent_posts_save", recentPostsSave);
            if (recentPostsSaveNsfw != null)
                this.putBoolean("pref_recent_posts_save_nsfw", recentPostsSaveNsfw);
            if (useAdvancedEditor != null)
                this.putBoolean("pref_use_advanced_editor", useAdvancedEditor);
            if (drafts != null)
                this.putBoolean("pref_drafts", drafts);
            if (sendFloatingButton != null)
                this.putBoolean("pref_send_floating_button", sendFloatingButton);
            if (askExit != null)
                this.putBoolean("pref_ask_exit", askExit);
            if (doubleExit != null)
                this.putBoolean("pref_double_exit", doubleExit);
            // Restored as an int, matching getThemeMode, whereas the theme ids below are strings.
            if (themeMode != null)
                this.putInt("pref_theme_mode", themeMode);
            if (themeModeAuto != null)
                this.putBoolean("pref_theme_mode_auto", themeModeAuto);
            if (themeModeType != null)
                this.putString("pref_theme_mode_type", themeModeType);
            if (themeNightStartHour != null)
                this.putInt("pref_theme_night_start_hour", themeNightStartHour);
            if (themeNightStartMinute != null)
                this.putInt("pref_theme_night_start_minute", themeNightStartMinute);
            if (themeNightEndHour != null)
                this.putInt("pref_theme_night_end_hour", themeNightEndHour);
            if (themeNightEndMinute != null)
                this.putInt("pref_theme_night_end_minute", themeNightEndMinute);
            if (themeNightStartMinutes != null)
                this.putInt("pref_theme_night_start_minutes", themeNightStartMinutes);
            if (themeNightEndMinutes != null)
                this.putInt("pref_theme_night_end_minutes", themeNightEndMinutes);
            if (theme != null) this.putString("pref_theme", theme);
            if (themeNight != null) this.putString("pref_theme_night", themeNight);
            if (toolbarStyle != null) this.putInt("pref_toolbar_style", toolbarStyle);
            if (toolbarStyleNight != null)
                this.putInt("pref_toolbar_style_night", toolbarStyleNight);
            if (colorPrimary != null) this.putInt("pref_color_primary", colorPrimary);
            if (colorPrimaryNight != null)
                this.putInt("pref_color_primary_night", colorPrimaryNight);
            if (colorAccent != null) this.putInt("pref_color_accent", colorAccent);
            if (colorAccentNight != null)
                this.putInt("pref_color_accent_night", colorAccentNight);
            if (colorAccentName != null)
                this.putString("pref_color_accent_name", colorAccentName);
            if (colorAccentNameNight != null)
                this.putString("pref_color_accent_name_night", colorAccentNameNight);
            if (colorBody != null) this.putInt("pref_color_body", colorBody);
            if (colorBodyNight != null)
                this.putInt("pref_color_body_night", colorBodyNight);
            if (colorHighlight != null) this.putInt("pref_color_highlight", colorHighlight);
            if (colorHighlightNight != null)
                this.putInt("pref_color_highlight_night", colorHighlightNight);
            if (colorLink != null) this.putInt("pref_color_link", colorLink);
            if (colorLinkNight != null)
                this.putInt("pref_color_link_night", colorLinkNight);
            if (colorRead != null) this.putInt("pref_color_read", colorRead);
            if (colorReadNight != null)
                this.putInt("pref_color_read_night", colorReadNight);
            if (colorSticky != null) this.putInt("pref_color_sticky", colorSticky);
            if (colorStickyNight != null)
                this.putInt("pref_color_sticky_night", colorStickyNight);
            if (colorTitle != null) this.putInt("pref_color_title", colorTitle);
            if (colorTitleNight != null)
                this.putInt("pref_color_title_night", colorTitleNight);
            if (fontSizeTitle != null) this.putString("pref_font_size_title", fontSizeTitle);
            if (fontSize != null) this.putString("pref_font_size", fontSize);
            if (titleFont != null) this.putString("pref_title_font", titleFont);
            if (commentsFont != null) this.putString("pref_comments_font", commentsFont);
            if (coloredNavBar != null)
                this.putBoolean("pref_colored_nav_bar", coloredNavBar);
            if (coloredStatusBar != null)
                this.putBoolean("pref_colored_status_bar", coloredStatusBar);
            if (dynamicColors != null)
                this.putBoolean("pref_dynamic_colors", dynamicColors);
            if (view != null) this.putString("pref_view", view);
            if (viewPerSubscription != null)
                this.putBoolean("pref_view_per_subscription", viewPerSubscription);
            if (sortPerSubscription != null)
                this.putBoolean("pref_sort_per_subscription", sortPerSubscription);
            if (switchViewVisible != null)
                this.putBoolean("pref_switch_view_visible", switchViewVisible);
            if (leftHanded != null)
                this.putBoolean("pref_left_handed", leftHanded);
            if (cardsRoundedCorners != null)
                this.putBoolean("pref_cards_rounded_corners", cardsRoundedCorners);
            if (cardsFull != null) this.putBoolean("pref_cards_full", cardsFull);
            if (cardsFullPreview != null)
                this.putBoolean("pref_cards_full_preview", cardsFullPreview);
            if (cardsPreviewTop != null)
                this.putBoolean("pref_cards_preview_top", cardsPreviewTop);
            if (cardsSubredditIcon != null)
                this.putBoolean("pref_cards_subreddit_icon", cardsSubredditIcon);
            if (cardsGalleryCarousel != null)
                this.putBoolean("pref_cards_gallery_carousel", cardsGalleryCarousel);
            if (cardsLinksAsThumbnails != null)
                this.putBoolean("pref_cards_links_as_thumbnails", cardsLinksAsThumbnails);
            if (cardsPreviewSelf != null)
                this.putBoolean("pref_cards_preview_self", cardsPreviewSelf);
            if (cardsPreviewSelfLines != null)
                this.putInt("pref_cards_preview_self_lines", cardsPreviewSelfLines);
            if (miniCardsRoundedCorners != null)
                this.putBoolean("pref_mini_cards_rounded_corners", miniCardsRoundedCorners);
            if (miniCardsFull != null) this.putBoolean("pref_mini_cards_full", miniCardsFull);
            if (miniCardsTruncateTitle != null)
                this.putBoolean("pref_mini_cards_truncate_title", miniCardsTruncateTitle);
            if (miniCardsButtonsVisible != null)
                this.putBoolean("pref_mini_cards_buttons_visible", miniCardsButtonsVisible);
            if (denseButtonsVisible != null)
                this.putBoolean("pref_dense_buttons_visible", denseButtonsVisible);
            if (autoplayCards != null)
                this.putString("pref_autoplay_cards", autoplayCards);
            if (autoplaySwipe != null)
                this.putString("pref_autoplay_swipe", autoplaySwipe);
            if (loadReadability != null)
                this.putBoolean("pref_load_readability", loadReadability);
            if (lockSidebar != null)
                this.putBoolean("pref_lock_sidebar", lockSidebar);
            if (defaultPostSorting != null)
                this.putString("pref_default_post_sorting", defaultPostSorting);
            if (defaultPostPeriod != null)
                this.putString("pref_default_post_period", defaultPostPeriod);
            if (markRead != null) this.putBoolean("pref_mark_read", markRead);
            if (markReadOnScroll != null)
                this.putBoolean("pref_mark_read_on_scroll", markReadOnScroll);
            if (hideReadPermanently != null)
                this.putBoolean("pref_hide_read_permanently", hideReadPermanently);
            if (markReadDimImages != null)
                this.putBoolean("pref_mark_read_dim_images", markReadDimImages);
            if (elderixUsername != null)
                this.putString("elderix_username", elderixUsername);
            if (elderixAuth != null)
                this.putString("elderix_auth", elderixAuth);
            if (infoColorIndicators != null)
                this.putBoolean("pref_info_color_indicators", infoColorIndicators);
            if (infoUsername != null)
                this.putBoolean("pref_info_username", infoUsername);
            if (infoPostFlair != null)
                this.putBoolean("pref_info_post_flair", infoPostFlair);
            if (flairColors != null)
                this.putBoolean("pref_flair_colors", flairColors);
            if (flairEmojis != null)
                this.putBoolean("pref_flair_emojis", flairEmojis);
            if (flairClickable != null)
                this.putBoolean("pref_flair_clickable", flairClickable);
            if (infoPostUpvotePercentage != null)
                this.putBoolean("pref_info_post_upvote_percentage", infoPostUpvotePercentage);
            if (postsFloatingButton != null)
                this.putBoolean("pref_posts_floating_button", postsFloatingButton);
            if (infoPostSelfImage != null)
                this.putBoolean("pref_info_post_self_image", infoPostSelfImage);
            if (infoPostShortenScore != null)
                this.putBoolean("pref_info_post_shorten_score", infoPostShortenScore);
            if (infoPostViewCount != null)
                this.putBoolean("pref_info_post_view_count", infoPostViewCount);
            if (postClickableSubreddit != null)
                this.putBoolean("pref_post_clickable_subreddit", postClickableSubreddit);
            if (postClickableUsername != null)
                this.putBoolean("pref_post_clickable_username", postClickableUsername);
            if (showHide != null)
                this.putBoolean("pref_show_hide", showHide);
            if (showRead != null)
                this.putBoolean("pref_show_read", showRead);
            if (postShowShareButton != null)
                this.putBoolean("pref_post_show_share_button", postShowShareButton);
            if (postShowCommentsButton != null)
                this.putBoolean("pref_post_show_comments_button", postShowCommentsButton);
            if (postShowOpenButton != null)
                this.putBoolean("pref_post_show_open_button", postShowOpenButton);
            if (upvoteOnSave != null)
                this.putBoolean("pref_upvote_on_save", upvoteOnSave);
            if (defaultCommentSorting != null)
                this.putString("pref_default_comment_sorting", defaultCommentSorting);
            if (suggestedCommentSorting != null)
                this.putBoolean("pref_suggested_comment_sorting", suggestedCommentSorting);
            if (commentsButtons != null)
                this.putBoolean("pref_comments_buttons", commentsButtons);
            if (commentsClick != null)
                this.putBoolean("pref_comments_click", commentsClick);
            if (commentsButtonsCollapseAfterAction != null)
                this.putBoolean("pref_comments_buttons_collapse_after_action", commentsButtonsCollapseAfterAction);
            if (commentsFullCollapse != null)
                this.putBoolean("pref_comments_full_collapse", commentsFullCollapse);
            if (commentsLoadCollapsed != null)
                this.putBoolean("pref_comments_load_collapsed", commentsLoadCollapsed);
            if (commentsHighlightNewComments != null)
                this.putBoolean("pref_comments_highlight_new_comments", commentsHighlightNewComments);
            if (commentsClickableUsername != null)
                this.putBoolean("pref_comments_clickable_username", commentsClickableUsername);
            if (commentsHighlightMine != null)
                this.putBoolean("pref_comments_highlight_mine", commentsHighlightMine);
            if (commentsAnimation != null)
                this.putBoolean("pref_comments_animation", commentsAnimation);
            if (commentsCollapseAutomoderator != null)
                this.putBoolean("pref_comments_collapse_automoderator", commentsCollapseAutomoderator);
            if (commentsCollapseCollapsed != null)
                this.putBoolean("pref_comments_collapse_collapsed", commentsCollapseCollapsed);
            if (indentStyle != null)
                this.putString("pref_indent_style", indentStyle);
            if (commentsColorCoded != null)
                this.putBoolean("pref_comments_color_coded", commentsColorCoded);
            if (commentsColorPattern != null)
                this.putString("pref_comments_color_pattern", commentsColorPattern);
            if (commentsUserFlair != null)
                this.putBoolean("pref_comments_user_flair", commentsUserFlair);
            if (userFlairColors != null)
                this.putBoolean("pref_user_flair_colors", userFlairColors);
            if (userFlairEmojis != null)
                this.putBoolean("pref_user_flair_emojis", userFlairEmojis);
            if (commentsFloatingButton != null)
                this.putBoolean("pref_comments_floating_button", commentsFloatingButton);
            if (commentsImage != null)
                this.putString("pref_comments_image", commentsImage);
            if (commentsShowAvatar != null)
                this.putBoolean("pref_comments_show_avatar", commentsShowAvatar);
            if (commentsDefaultNavigation != null)
                this.putString("pref_comments_default_navigation", commentsDefaultNavigation);
            if (commentsNavigationBar != null)
                this.putBoolean("pref_comments_navigation_bar", commentsNavigationBar);
            if (commentsVolumeScroll != null)
                this.putBoolean("pref_comments_volume_scroll", commentsVolumeScroll);
            if (commentsScrollAnimation != null)
                this.putBoolean("pref_comments_scroll_animation", commentsScrollAnimation);
            if (commentsButtonParent != null)
                this.putString("pref_comments_button_parent", commentsButtonParent);
            if (commentsButtonSave != null)
                this.putBoolean("pref_comments_button_save", commentsButtonSave);
            if (commentsButtonCollapse != null)
                this.putBoolean("pref_comments_button_collapse", commentsButtonCollapse);
            if (swipeBack != null)
                this.putBoolean("pref_swipe_back", swipeBack);
            if (swipeSensitivityPercentage != null)
                this.putInt("pref_swipe_sensitivity_percentage", swipeSensitivityPercentage);
            if (swipeThresholdPercentage != null)
                this.putInt("pref_swipe_threshold_percentage", swipeThresholdPercentage);
            if (showAwardsPosts != null)
                this.putBoolean("pref_show_awards_posts", showAwardsPosts);
            if (showAwardsComments != null)
                this.putBoolean("pref_show_awards_comments", showAwardsComments);
            if (clickableAwardsPosts != null)
                this.putBoolean("pref_clickable_awards_posts", clickableAwardsPosts);
            if (clickableAwardsComments != null)
                this.putBoolean("pref_clickable_awards_comments", clickableAwardsComments);
            if (checkMessages != null)
                this.putBoolean("pref_check_messages", checkMessages);
            if (checkModmail != null)
                this.putBoolean("pref_check_modmail", checkModmail);
            if (checkMessagesOutside != null)
                this.putBoolean("pref_check_messages_outside", checkMessagesOutside);
            if (checkMessagesInterval != null)
                this.putString("pref_check_messages_interval", checkMessagesInterval);
            if (checkMessagesPush != null)
                this.putBoolean("pref_check_messages_push", checkMessagesPush);
            if (checkMessagesPushClear != null)
                this.putBoolean("pref_check_messages_push_clear", checkMessagesPushClear);
            if (defaultSearchSorting != null)
                this.putString("pref_default_search_sorting", defaultSearchSorting);
            if (defaultSearchPeriod != null)
                this.putString("pref_default_search_period", defaultSearchPeriod);
            if (searchHistorySave != null)
                this.putBoolean("pref_search_history_save", searchHistorySave);
            if (searchShowTrending != null)
                this.putBoolean("pref_search_show_trending", searchShowTrending);
            if (searchShowTrendingSearches != null)
                this.putBoolean("pref_search_show_trending_searches", searchShowTrendingSearches);
            if (searchShowRandom != null)
                this.putBoolean("pref_search_show_random", searchShowRandom);
            if (searchShowRandomNsfw != null)
                this.putBoolean("pref_search_show_random_nsfw", searchShowRandomNsfw);
            // Each filter list becomes a HashSet inside putStringSet before it is stored.
            if (filterSubreddit != null)
                this.putStringSet("pref_filter_subreddit", filterSubreddit);
            if (filterDomain != null)
                this.putStringSet("pref_filter_domain", filterDomain);
            if (filterUsername != null)
                this.putStringSet("pref_filter_username", filterUsername);
            if (filterKeyword != null)
                this.putStringSet("pref_filter_keyword", filterKeyword);
            if (filterFlair != null)
                this.putStringSet("pref_filter_flair", filterFlair);
            if (image != null) this.putBoolean("pref_image", image);
            if (album != null) this.putBoolean("pref_album", album);
            if (gif != null) this.putBoolean("pref_gif", gif);
            if (video != null) this.putBoolean("pref_video", video);
            if (self != null) this.putBoolean("pref_self", self);
            if (link != null) this.putBoolean("pref_link", link);
            if (nsfw != null) this.putBoolean("pref_nsfw", nsfw);
            if (loadNsfwImages != null)
                this.putBoolean("pref_load_nsfw_images", loadNsfwImages);
            if (blurNsfwImages != null)
                this.putBoolean("pref_blur_nsfw_images", blurNsfwImages);
            if (browser != null) this.putString("pref_browser", browser);
            if (domainExceptions != null)
                this.putStringSet("pref_domain_exceptions", domainExceptions);
            if (linkImage != null)
                this.putBoolean("pref_link_image", linkImage);
            if (linkAlbum != null)
                this.putBoolean("pref_link_album", linkAlbum);
            if (linkGif != null)
                this.putBoolean("pref_link_gif", linkGif);
            if (linkVideo != null)
                this.putBoolean("pref_link_video", linkVideo);
            if (linkStreamable != null)
                this.putBoolean("pref_link_streamable", linkStreamable);
            if (linkTorneza != null)
                this.putBoolean("pref_link_torneza", linkTorneza);
            if (linkVidme != null)
                this.putBoolean("pref_link_vidme", linkVidme);
            if (linkVreddit != null)
                this.putBoolean("pref_link_vreddit", linkVreddit);
            if (linkXkcd != null)
                this.putBoolean("pref_link_xkcd", linkXkcd);
            if (linkDeviant != null)
                this.putBoolean("pref_link_deviant", linkDeviant);
            if (downloadFolderPerSubreddit != null)
                this.putBoolean("pref_download_folder_per_subreddit", downloadFolderPerSubreddit);
            if (imagesDeepzoom != null)
                this.putBoolean("pref_images_deepzoom", imagesDeepzoom);
            if (imagesFit != null)
                this.putBoolean("pref_images_fit", imagesFit);
            if (tapToDismissImage != null)
                this.putBoolean("pref_tap_to_dismiss_image", tapToDismissImage);
            if (swipeUpToDismissImage != null)
                this.putBoolean("pref_swipe_up_to_dismiss_image", swipeUpToDismissImage);
            if (swipeDismissDirectionModeImage != null)
                this.putString("pref_swipe_dismiss_direction_mode_image", swipeDismissDirectionModeImage);
            if (videoPlayer != null)
                this.putString("pref_video_player", videoPlayer);
            if (videoAudioStartMuted != null)
                this.putBoolean("pref_video_audio_start_muted", videoAudioStartMuted);
            if (tapToDismissVideo != null)
                this.putBoolean("pref_tap_to_dismiss_video", tapToDismissVideo);
            if (swipeToDismissVideo != null)
                this.putBoolean("pref_swipe_to_dismiss_video", swipeToDismissVideo);
            if (swipeDismissDirectionModeVideo != null)
                this.putString("pref_swipe_dismiss_direction_mode_video", swipeDismissDirectionModeVideo);
            if (tapToDismissAlbum != null)
                this.putBoolean("pref_tap_to_dismiss_album", tapToDismissAlbum);
            if (swipeToDismissAlbum != null)
                this.putBoolean("pref_swipe_to_dismiss_album", swipeToDismissAlbum);
            if (tapToDismissYoutubeVideos != null)
                this.putBoolean("pref_tap_to_dismiss_youtube_videos", tapToDismissYoutubeVideos);
            if (cacheMaxSize != null)
                this.putString("pref_cache_max_size", cacheMaxSize);
            if (mediaOverlayVisibility != null)
                this.putString("pref_media_overlay_visibility", mediaOverlayVisibility);
            if (drawerShowHome != null)
                this.putBoolean("pref_drawer_show_home", drawerShowHome);
            if (drawerShowFrontpage != null)
                this.putBoolean("pref_drawer_show_frontpage", drawerShowFrontpage);
            if (drawerShowPopular != null)
                this.putBoolean("pref_drawer_show_popular", drawerShowPopular);
            if (drawerShowAll != null)
                this.putBoolean("pref_drawer_show_all", drawerShowAll);
            if (drawerShowSaved != null)
                this.putBoolean("pref_drawer_show_saved", drawerShowSaved);
            if (drawerShowHistory != null)
                this.putBoolean("pref_drawer_show_history", drawerShowHistory);
            if (drawerShowFriends != null)
                this.putBoolean("pref_drawer_show_friends", drawerShowFriends);
            if (drawerShowProfile != null)
                this.putBoolean("pref_drawer_show_profile", drawerShowProfile);
            if (drawerShowInbox != null)
                this.putBoolean("pref_drawer_show_inbox", drawerShowInbox);
            if (drawerShowMod != null)
                this.putBoolean("pref_drawer_show_mod", drawerShowMod);
            if (drawerShowDrafts != null)
                this.putBoolean("pref_drawer_show_drafts", drawerShowDrafts);
            if (drawerShowSearchGeneric != null)
                this.putBoolean("pref_drawer_show_search_generic", drawerShowSearchGeneric);
            if (drawerShowSearch != null)
                this.putBoolean("pref_drawer_show_search", drawerShowSearch);
            if (drawerShowSearchSubreddits != null)
                this.putBoolean("pref_drawer_show_search_subreddits", drawerShowSearchSubreddits);
            if (drawerShowSearchPosts != null)
                this.putBoolean("pref_drawer_show_search_posts", drawerShowSearchPosts);
            if (drawerShowGoTo != null)
                this.putBoolean("pref_drawer_show_go_to", drawerShowGoTo);
            if (drawerShowGoToSubreddit != null)
                this.putBoolean("pref_drawer_show_go_to_subreddit", drawerShowGoToSubreddit);
            if (drawerShowGoToUser != null)
                this.putBoolean("pref_drawer_show_go_to_user", drawerShowGoToUser);
            if (drawerShowNightMode != null)
                this.putBoolean("pref_drawer_show_night_mode", drawerShowNightMode);
            if (drawerShowNsfwSwitch != null)
                this.putBoolean("pref_drawer_show_nsfw_switch", drawerShowNsfwSwitch);
            if (drawerShowBlurSwitch != null)
                this.putBoolean("pref_drawer_show_blur_switch", drawerShowBlurSwitch);
            if (drawerShowSettings != null)
                this.putBoolean("pref_drawer_show_settings", drawerShowSettings);
            if (drawerStickySettings != null)
                this.putBoolean("pref_drawer_sticky_settings", drawerStickySettings);
            if (accountsShowAvatar != null)
                this.putBoolean("pref_accounts_show_avatar", accountsShowAvatar);
            if (accountsShowUsername != null)
                this.putBoolean("pref_accounts_show_username", accountsShowUsername);
            if (drawerEnd != null)
                this.putBoolean("pref_drawer_end", drawerEnd);
            if (subscriptionsDrawer != null)
                this.putBoolean("pref_subscriptions_drawer", subscriptionsDrawer);
            if (subscriptionsDrawerShowIcon != null)
                this.putBoolean("pref_subscriptions_drawer_show_icon", subscriptionsDrawerShowIcon);
            if (subscriptionsOnlyCasual != null)
                this.putBoolean("pref_subscriptions_only_casual", subscriptionsOnlyCasual);
            if (subscriptionsKeyboard != null)
                this.putBoolean("pref_subscriptions_keyboard", subscriptionsKeyboard);
            if (subscriptionsTop != null)
                this.putBoolean("pref_subscriptions_top", subscriptionsTop);
            if (adFormat != null)
                this.putString("pref_ad_format", adFormat);
            if (toolbarTapToGo != null)
                this.putBoolean("pref_toolbar_tap_to_go", toolbarTapToGo);
            if (toolbarDropdown != null)
                this.putBoolean("pref_toolbar_dropdown", toolbarDropdown);
            if (goToSubDialog != null)
                this.putBoolean("pref_go_to_sub_dialog", goToSubDialog);
            if (statistics != null)
                this.putBoolean("pref_statistics", statistics);
            if (shortcutIconCrop != null)
                this.putBoolean("pref_shortcut_icon_crop", shortcutIconCrop);

            //restore tags
            List<UserTagEntry> tags = userTags;
            if (tags != null) {
                for (UserTagEntry entry : tags) {
                    // Uses the Context passed to importSettings; each entry goes to setTag as it
                    // is, adding to or replacing single tags rather than clearing the rest.
                    UserTags.setTag(context, entry.username, entry.tag);
                }
            }

            //restore views, readable names map back to internal keys
            List<SubViewEntry> views = savedViews;
            if (views != null) {
                for (SubViewEntry subView : views) {
                    // Reverses the renaming done by the constructor; names that match none of the
                    // three are used as keys unchanged.
                    String subreddit = subView.subreddit;
                    if ("_frontpage".equals(subreddit)) {
                        subreddit = "_load_front_page_this_is_not_a_subreddit";
                    }

                    if ("_saved".equals(subreddit)) {
                        subreddit = "_load_saved_this_is_not_a_subreddit";
                    }

                    if ("_history".equals(subreddit)) {
                        subreddit = "_load_history_this_is_not_a_subreddit";
                    }

                    ViewUtils.getInstance().setViewKey(subreddit, subView.view);
                }
            }

            //restore sorts
            List<SubSortEntry> sorts = savedSort;
            if (sorts != null) {
                for (SubSortEntry sub : sorts) {
                    // Maps only front page and saved back, matching the two renames the export
                    // applies to sorts.
                    String subreddit = sub.subreddit;
                    if ("_frontpage".equals(subreddit)) {
                        subreddit = "_load_front_page_this_is_not_a_subreddit";
                    }

                    if ("_saved".equals(subreddit)) {
                        subreddit = "_load_saved_this_is_not_a_subreddit";
                    }

                    SortPerSubscriptionStore.getInstance().putSortKey(subreddit, sub.sort);
                }
            }

            // restore themes
            List<ThemeEntry> themes = savedThemes;
            if (themes != null) {
                for (ThemeEntry entry : themes) {
                    // Each theme is saved by name through RedditDao, with no check for duplicates
                    // here.
                    RedditDao.saveTheme(entry.name, entry.value);
                }
            }
        }

        /**
         * Goes through the singleton instead of the outer instance. They are the same object,
         * because the private constructor is called only from initialize.
         */
        private void putBoolean(String key, boolean value) {
            SettingsUtils.getInstance().getPreferences().edit().putBoolean(key, value).apply();
        }

        private void putInt(String key, int value) {
            SettingsUtils.getInstance().getPreferences().edit().putInt(key, value).apply();
        }

        /**
         * Copies the list into a new HashSet, which drops duplicates, before storing it.
         */
        private void putStringSet(String key, List<String> stringSet) {
            Set<String> set = new HashSet<>();
            for (String s : stringSet) {
                set.add(s);
            }
            SettingsUtils.getInstance().getPreferences().edit().putStringSet(key, set).apply();
        }

        private void putString(String key, String value) {
            SettingsUtils.getInstance().getPreferences().edit().putString(key, value).apply();
        }
    }

    /**
     * JSON shape {"sub": name, "sort": int}. The name is the short form produced by the export
     * renaming, and restore maps it back.
     */
    private class SubSortEntry {
        @SerializedName("sub")
        String subreddit;

        @SerializedName("sort")
        Integer sort;

        public SubSortEntry(String subreddit, Integer sort) {
            this.subreddit = subreddit;
            this.sort = sort;
        }
    }

    /**
     * JSON shape {"sub": name, "view": int}, with the same renaming of front page, saved and
     * history as in the constructor.
     */
    private class SubViewEntry {
        @SerializedName("sub")
        String subreddit;

        @SerializedName("view")
        Integer view;

        public SubViewEntry(String subreddit, Integer view) {
            this.subreddit = subreddit;
            this.view = view;
        }
    }

    /**
     * Carries a Theme's name and value into the JSON; restore passes the two back to
     * RedditDao.saveTheme.
     */
    private class ThemeEntry {
        @SerializedName("name")
        String name;

        @SerializedName("value")
        String value;

        public ThemeEntry(Theme theme) {
            name = theme.name;
            value = theme.value;
        }
    }

    /**
     * One user tag as {"username", "tag"}, built from the map returned by UserTags.getAllTags.
     */
    private class UserTagEntry {
        @SerializedName("username")
        String username;

        @SerializedName("tag")
        String tag;

        public UserTagEntry(String username, String tag) {
            this.username = username;
            this.tag = tag;
        }
    }

    //endregion

    /**
     * Enums
     **/

    public enum TitleFontSize {
        XSmall(R.style.FontStyle_Title_XSmall, "XSmall"),
        Small(R.style.FontStyle_Title_Small, "Small"),
        Medium(R.style.FontStyle_Title_Medium, "Medium"),
        Large(R.style.FontStyle_Title_Large, "Large"),
        XLarge(R.style.FontStyle_Title_XLarge, "XLarge"),
        XXLarge(R.style.FontStyle_Title_XXLarge, "XXLarge");

        private String label;
        private int styleRes;

        TitleFontSize(int styleRes, String label) {
            this.styleRes = styleRes;
            this.label = label;
        }

        /**
         * Style resource used to apply the chosen title size.
         */
        public int getStyleRes() {
            return this.styleRes;
        }
    }

    /**
     * Same scheme as TitleFontSize for "pref_font_size": the stored value is the constant name,
     * and valueOf reads it back.
     */
    public enum FontSize {
        XSmall(R.style.FontStyle_XSmall, "XSmall"),
        Small(R.style.FontStyle_Small, "Small"),
        Medium(R.style.FontStyle_Medium, "Medium"),
        Large(R.style.FontStyle_Large, "Large"),
        XLarge(R.style.FontStyle_XLarge, "XLarge"),
        XXLarge(R.style.FontStyle_XXLarge, "XXLarge");

        private String label;
        private int styleRes;

        FontSize(int styleRes, String label) {
            this.styleRes = styleRes;
            this.label = label;
        }

        /**
         * Style resource used to apply the chosen body font size.
         */
        public int getStyleRes() {
            return this.styleRes;
        }
    }
}
