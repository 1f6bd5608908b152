/*
 * Builds the miscellaneous settings screen from R.xml.pref_misc, gives the "reset_tips" entry a
 * click handler, and removes the ad-format entry from its category during onCreate. Between
 * onCreate and onDestroy the fragment is registered as a shared-preference listener. An ad-format
 * change refreshes that list's summary and shows a restart toast. The toolbar-dropdown key and a
 * group of post-info and card keys only set the static SettingsUtils.viewModeChanged flag, which
 * is left for other code to read.
 */
package com.melvevo.reddit.ui.preferences;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.widget.Toast;

import com.melvevo.reddit.R;

import app.util.DoneUtils;

import app.preferences.SettingsUtils;

public class PreferenceFragmentMisc extends PreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener{

    /**
     * Each lookup returns quietly when its target is absent, so a missing screen,
     * "pref_category_misc" category or "pref_ad_format" entry does not crash. It must run after
     * addPreferencesFromResource, because before that getPreferenceScreen is null and nothing
     * would be removed.
     */
    private void removeAdFormatPreference() {
        PreferenceCategory category;
        if (getPreferenceScreen() == null) {
            return;
        }

        category = (PreferenceCategory) findPreference("pref_category_misc");
        if (category == null) {
            return;
        }

        Preference preference = category.findPreference("pref_ad_format");
        if (preference == null) {
            return;
        }
        category.removePreference(preference);
    }

    private void updateAdFormatSummary() {
        // The null check covers the list no longer being on the screen, as after
        // removeAdFormatPreference has taken it out. findIndexOfValue returns -1 when the stored
        // value matches none of the list values, and the summary is then cleared to null instead
        // of indexing the entries array.
        ListPreference pref = (ListPreference) this.findPreference("pref_ad_format");
        if(pref == null) return;
        int index = pref.findIndexOfValue(SettingsUtils.getInstance().getAdFormat());
        pref.setSummary(index >= 0 ? pref.getEntries()[index] : null);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.pref_misc);
        findPreference("reset_tips").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // Returning true marks the click as handled, so no default preference action
                // follows the tip reset and the confirmation toast.
                DoneUtils.getInstance().clearTips();
                Toast.makeText(getActivity(), getString(R.string.done), Toast.LENGTH_SHORT).show();
                return true;
            }
        });

        // Registramos el listener
        SettingsUtils.registerPreferenceListener(getActivity(), this);
        removeAdFormatPreference();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Desregistramos el listener
        SettingsUtils.unregisterPreferenceListener(getActivity(), this);
    }

    @Override
    public void onSharedPreferenceChanged(final SharedPreferences prefs, final String key){
        if ("pref_ad_format".equals(key)) {
            // The listener can fire while the fragment has no activity, and the toast needs one as
            // its context.
            if(getActivity() == null) return;
            updateAdFormatSummary();
            // Show toast
            Toast.makeText(getActivity(), R.string.restart_required, Toast.LENGTH_SHORT).show();
        }

        if ("pref_toolbar_dropdown".equals(key)) {
            // El toolbar cambió
            SettingsUtils.viewModeChanged = true;
        }

        // These keys only raise the viewModeChanged flag; nothing is redrawn here.
        if ("pref_info_post_view_count".equals(key) ||
            "pref_info_post_shorten_score".equals(key) ||
            "pref_info_color_indicators".equals(key) ||
            "pref_info_post_self_image".equals(key) ||
            "pref_cards_preview_top".equals(key) ||
            "pref_cards_legacy".equals(key)){
            SettingsUtils.viewModeChanged = true;
        }
    }
}
