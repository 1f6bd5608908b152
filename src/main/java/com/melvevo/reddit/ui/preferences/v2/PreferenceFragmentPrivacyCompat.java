/*
 * Shows the privacy settings screen, wires its custom delete preferences to their own dialog
 * fragments, and hides the NSFW recent-posts option unless the user is over eighteen or has NSFW
 * enabled. From creation until onDestroy the fragment listens to shared preference changes and
 * raises a static view-mode flag when a mark-read key changes.
 */
package com.melvevo.reddit.ui.preferences.v2;

import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceFragmentCompat;

import com.melvevo.reddit.R;
import com.melvevo.reddit.ui.activities.ActivityNavigator;
import com.melvevo.reddit.ui.preferences.v2.custom.DeleteAllPreference;
import com.melvevo.reddit.ui.preferences.v2.custom.DeleteAllPreferenceDialogFragmentCompat;
import com.melvevo.reddit.ui.preferences.v2.custom.DeleteHistoryPreference;
import com.melvevo.reddit.ui.preferences.v2.custom.DeleteHistoryPreferenceDialogFragmentCompat;
import com.melvevo.reddit.ui.preferences.v2.custom.DeleteReadPreference;
import com.melvevo.reddit.ui.preferences.v2.custom.DeleteReadPreferenceDialogFragmentCompat;
import com.melvevo.reddit.ui.preferences.v2.custom.DeleteRecentPostsPreference;
import com.melvevo.reddit.ui.preferences.v2.custom.DeleteRecentPostsPreferenceDialogFragmentCompat;
import com.melvevo.reddit.ui.preferences.v2.custom.DeleteRecentSearchesPreference;
import com.melvevo.reddit.ui.preferences.v2.custom.DeleteRecentSearchesPreferenceDialogFragmentCompat;

import app.preferences.SettingsUtils;

public class PreferenceFragmentPrivacyCompat extends PreferenceFragmentCompat implements SharedPreferences.OnSharedPreferenceChangeListener {

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // Load the preferences from an XML resource
        setPreferencesFromResource(R.xml.pref_privacy_v2, rootKey);

        SettingsUtils.registerPreferenceListener(getActivity(), this);

        // The NSFW option is looked up inside its category; if either the category or the
        // preference is missing, its visibility is left unchanged.
        PreferenceCategory recentPostsCategory = (PreferenceCategory) findPreference("pref_recent_posts_category");
        if (recentPostsCategory != null) {
            Preference preference = recentPostsCategory.findPreference("pref_recent_posts_save_nsfw");
            if (preference != null) {
                preference.setVisible(SettingsUtils.getInstance().isOverEighteen() || SettingsUtils.getInstance().isNsfwEnabled());
            }
        }

        // Used without a null check, so the XML must define synncit_config.
        Preference elderix = findPreference("synncit_config");
        elderix.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                ActivityNavigator.openElderix(getActivity());
                return true;
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        SettingsUtils.unregisterPreferenceListener(getActivity(), this);
    }

    /**
     * Maps each custom delete preference to its dialog fragment and passes anything unmatched to
     * the base class. The if-else chain runs after the DeleteReadPreference test, so its result
     * wins when a preference matches both.
     */
    @Override
    public void onDisplayPreferenceDialog(Preference preference) {
        DialogFragment dialogFragment = null;
        if (preference instanceof DeleteReadPreference) {
            dialogFragment = DeleteReadPreferenceDialogFragmentCompat.newInstance(preference.getKey());
        }

        if (preference instanceof DeleteRecentPostsPreference) {
            dialogFragment = DeleteRecentPostsPreferenceDialogFragmentCompat.newInstance(preference.getKey());
        } else if (preference instanceof DeleteRecentSearchesPreference) {
            dialogFragment = DeleteRecentSearchesPreferenceDialogFragmentCompat.newInstance(preference.getKey());
        } else if (preference instanceof DeleteHistoryPreference) {
            dialogFragment = DeleteHistoryPreferenceDialogFragmentCompat.newInstance(preference.getKey());
        } else if (preference instanceof DeleteAllPreference) {
            dialogFragment = DeleteAllPreferenceDialogFragmentCompat.newInstance(preference.getKey());
        }

        if (dialogFragment != null) {
            // setTargetFragment links the dialog back to this fragment before it is shown under
            // the fixed tag.
            dialogFragment.setTargetFragment(this, 0);
            dialogFragment.show(getParentFragmentManager(), "androidx.fragment.app.DialogFragment");
        } else {
            super.onDisplayPreferenceDialog(preference);
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Only the mark-read keys matter here; this fragment raises the flag but never clears it.
        if ("pref_mark_read".equals(key) || "pref_mark_read_dim_images".equals(key)) {
            SettingsUtils.viewModeChanged = true;
        }
    }
}
