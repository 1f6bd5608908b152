/*
 * Shows the font settings screen from its XML resource and listens for shared-preference changes
 * from onCreatePreferences until onDestroy. A change to either font size sets
 * SettingsUtils.fontChanged, and a title-font change sets SettingsUtils.recreateRequired. Nothing
 * in this class reads those flags back; it only raises them.
 */
package com.melvevo.reddit.ui.preferences.v2;

import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.preference.PreferenceFragmentCompat;

import com.melvevo.reddit.R;

import app.preferences.SettingsUtils;

public class PreferenceFragmentFontsCompat extends PreferenceFragmentCompat
        implements SharedPreferences.OnSharedPreferenceChangeListener {

    @Override
    public void onCreatePreferences(Bundle bundle, String rootKey) {
        setPreferencesFromResource(R.xml.pref_fonts_v2, rootKey);
        SettingsUtils.registerPreferenceListener(getActivity(), this);
    }

    public void onDestroy() {
        super.onDestroy();
        SettingsUtils.unregisterPreferenceListener(getActivity(), this);
    }

    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if ("pref_font_size".equals(key) || "pref_font_size_title".equals(key))
            SettingsUtils.fontChanged = true;

        if ("pref_title_font".equals(key)) {
            SettingsUtils.recreateRequired = true;
        }
    }
}
