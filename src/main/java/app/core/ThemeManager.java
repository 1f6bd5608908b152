package app.core;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;

import androidx.appcompat.app.AppCompatDelegate;

import app.preferences.SettingsUtils;
import app.util.ThemeUtils;

/**
 * ThemeManager - Centralizes all theme-related logic and operations
 */
public class ThemeManager {

    /**
     * Turns on the scheduled theme flag and applies the resulting night mode
     */
    public static void applyDefaultNightMode() {
        // Sets the scheduled flag before it is read, so the branch below sees the value just
        // stored.
        SettingsUtils.getInstance().setThemeScheduled(true);
        
        if (SettingsUtils.getInstance().isThemeScheduled()) {
            applyAutoNightMode();
        } else {
            applySystemNightMode();
        }
    }

    /**
     * Sets the app to light mode
     */
    public static void setLightMode() {
        // Clears the system flag so applyThemeFromSettings, which checks it before the off flag,
        // resolves to light.
        SettingsUtils.getInstance().clearThemeModeType();
        SettingsUtils.getInstance().setThemeModeOff();
        applyLightMode();
    }

    /**
     * Sets the app to dark mode
     */
    public static void setDarkMode() {
        // Clears the off flag, which applyThemeFromSettings checks before the on flag.
        SettingsUtils.getInstance().clearThemeModeType();
        SettingsUtils.getInstance().setThemeModeOn();
        applyDarkMode();
    }

    /**
     * Applies the theme based on current settings
     */
    public static void applyThemeFromSettings() {
        // Precedence is scheduled, then system, then off, then on. If no flag is set, nothing is
        // applied and the current default night mode stays.
        if (SettingsUtils.getInstance().isThemeScheduled()) {
            applyAutoNightMode();
        } else if (SettingsUtils.getInstance().isThemeSystem()) {
            applySystemNightMode();
        } else if (SettingsUtils.getInstance().isThemeModeOff()) {
            applyLightMode();
        } else if (SettingsUtils.getInstance().isThemeModeOn()) {
            applyDarkMode();
        }
    }

    /**
     * Checks if the system night mode is on
     */
    public static boolean isSystemNightModeOn(Context context) {
        // A null context is reported as not night.
        if (context == null) return false;
        // Masks out the non-night bits of uiMode. For example, 0x21 & 0x30 gives 0x20, which
        // equals UI_MODE_NIGHT_YES.
        final int nightModeFlags = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return nightModeFlags == Configuration.UI_MODE_NIGHT_YES;
    }

    /**
     * Applies night mode based on the provided mode
     */
    private static void applyNightMode(int mode) {
        AppCompatDelegate.setDefaultNightMode(mode);
    }

    /**
     * Applies system default night mode
     */
    private static void applySystemNightMode() {
        // FOLLOW_SYSTEM is used from Android 10 (Q) on. Older versions use AUTO_BATTERY instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            applyNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
        } else {
            applyNightMode(AppCompatDelegate.MODE_NIGHT_AUTO_BATTERY);
        }
    }

    /**
     * Applies light mode
     */
    private static void applyLightMode() {
        applyNightMode(AppCompatDelegate.MODE_NIGHT_NO);
    }

    /**
     * Applies dark mode
     */
    private static void applyDarkMode() {
        applyNightMode(AppCompatDelegate.MODE_NIGHT_YES);
    }

    /**
     * Applies automatic night mode based on time
     */
    private static void applyAutoNightMode() {
        // Stores the resolved on/off flag as well, so later reads of isThemeModeOn/Off match the
        // schedule's choice.
        if (ThemeUtils.isNightTime()) {
            SettingsUtils.getInstance().setThemeModeOn();
            applyDarkMode();
        } else {
            SettingsUtils.getInstance().setThemeModeOff();
            applyLightMode();
        }
    }

    /**
     * Applies theme based on context and settings
     */
    public static void applyThemeForContext(Context context) {
        // The unscheduled branch only records the mode. It never calls setDefaultNightMode.
        if (SettingsUtils.getInstance().isThemeScheduled()) {
            applyAutoNightMode();
        } else {
            if (isSystemNightModeOn(context)) {
                SettingsUtils.getInstance().setThemeModeOn();
            } else {
                SettingsUtils.getInstance().setThemeModeOff();
            }
        }
    }


}
