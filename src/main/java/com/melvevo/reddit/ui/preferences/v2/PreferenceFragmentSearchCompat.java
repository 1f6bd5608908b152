/*
 * Shows the search settings screen, opens saved searches and the search help wiki page on click,
 * and shows two optional preferences only when their conditions hold. While the fragment exists it
 * listens to preference changes and may queue trending work when trending searches are switched
 * on.
 */
package com.melvevo.reddit.ui.preferences.v2;

import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceFragmentCompat;

import com.melvevo.reddit.R;
import com.melvevo.reddit.ui.activities.ActivityNavigator;
import com.melvevo.reddit.work.trending.TrendingWorker;

import app.preferences.SettingsUtils;

import app.config.RemoteConfigManager;

import api.RedditSession;

public class PreferenceFragmentSearchCompat extends PreferenceFragmentCompat implements SharedPreferences.OnSharedPreferenceChangeListener {
    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // Load the preferences from an XML resource
        setPreferencesFromResource(R.xml.pref_search_v2, rootKey);

        // savedSearches and advancedHelp are used without null checks, so the XML must define both
        // keys.
        Preference savedSearches = findPreference("pref_saved_searches");
        savedSearches.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                ActivityNavigator.openSavedSearches(getActivity());
                return true;
            }
        });

        Preference advancedHelp = findPreference("pref_search_advanced_help");
        advancedHelp.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                ActivityNavigator.openWikiPageWithAnimation(getActivity(), "", "search");
                return true;
            }
        });

        // The random NSFW suggestion is visible only when the user is over eighteen or has NSFW
        // enabled; a missing category or preference is skipped.
        PreferenceCategory suggestionsCategory = (PreferenceCategory) findPreference("suggestions");
        if (suggestionsCategory != null) {
            Preference preference = suggestionsCategory.findPreference("pref_search_show_random_nsfw");
            if (preference != null) {
                preference.setVisible(SettingsUtils.getInstance().isOverEighteen() || SettingsUtils.getInstance().isNsfwEnabled());
            }
        }

        // Visibility follows the remote config trending flag and is checked once, when the screen
        // is built.
        Preference preference = findPreference("pref_search_show_trending_searches");
        if (preference != null) {
            preference.setVisible(RemoteConfigManager.isTrendingToday());
        }

        // Registered after the screen is set up and removed again in onDestroy; the listener acts
        // on only one key.
        SettingsUtils.registerPreferenceListener(getActivity(), this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        SettingsUtils.unregisterPreferenceListener(getActivity(), this);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if ("pref_search_show_trending_searches".equals(key)) {
            // Trending work is queued only when the setting is now on and the session has no
            // galnonia models. Turning the setting off queues nothing.
            if (SettingsUtils.getInstance().isSearchShowTrendingSearches() && api.RedditSession.getInstance().getGalnoniaModels().isEmpty()) {
                TrendingWorker.enqueueTrending(getContext(), 2);
            }
        }
    }
}
