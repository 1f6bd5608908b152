/*
 * Shows the downloads settings from an XML resource and registers as a SettingsUtils preference
 * listener in onCreatePreferences, unregistering in onDestroy. Its change handler is empty, so
 * changes made here trigger no action from this fragment.
 */
package com.melvevo.reddit.ui.preferences.v2;

import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.preference.PreferenceFragmentCompat;

import com.melvevo.reddit.R;

import app.preferences.SettingsUtils;

public class PreferenceFragmentDownloadsCompat extends PreferenceFragmentCompat implements SharedPreferences.OnSharedPreferenceChangeListener {

    @Override
    public void onCreatePreferences(Bundle bundle, String s) {
        setPreferencesFromResource(R.xml.pref_downloads_v2, s);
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
    }
}
