/*
 * Builds the night-mode settings screen, showing the scheduled start and end times as
 * locale-formatted summaries and hiding both time rows unless the theme is scheduled. Each time is
 * stored as a count of minutes. separateTime splits that count into hours and minutes, and getTime
 * formats them with the device's time format. Changes to the mode or to either time update the
 * affected rows and then call ThemeManager.applyThemeFromSettings. TimePreference rows open a
 * custom dialog.
 */
package com.melvevo.reddit.ui.preferences.v2;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.format.DateFormat;

import androidx.fragment.app.DialogFragment;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import com.melvevo.reddit.R;
import com.melvevo.reddit.ui.preferences.v2.custom.TimePreference;
import com.melvevo.reddit.ui.preferences.v2.custom.TimePreferenceDialogFragmentCompat;

import app.core.ThemeManager;
import app.preferences.SettingsUtils;

import org.joda.time.DateTime;

import java.util.ArrayList;
import java.util.List;

public class PreferenceFragmentNightModeCompat extends PreferenceFragmentCompat implements SharedPreferences.OnSharedPreferenceChangeListener {

    @Override
    public void onCreatePreferences(Bundle bundle, String rootKey) {
        setPreferencesFromResource(R.xml.pref_night_mode_v2, rootKey);

        SettingsUtils.registerPreferenceListener(getActivity(), this);

        // Summaries and visibility are set once at creation from the stored values. Later updates
        // come from the listener and from onResume.
        setStartTimeSummary();
        setEndTimeSummary();
        updatePreferences();
    }

    public void onDestroy() {
        super.onDestroy();
        SettingsUtils.unregisterPreferenceListener(getActivity(), this);
    }

    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // updatePreferences runs before the theme is applied, so the time rows reflect the new
        // mode right away.
        if ("pref_theme_mode_type".equals(key)) {
            updatePreferences();
            ThemeManager.applyThemeFromSettings();
        }

        if ("pref_theme_night_start_minutes".equals(key)) {
            setStartTimeSummary();
            ThemeManager.applyThemeFromSettings();
        }
        if ("pref_theme_night_end_minutes".equals(key)) {
            setEndTimeSummary();
            ThemeManager.applyThemeFromSettings();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        setStartTimeSummary();
        setEndTimeSummary();
    }

    @Override
    public void onDisplayPreferenceDialog(Preference preference) {
        DialogFragment dialogFragment = null;
        // Only a TimePreference gets the custom time dialog; every other preference type falls
        // through to the base implementation.
        if (preference instanceof TimePreference) {
            dialogFragment = TimePreferenceDialogFragmentCompat.newInstance(preference.getKey());
        }

        if (dialogFragment != null) {
            dialogFragment.setTargetFragment(this, 0);
            dialogFragment.show(getParentFragmentManager(), "androidx.fragment.app.DialogFragment");
        } else {
            super.onDisplayPreferenceDialog(preference);
        }
    }

    private void setStartTimeSummary() {
        List<Integer> hoursAndMinutes = separateTime(SettingsUtils.getInstance().getThemeNightStartMinutes());
        String startTime = getTime(hoursAndMinutes);
        setTimeSummary("pref_theme_night_start_minutes", startTime);
    }

    private void setEndTimeSummary() {
        List<Integer> hoursAndMinutes = separateTime(SettingsUtils.getInstance().getThemeNightEndMinutes());
        String endTime = getTime(hoursAndMinutes);
        setTimeSummary("pref_theme_night_end_minutes", endTime);
    }

    private void setTimeSummary(String key, String summary) {
        Preference pref = findPreference(key);
        if (pref != null) {
            pref.setSummary(summary);
        }
    }

    /**
     * Separate minutes into hours and minutes
     *
     * @param min A time in minutes
     * @return the hours and the remaining minutes, in that order
     */
    private List<Integer> separateTime(int min) {
        // Integer division and remainder split the total. For example, 1350 gives 22 hours and 30
        // minutes.
        int hours = min / 60;
        int minutes = min % 60;
        List<Integer> hoursAndMinutes = new ArrayList<>();
        hoursAndMinutes.add(0, hours);
        hoursAndMinutes.add(1, minutes);
        return hoursAndMinutes;
    }

    private String getTime(List<Integer> hoursAndMinutes) {
        DateTime now = new DateTime();
        // Today's date is kept and only the hour and minute are replaced. Joda rejects an hour
        // outside 0 to 23 or a negative minute, so stored values need to be from 0 to 1439.
        DateTime time = now.withHourOfDay(hoursAndMinutes.get(0)).withMinuteOfHour(hoursAndMinutes.get(1));
        // The string follows the device's 12- or 24-hour preference, so 22 hours and 30 minutes
        // shows as 22:30 or 10:30 PM.
        return DateFormat.getTimeFormat(getActivity()).format(time.toDate());
    }

    private void updateState(String key, boolean value) {
        Preference pref = findPreference(key);
        if (pref != null) {
            pref.setVisible(value);
        }
    }

    /**
     * Both time rows follow the single scheduled flag, so they are always shown or hidden
     * together.
     */
    private void updatePreferences() {
        boolean value = SettingsUtils.getInstance().isThemeScheduled();
        updateState("pref_theme_night_start_minutes", value);
        updateState("pref_theme_night_end_minutes", value);
    }
}
