/*
 * Builds the navigation drawer settings screen, hides some drawer toggles according to account
 * state, and reacts to changes through a SettingsUtils listener that is registered at creation and
 * removed in onDestroy. A change to any of the three subscription drawer keys notifies through
 * RedditUtils, while a change to any key that shows, hides or orders a drawer item only sets
 * SettingsUtils.recreateRequired.
 */
package com.melvevo.reddit.ui.preferences.v2;

import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceFragmentCompat;

import com.melvevo.reddit.R;

import app.util.RedditUtils;

import app.preferences.SettingsUtils;

import api.RedditSession;

public class PreferenceFragmentDrawerCompat extends PreferenceFragmentCompat implements SharedPreferences.OnSharedPreferenceChangeListener {

    @Override
    public void onCreatePreferences(Bundle bundle, String s) {
        setPreferencesFromResource(R.xml.pref_drawer_v2, s);
        // Listeners
        SettingsUtils.registerPreferenceListener(getActivity(), this);

        PreferenceCategory drawerCategory = (PreferenceCategory) findPreference("pref_category_drawer");
        if (drawerCategory != null) {
            Preference nsfwSwitchPreference = drawerCategory.findPreference("pref_drawer_show_nsfw_switch");
            Preference blurSwitchPreference = drawerCategory.findPreference("pref_drawer_show_blur_switch");
            Preference modPreference = drawerCategory.findPreference("pref_drawer_show_mod");

            if (nsfwSwitchPreference != null) {
                // The NSFW switch toggle is shown when the user is over eighteen, when NSFW is
                // enabled, or when the toggle itself is already on.
                nsfwSwitchPreference.setVisible(SettingsUtils.getInstance().isOverEighteen() || SettingsUtils.getInstance().isNsfw() || SettingsUtils.getInstance().isDrawerShowNsfwSwitch());
            }
            if (blurSwitchPreference != null) {
                // Unlike the NSFW switch, the blur toggle is not kept visible by its own value;
                // only the over-eighteen and NSFW settings count.
                blurSwitchPreference.setVisible(SettingsUtils.getInstance().isOverEighteen() || SettingsUtils.getInstance().isNsfw());
            }
            if (modPreference != null) {
                // The moderator entry is shown only when RedditSession reports the account as a
                // moderator.
                modPreference.setVisible(RedditSession.getInstance().isModerator());
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        SettingsUtils.unregisterPreferenceListener(getActivity(), this);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if ("pref_subscriptions_drawer".equals(key) || "pref_subscriptions_drawer_show_icon".equals(key) || "pref_subscriptions_only_casual".equals(key)) {
            // Subscription drawer changes are announced through RedditUtils immediately instead of
            // waiting for a recreate.
            RedditUtils.notifySubscriptionsChanged(getActivity());
        }

        if ("pref_drawer_show_home".equals(key) || "pref_drawer_show_frontpage".equals(key) || "pref_drawer_show_popular".equals(key) ||
                "pref_drawer_show_all".equals(key) || "pref_drawer_show_saved".equals(key) || "pref_drawer_show_history".equals(key) ||
                "pref_drawer_show_search_generic".equals(key) || "pref_drawer_show_search".equals(key) || "pref_drawer_show_search_posts".equals(key) || "pref_drawer_show_search_subreddits".equals(key) ||
                "pref_drawer_show_go_to".equals(key) || "pref_drawer_show_go_to_subreddit".equals(key) || "pref_drawer_show_go_to_user".equals(key) ||
                "pref_drawer_show_friends".equals(key) || "pref_drawer_show_profile".equals(key) ||
                "pref_drawer_show_inbox".equals(key) || "pref_drawer_show_mod".equals(key) || "pref_drawer_show_drafts".equals(key) ||
                "pref_drawer_show_night_mode".equals(key) || "pref_drawer_show_nsfw_switch".equals(key) || "pref_drawer_show_blur_switch".equals(key) ||
                "pref_drawer_show_settings".equals(key) || "pref_drawer_sticky_settings".equals(key) ||
                "pref_accounts_show_avatar".equals(key) || "pref_accounts_show_username".equals(key) || "pref_drawer_end".equals(key)) {
            // These keys change what the drawer shows, so they only mark that a recreate is
            // required.
            SettingsUtils.recreateRequired = true;
        }
    }
}
