/*
 * Loads the fonts screen and shows the chosen label of each of the four font lists as its summary.
 * It also marks what must be redrawn when one of them changes: size changes set
 * SettingsUtils.fontChanged, a title font change sets SettingsUtils.recreateRequired, and a
 * comments font change only refreshes its summary.
 */
package com.melvevo.reddit.ui.preferences;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.PreferenceFragment;

import com.melvevo.reddit.R;

import app.preferences.SettingsUtils;

public class PreferenceFragmentFonts extends PreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Looks up the stored value among the list's entry values and shows the label at the same
     * index; a value not in the list gives -1 and clears the summary. The other three summary
     * methods do the same for their own keys.
     */
    private void updateFontSizeSummary() {
        ListPreference preference = (ListPreference) findPreference("pref_font_size");
        int i = preference.findIndexOfValue(SettingsUtils.getInstance().getFontSize());
        CharSequence summaryText = null;
        if (i >= 0) {
            summaryText = preference.getEntries()[i];
        }
        preference.setSummary(summaryText);
    }

    private void updateTitleFontSummary() {
        ListPreference preference = (ListPreference) findPreference("pref_title_font");
        int i = preference.findIndexOfValue(SettingsUtils.getInstance().getTitleFont());
        CharSequence summaryText = null;
        if (i >= 0) {
            summaryText = preference.getEntries()[i];
        }
        preference.setSummary(summaryText);
    }

    private void updateTitleFontSizeSummary() {
        ListPreference preference = (ListPreference) findPreference("pref_font_size_title");
        int i = preference.findIndexOfValue(SettingsUtils.getInstance().getTitleFontSizeValue());
        CharSequence summaryText = null;
        if (i >= 0) {
            summaryText = preference.getEntries()[i];
        }
        preference.setSummary(summaryText);
    }

    private void updateCommentsFontSummary() {
        ListPreference preference = (ListPreference) findPreference("pref_comments_font");
        int i = preference.findIndexOfValue(SettingsUtils.getInstance().getCommentsFont());
        CharSequence summaryText = null;
        if (i >= 0) {
            summaryText = preference.getEntries()[i];
        }
        preference.setSummary(summaryText);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Loaded before the summary calls, which need findPreference to find the lists.
        addPreferencesFromResource(R.xml.pref_fonts);

        SettingsUtils.registerPreferenceListener(getActivity(), this);

        updateFontSizeSummary();
        updateTitleFontSizeSummary();
        updateTitleFontSummary();
        updateCommentsFontSummary();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        SettingsUtils.unregisterPreferenceListener(getActivity(), this);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Both size keys set the static fontChanged flag before refreshing their summary, leaving
        // the redraw to whatever code reads the flag.
        if ("pref_font_size".equals(key)) {
            SettingsUtils.fontChanged = true;
            updateFontSizeSummary();
        }
        if ("pref_font_size_title".equals(key)) {
            SettingsUtils.fontChanged = true;
            updateTitleFontSizeSummary();
        }
        if ("pref_title_font".equals(key)) {
            updateTitleFontSummary();
        }
        if ("pref_comments_font".equals(key)) {
            updateCommentsFontSummary();
        }
        // The title font key is matched twice: once above for its summary and here to request a
        // recreate.
        if ("pref_title_font".equals(key)) {
            SettingsUtils.recreateRequired = true;
        }
    }
}
