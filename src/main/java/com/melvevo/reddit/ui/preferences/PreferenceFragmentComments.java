/*
 * Shows the comment settings from pref_comments. It keeps the summaries of five list preferences,
 * and the color-pattern preview, in step with stored values. It also sets
 * SettingsUtils.recreateRequired when a setting that affects how comments are shown changes.
 * onCreate registers the fragment as a shared-preference listener, links the color-pattern entry
 * to a chooser dialog, and fills every summary once. onSharedPreferenceChanged then refreshes only
 * what the changed key touches, and onDestroy removes the listener.
 */
package com.melvevo.reddit.ui.preferences;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;

import com.melvevo.reddit.R;
import com.melvevo.reddit.ui.activities.ActivityNavigator;
import com.melvevo.reddit.ui.customviews.dialogs.IndentColorSelectorView;

import app.preferences.SettingsUtils;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

public class PreferenceFragmentComments extends PreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Kept so the selector callback, created before the dialog exists, can dismiss it; the null
     * check covers that gap.
     */
    MaterialDialog colorDialog;

    /**
     * The cast requires the entry under this key in pref_comments to be a ColorPatternPreference.
     */
    private void updateColorPatternSummary() {
        Preference colorPattern = findPreference("pref_comments_color_pattern");
        ((ColorPatternPreference) colorPattern).applyPattern(SettingsUtils.getInstance().getCommentsColorArray(getActivity()));
    }

    /**
     * Shows the label of the entry whose value matches the stored setting. findIndexOfValue
     * returns -1 for a stored value not among the entry values, and the summary is then cleared to
     * null. For example, a value equal to the third entry value gives index 2 and the summary
     * entries[2]. The four updaters below work the same way.
     */
    private void updateDefaultNavigationSummary() {
        ListPreference defaultNavigation = (ListPreference) findPreference("pref_comments_default_navigation");
        int index = defaultNavigation.findIndexOfValue(SettingsUtils.getInstance().getDefaultNavigation());
        CharSequence value =  index >= 0 ? defaultNavigation.getEntries()[index] : null;
        defaultNavigation.setSummary(value);
    }

    private void updateImageSummary() {
        ListPreference humanVsMachine = (ListPreference) findPreference("pref_comments_image");
        int index = humanVsMachine.findIndexOfValue(SettingsUtils.getInstance().getCommentsImage());
        CharSequence value =  index >= 0 ? humanVsMachine.getEntries()[index] : null;
        humanVsMachine.setSummary(value);
    }

    private void updateCommentSortingSummary() {
        ListPreference commentSorting = (ListPreference) findPreference("pref_default_comment_sorting");
        int index = commentSorting.findIndexOfValue(SettingsUtils.getInstance().getDefaultCommentSorting());
        CharSequence value =  index >= 0 ? commentSorting.getEntries()[index] : null;
        commentSorting.setSummary(value);
    }

    private void updateIndentStyleSummary() {
        ListPreference indentFiller = (ListPreference) findPreference("pref_indent_style");
        int index = indentFiller.findIndexOfValue(SettingsUtils.getInstance().getIndentStyle());
        CharSequence value = index >= 0 ? indentFiller.getEntries()[index] : null;
        indentFiller.setSummary(value);
    }

    private void updateButtonParentSummary() {
        ListPreference buttonParent = (ListPreference) findPreference("pref_comments_button_parent");
        int index = buttonParent.findIndexOfValue(SettingsUtils.getInstance().getCommentsButtonParent());
        CharSequence value =  index >= 0 ? buttonParent.getEntries()[index] : null;
        buttonParent.setSummary(value);
    }

    /**
     * A chosen pattern is saved right away, sets recreateRequired, and closes the dialog. The
     * neutral button opens the full indent editor instead.
     */
    private void showColorPatternDialog() {
        IndentColorSelectorView indentColorSelectorView = new IndentColorSelectorView(getActivity());

        indentColorSelectorView.setCallback(new IndentColorSelectorView.ColorSelectedListener() {
            @Override
            public void onColorSelected(int[] colors) {
                SettingsUtils.getInstance().setCommentsColors(colors);
                SettingsUtils.recreateRequired = true;

                if (colorDialog != null) colorDialog.dismiss();
            }
        });

        colorDialog = new MaterialDialog.Builder(getActivity())
                .title(R.string.pref_comment_color_pattern)
                .customView(indentColorSelectorView, false)
                .negativeText(R.string.cancel)
                .neutralText(R.string.theme_customize)
                .onNeutral(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        ActivityNavigator.openIndent(getActivity());
                    }
                }).show();
    }

    /**
     * The color pattern is disabled exactly when getIndentStyleValue returns 1. A missing
     * preference is skipped.
     */
    private void updateColorPatternEnabled() {
        Preference colorPattern = findPreference("pref_comments_color_pattern");
        if (colorPattern != null) {
            colorPattern.setEnabled(SettingsUtils.getInstance().getIndentStyleValue() != 1);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.pref_comments);

        SettingsUtils.registerPreferenceListener(getActivity(), this);

        // Unlike updateColorPatternEnabled, this assumes the key exists in pref_comments.
        Preference colorPattern = findPreference("pref_comments_color_pattern");
        colorPattern.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                showColorPatternDialog();
                return true;
            }
        });

        // Summaries are filled once here; after this they change only through
        // onSharedPreferenceChanged.
        updateCommentSortingSummary();
        updateImageSummary();
        updateDefaultNavigationSummary();
        updateColorPatternSummary();
        updateButtonParentSummary();
        updateIndentStyleSummary();
        updateColorPatternEnabled();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        SettingsUtils.unregisterPreferenceListener(getActivity(), this);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Any listed key marks the screen for recreation. The sorting and default navigation keys
        // are not listed, so they only refresh their summaries below.
        if ("pref_comments_buttons".equals(key) || "pref_comments_click".equals(key)
                || "pref_comments_buttons_collapse_after_action".equals(key)
                || "pref_comments_user_flair".equals(key)
                || "pref_user_flair_colors".equals(key)
                || "pref_user_flair_emojis".equals(key)
                || "pref_comments_floating_button".equals(key)
                || "pref_comments_navigation_bar".equals(key)
                || "pref_comments_full_collapse".equals(key)
                || "pref_comments_highlight_new_comments".equals(key)
                || "pref_comments_clickable_username".equals(key)
                || "pref_comments_highlight_mine".equals(key)
                || "pref_comments_color_coded".equals(key)
                || "pref_comments_color_pattern".equals(key)
                || "pref_comments_button_parent".equals(key)
                || "pref_comments_button_save".equals(key)
                || "pref_comments_button_collapse".equals(key)
                || "pref_swipe_back".equals(key)
                || "pref_swipe_sensitivity_percentage".equals(key)
                || "pref_swipe_threshold_percentage".equals(key)
                || "pref_comments_scroll_animation".equals(key)
                || "pref_comments_animation".equals(key)
                || "pref_comments_image".equals(key)
                || "pref_indent_style".equals(key)
                ) {
            SettingsUtils.recreateRequired = true;
        }

        // A key can match both blocks: the color pattern and indent style keys set the flag above
        // and also refresh here.
        if ("pref_comments_color_pattern".equals(key)) {
            updateColorPatternSummary();
        }

        if ("pref_default_comment_sorting".equals(key)) {
            updateCommentSortingSummary();
        }

        if ("pref_comments_image".equals(key)) {
            updateImageSummary();
        }

        if ("pref_comments_default_navigation".equals(key)) {
            updateDefaultNavigationSummary();
        }

        // The indent style changes both its own label and whether the color pattern can be chosen.
        if ("pref_indent_style".equals(key)) {
            updateIndentStyleSummary();
            updateColorPatternEnabled();
        }

        if ("pref_comments_button_parent".equals(key)) {
            updateButtonParentSummary();
        }
    }
}
