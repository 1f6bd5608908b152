/*
 * Shows the advanced appearance settings from pref_appearance_advanced. While the fragment exists,
 * changing the colored status bar or colored navigation bar setting raises the shared
 * SettingsUtils.themeChanged flag. The listener is registered in onCreate and removed in
 * onDestroy.
 */
package com.melvevo.reddit.ui.preferences;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceFragment;

import com.melvevo.reddit.R;

import app.preferences.SettingsUtils;

public class PreferenceFragmentAppearanceAdvanced extends PreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.pref_appearance_advanced);

        SettingsUtils.registerPreferenceListener(getActivity(), this);

        CheckBoxPreference coloredNavBar = (CheckBoxPreference) findPreference("pref_colored_nav_bar");

        CheckBoxPreference coloredStatusBar = (CheckBoxPreference) findPreference("pref_colored_status_bar");

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        SettingsUtils.unregisterPreferenceListener(getActivity(), this);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Only these two keys raise the flag. Other keys leave it as it is, and nothing here
        // clears it.
        if ("pref_colored_status_bar".equals(key) || "pref_colored_nav_bar".equals(key)) {
            SettingsUtils.themeChanged = true;
        }
    }
}
