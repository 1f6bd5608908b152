/*
 * Shows the bottom navigation settings from an XML resource and listens for shared-preference
 * changes between onCreatePreferences and onDestroy. A change to the bottom navigation key or its
 * hide-on-scroll key only sets the shared SettingsUtils.recreateRequired flag; nothing is applied
 * immediately on this screen.
 */
package com.melvevo.reddit.ui.preferences.v2;

import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.preference.PreferenceFragmentCompat;

import com.melvevo.reddit.R;

import app.preferences.SettingsUtils;

public class PreferenceFragmentBottomNavigationCompat extends PreferenceFragmentCompat implements SharedPreferences.OnSharedPreferenceChangeListener {

    @Override
    public void onCreatePreferences(Bundle bundle, String s) {
        setPreferencesFromResource(R.xml.pref_bottom_navigation_v2, s);
        // Listeners
        SettingsUtils.registerPreferenceListener(getActivity(), this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        SettingsUtils.unregisterPreferenceListener(getActivity(), this);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if ("pref_bottom_navigation".equals(key) || "pref_bottom_navigation_hide_on_scroll".equals(key)) {
            SettingsUtils.recreateRequired = true;
        }
    }
}
