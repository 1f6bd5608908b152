/*
 * Shows the advanced appearance settings and recreates the activity when the colored status bar or
 * navigation bar setting changes. The fragment registers for shared-preference changes on creation
 * and unregisters on destroy. Either of the two keys sets the global themeChanged flag before the
 * activity is recreated.
 */
package com.melvevo.reddit.ui.preferences.v2;

import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.preference.CheckBoxPreference;
import androidx.preference.PreferenceFragmentCompat;

import com.melvevo.reddit.R;

import app.preferences.SettingsUtils;

public class PreferenceFragmentAppearanceAdvancedCompat extends PreferenceFragmentCompat implements SharedPreferences.OnSharedPreferenceChangeListener {

    @Override
    public void onCreatePreferences(Bundle bundle, String s) {
        setPreferencesFromResource(R.xml.pref_appearance_advanced_v2, s);

        // This is paired with the unregister call in onDestroy.
        SettingsUtils.registerPreferenceListener(getActivity(), this);

        CheckBoxPreference cb1 = (CheckBoxPreference) findPreference("pref_colored_nav_bar");
        CheckBoxPreference cb2 = (CheckBoxPreference) findPreference("pref_colored_status_bar");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        SettingsUtils.unregisterPreferenceListener(getActivity(), this);
    }

    @Override
    public void onSharedPreferenceChanged(final SharedPreferences sharedPreferences, final String key) {
        // Either key marks the theme as changed and recreates the activity so the new bar colors
        // apply. The activity check skips the recreate when a change arrives after the fragment
        // has lost its activity.
        if ("pref_colored_status_bar".equals(key) || "pref_colored_nav_bar".equals(key)) {
            SettingsUtils.themeChanged = true;
            if (getActivity() != null) {
                getActivity().recreate();
            }
        }
    }

}
