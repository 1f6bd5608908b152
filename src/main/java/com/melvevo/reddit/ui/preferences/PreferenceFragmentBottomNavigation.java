/*
 * Shows the bottom navigation settings from pref_bottom_navigation. A change to either the bottom
 * navigation key or its hide-on-scroll key sets SettingsUtils.recreateRequired. The listener lives
 * from onCreate to onDestroy.
 */
package com.melvevo.reddit.ui.preferences;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceFragment;

import com.melvevo.reddit.R;

import app.preferences.SettingsUtils;

public class PreferenceFragmentBottomNavigation extends PreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.pref_bottom_navigation);

        SettingsUtils.registerPreferenceListener(getActivity(), this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        SettingsUtils.unregisterPreferenceListener(getActivity(), this);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // The flag is only ever set here, never cleared.
        if ("pref_bottom_navigation".equals(key) || "pref_bottom_navigation_hide_on_scroll".equals(key)) {
            SettingsUtils.recreateRequired = true;
        }
    }
}
