/*
 * Shows the appearance settings from pref_appearance. The theme entry opens a separate theme
 * screen instead of changing a value, and the fragment is registered as a shared-preference
 * listener from onCreate until onDestroy.
 */
package com.melvevo.reddit.ui.preferences;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;

import com.melvevo.reddit.R;
import com.melvevo.reddit.ui.activities.ActivityNavigator;

import app.preferences.SettingsUtils;

public class PreferenceFragmentAppearance extends PreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.pref_appearance);

        // Theme click event
        Preference theme = findPreference("pref_theme");
        theme.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                ActivityNavigator.openTheme(getActivity());
                // Returning true marks the click as handled, so the preference does no default
                // action.
                return true;
            }
        });

        // Registered only after the preferences and click handler are set up; onDestroy removes
        // it.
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
