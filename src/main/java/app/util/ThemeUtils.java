/*
 * Central theme logic: maps numeric theme ids to styles, labels and names through parallel arrays,
 * picks toolbar styles, resolves colors, migrates old ids and tells whether the night window is
 * active. Nearly every method reads the effective theme and color settings from the SettingsUtils
 * instance on each call, so results follow settings changes without caching. The color getters
 * share one rule: a stored custom color wins unless it is the unset value or isMaterialOverride is
 * true, in which case the theme attribute is resolved from the given context.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.util.TypedValue;

import androidx.core.content.ContextCompat;

import com.melvevo.reddit.R;

import org.joda.time.DateTime;

import app.preferences.SettingsUtils;
import app.store.RedditDao;
import logging.Logger;

public class ThemeUtils {

    /**
     * Written by applyTheme and recreateActivity with the id last applied.
     */
    private static int currentThemeId;

    /**
     * An unknown id yields the first label, because indexOfTheme falls back to position 0.
     */
    public static int getLabelRes(int themeId) {
        return themeLabels[indexOfTheme(themeId)];
    }

    public static int getThemeStyle(int themeId) {
        return themeStyles[indexOfTheme(themeId)];
    }

    /**
     * An alpha of 100 picks index 0 and 200 picks index 1 of the light or material toolbar style
     * array; any other alpha falls back to index 0.
     */
    public static int getToolbarStyle(int alpha) {
        return getToolbarStyleRes(indexOfAlpha(alpha));
    }

    /**
     * Ids 7, 15 and 16 give 100 and all others give 200, the two values getToolbarStyle accepts.
     */
    public static int getThemeAlpha() {
        int theme = SettingsUtils.getInstance().getEffectiveTheme();
        boolean isMaterial = theme == 7 || theme == 15 || theme == 16;
        return isMaterial ? 100 : 200;
    }

    private static int indexOfAlpha(int alpha) {
        for (int i = 0; i < themeAlphas.length; i++) {
            if (themeAlphas[i] == alpha) return i;
        }
        return 0;
    }

    private static int getToolbarStyleRes(int alphaIndex) {
        // Both style arrays are indexed by position in themeAlphas, so all three arrays must keep
        // the same length and order.
        if (isMaterialTheme()) {
            return materialToolbarStyles[alphaIndex];
        } else {
            return lightToolbarStyles[alphaIndex];
        }

    }

    /**
     * 3 and 9 are the ids paired with AmoledTheme and MaterialDarkTheme_Amoled in themeIndexes and
     * themeStyles.
     */
    public static boolean isAmoledTheme() {
        return SettingsUtils.getInstance().getEffectiveTheme() == 3 || SettingsUtils.getInstance().getEffectiveTheme() == 9;
    }

    // Material theme overrides the user theme customization.
    public static boolean isMaterialOverride() {
        return isMaterialTheme() && SettingsUtils.getInstance().isDynamicColors();
    }

    public static boolean isAndroid12OrNewer() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S;
    }


    /**
     * Accepts ids 7 through 16, exactly those whose themeStyles entry is a Material style.
     */
    public static boolean isMaterialTheme() {
        return SettingsUtils.getInstance().getEffectiveTheme() == 7 || // Light
                SettingsUtils.getInstance().getEffectiveTheme() == 15 ||
                SettingsUtils.getInstance().getEffectiveTheme() == 16 ||
                SettingsUtils.getInstance().getEffectiveTheme() == 8 ||
                SettingsUtils.getInstance().getEffectiveTheme() == 10 ||
                SettingsUtils.getInstance().getEffectiveTheme() == 9 ||
                SettingsUtils.getInstance().getEffectiveTheme() == 12 ||
                SettingsUtils.getInstance().getEffectiveTheme() == 11 ||
                SettingsUtils.getInstance().getEffectiveTheme() == 13 ||
                SettingsUtils.getInstance().getEffectiveTheme() == 14;
    }

    /**
     * Both bounds are minutes since midnight from settings, checked against the current time in
     * the default time zone.
     */
    public static boolean isNightTime() {
        int startMinute = SettingsUtils.getInstance().getThemeNightStartMinutes();
        int endMinute = SettingsUtils.getInstance().getThemeNightEndMinutes();
        return isTimeInRange(startMinute, endMinute);
    }

    // Range is inclusive to start and exclusive to end
    private static boolean isTimeInRange(int startMinute, int endMinute) {
        DateTime now = new DateTime();
        int minuteNow = now.getMinuteOfDay();

        // When start is before end, this is a same-day window. Otherwise the window wraps past
        // midnight: with start 1320 and end 420, minute 60 is inside and minute 600 is not. Equal
        // bounds count every minute as inside.
        if (startMinute < endMinute) {
            return minuteNow >= startMinute && minuteNow < endMinute;
        } else {
            return (minuteNow < endMinute) || (minuteNow >= startMinute);
        }
    }

    public static boolean isDynamicTheme(int theme) {
        return theme == 15 || theme == 16;
    }

    /**
     * Sets the style whose themeIndexes position matches the effective theme. An id missing from
     * the table leaves the activity's theme untouched but is still stored and returned. setTheme
     * only affects views inflated afterwards, so this must run before the content view is set.
     */
    public static int applyTheme(Activity activity) {
        currentThemeId = SettingsUtils.getInstance().getEffectiveTheme();

        for (int i = 0; i < themeIndexes.length; i++) {
            if (themeIndexes[i] == currentThemeId) {
                activity.setTheme(themeStyles[i]);
                break;
            }
        }

        return currentThemeId;
    }

    /**
     * Hands each built-in scheme name, with the string at the same position, to
     * RedditDao.saveTheme. The loop is bounded by the names array, so both arrays must stay
     * aligned.
     */
    public static void registerColorSchemes() {
        for (int i = 0; i < colorSchemeNames.length; i++) {
            RedditDao.saveTheme(colorSchemeNames[i], colorSchemes[i]);
        }
    }

    /**
     * Multiplies only the HSV value component, keeping hue and saturation; a value of 0.5 scaled
     * by 0.9 becomes 0.45. A scale of exactly 1 returns the color unchanged without the
     * conversion.
     */
    public static int scaleBrightness(int color, float scale) {
        if (scale == 1f) return color;

        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        hsv[2] *= scale;
        // HSVToColor without an alpha argument returns a fully opaque color, so any alpha in the
        // input is dropped.
        return Color.HSVToColor(hsv);
    }

    public static int darkenColor(int color) {
        return scaleBrightness(color, 0.9f);
    }

    /**
     * Parses the stored day and night themes as integers, which throws NumberFormatException on
     * non-numeric text, and rewrites both through convertThemeId. Running it twice is harmless:
     * old 3 becomes 9, and 9 has no case, so it stays 9.
     */
    public static void convertStoredThemes() {
        SettingsUtils.getInstance().setTheme(convertThemeId(
                Integer.parseInt(SettingsUtils.getInstance().getTheme())
        ));
        SettingsUtils.getInstance().setThemeNight(convertThemeId(
                Integer.parseInt(SettingsUtils.getInstance().getThemeNight())
        ));
    }

    /**
     * Stores the new id first, sets a fade as the pending transition, then recreate rebuilds the
     * activity.
     */
    public static void recreateActivity(Activity activity, int themeId) {
        Logger.log("Recreate from ThemeUtils");
        currentThemeId = themeId;
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        activity.recreate();
    }

    /**
     * The fields are comma-separated: theme index, toolbar value, then eight colors as hex.
     * Each color is written as 8 lowercase hex digits, e.g. 0xFF2196F3 gives "ff2196f3".
     * Any change to a setting or a resolved color changes the string.
     */
    public static String buildColorSignature(Context context) {
        String signature = "";

        signature += SettingsUtils.getInstance().getEffectiveTheme();
        signature += ",";
        signature += SettingsUtils.getInstance().getToolbarSize();
        signature += ",";
        // %08x keeps leading zeros and prints a negative int as unsigned, so alpha always fills
        // the first two hex digits.
        signature += String.format("%08x", getToolbarColor(context));

        signature += ",";
        signature += String.format("%08x", getPrimaryColor(context));
        signature += ",";
        signature += String.format("%08x", getHighlightTextColor(context));
        signature += ",";
        signature += String.format("%08x", getTitleTextColor(context));
        signature += ",";
        signature += String.format("%08x", getReadTextColor(context));
        signature += ",";
        signature += String.format("%08x", getStickyTextColor(context));
        signature += ",";
        signature += String.format("%08x", getPrimaryTextColor(context));
        signature += ",";
        signature += String.format("%08x", getLinkColor(context));

        return signature;
    }

    public static int getThemeResId(Activity activity) {
        String name = getCurrentThemeName();
        return resolveStyleId(activity, name);
    }

    /**
     * Builds a name such as "MaterialDarkTheme.Blue." plus the accent color name and looks it up
     * at run time; getIdentifier returns 0 when no style of that name exists.
     */
    private static int resolveStyleId(Activity activity, String baseName) {
        String customized = baseName + "." + SettingsUtils.getInstance().getAccentColorNameForTheme();
        return activity.getResources().getIdentifier(customized, "style", activity.getPackageName());
    }

    /**
     * In material themes a toolbar value of 100 gives transparent, and in the other themes it
     * gives the light background. Any other value gives the dark background in both.
     */
    public static int getBackgroundColor(Context themeContext) {
        if (isMaterialTheme()) {
            if (SettingsUtils.getInstance().getToolbarSize() != 100) {
                return ContextCompat.getColor(themeContext, R.color.background_on_dark);
            } else {
                return ContextCompat.getColor(themeContext, R.color.transparent);
            }
        } else {
            if (SettingsUtils.getInstance().getToolbarSize() != 100) {
                return ContextCompat.getColor(themeContext, R.color.background_on_dark);
            } else {
                return ContextCompat.getColor(themeContext, R.color.background_on_light);
            }
        }

    }

    public static int getPrimaryColor(Context themeContext) {
        // Check if we have a custom theme color defined.
        int color = SettingsUtils.getInstance().getAccentColorForTheme();
        // If there is no custom theme color, return theme primary color instead.
        if (color == -1 || ThemeUtils.isMaterialOverride()) {
            color = ThemeUtils.resolveColorAttr(R.attr.colorPrimary, themeContext);
        }
        return color;
    }

    public static int getPrimaryTextColor(Context themeContext) {
        // Check if we have a custom theme color defined.
        int color = SettingsUtils.getInstance().getBodyColorForTheme();
        // If there is no custom theme color, return theme primary text color instead.
        if (color == -100000000 || ThemeUtils.isMaterialOverride()) {
            color = ThemeUtils.resolveColorAttr(R.attr.PrimaryTextColor, themeContext);
        }
        return color;
    }

    /**
     * Does not check whether the attribute resolved, so an unknown attribute returns whatever data
     * the fresh TypedValue holds. getAttrColor below returns a caller default in that case.
     */
    public static int resolveColorAttr(int attr, Context themeContext) {
        TypedValue tv = new TypedValue();
        themeContext.getTheme().resolveAttribute(attr, tv, true);
        return tv.data;
    }

    public static int getAttrColor(Context context, int attr, int defaultColor) {
        TypedValue tv = new TypedValue();
        return context.getTheme().resolveAttribute(attr, tv, true) ? tv.data : defaultColor;
    }

    public static int getAccentColor(Context themeContext) {
        return resolveColorAttr(R.attr.colorAccent, themeContext);
    }

    // Keeps the colour and multiplies its alpha by factor.
    public static int adjustAlpha(int color, float factor) {
        // Example: alpha 255 with factor 0.5 gives round(127.5) = 128.
        int alpha = Math.round(Color.alpha(color) * factor);
        return Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
    }

    // drawable normally, selectedDrawable while selected.
    public static StateListDrawable createSelector(Drawable drawable, Drawable selectedDrawable) {
        StateListDrawable states = new StateListDrawable();
        // A StateListDrawable uses the first state set that matches, and the empty set matches
        // everything. The selected entry must therefore be added first, or it would never show.
        states.addState(new int[]{android.R.attr.state_selected}, selectedDrawable);
        states.addState(new int[]{}, drawable);
        return states;
    }

    public static int getHighlightTextColor(Context themeContext) {
        int color = SettingsUtils.getInstance().getHighlightColorForTheme();
        if (color == -100000000 || ThemeUtils.isMaterialOverride()) {
            color = resolveColorAttr(R.attr.HighlightTextColor, themeContext);
        }
        return color;
    }

    public static int getLinkColor(Context themeContext) {
        int color = SettingsUtils.getInstance().getLinkColorForTheme();
        if (color == -100000000 || ThemeUtils.isMaterialOverride()) {
            color = resolveColorAttr(R.attr.LinkColor, themeContext);
        }
        return color;
    }

    public static int getToolbarColor(Context themeContext) {
        int color = SettingsUtils.getInstance().getPrimaryColorForTheme();
        if (color == -1 || ThemeUtils.isMaterialOverride()) {
            color = resolveColorAttr(R.attr.ToolbarColor, themeContext);
        }
        return color;
    }

    // Darker variant of the toolbar color, unless the setting asks for the toolbar color itself.
    public static int getSurfaceColor(Context themeContext) {
        if (SettingsUtils.getInstance().isToolbarColorSurface()) {
            return getToolbarColor(themeContext);
        }

        // When the toolbar-surface setting is off, the custom toolbar color, or colorSurface under
        // the override, gets darkened. Only an unset custom color without the override skips
        // darkening and returns colorPrimaryVariant as it is.
        int color = SettingsUtils.getInstance().getPrimaryColorForTheme();
        if (ThemeUtils.isMaterialOverride()) {
            color = resolveColorAttr(R.attr.colorSurface, themeContext);
        }

        if (color == -1 && !ThemeUtils.isMaterialOverride()) {
            color = resolveColorAttr(R.attr.colorPrimaryVariant, themeContext);
        } else {
            // Before Marshmallow the color is scaled further when the value is 100.
            if (SettingsUtils.getInstance().getToolbarSize() == 100 &&
                    android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M) {
                color = scaleBrightness(color, 0.8f);
            } else {
                // darkenColor scales the value by 0.9, so a value of 1.0 becomes 0.9; the
                // older-SDK path scales by 0.8 instead.
                color = darkenColor(color);
            }
        }
        return color;
    }

    public static int getReadTextColor(Context themeContext) {
        int color = SettingsUtils.getInstance().getReadColorForTheme();
        if (color == -100000000 || ThemeUtils.isMaterialOverride()) {
            color = resolveColorAttr(R.attr.ReadTextColor, themeContext);
        }
        return color;
    }

    public static int getStickyTextColor(Context themeContext) {
        int color = SettingsUtils.getInstance().getStickyColorForTheme();
        if (color == -100000000 || ThemeUtils.isMaterialOverride()) {
            color = resolveColorAttr(R.attr.StickyTextColor, themeContext);
        }
        return color;
    }

    public static int getIconColor(Context themeContext) {
        int color;
        // The override takes precedence over the toolbar setting. Without it, a toolbar value of
        // 100 picks the dark icon meant for light backgrounds, and any other value picks the white
        // one.
        if (ThemeUtils.isMaterialOverride()) {
            color = resolveColorAttr(R.attr.colorOnSurfaceVariant, themeContext);
        } else if (SettingsUtils.getInstance().getToolbarSize() != 100) {
            color = ContextCompat.getColor(themeContext, R.color.white_icon_on_dark);
        } else {
            color = ContextCompat.getColor(themeContext, R.color.black_icon_on_light);
        }
        return color;
    }

    public static int getTitleTextColor(Context themeContext) {
        int color = SettingsUtils.getInstance().getTitleColorForTheme();
        if (color == -100000000 || ThemeUtils.isMaterialOverride()) {
            color = resolveColorAttr(R.attr.TitleTextColor, themeContext);
        }
        return color;
    }

    public static String getCurrentThemeName() {
        return themeNames[indexOfTheme(SettingsUtils.getInstance().getEffectiveTheme())];
    }

    // Static data

    /**
     * Converter map in case we migrate from old theme system.
     *
     * @param themeId Old theme id.
     * @return New theme id.
     */
    public static int convertThemeId(int themeId) {
        switch (themeId) {
            case 0: // Light
                return 7;
            case 1: // Grey
                return 11;
            case 2: // Blue Grey
                return 12;
            case 3: // Amoled
                return 9;
            case 5: // Dark Blue
                return 10;
            case 6: // Dark
                return 8;
            default:
                return themeId;
        }
    }

    /**
     * Maps theme ids between the old and the new theme system, in both directions.
     */
    public static int toLegacyId(int themeId) {
        // Each id is looked up once, so the mapping runs both ways: 3 gives 9 and 9 gives 3. 15
        // and 16 both give 0, and unlisted ids such as 4, 13 and 14 pass through unchanged.
        switch (themeId) {
            case 0:
                return 7;
            case 1:
                return 11;
            case 2:
                return 12;
            case 3:
                return 9;
            case 5:
                return 10;
            case 6:
                return 8;
            case 7: // Material Light
                return 0;
            case 11: // Grey
                return 1;
            case 12: // Blue Grey
                return 2;
            case 9: // Amoled
                return 3;
            case 10:
                return 5;
            case 8:
                return 6;
            case 15:
                return 0;
            case 16:
                return 0;
            default:
                return themeId;
        }
    }

    public static int normalizeThemeId(int theme) {
        // Themes 15 and 16 fall back to Material Light.
        if (theme == 15 || theme == 16) {
            return 7;
        }
        return theme;
    }

    /**
     * Position i here pairs with position i of themeStyles, themeNames and themeLabels, so 15 sits
     * at position 8 and maps to MaterialLightTheme_Solar. All four arrays must stay the same
     * length and order.
     */
    public static final int[] themeIndexes = {
            0, 1, 2, 3, 4, 5, 6, 7, 15, 16, 8, 9, 10, 11, 12, 13, 14
    };

    public static final int[] themeStyles = {
            R.style.LightTheme,
            R.style.GreyTheme,
            R.style.BlueGreyTheme,
            R.style.AmoledTheme,
            R.style.BlueTheme,
            R.style.DarkBlueTheme,
            R.style.DarkTheme,
            R.style.MaterialLightTheme,
            R.style.MaterialLightTheme_Solar,
            R.style.MaterialLightTheme_Rose,
            R.style.MaterialDarkTheme,
            R.style.MaterialDarkTheme_Amoled,
            R.style.MaterialDarkTheme_Blue,
            R.style.MaterialDarkTheme_Grey,
            R.style.MaterialDarkTheme_BlueGrey,
            R.style.MaterialLightTheme_Dynamic,
            R.style.MaterialDarkTheme_Dynamic
    };

    public static final String[] themeNames = {
            "LightTheme",
            "GreyTheme",
            "BlueGreyTheme",
            "AmoledTheme",
            "BlueTheme",
            "DarkBlueTheme",
            "DarkTheme",
            "MaterialLightTheme",
            "MaterialLightTheme.Solar",
            "MaterialLightTheme.Rose",
            "MaterialDarkTheme",
            "MaterialDarkTheme.Amoled",
            "MaterialDarkTheme.Blue",
            "MaterialDarkTheme.Grey",
            "MaterialDarkTheme.BlueGrey",
            "MaterialLightTheme.Dynamic",
            "MaterialDarkTheme.Dynamic"
    };

    public static final int[] themeLabels = {
            R.string.theme_light,
            R.string.theme_grey,
            R.string.theme_blue_grey,
            R.string.theme_amoled,
            R.string.theme_blue,
            R.string.theme_dark_blue,
            R.string.theme_dark,
            R.string.theme_light,
            R.string.theme_solar,
            R.string.theme_rose,
            R.string.theme_dark,
            R.string.theme_amoled,
            R.string.theme_dark_blue,
            R.string.theme_grey,
            R.string.theme_blue_grey,
            R.string.theme_blue_grey,
            R.string.theme_blue_grey
    };

    /**
     * Position 0 goes with alpha 100 and position 1 with alpha 200 in both toolbar style arrays
     * and in toolbarLabels.
     */
    public static final int[] themeAlphas = new int[]{100, 200};
    public static final int[] lightToolbarStyles = new int[]{R.style.LightToolbarStyle, R.style.DarkToolbarStyle};
    public static final int[] materialToolbarStyles = new int[]{R.style.MaterialLightToolbarStyle, R.style.MaterialDarkToolbarStyle};
    public static final int[] toolbarLabels = new int[]{R.string.toolbar_theme_light, R.string.toolbar_theme_dark};


    /**
     * Each string begins with a theme id and a toolbar value, followed by hex colors in the layout
     * buildColorSignature writes. Position i pairs with position i of colorSchemeNames.
     */
    private static final String[] colorSchemes = {
            "0,100,fffefefe,ffff5252,ffafafaf,ff3a3e4a,ffafafaf,ff46d170", // "Arctic"
            "3,200,ff000000,ff0091ea,ff0091ea,f0ffffff,9bffffff,ff00bfa5,f0ffffff,ff4fc3f7", //"Black Amoled"
            "5,200,ff243447,ffff4081,ffff4081,ffdae441,4affffff,e866cccc,ffbbdefb,ff64b5f6", // "Blue Neon"
            "0,200,ff243447,ffff5252,ffff5252,ff3a3e4a,ffafafaf,ff43a047,ff3a3e4a,ff4b91e2", //  "Boost"
            "0,100,ff80deea,ffff6e40,ffff3d00,ff3a3e4a,ffafafaf,ff00bcd4,ff3a3e4a,ff00bcd4", // "Coast"
            "2,200,ff263238,ff69f0ae,ff69f0ae,ffededed,ffafafaf,ff69f0ae,ffededed,ff69f0ae", // "Mint",
            "6,200,ff292929,ff82b1ff,ff96c6ff,ffededed,ffafafaf,ff88ee5f,ffededed,ffa5c4ff", // "Neutral",
            "0,200,ff212121,ff212121,ff212121,ff424242,ffafafaf,ff4caf50,ff3a3e4a,ff4b91e2", // "Newspaper",
            "5,200,ff4527a0,ffffc400,ffffc400,ffededed,ffafafaf,ff19cf86", // "Storm"
            "2,100,ff00acc1,ffff4081,ff00b8d4,ffededed,ffafafaf,ff19cf86", // "Teal"
            "0,100,ffcee3f8,ffff5252,ff336699,ff0000ff,ff551a8b,ff228822"  // "Web"
    };

    private static final String[] colorSchemeNames = {
            "Arctic",
            "Black Amoled",
            "Blue Neon",
            "Boost",
            "Coast",
            "Mint",
            "Neutral",
            "Newspaper",
            "Storm",
            "Teal",
            "Web",
    };

    public static int getIconTint(Context themeContext) {
        int color;
        // Resolves IconTint directly, with no custom setting or override check.
        color = resolveColorAttr(R.attr.IconTint, themeContext);

        return color;
    }

    public static int getPostIconTint(Context themeContext) {
        int color;
        color = resolveColorAttr(R.attr.PostIconTint, themeContext);

        return color;
    }

    public static int getOnSurfaceColor(Context themeContext) {
        int color;
        // Uses the same precedence as getIconColor: the override first, then toolbar value 100 for
        // the light-background text color.
        if (ThemeUtils.isMaterialOverride()) {
            color = resolveColorAttr(R.attr.colorOnSurface, themeContext);
        } else if (SettingsUtils.getInstance().getToolbarSize() != 100) {
            color = ContextCompat.getColor(themeContext, R.color.white_text_on_dark);
        } else {
            color = ContextCompat.getColor(themeContext, R.color.black_text_on_light);
        }
        return color;
    }

    public static int getSecondaryTextColor(Context themeContext) {
        int color;
        if (ThemeUtils.isMaterialOverride()) {
            color = resolveColorAttr(R.attr.colorOnSurfaceVariant, themeContext);
        } else if (SettingsUtils.getInstance().getToolbarSize() != 100) {
            color = ContextCompat.getColor(themeContext, R.color.secondary_white_text_on_dark);
        } else {
            color = ContextCompat.getColor(themeContext, R.color.secondary_black_text_on_light);
        }
        return color;
    }

    /**
     * Linear search; an id not in themeIndexes returns 0, so lookups fall back to the first entry
     * rather than failing.
     */
    public static int indexOfTheme(int theme) {
        for (int i = 0; i < themeIndexes.length; i++) {
            if (themeIndexes[i] == theme) return i;
        }
        return 0;
    }

    public static String getThemeLabel(int themeId, Context context) {
        return context.getString(getLabelRes(themeId));
    }
}
