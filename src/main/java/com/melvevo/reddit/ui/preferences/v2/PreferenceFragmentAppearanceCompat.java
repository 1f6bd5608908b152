/*
 * Builds the appearance settings screen from an XML resource and keeps its summaries, visibility
 * and the live theme in step with the stored theme settings. onCreatePreferences wires two entries
 * to screens opened through ActivityNavigator, registers this fragment as a shared-preference
 * listener through SettingsUtils, fills the summaries and sets initial visibility; onDestroy
 * unregisters the listener, so the two calls must stay paired. Time and theme entries open custom
 * dialog fragments instead of the default preference dialogs. When a theme key changes, the
 * listener refreshes the matching summary or visibility and then either re-applies the theme
 * through ThemeManager or recreates the activity.
 */
package com.melvevo.reddit.ui.preferences.v2;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.format.DateFormat;

import androidx.preference.Preference;
import androidx.preference.PreferenceDialogFragmentCompat;
import androidx.preference.PreferenceFragmentCompat;

import com.melvevo.reddit.R;
import com.melvevo.reddit.ui.activities.ActivityNavigator;
import com.melvevo.reddit.ui.preferences.v2.custom.ThemePreference;
import com.melvevo.reddit.ui.preferences.v2.custom.ThemePreferenceDialogFragmentCompat;
import com.melvevo.reddit.ui.preferences.v2.custom.TimePreference;
import com.melvevo.reddit.ui.preferences.v2.custom.TimePreferenceDialogFragmentCompat;

import app.util.ThemeUtils;

import app.preferences.SettingsUtils;

import app.core.ThemeManager;

import org.joda.time.DateTime;

public class PreferenceFragmentAppearanceCompat extends PreferenceFragmentCompat implements SharedPreferences.OnSharedPreferenceChangeListener {

