/*
 * Loads the filters screen and guards switching NSFW content on. When the toggle would turn on and
 * the user has not confirmed being over eighteen, the change is rejected and a dialog with a
 * confirmation checkbox is shown instead. Only a positive click with that box checked enables
 * NSFW, checks the toggle and saves the media filters. Changes to the NSFW image load or blur keys
 * raise SettingsUtils.recreateRequired. The listener is registered in onCreate and unregistered in
 * onDestroy.
 */
package com.melvevo.reddit.ui.preferences;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;

import com.melvevo.reddit.R;

import app.preferences.SettingsUtils;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

public class PreferenceFragmentFilters extends PreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Kept as a field so the dialog's positive callback can check the toggle after the original
     * change has been rejected.
     */
    CheckBoxPreference nsfwPreference;
    Preference loadNsfwImagesPreference;
    Preference blurNsfwImagesPreference;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        addPreferencesFromResource(R.xml.pref_filters);

        SettingsUtils.registerPreferenceListener(getActivity(), this);

        if (null != getPreferenceScreen()) {
            PreferenceCategory nsfwCategory = (PreferenceCategory) findPreference("pref_nsfw_category");
            if (null != nsfwCategory) {
                nsfwPreference = (CheckBoxPreference) nsfwCategory.findPreference("pref_nsfw");
                loadNsfwImagesPreference = nsfwCategory.findPreference("pref_load_nsfw_images");
                blurNsfwImagesPreference = nsfwCategory.findPreference("pref_blur_nsfw_images");

                // This callback runs before the new value is stored. Returning false keeps the old
                // value, and returning true lets the preference save the new one.
                nsfwPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                    @Override
                    public boolean onPreferenceChange(Preference preference, Object newValue) {
                        // If the user wants to disable NSFW content, just do it
                        if (newValue instanceof Boolean) {
                            Boolean isNewValueChecked = (Boolean) newValue;
                            // Only fire up the dialog if the toggle is being switched
                            if (isNewValueChecked != SettingsUtils.getInstance().isNsfwEnabled()) {
                                // Switched to enabled
                                if (isNewValueChecked) {
                                    // If the user doesn't have eighteen set, prompt them
                                    if (!SettingsUtils.getInstance().isOverEighteen()) {
                                        new MaterialDialog.Builder(getActivity())
                                                .title(R.string.delete_confirmation)
                                                .checkBoxPromptRes(R.string.pref_over_eighteen_title, false, null)
                                                .positiveText(R.string.ok)
                                                .negativeText(R.string.cancel)
                                                .onPositive(new MaterialDialog.SingleButtonCallback() {
                                                    @Override
                                                    public void onClick(MaterialDialog dialog, DialogAction which) {
                                                        // Only when the prompt checkbox is checked: enable, check and save settings
                                                        if (dialog.isPromptCheckBoxChecked()) {
                                                            SettingsUtils.getInstance().setNsfwEnabled(true);
                                                            // setChecked writes the value without calling this
                                                            // change listener again, so the dialog does not
                                                            // reopen.
                                                            nsfwPreference.setChecked(true);
                                                            SettingsUtils.getInstance().saveMediaFilters();
                                                        }
                                                    }
                                                })
                                                .show();
                                        // Rejects the change so the box stays unchecked while the
                                        // dialog is open. Cancelling, dismissing, or leaving the
                                        // prompt box unchecked keeps NSFW off.
                                        return false;
                                    }
                                }
                            }
                        }

                        return true;
                    }
                });
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        SettingsUtils.unregisterPreferenceListener(getActivity(), this);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        if ("pref_load_nsfw_images".equals(key) || "pref_blur_nsfw_images".equals(key)) {
            // Only raises a static flag; the drawer screen that reads recreateRequired recreates
            // itself when it resumes, which applies the image change.
            SettingsUtils.recreateRequired = true;
        }
    }

}
