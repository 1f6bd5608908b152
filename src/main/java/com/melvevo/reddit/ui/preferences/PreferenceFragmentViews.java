/*
 * Builds the view settings screen. It keeps the summaries of the view-mode list, the two autoplay
 * lists and the self-text preview line count in step with SettingsUtils. onCreate fills all four
 * summaries and records whether autoplay cards is at value 2. A change to that list then shows a
 * restart toast once. The listener refreshes the summary for its key, and many card, mini-card and
 * layout keys only set SettingsUtils.viewModeChanged.
 */
package com.melvevo.reddit.ui.preferences;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.widget.Toast;

import com.melvevo.reddit.R;
import com.melvevo.reddit.ui.activities.ActivityNavigator;

import app.preferences.SettingsUtils;

public class PreferenceFragmentViews extends PreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * This is true only while autoplay cards was at value 2 when onCreate ran and no
     * autoplay-cards change has been seen since.
     */
    boolean restartRequired = false;

    private void updateViewSummary() {
        ListPreference pref = (ListPreference) this.findPreference("pref_view");
        // None of the list lookups in this class is null-checked, so each key must exist in
        // R.xml.pref_views. A stored value outside a list gives index -1 and a null summary.
        int index = pref.findIndexOfValue(SettingsUtils.getInstance().getViewMode());
        pref.setSummary(index >= 0 ? pref.getEntries()[index] : null);
    }

    private void updateAutoplaySwipeSummary() {
        ListPreference pref = (ListPreference) this.findPreference ("pref_autoplay_swipe");
        int index = pref.findIndexOfValue(SettingsUtils.getInstance().getAutoplaySwipe());
        pref.setSummary(index >= 0 ? pref.getEntries()[index] : null);
    }

    private void updateAutoplayCardsSummary() {
        ListPreference pref = (ListPreference) this.findPreference("pref_autoplay_cards");
        int index = pref.findIndexOfValue(SettingsUtils.getInstance().getAutoplayCards());
        pref.setSummary(index >= 0 ? pref.getEntries()[index] : null);
    }

    private void updateSelfLinesSummary() {
        Preference pref = this.findPreference ("pref_cards_preview_self_lines");
        int lines = SettingsUtils.getInstance().getCardsPreviewSelfLines();
        // The line count is passed as the format argument of the summary string; for example, 3
        // lines fills the placeholder with 3.
        String summary = getActivity().getString(R.string.pref_cards_preview_self_lines_summary, lines);
        pref.setSummary(summary);
    }
    @SuppressWarnings("deprecation")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.pref_views);
        findPreference("pref_view_per_sub").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                ActivityNavigator.openSavedViews(getActivity());
                return true;
            }
        });

        // Registramos el listener
        SettingsUtils.registerPreferenceListener(getActivity(), this);
        updateViewSummary();
        updateAutoplaySwipeSummary();
        updateAutoplayCardsSummary();
        updateSelfLinesSummary();
        // Leaving autoplay mode 2 needs a restart
        restartRequired = SettingsUtils.getInstance().getAutoplayCardsValue() == 2;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Desregistramos el listener
        SettingsUtils.unregisterPreferenceListener(getActivity(), this);
    }

    @Override
    public void onSharedPreferenceChanged(final SharedPreferences prefs, final String key){
        if ("pref_view".equals(key)){
            updateViewSummary();
        }

        if ("pref_autoplay_swipe".equals(key)) {
            updateAutoplaySwipeSummary();
        }

        if ("pref_autoplay_cards".equals(key)) {
            updateAutoplayCardsSummary();

            // Only the first change after onCreate shows the toast, because the flag is cleared at
            // once. If the value was 2 on opening and goes to 0 and then back to 2, the toast
            // appears only for the first change.
            if (restartRequired) {
                restartRequired = false;

                // The flag is cleared even when there is no activity, so the toast is dropped
                // rather than postponed.
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), R.string.restart_required, Toast.LENGTH_SHORT).show();
                }
            }
        }

        // This key is also in the card list below, so a line-count change both refreshes its
        // summary and sets viewModeChanged.
        if ("pref_cards_preview_self_lines".equals(key)) {
            updateSelfLinesSummary();
        }

        // Cambios en las cards
        if ("pref_cards_full".equals(key) || "pref_cards_rounded_corners".equals(key) || "pref_cards_full_preview".equals(key) || "pref_cards_subreddit_icon".equals(key)
            || "pref_cards_gallery_carousel".equals(key) || "pref_cards_links_as_thumbnails".equals(key) || "pref_cards_preview_self".equals(key) || "pref_cards_preview_self_lines".equals(key)
            || "pref_mini_cards_truncate_title".equals(key) || "pref_mini_cards_rounded_corners".equals(key) || "pref_mini_cards_full".equals(key) ||
                "pref_mini_cards_buttons_visible".equals(key)) {
            SettingsUtils.viewModeChanged = true;
        }

        // These keys raise viewModeChanged too.
        if ("pref_left_handed".equals(key) || "pref_dense_buttons_visible".equals(key) || "pref_switch_view_visible".equals(key)){
            SettingsUtils.viewModeChanged = true;
        }

        // The sidebar-lock key sets the same flag as the card and layout keys.
        if ("pref_lock_sidebar".equals(key)) {
            SettingsUtils.viewModeChanged = true;
        }
    }
}
