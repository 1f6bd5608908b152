/*
 * Builds the privacy settings screen from R.xml.pref_privacy. When SettingsUtils reports that the
 * user is not over eighteen, it removes the "pref_recent_posts_save_nsfw" toggle from the
 * recent-posts category. The fragment registers as a listener in onCreate and unregisters in
 * onDestroy, but onSharedPreferenceChanged does nothing for any key.
 */
package com.melvevo.reddit.ui.preferences;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;

import com.melvevo.reddit.R;

import app.preferences.SettingsUtils;

public class PreferenceFragmentPrivacy extends PreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener {
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.pref_privacy);

        // Registramos el listener
        SettingsUtils.registerPreferenceListener(getActivity(), this);

        PreferenceCategory category = (PreferenceCategory) findPreference("pref_recent_posts_category");

        // Both the category and the entry are null-checked, so if either is missing from the XML
        // the removal is skipped.
        if (category != null) {
            Preference save_nsfw = category.findPreference("pref_recent_posts_save_nsfw");
            if (!SettingsUtils.getInstance().isOverEighteen() && save_nsfw != null) {
                category.removePreference(save_nsfw);
            }
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Desregistramos el listener
        SettingsUtils.unregisterPreferenceListener(getActivity(), this);
    }

    @Override
    public void onSharedPreferenceChanged(final SharedPreferences prefs, final String key) {}
}
