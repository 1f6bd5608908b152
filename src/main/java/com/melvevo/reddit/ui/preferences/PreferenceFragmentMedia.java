/*
 * Loads the media screen and wires the download folders entry to open the folder screen through
 * ActivityNavigator. It also keeps the video player list's summary on the label of its stored
 * value. The fragment listens for preference changes from onCreate to onDestroy and reacts only to
 * the video player key.
 */
package com.melvevo.reddit.ui.preferences;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;

import com.melvevo.reddit.R;
import com.melvevo.reddit.ui.activities.ActivityNavigator;

import app.preferences.SettingsUtils;

public class PreferenceFragmentMedia extends PreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * A stored player value missing from the entry values gives index -1, which clears the summary
     * instead of indexing the labels.
     */
    private void updateVideoPlayerSummary() {
        ListPreference preference = (ListPreference) findPreference("pref_video_player");
        int i = preference.findIndexOfValue(SettingsUtils.getInstance().getVideoPlayer());
        CharSequence summaryText = null;
        if (i >= 0) {
            summaryText = preference.getEntries()[i];
        }
        preference.setSummary(summaryText);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        addPreferencesFromResource(R.xml.pref_media);

        // Looked up only after the XML is added; before that, findPreference would return null
        // here.
        Preference downloadFolders = findPreference("pref_download_folders");
        downloadFolders.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                ActivityNavigator.openFolder(getActivity());
                // Returning true marks the click as handled.
                return true;
            }
        });

        SettingsUtils.registerPreferenceListener(getActivity(), this);

        updateVideoPlayerSummary();

        afterPlayerSummary();
        beforeFinishSetup();
        finishSetup();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        SettingsUtils.unregisterPreferenceListener(getActivity(), this);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if ("pref_video_player".equals(key)) {
            updateVideoPlayerSummary();
        }
    }

    private void finishSetup() {
    }

    private void afterPlayerSummary() {
    }

    private void beforeFinishSetup() {

    }

}
