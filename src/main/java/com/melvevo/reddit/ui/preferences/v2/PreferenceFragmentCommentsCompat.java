/*
 * Builds the comment settings screen, registers this fragment as a shared-preference listener
 * through SettingsUtils and unregisters it in onDestroy. A click on the color pattern entry opens
 * a MaterialDialog hosting an IndentColorSelectorView; a picked color array is saved through
 * SettingsUtils, the recreate flag is set and the dialog held in indentColorDialog is dismissed.
 * The pattern preview and its enabled state are filled in at creation and refreshed when the
 * pattern or indent style keys change. Changes to most keys on this screen only set
 * SettingsUtils.recreateRequired, and the gestures category is shown according to
 * RemoteConfigManager.
 */
package com.melvevo.reddit.ui.preferences.v2;

import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceFragmentCompat;

import com.melvevo.reddit.R;
import com.melvevo.reddit.ui.activities.ActivityNavigator;
import com.melvevo.reddit.ui.customviews.dialogs.IndentColorSelectorView;
import com.melvevo.reddit.ui.preferences.v2.custom.ColorPatternPreference;

import app.preferences.SettingsUtils;

import app.config.RemoteConfigManager;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

public class PreferenceFragmentCommentsCompat extends PreferenceFragmentCompat implements SharedPreferences.OnSharedPreferenceChangeListener {
    /**
     * Holds the dialog most recently opened by showPatternDialog so the color callback can dismiss
     * it; null until the dialog is first shown.
     */
    MaterialDialog indentColorDialog;

    @Override
    public void onCreatePreferences(Bundle bundle, String s) {
        setPreferencesFromResource(R.xml.pref_comments_v2, s);
        // Listeners
        SettingsUtils.registerPreferenceListener(getActivity(), this);

        // Handle click on color_pattern
        ColorPatternPreference colorPatternPreference = (ColorPatternPreference) findPreference("pref_comments_color_pattern");
        // The cast is not null-checked, so the XML must define "pref_comments_color_pattern" as a
        // ColorPatternPreference.
        colorPatternPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                showPatternDialog();
                return true;
            }
        });

        // Hide gestures preferences if wanted
        PreferenceCategory gesturesCategory = (PreferenceCategory) findPreference("gestures_category");
        if (gesturesCategory != null) {
            // The whole gestures category is visible only when RemoteConfigManager enables
            // swipe-to-close for comments.
            gesturesCategory.setVisible(RemoteConfigManager.isSwipeToCloseComments());
        }

        // Sets the preview pattern and its enabled state at creation, so the screen shows the
        // stored values before any change event arrives.
        setColorPattern();
        updateIndentDependencies();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        SettingsUtils.unregisterPreferenceListener(getActivity(), this);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Any of these keys only marks that a recreate is required. These are separate ifs, not
        // else-ifs, so the color pattern and indent style keys also reach the checks below.
        if ("pref_comments_buttons".equals(key) || "pref_comments_click".equals(key) || "pref_comments_buttons_collapse_after_action".equals(key) ||
                "pref_comments_user_flair".equals(key) || "pref_user_flair_colors".equals(key) || "pref_user_flair_emojis".equals(key) ||
                "pref_comments_floating_button".equals(key) || "pref_comments_navigation_bar".equals(key) ||
                "pref_comments_full_collapse".equals(key) || "pref_comments_highlight_new_comments".equals(key) ||
                "pref_comments_clickable_username".equals(key) || "pref_comments_highlight_mine".equals(key) ||
                "pref_comments_color_coded".equals(key) || "pref_comments_color_pattern".equals(key) ||
                "pref_comments_button_parent".equals(key) || "pref_comments_button_save".equals(key) ||
                "pref_comments_button_collapse".equals(key) || "pref_swipe_back".equals(key) ||
                "pref_swipe_sensitivity_percentage".equals(key) || "pref_swipe_threshold_percentage".equals(key) ||
                "pref_comments_scroll_animation".equals(key) || "pref_comments_animation".equals(key) ||
                "pref_comments_image".equals(key) || "pref_indent_style".equals(key) || "pref_show_awards_comments".equals(key) ||
                "pref_clickable_awards_comments".equals(key)) {
            SettingsUtils.recreateRequired = true;
        }
        if ("pref_comments_color_pattern".equals(key)) {
            setColorPattern();
        }
        if ("pref_indent_style".equals(key)) {
            updateIndentDependencies();
        }
    }

    private void setColorPattern() {
        // The current colors come from SettingsUtils and are pushed into the preference so its
        // preview matches them; this cast also assumes the preference exists.
        int[] pattern = SettingsUtils.getInstance().getCommentsColorArray(getActivity());
        ColorPatternPreference colorPatternPreference = (ColorPatternPreference) findPreference("pref_comments_color_pattern");
        colorPatternPreference.setPattern(pattern);
    }

    private void showPatternDialog() {
        IndentColorSelectorView colorPicker = new IndentColorSelectorView(getActivity());
        // On selection the colors are saved, the recreate flag is set and the open dialog is
        // closed; the null check covers the case where the dialog field is not yet assigned.
        colorPicker.setCallback(new IndentColorSelectorView.ColorSelectedListener() {
            @Override
            public void onColorSelected(int[] colors) {
                SettingsUtils.getInstance().setCommentsColors(colors);
                SettingsUtils.recreateRequired = true;
                if (indentColorDialog != null) {
                    indentColorDialog.dismiss();
                }
            }
        });
        // The dialog has no positive button, because a choice is made through the picker callback;
        // Cancel closes the dialog, and the neutral button opens the full indent customization
        // screen.
        indentColorDialog = new MaterialDialog.Builder(getActivity())
                .title(R.string.pref_comment_color_pattern).customView(colorPicker, false)
                .negativeText(R.string.cancel)
                .neutralText(R.string.theme_customize)
                .onNeutral(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        ActivityNavigator.openIndent(getActivity());
                    }
                })
                .show();
    }

    private void updateIndentDependencies() {
        Preference color = findPreference("pref_comments_color_pattern");
        if (color != null) {
            // The color pattern entry is disabled when the indent style value is 1 and enabled for
            // every other value.
            color.setEnabled(SettingsUtils.getInstance().getIndentStyleValue() != 1);
        }
    }
}
