/*
 * Builds the filter settings screen, registers as a SettingsUtils preference listener and
 * unregisters in onDestroy. Turning NSFW on is intercepted when the user is not marked over
 * eighteen: the change is rejected, and a confirmation dialog with an age checkbox applies it only
 * if OK is pressed with the box ticked. Filter preferences open a custom
 * FilterPreferenceDialogFragmentCompat instead of the default dialog. Changes to the two NSFW
 * image keys only set SettingsUtils.recreateRequired.
 */
package com.melvevo.reddit.ui.preferences.v2;

import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.preference.CheckBoxPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceFragmentCompat;

import com.melvevo.reddit.R;
import com.melvevo.reddit.ui.preferences.v2.custom.FilterPreference;
import com.melvevo.reddit.ui.preferences.v2.custom.FilterPreferenceDialogFragmentCompat;

import app.preferences.SettingsUtils;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

public class PreferenceFragmentFiltersCompat extends PreferenceFragmentCompat implements SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Kept in a field so the dialog callback, which runs later, can tick the checkbox once the
     * user confirms.
     */
    private CheckBoxPreference loadNsfw;

    @Override
    public void onCreatePreferences(Bundle bundle, String s) {
        setPreferencesFromResource(R.xml.pref_filters_v2, s);
        // Listeners
        SettingsUtils.registerPreferenceListener(getActivity(), this);

        PreferenceCategory nsfwCategory = (PreferenceCategory) findPreference("pref_nsfw_category");
        if (nsfwCategory != null) {
            // The cast assumes "pref_nsfw" is a CheckBoxPreference inside the NSFW category.
            loadNsfw = (CheckBoxPreference) nsfwCategory.findPreference("pref_nsfw");
            Preference blurNsfw = nsfwCategory.findPreference("pref_blur_nsfw_images");
            if (blurNsfw != null) {
                blurNsfw.setVisible(true);
            }

            // Over 18
            loadNsfw.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    // Values that are not Boolean are accepted unchanged.
                    if (!(newValue instanceof Boolean)) {
                        return true;
                    }

                    boolean previousValue = SettingsUtils.getInstance().isNsfw();
                    final boolean enabled = (Boolean) newValue;

                    // Only a real change is checked: turning NSFW off, or on when already over
                    // eighteen, is accepted directly.
                    if (enabled != previousValue) {
                        if (enabled && !SettingsUtils.getInstance().isOverEighteen()) {
                            new MaterialDialog.Builder(getActivity())
                                    .title(R.string.delete_confirmation)
                                    .checkBoxPromptRes(R.string.pref_over_eighteen_title, false, null)
                                    .positiveText(R.string.ok)
                                    .negativeText(R.string.cancel)
                                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                                        @Override
                                        public void onClick(MaterialDialog dialog, DialogAction which) {
                                            if (dialog.isPromptCheckBoxChecked()) {
                                                SettingsUtils.getInstance().setNsfwEnabled(true);
                                                // setChecked changes the value from code without
                                                // going back through this change listener, so the
                                                // dialog is not shown a second time.
                                                loadNsfw.setChecked(true);
                                                SettingsUtils.getInstance().saveMediaFilters();
                                            }
                                        }
                                    })
                                    .show();

                            // Returning false stops the click from storing the value; it is
                            // written later only by the OK callback, so Cancel or an unticked box
                            // leaves NSFW off.
                            return false;
                        }
                    }

                    return true;
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        SettingsUtils.unregisterPreferenceListener(getActivity(), this);
    }

    @Override
    public void onDisplayPreferenceDialog(Preference preference) {
        FilterPreferenceDialogFragmentCompat f = null;
        // Only FilterPreference entries get the custom dialog; the target fragment lets it find
        // its preference, and every other type falls back to the default handling.
        if (preference instanceof FilterPreference) {
            f = FilterPreferenceDialogFragmentCompat.newInstance(preference.getKey());
        }

        if (f != null) {
            f.setTargetFragment(this, 0);
            f.show(getParentFragmentManager(), "androidx.fragment.app.DialogFragment");
        } else {
            super.onDisplayPreferenceDialog(preference);
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // These two image keys only mark that a recreate is required.
        if ("pref_load_nsfw_images".equals(key) || "pref_blur_nsfw_images".equals(key)) {
            SettingsUtils.recreateRequired = true;
        }
    }
}
