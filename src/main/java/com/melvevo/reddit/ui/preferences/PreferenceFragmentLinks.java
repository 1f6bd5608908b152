/*
 * Loads the links screen and keeps the browser list's summary on the label of the stored browser
 * choice, refreshing it at creation and whenever the pref_browser key changes.
 */
package com.melvevo.reddit.ui.preferences;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.PreferenceFragment;

import com.melvevo.reddit.R;

import app.preferences.SettingsUtils;

public class PreferenceFragmentLinks extends PreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Looks up the stored value among the entry values and shows the label at that index; an
     * unknown value gives -1 and clears the summary.
     */
    private void updateBrowserSummary() {
        ListPreference preference = (ListPreference) findPreference("pref_browser");
        int i = preference.findIndexOfValue(SettingsUtils.getInstance().getBrowser());
        CharSequence summaryText = null;
        if (i >= 0) {
            summaryText = preference.getEntries()[i];
        }
        preference.setSummary(summaryText);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        addPreferencesFromResource(R.xml.pref_links);

        SettingsUtils.registerPreferenceListener(getActivity(), this);

        updateBrowserSummary();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        SettingsUtils.unregisterPreferenceListener(getActivity(), this);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if ("pref_browser".equals(key)) {
            updateBrowserSummary();
        }

    }
}
