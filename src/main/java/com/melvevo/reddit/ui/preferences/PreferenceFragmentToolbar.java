/*
 * Builds the toolbar settings screen, in which the main-action list shows both a summary and an
 * icon taken from the stored action. The toolbar key and the subreddit-header key set
 * SettingsUtils.recreateRequired. A main-action change refreshes the entry and sets
 * SettingsUtils.viewModeChanged. These are two separate static flags, left for other code to read.
 */
package com.melvevo.reddit.ui.preferences;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.PreferenceFragment;

import com.melvevo.reddit.R;

import app.preferences.SettingsUtils;

public class PreferenceFragmentToolbar extends PreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener {
    private void updateMainActionSummary() {
        ListPreference pref = (ListPreference) this.findPreference("pref_toolbar_main_action");
        // The summary comes from the stored string value, and the icon from
        // getToolbarMainActionInt.
        int index = pref.findIndexOfValue(SettingsUtils.getInstance().getToolbarMainAction());
        pref.setSummary(index >= 0 ? pref.getEntries()[index] : null);
        int actionType = SettingsUtils.getInstance().getToolbarMainActionInt();
        // Values 0, 1 and 2 choose the search, carousel and refresh icons. Any other value leaves
        // the icon unchanged.
        switch (actionType) {
            case 0:
                pref.setIcon(R.drawable.ic_search_color_24dp);
                break;
            case 1:
                pref.setIcon(R.drawable.ic_view_carousel_24dp);
                break;
            case 2:
                pref.setIcon(R.drawable.ic_refresh_24dp);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.pref_toolbar);

        // Registramos el listener
        SettingsUtils.registerPreferenceListener(getActivity(), this);

        // Mostramos el valor del summary
        updateMainActionSummary();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Desregistramos el listener
        SettingsUtils.unregisterPreferenceListener(getActivity(), this);
    }

    @Override
    public void onSharedPreferenceChanged(final SharedPreferences prefs, final String key){
        // These keys set recreateRequired rather than viewModeChanged.
        if ("pref_toolbar".equals(key) || "pref_show_subreddit_header".equals(key)) {
            // El toolbar cambió
            SettingsUtils.recreateRequired = true;
        }

        if ("pref_toolbar_main_action".equals(key)) {
            // El toolbar cambió
            updateMainActionSummary();
            SettingsUtils.viewModeChanged = true;
        }
    }
}
