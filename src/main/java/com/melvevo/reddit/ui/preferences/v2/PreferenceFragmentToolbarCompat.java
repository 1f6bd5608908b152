/*
 * Shows the toolbar settings screen and reacts to its changes. Header-related keys mark that a
 * recreate is required, while the main-action key updates that preference's icon and raises the
 * view-mode flag. The icon is also set once at creation so it matches the stored value.
 */
package com.melvevo.reddit.ui.preferences.v2;

import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import com.melvevo.reddit.R;

import app.preferences.SettingsUtils;

import app.config.RemoteConfigManager;

public class PreferenceFragmentToolbarCompat extends PreferenceFragmentCompat implements SharedPreferences.OnSharedPreferenceChangeListener {
    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // Load the preferences from an XML resource
        setPreferencesFromResource(R.xml.pref_toolbar_v2, rootKey);

        Preference headerType = findPreference("pref_toolbar_header_type");
        if (headerType != null) {
            // Calling equals on the literal "prefs" means a null header value from remote config
            // hides the preference instead of throwing; only that exact value shows it.
            headerType.setVisible("prefs".equals(RemoteConfigManager.getSubredditHeader()));
        }


        SettingsUtils.registerPreferenceListener(getActivity(), this);

        setMainActionSummary();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        SettingsUtils.unregisterPreferenceListener(getActivity(), this);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if ("pref_toolbar".equals(key) || "pref_show_subreddit_header".equals(key) ||
                "pref_header_show_description".equals(key) || "pref_toolbar_header_type".equals(key)) {
            SettingsUtils.recreateRequired = true;
        }
        if ("pref_toolbar_main_action".equals(key)) {
            setMainActionSummary();
            SettingsUtils.viewModeChanged = true;
        }


    }

    /**
     * Despite its name, this sets the icon, not the summary. Values 0, 1 and 2 each pick an icon,
     * and any other value leaves the current one. The key must exist and be a ListPreference,
     * because the result is cast and used without a check.
     */
    private void setMainActionSummary() {
        ListPreference lp = (ListPreference) findPreference("pref_toolbar_main_action");
        int mainActionOption = SettingsUtils.getInstance().getToolbarMainActionInt();
        switch (mainActionOption) {
            case 0:
                lp.setIcon(R.drawable.ic_search_color_24dp);
                break;
            case 1:
                lp.setIcon(R.drawable.ic_view_carousel_24dp);
                break;
            case 2:
                lp.setIcon(R.drawable.ic_refresh_24dp);
                break;
        }
    }
}
