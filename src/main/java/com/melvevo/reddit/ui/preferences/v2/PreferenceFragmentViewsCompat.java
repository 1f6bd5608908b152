/*
 * Shows the card and view settings screen, opens the per-subscription views screen on click, and
 * listens to preference changes until onDestroy. Most display keys only raise the static view-mode
 * flag. The subreddit-prefix key also rewrites the shared prefix string, and an autoplay change
 * may show a restart notice.
 */
package com.melvevo.reddit.ui.preferences.v2;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Toast;

import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import com.melvevo.reddit.R;
import com.melvevo.reddit.ui.activities.ActivityNavigator;

import app.preferences.SettingsUtils;

public class PreferenceFragmentViewsCompat extends PreferenceFragmentCompat implements SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * True when autoplay was at value 2 as the screen opened; it is cleared on the first autoplay
     * change so the notice shows at most once.
     */
    private boolean autoplayWasDisabled = false;

    private void setMaxLinesSummary() {
        Preference selfPreviewLinesPref = findPreference("pref_cards_preview_self_lines");

        int maxLines = SettingsUtils.getInstance().getCardsPreviewSelfLines();

        selfPreviewLinesPref.setSummary(getActivity().getString(R.string.pref_cards_preview_self_lines_summary, maxLines));
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        setPreferencesFromResource(R.xml.pref_views_v2, rootKey);

        // Used without a null check, so the XML must define pref_view_per_sub.
        Preference viewPerSub = findPreference("pref_view_per_sub");
        viewPerSub.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                ActivityNavigator.openSavedViews(getActivity());
                return true;
            }
        });

        SettingsUtils.registerPreferenceListener(getActivity(), this);

        autoplayWasDisabled = SettingsUtils.getInstance().getAutoplayCardsValue() == 2;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        SettingsUtils.unregisterPreferenceListener(getActivity(), this);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Example: the screen opens with value 2 and the user picks another value, so the toast
        // shows; later autoplay changes show nothing because the flag is now false. The toast is
        // skipped when there is no activity.
        if ("pref_autoplay_cards".equals(key) && autoplayWasDisabled) {
            autoplayWasDisabled = false;
            if (getActivity() != null) {
                Toast.makeText(getActivity(), R.string.restart_required, Toast.LENGTH_SHORT).show();
            }
        }

        // Each key in this group, like the groups below, only raises viewModeChanged; the groups
        // are separate checks with the same effect.
        if ("pref_cards_full".equals(key) || "pref_cards_rounded_corners".equals(key)
                || "pref_cards_full_preview".equals(key) || "pref_cards_subreddit_icon".equals(key)
                || "pref_cards_gallery_carousel".equals(key) || "pref_cards_links_as_thumbnails".equals(key)
                || "pref_cards_preview_self".equals(key) || "pref_cards_preview_self_lines".equals(key)
                || "pref_mini_cards_truncate_title".equals(key) || "pref_mini_cards_rounded_corners".equals(key)
                || "pref_mini_cards_full".equals(key) || "pref_mini_cards_buttons_visible".equals(key)) {
            SettingsUtils.viewModeChanged = true;
        }

        if ("pref_left_handed".equals(key) || "pref_dense_buttons_visible".equals(key) || "pref_switch_view_visible".equals(key)) {
            SettingsUtils.viewModeChanged = true;
        }

        if ("pref_lock_sidebar".equals(key)) {
            SettingsUtils.viewModeChanged = true;
        }

        // Rewrites the static prefix from the new setting, "r/" when shown and empty otherwise,
        // then raises the view flag.
        if ("pref_show_subreddit_prefix".equals(key)) {
            SettingsUtils.subredditPrefix = SettingsUtils.getInstance().isShowSubredditPrefix() ? "r/" : "";
            SettingsUtils.viewModeChanged = true;
        }

    }
}
