/*
 * Builds the miscellaneous settings screen, adds a reset action for tips, and marks changes to
 * several display options with SettingsUtils.recreateRequired. The ad-format row is removed from
 * its category right after inflation by removeAdsPreference. The listener is registered in
 * onCreatePreferences and removed in onDestroy.
 */
package com.melvevo.reddit.ui.preferences.v2;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Toast;

import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceFragmentCompat;

import com.melvevo.reddit.R;

import app.preferences.SettingsUtils;
import app.util.DoneUtils;

public class PreferenceFragmentMiscCompat extends PreferenceFragmentCompat
        implements SharedPreferences.OnSharedPreferenceChangeListener {

    @Override
    public void onCreatePreferences(Bundle bundle, String rootKey) {
        setPreferencesFromResource(R.xml.pref_misc_v2, rootKey);

        // There is no null check here, so the XML has to contain a reset_tips row. A click clears
        // the stored tips through DoneUtils and confirms with a toast.
        findPreference("reset_tips").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            public boolean onPreferenceClick(Preference preference) {
                DoneUtils.getInstance().clearTips();
                Toast.makeText(getActivity(), getString(R.string.done), Toast.LENGTH_SHORT).show();
                return true;
            }
        });

        SettingsUtils.registerPreferenceListener(getActivity(), this);

        removeAdsPreference();
    }

    public void onDestroy() {
        super.onDestroy();
        SettingsUtils.unregisterPreferenceListener(getActivity(), this);
    }

    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // A change to the ad format only shows a restart notice, and the toast is skipped when the
        // fragment has no activity.
        if ("pref_ad_format".equals(key)) {
            if (getActivity() != null)
                Toast.makeText(getActivity(), R.string.restart_required, Toast.LENGTH_SHORT).show();
        }
        // A toolbar dropdown change only raises the flag; the restart itself happens elsewhere.
        if ("pref_toolbar_dropdown".equals(key))
            SettingsUtils.recreateRequired = true;

        if ("pref_info_post_view_count".equals(key)
                || "pref_info_post_shorten_score".equals(key)
                || "pref_info_color_indicators".equals(key)
                || "pref_info_post_self_image".equals(key)
                || "pref_cards_preview_top".equals(key)
                || "pref_cards_legacy".equals(key)) {
            // Any of these display options sets recreateRequired; the reload itself is not done
            // here.
            SettingsUtils.recreateRequired = true;
        }
    }

    /**
     * Looks up the ad-format row through its category and removes it. If either the category or
     * the row is missing, nothing happens.
     */
    private void removeAdsPreference() {
        PreferenceCategory category = (PreferenceCategory) findPreference("pref_category_misc");
        if (category != null) {
            Preference preference = category.findPreference("pref_ad_format");
            if (preference != null)
                category.removePreference(preference);
        }
    }
}
