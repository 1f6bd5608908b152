/*
 * Loads the general settings screen and reacts to two keys: split screen and the subreddit prefix
 * toggle both set SettingsUtils.recreateRequired.
 */
package com.melvevo.reddit.ui.preferences;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceFragment;

import com.melvevo.reddit.R;

import app.preferences.SettingsUtils;

public class PreferenceFragmentGeneral extends PreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        addPreferencesFromResource(R.xml.pref_general);

        SettingsUtils.registerPreferenceListener(getActivity(), this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        SettingsUtils.unregisterPreferenceListener(getActivity(), this);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if ("pref_split_screen".equals(key)) {
            SettingsUtils.recreateRequired = true;
        }

        if ("pref_show_subreddit_prefix".equals(key)) {
            // Rebuilds the shared static prefix from the new toggle value, "r/" when shown and an
            // empty string when hidden, so names built afterwards pick it up.
            SettingsUtils.subredditPrefix = SettingsUtils.getInstance().isShowSubredditPrefix() ? "r/" : "";
            SettingsUtils.recreateRequired = true;
        }
    }
}
