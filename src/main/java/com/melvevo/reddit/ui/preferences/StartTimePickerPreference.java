/*
 * Picks the start time of the night theme. Hour and minute are saved to and read from the settings
 * singleton rather than the preference's own storage. Choosing a time reapplies the theme from
 * settings so the new start time takes effect.
 */
package com.melvevo.reddit.ui.preferences;

import android.content.Context;
import android.util.AttributeSet;

import app.core.ThemeManager;
import app.preferences.SettingsUtils;
import app.preferences.TimePreference2;

public class StartTimePickerPreference extends TimePreference2 {
    public StartTimePickerPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public StartTimePickerPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void persistHour(final int hour) {
        SettingsUtils.getInstance().setThemeNightStartHour(hour);
    }

    @Override
    protected void persistMinute(final int minute) {
        SettingsUtils.getInstance().setThemeNightStartMinute(minute);
    }

    @Override
    protected int getDefaultHour() {
        return SettingsUtils.getInstance().getThemeNightStartHour();
    }

    @Override
    protected int getDefaultMinute() {
        return SettingsUtils.getInstance().getThemeNightStartMinute();
    }

    @Override
    protected void onTimeSelected() {
        // The theme is rebuilt from settings, which by now hold the start hour and minute saved
        // through persistHour and persistMinute.
        ThemeManager.applyThemeFromSettings();
    }
}
