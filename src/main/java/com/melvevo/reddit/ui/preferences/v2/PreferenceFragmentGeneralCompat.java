/*
 * Builds the general settings screen, links three preference rows to other screens through
 * ActivityNavigator, and reacts to two setting changes. The listener registered at the end of
 * onCreatePreferences stays active until onDestroy. autoplayWasDisabled is captured once at
 * creation and cleared on the first later autoplay change, so the restart toast appears at most
 * once per fragment instance.
 */
package com.melvevo.reddit.ui.preferences.v2;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Toast;

import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import com.melvevo.reddit.R;
import com.melvevo.reddit.ui.activities.ActivityNavigator;

import app.config.RemoteConfigManager;
import app.preferences.SettingsUtils;

public class PreferenceFragmentGeneralCompat extends PreferenceFragmentCompat
        implements SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * True when the autoplay-cards value read at creation was 2. It is cleared on the first later
     * change of that key, so the restart notice is not repeated.
     */
    private boolean autoplayWasDisabled = false;

    @Override
    public void onCreatePreferences(Bundle bundle, String rootKey) {
        setPreferencesFromResource(R.xml.pref_general_v2, rootKey);

        Preference button = findPreference("pref_imgur_uploads");
        if (button != null) {
            // The uploads row stays in the layout but is hidden unless the remote config allows
            // it, and its click handler is attached either way.
            button.setVisible(RemoteConfigManager.isSaveImgurUploads());
            button.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    ActivityNavigator.openUploads(getActivity());
                    return true;
                }
            });
        }

        button = findPreference("pref_edit_subscriptions");
        if (button != null) {
            button.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    ActivityNavigator.openSubscriptions(getActivity());
                    return true;
                }
            });
        }
        button = findPreference("pref_manage_drafts");
        if (button != null) {
            button.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    ActivityNavigator.openDrafts(getActivity());
                    return true;
                }
            });
        }

        SettingsUtils.registerPreferenceListener(getActivity(), this);
        // Read after the XML is inflated and the listener is registered. A value of 2 is the only
        // one that arms the restart toast.
        autoplayWasDisabled = SettingsUtils.getInstance().getAutoplayCardsValue() == 2;
    }

    public void onDestroy() {
        super.onDestroy();
        SettingsUtils.unregisterPreferenceListener(getActivity(), this);
    }

    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if ("pref_split_screen".equals(key)) {
            SettingsUtils.recreateRequired = true;
        }
        if ("pref_autoplay_cards".equals(key) && autoplayWasDisabled) {
            autoplayWasDisabled = false;
            // The activity can be null when the change arrives while the fragment is detached. The
            // toast is then skipped, but the flag has already been cleared.
            if (getActivity() != null) {
                Toast.makeText(getActivity(), R.string.restart_required, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
