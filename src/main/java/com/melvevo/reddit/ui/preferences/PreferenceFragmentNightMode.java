/*
 * Builds the night-mode settings screen with a theme-mode list and two time entries, and keeps
 * their summaries in step with the values held by SettingsUtils. onCreate fills all three
 * summaries and enables the time entries only while SettingsUtils reports a scheduled theme.
 * onResume rebuilds the two time summaries. A change to the mode type refreshes its summary,
 * re-evaluates the time entries and calls ThemeManager.applyThemeFromSettings so the theme follows
 * at once. A change to either time key refreshes only that time's summary.
 */
package com.melvevo.reddit.ui.preferences;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.text.format.DateFormat;

import com.melvevo.reddit.R;

import app.preferences.SettingsUtils;

import app.core.ThemeManager;

import org.joda.time.DateTime;
import org.joda.time.base.AbstractInstant;

public class PreferenceFragmentNightMode extends PreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener{

    private void updateThemeModeSummary() {
        ListPreference pref = (ListPreference) this.findPreference("pref_theme_mode_type");
        // pref is not null-checked, so "pref_theme_mode_type" must exist in R.xml.pref_night_mode.
        // An index of -1, meaning the stored value is not one of the list values, gives a null
        // summary.
        int index = pref.findIndexOfValue(SettingsUtils.getInstance().getThemeModeType());
        pref.setSummary(index >= 0 ? pref.getEntries()[index] : null);
    }

    private void updateNightEndSummary() {
        String summary = "";

        int hour = SettingsUtils.getInstance().getThemeNightEndHour();
        int minute = SettingsUtils.getInstance().getThemeNightEndMinute();

        // new DateTime() starts from the current date and time, and only the hour and minute are
        // replaced, so the date part has no effect on the output. Joda rejects an hour outside
        // 0–23 or a minute outside 0–59. For example, hour 7 and minute 5 are formatted through
        // the device's time format as a 12-hour or 24-hour string, such as "7:05 AM" or "07:05".
        AbstractInstant dateTime = new DateTime().withHourOfDay(hour).withMinuteOfHour(minute);

        summary = DateFormat.getTimeFormat(getActivity()).format(dateTime.toDate());
        this.findPreference("pref_theme_night_end_time").setSummary(summary);
    }

    private void updateNightStartSummary() {
        String summary = "";

        int hour = SettingsUtils.getInstance().getThemeNightStartHour();
        int minute = SettingsUtils.getInstance().getThemeNightStartMinute();

        AbstractInstant dateTime = new DateTime().withHourOfDay(hour).withMinuteOfHour(minute);

        summary = DateFormat.getTimeFormat(getActivity()).format(dateTime.toDate());
        this.findPreference("pref_theme_night_start_time").setSummary(summary);
    }

    /**
     * Missing keys are skipped, so the two time entries can be toggled without each caller
     * checking for null.
     */
    private void setPreferenceEnabled(String key, boolean isEnabled) {
        Preference pref = this.findPreference(key);
        if (pref != null) {
            pref.setEnabled(isEnabled);
        }
    }

    private void updateNightTimeEnabled() {
        boolean isEnabled = SettingsUtils.getInstance().isThemeScheduled();
        setPreferenceEnabled("pref_theme_night_start_time", isEnabled);
        setPreferenceEnabled("pref_theme_night_end_time", isEnabled);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.pref_night_mode);

        // Registramos el listener
        SettingsUtils.registerPreferenceListener(getActivity(), this);

        // Inicia sumaries
        updateThemeModeSummary();
        updateNightStartSummary();
        updateNightEndSummary();
        // This runs last in onCreate so the time entries start enabled or disabled to match the
        // current schedule setting.
        updateNightTimeEnabled();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Desregistramos el listener
        SettingsUtils.unregisterPreferenceListener(getActivity(), this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The two time summaries are rebuilt from the stored times and the current time format
        // each time the fragment resumes, not only when a time key changes.
        updateNightStartSummary();
        updateNightEndSummary();
    }

    @Override
    public void onSharedPreferenceChanged(final SharedPreferences prefs, final String key){
        if ("pref_theme_mode_type".equals(key)) {
            updateThemeModeSummary();
        }

        if ("pref_theme_mode_type".equals(key)) {
            updateNightTimeEnabled();
            // The theme is applied from the settings right away, after the time entries have been
            // re-enabled or disabled.
            ThemeManager.applyThemeFromSettings();
        }

        if ("pref_theme_night_start_time".equals(key)) {
            updateNightStartSummary();
        }

        if ("pref_theme_night_end_time".equals(key)) {
            updateNightEndSummary();
        }
    }
}
