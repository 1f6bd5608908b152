/*
 * Builds the search settings screen with two links, to saved searches and to the "search" wiki
 * page, and two lists for the default search sorting and period. Each list's summary shows the
 * label of the chosen entry. Both summaries are set in onCreate and refreshed by the listener when
 * their own key changes, from registration in onCreate until onDestroy.
 */
package com.melvevo.reddit.ui.preferences;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;

import com.melvevo.reddit.R;
import com.melvevo.reddit.ui.activities.ActivityNavigator;

import app.preferences.SettingsUtils;

public class PreferenceFragmentSearch extends PreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener {
    private void updateDefaultSortingSummary() {
        ListPreference pref = (ListPreference) this.findPreference("pref_default_search_sorting");
        // pref is not null-checked, so the key must exist in R.xml.pref_search. When
        // findIndexOfValue returns -1 for a stored value outside the list, the summary becomes
        // null.
        int index = pref.findIndexOfValue(SettingsUtils.getInstance().getDefaultSearchSortString());
        pref.setSummary(index >= 0 ? pref.getEntries()[index] : null);
    }

    private void updateDefaultPeriodSummary() {
        ListPreference pref = (ListPreference) this.findPreference("pref_default_search_period");
        // This works like the sorting summary, but reads the period string and the
        // "pref_default_search_period" list.
        int index = pref.findIndexOfValue(SettingsUtils.getInstance().getDefaultSearchPeriodString());
        pref.setSummary(index >= 0 ? pref.getEntries()[index] : null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.pref_search);
        findPreference("pref_saved_searches").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                ActivityNavigator.openSavedSearches(getActivity());
                return true;
            }
        });

        findPreference("pref_search_advanced_help").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                ActivityNavigator.openWikiPageWithAnimation(getActivity(),"", "search");
                return true;
            }
        });

        // Registramos el listener
        SettingsUtils.registerPreferenceListener(getActivity(), this);

        // Mostramos el valor del summary
        updateDefaultSortingSummary();
        updateDefaultPeriodSummary();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Desregistramos el listener
        SettingsUtils.unregisterPreferenceListener(getActivity(), this);
    }

    @Override
    public void onSharedPreferenceChanged(final SharedPreferences prefs, final String key){
        // The two checks are independent, and a key matches at most one of them.
        if ("pref_default_search_sorting".equals(key)) {
            updateDefaultSortingSummary();
        }

        if ("pref_default_search_period".equals(key)) {
            updateDefaultPeriodSummary();
        }
    }
}
