package com.melvevo.reddit.ui.preferences;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;

import com.melvevo.reddit.R;

import app.util.RedditUtils;

import app.preferences.SettingsUtils;

import api.RedditSession;

/**
 * Drawer settings screen. It hides items that do not apply to the current account and marks the
 * drawer as changed when any drawer item option changes.
 */
public class PreferenceFragmentDrawer extends PreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        addPreferencesFromResource(R.xml.pref_drawer);

        SettingsUtils.registerPreferenceListener(getActivity(), this);

        // A missing screen, category or item is skipped without error, so the XML can leave one
        // out.
        if (null != getPreferenceScreen()) {
            PreferenceCategory preferenceCategory1 = (PreferenceCategory) findPreference("pref_category_drawer");
            if (null != preferenceCategory1) {
                Preference nsfwCategory = preferenceCategory1.findPreference("pref_drawer_show_nsfw_switch");
                Preference blurCategory = preferenceCategory1.findPreference("pref_drawer_show_blur_switch");

                // Remove the NSFW switch if the user is not over eighteen and NSFW is disabled
                if (!SettingsUtils.getInstance().isOverEighteen()) {
                    // Under eighteen, the NSFW switch stays only if NSFW is already enabled. The
                    // blur switch is removed whenever the user is not over eighteen.
                    if (!SettingsUtils.getInstance().isNsfwEnabled()) {
                        if (null != nsfwCategory) {
                            preferenceCategory1.removePreference(nsfwCategory);
                        }
                    }

                    // Remove the blur switch if the user is not over eighteen
                    if (null != blurCategory) {
                        preferenceCategory1.removePreference(blurCategory);
                    }
                }

                // Remove the mod section if the user is not a mod
                Preference modCategory = preferenceCategory1.findPreference("pref_drawer_show_mod");
                if (!RedditSession.getInstance().isModerator()) {
                    if (null != modCategory) {
                        preferenceCategory1.removePreference(modCategory);
                    }
                }
            }
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        SettingsUtils.unregisterPreferenceListener(getActivity(), this);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String s) {
        // Subscription list options are sent out through RedditUtils at once rather than through
        // the recreateRequired flag.
        if ("pref_subscriptions_drawer".equals(s) || "pref_subscriptions_drawer_show_icon".equals(s) || "pref_subscriptions_only_casual".equals(s)) {
            RedditUtils.notifySubscriptionsChanged(getActivity());
        }

        // This only sets a static flag; the rebuild happens wherever recreateRequired is read. A new
        // drawer item key has to be added to this list, or changing it will not mark the drawer as
        // changed.
        if ("pref_drawer_show_home".equals(s)
                || "pref_drawer_show_frontpage".equals(s)
                || "pref_drawer_show_popular".equals(s)
                || "pref_drawer_show_all".equals(s)
                || "pref_drawer_show_saved".equals(s)
                || "pref_drawer_show_history".equals(s)
                || "pref_drawer_show_search_generic".equals(s)
                || "pref_drawer_show_search".equals(s)
                || "pref_drawer_show_search_posts".equals(s)
                || "pref_drawer_show_search_subreddits".equals(s)
                || "pref_drawer_show_go_to".equals(s)
                || "pref_drawer_show_go_to_subreddit".equals(s)
                || "pref_drawer_show_go_to_user".equals(s)
                || "pref_drawer_show_friends".equals(s)
                || "pref_drawer_show_profile".equals(s)
                || "pref_drawer_show_inbox".equals(s)
                || "pref_drawer_show_mod".equals(s)
                || "pref_drawer_show_night_mode".equals(s)
                || "pref_drawer_show_nsfw_switch".equals(s)
                || "pref_drawer_show_blur_switch".equals(s)
                || "pref_drawer_show_settings".equals(s)
                || "pref_drawer_sticky_settings".equals(s)
                || "pref_accounts_show_avatar".equals(s)
                || "pref_accounts_show_username".equals(s)
                || "pref_drawer_end".equals(s)) {
            SettingsUtils.recreateRequired = true;
        }
    }

}
