/*
 * Shows the link settings screen and sends FilterPreference rows to a custom dialog instead of the
 * stock preference dialogs. It registers as a shared-preference listener at creation and
 * unregisters in onDestroy, but its change handler does nothing.
 */
package com.melvevo.reddit.ui.preferences.v2;

import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import com.melvevo.reddit.R;
import com.melvevo.reddit.ui.preferences.v2.custom.FilterPreference;
import com.melvevo.reddit.ui.preferences.v2.custom.FilterPreferenceDialogFragmentCompat;

import app.preferences.SettingsUtils;

public class PreferenceFragmentLinksCompat extends PreferenceFragmentCompat
        implements SharedPreferences.OnSharedPreferenceChangeListener {

    @Override
    public void onCreatePreferences(Bundle bundle, String rootKey) {
        setPreferencesFromResource(R.xml.pref_links_v2, rootKey);

        SettingsUtils.registerPreferenceListener(getActivity(), this);
    }

    public void onDestroy() {
        super.onDestroy();
        SettingsUtils.unregisterPreferenceListener(getActivity(), this);
    }

    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
    }

    @Override
    public void onDisplayPreferenceDialog(Preference preference) {
        DialogFragment dialogFragment = null;
        // Only a FilterPreference gets the custom dialog, built from the preference key. Every
        // other preference type falls through to the base implementation.
        if (preference instanceof FilterPreference) {
            dialogFragment = FilterPreferenceDialogFragmentCompat.newInstance(preference.getKey());
        }

        if (dialogFragment != null) {
            // The dialog is given this fragment as its target with request code 0. It is then
            // shown on the parent fragment manager under a fixed tag.
            dialogFragment.setTargetFragment(this, 0);
            dialogFragment.show(getParentFragmentManager(), "androidx.fragment.app.DialogFragment");
        } else {
            super.onDisplayPreferenceDialog(preference);
        }
    }
}