    @Override
    public void onCreatePreferences(Bundle bundle, String s) {
        setPreferencesFromResource(R.xml.pref_appearance_v2, s);
        Preference themePref = findPreference("pref_theme");
        if (themePref != null) {
            themePref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    ActivityNavigator.openTheme(getActivity());
                    return true;
                }
            });
        }

        Preference preference = findPreference("pref_dynamic_colors");
        if (preference != null) {
            // The dynamic colors entry is shown only when ThemeUtils reports Android 12 or newer;
            // on older versions it stays in the tree but is hidden.
            preference.setVisible(ThemeUtils.isAndroid12OrNewer());
        }

        // App icon
        Preference iconPref = findPreference("pref_app_icon");
        if (iconPref != null) {
            iconPref.setVisible(true);
            iconPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    ActivityNavigator.openAppIcon(getActivity());
                    return true;
                }
            });
        }

        // Listeners
        SettingsUtils.registerPreferenceListener(getActivity(), this);

        // Summaries
        setStartTimeSummary();
        setEndTimeSummary();
        // The night theme summary is set once here and again only when "pref_theme_night" changes;
        // the time summaries are also refreshed in onResume.
        setNightThemeSummary();

        // Update preferences state
        updatePreferences();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Mirrors the registration in onCreatePreferences, so the fragment stops getting change
        // callbacks once it is destroyed.
        SettingsUtils.unregisterPreferenceListener(getActivity(), this);
    }

    @Override
    public void onDisplayPreferenceDialog(Preference preference) {
        PreferenceDialogFragmentCompat f = null;
        // Picks a dialog per preference type: a TimePreference gets the time dialog and a
        // ThemePreference gets the theme dialog, both keyed by the preference key; any other type
        // falls through to the default androidx handling.
        if (preference instanceof TimePreference) {
            f = TimePreferenceDialogFragmentCompat.newInstance(preference.getKey());
        }
        else if (preference instanceof ThemePreference) {
            f = ThemePreferenceDialogFragmentCompat.newInstance(preference.getKey());
        }

        if (f != null) {
            // The androidx preference dialog fragments look up their preference through the target
            // fragment, so the dialog needs this fragment set as its target before it is shown.
            f.setTargetFragment(this, 0);
            f.show(getParentFragmentManager(), "androidx.fragment.app.DialogFragment");
        } else {
            super.onDisplayPreferenceDialog(preference);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-running the time summaries here picks up any change to the device's 12/24-hour
        // format, which DateFormat.getTimeFormat reads from the activity.
        setStartTimeSummary();
        setEndTimeSummary();
    }

    private void setStartTimeSummary() {
        setTimeSummary("pref_theme_night_start_minutes", SettingsUtils.getInstance().getThemeNightStartMinutes());
    }

    private void setEndTimeSummary() {
        setTimeSummary("pref_theme_night_end_minutes", SettingsUtils.getInstance().getThemeNightEndMinutes());
    }

    /**
     * Minutes counted from midnight are split into hour and minute, e.g. 1290 gives 21 and 30, set
     * on today's Joda DateTime and formatted as "21:30" or "9:30 PM" depending on the device
     * format. Minutes must be in 0..1439, since withHourOfDay rejects hours outside 0..23.
     */
    private void setTimeSummary(String preference, int minutes) {
        final int hourOfDay = minutes / 60;
        final int minuteOfHour = minutes % 60;
        DateTime timeDT = new DateTime().withHourOfDay(hourOfDay).withMinuteOfHour(minuteOfHour);
        String timeText = DateFormat.getTimeFormat(getActivity()).format(timeDT.toDate());
        Preference p = findPreference(preference);
        if (p != null) {
            p.setSummary(timeText);
        }
    }

    private void setDayThemeSummary() {
        // The theme is stored as a string and parsed here, so a non-numeric stored value throws
        // NumberFormatException.
        setThemeSummary("pref_theme", Integer.parseInt(SettingsUtils.getInstance().getTheme()));
    }

    private void setNightThemeSummary() {
        setThemeSummary("pref_theme_night", Integer.parseInt(SettingsUtils.getInstance().getThemeNight()));
    }

    private void setThemeSummary(String prefName, int selection) {
        // Returns early when the fragment is detached, because the theme label lookup needs a
        // Context.
        if (getContext() == null) return;
        String summary = ThemeUtils.getThemeLabel(selection, getContext());
        Preference p = findPreference(prefName);
        if (p != null) {
            p.setSummary(summary);
        }
    }

    /**
     * Shows or hides a preference by key; a key missing from the current screen is ignored.
     */
    private void updatePreferenceState(String pref, boolean visible) {
        Preference pr = findPreference(pref);
        if (pr != null) {
            pr.setVisible(visible);
        }
    }

    private void updatePreferenceStateEnabled(String pref, boolean visible) {
        Preference pr = findPreference(pref);
        if (pr != null) {
            pr.setEnabled(visible);
        }
    }

    /**
     * The night start and end times are visible only while the theme is scheduled, and the night
     * theme picker is hidden when the theme mode is off.
     */
    private void updatePreferences() {
        boolean themeScheduled = SettingsUtils.getInstance().isThemeScheduled();
        updatePreferenceState("pref_theme_night_start_minutes", themeScheduled);
        updatePreferenceState("pref_theme_night_end_minutes", themeScheduled);

        boolean themeModeOff = SettingsUtils.getInstance().isThemeModeOff();
        updatePreferenceState("pref_theme_night", !themeModeOff);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // A theme mode change first updates which entries are visible, then re-applies the theme
        // so the new mode takes effect at once.
        if ("pref_theme_mode_type".equals(key)) {
            updatePreferences();
            ThemeManager.applyThemeFromSettings();
        }
        else if ("pref_theme_night_start_minutes".equals(key)) {
            // A new start or end time changes the scheduled switch point, so the summary is
            // reformatted and the theme re-applied against the new boundary.
            setStartTimeSummary();
            ThemeManager.applyThemeFromSettings();
        }
        else if ("pref_theme_night_end_minutes".equals(key)) {
            setEndTimeSummary();
            ThemeManager.applyThemeFromSettings();
        }
        else if ("pref_theme_night".equals(key)) {
            setNightThemeSummary();
            // A new night theme recreates the activity only while ThemeManager reports the system
            // night mode as on; otherwise only the summary changes.
            if (getActivity() != null && ThemeManager.isSystemNightModeOn(getActivity())) {
                getActivity().recreate();
            }
        }
        else if ("pref_dynamic_colors".equals(key)) {
            if (getActivity() != null) {
                // Dynamic colors recreate this activity immediately and also set the shared
                // recreateRequired flag, which the other settings fragments set as well.
                getActivity().recreate();
            }
            SettingsUtils.recreateRequired = true;
        }
    }
}
