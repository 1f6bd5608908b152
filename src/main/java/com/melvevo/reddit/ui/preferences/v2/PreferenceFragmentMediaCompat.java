/*
 * Shows the media settings screen and hides or disables rows based on values from
 * RemoteConfigManager. Visibility is decided once in onCreatePreferences. After that, a change to
 * the media viewer setting only updates whether the overlay-visibility row is enabled. The
 * listener lives from creation until onDestroy.
 */
package com.melvevo.reddit.ui.preferences.v2;

import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceFragmentCompat;

import com.melvevo.reddit.R;

import app.config.RemoteConfigManager;
import app.preferences.SettingsUtils;

public class PreferenceFragmentMediaCompat extends PreferenceFragmentCompat
        implements SharedPreferences.OnSharedPreferenceChangeListener {

    @Override
    public void onCreatePreferences(Bundle bundle, String rootKey) {
        setPreferencesFromResource(R.xml.pref_media_v2, rootKey);

        // Rows are looked up through their category. A missing category or row is skipped, so the
        // XML can drop either without a crash.
        PreferenceCategory category = (PreferenceCategory) findPreference("image_viewer_category_key");
        if (category != null) {
            Preference pr = category.findPreference("pref_image_loader");
            if (pr != null) {
                // The image loader row shows only when the remote value is exactly "prefs". A null
                // remote value hides it, because equals is called on the literal.
                pr.setVisible("prefs".equals(RemoteConfigManager.getImageLoader()));
            }
        }

        category = (PreferenceCategory) findPreference("pref_media_interface");
        if (category != null) {
            Preference pr = category.findPreference("pref_media_viewer");
            if (pr != null) {
                pr.setVisible("prefs".equals(RemoteConfigManager.getMediaViewer()));
            }

            pr = category.findPreference("pref_media_overlay_visibility");
            if (pr != null) {
                // The overlay row is hidden only for the "legacy" viewer, so a null or unknown
                // remote value keeps it visible.
                pr.setVisible(!"legacy".equals(RemoteConfigManager.getMediaViewer()));
            }
        }

        SettingsUtils.registerPreferenceListener(getActivity(), this);
    }

    public void onDestroy() {
        super.onDestroy();
        SettingsUtils.unregisterPreferenceListener(getActivity(), this);
    }

    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if ("pref_media_viewer".equals(key)) {
            Preference preference = findPreference("pref_media_overlay_visibility");
            if (preference != null) {
                // The enabled state is recomputed from remote config on each viewer change, not
                // from the new preference value itself.
                preference.setEnabled(RemoteConfigManager.shouldUseBoostViewer());
            }
        }
    }
}
