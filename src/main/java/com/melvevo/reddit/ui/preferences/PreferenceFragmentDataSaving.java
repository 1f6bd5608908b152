/*
 * Sets up the data-saving settings screen from the pref_data XML and keeps each list's summary
 * showing the label of its stored value, read through SettingsUtils.getInstance(). onCreate loads
 * the XML, registers the fragment as a shared-preference listener and refreshes every summary
 * once. onSharedPreferenceChanged then refreshes what matches the changed key, and onDestroy
 * unregisters the listener. The min and max video quality lists are enabled or disabled from the
 * chosen quality mode and the two reduce flags. The restartRequired field carries state from
 * onCreate to the first change of the autoplay cards setting.
 */
package com.melvevo.reddit.ui.preferences;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.widget.Toast;

import com.melvevo.reddit.R;

import app.preferences.SettingsUtils;

import cache.CacheManager;
import cache.CacheUtils;

public class PreferenceFragmentDataSaving extends PreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Set in onCreate when the autoplay cards value is 2 and cleared on the first change of
     * pref_autoplay_cards, so the restart toast shows at most once per fragment instance.
     */
    boolean restartRequired = false;

    /**
     * Maps the stored value to its display label: findIndexOfValue returns its position among the
     * entry values, and the label at the same position in getEntries becomes the summary. For
     * example, stored "b" with entry values {"a", "b"} gives index 1 and the second label. A
     * stored value not in the list gives -1, and the summary is cleared to null. The other list
     * summary methods here follow the same steps.
     */
    private void updateVideoQualitySummary() {
        ListPreference preference = (ListPreference) findPreference("pref_video_quality");
        int i = preference.findIndexOfValue(SettingsUtils.getInstance().getVideoQuality());
        CharSequence summaryText = null;
        if (i >= 0) {
            summaryText = preference.getEntries()[i];
        }
        preference.setSummary(summaryText);
    }

    private void updateVideoQualityMinSummary() {
        ListPreference preference = (ListPreference) findPreference("pref_video_quality_min");
        int i = preference.findIndexOfValue(SettingsUtils.getInstance().getVideoQualityMin());
        CharSequence summaryText = null;
        if (i >= 0) {
            summaryText = preference.getEntries()[i];
        }
        preference.setSummary(summaryText);
    }

    private void updateVideoQualityMaxSummary() {
        ListPreference preference = (ListPreference) findPreference("pref_video_quality_max");
        int i = preference.findIndexOfValue(SettingsUtils.getInstance().getVideoQualityMax());
        CharSequence summaryText = null;
        if (i >= 0) {
            summaryText = preference.getEntries()[i];
        }
        preference.setSummary(summaryText);
    }

    /**
     * Picks which of the min and max quality lists can be edited from the mode number returned by
     * getVideoQualityInt. Mode 0 enables only min and mode 1 only max. In mode 2, min is enabled
     * when either reduce flag is on, and max is enabled unless both are on. So mobile on and wifi
     * off enables both, both on enables only min, and both off enables only max. Any other mode
     * leaves both as they are, and a missing screen, category or list returns early.
     */
    private void updateVideoQualityEnabled() {
        if (getPreferenceScreen() != null) {
            PreferenceCategory category = (PreferenceCategory) findPreference("pref_data_videos_category");
            if (category != null) {
                Preference preferenceMin = category.findPreference("pref_video_quality_min");
                Preference preferenceMax = category.findPreference("pref_video_quality_max");
                if (preferenceMin == null || preferenceMax == null) {
                    return;
                }
                int mode = SettingsUtils.getInstance().getVideoQualityInt();
                switch (mode) {
                    case 0:
                        preferenceMin.setEnabled(true);
                        preferenceMax.setEnabled(false);
                        break;
                    case 1:
                        preferenceMin.setEnabled(false);
                        preferenceMax.setEnabled(true);
                        break;
                    case 2:
                        boolean minEnabled = SettingsUtils.getInstance().isReduceMobile();
                        boolean maxEnabled = SettingsUtils.getInstance().isReduceWifi();
                        preferenceMin.setEnabled(minEnabled || maxEnabled);
                        preferenceMax.setEnabled(!minEnabled || !maxEnabled);
                        break;
                }
            }
        }
    }

    private void updateLoadImagesSummary() {
        ListPreference preference = (ListPreference) findPreference("pref_load_images");
        int i = preference.findIndexOfValue(SettingsUtils.getInstance().getLoadImages());
        CharSequence summaryText = null;
        if (i >= 0) {
            summaryText = preference.getEntries()[i];
        }
        preference.setSummary(summaryText);
    }

    private void updateAutoplaySwipeSummary() {
        ListPreference preference = (ListPreference) findPreference("pref_autoplay_swipe");
        int i = preference.findIndexOfValue(SettingsUtils.getInstance().getAutoplaySwipe());
        CharSequence summaryText = null;
        if (i >= 0) {
            summaryText = preference.getEntries()[i];
        }
        preference.setSummary(summaryText);
    }

    private void updateAutoplayCardsSummary() {
        ListPreference preference = (ListPreference) findPreference("pref_autoplay_cards");
        int i = preference.findIndexOfValue(SettingsUtils.getInstance().getAutoplayCards());
        CharSequence summaryText = null;
        if (i >= 0) {
            summaryText = preference.getEntries()[i];
        }
        preference.setSummary(summaryText);
    }

    /**
     * Unlike the list summaries, this text is built by CacheUtils from the activity rather than
     * looked up from a stored choice.
     */
    private void updateCacheSizeSummary() {
        Preference preference = findPreference("pref_cache_current_size");
        preference.setSummary(CacheUtils.getCacheSizeText(getActivity()));
    }

    private void updateCacheMaxSizeSummary() {
        ListPreference preference = (ListPreference) findPreference("pref_cache_max_size");
        int i = preference.findIndexOfValue(SettingsUtils.getInstance().getCacheMaxSize());
        CharSequence summaryText = null;
        if (i >= 0) {
            summaryText = preference.getEntries()[i];
        }
        preference.setSummary(summaryText);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before the updates below, because findPreference only finds preferences after
        // the XML is added; without it the summary methods would get null and throw on setSummary.
        addPreferencesFromResource(R.xml.pref_data);

        SettingsUtils.registerPreferenceListener(getActivity(), this);

        updateVideoQualitySummary();
        updateVideoQualityMinSummary();
        updateVideoQualityMaxSummary();
        updateLoadImagesSummary();
        updateAutoplaySwipeSummary();
        updateAutoplayCardsSummary();
        updateCacheSizeSummary();
        updateCacheMaxSizeSummary();
        updateVideoQualityEnabled();
        // Records whether autoplay cards is set to 2 when the screen opens; the listener reads
        // this later to decide whether to show the restart toast.
        restartRequired = SettingsUtils.getInstance().getAutoplayCardsValue() == 2;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        SettingsUtils.unregisterPreferenceListener(getActivity(), this);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if ("pref_video_quality".equals(key)) {
            updateVideoQualitySummary();
            // A new quality mode changes which bound applies, so the enabled state is recomputed
            // along with the summary.
            updateVideoQualityEnabled();
        }
        // The reduce flags only matter in mode 2, but the recompute runs whatever the mode.
        if ("pref_reduce_mobile".equals(key) || "pref_reduce_wifi".equals(key)) {
            updateVideoQualityEnabled();
        }
        if ("pref_video_quality_min".equals(key)) {
            updateVideoQualityMinSummary();
        }
        if ("pref_video_quality_max".equals(key)) {
            updateVideoQualityMaxSummary();
        }
        if ("pref_load_images".equals(key)) {
            updateLoadImagesSummary();
        }
        if ("pref_autoplay_swipe".equals(key)) {
            updateAutoplaySwipeSummary();
        }
        if ("pref_autoplay_cards".equals(key)) {
            updateAutoplayCardsSummary();
            // Only the first change after opening with value 2 shows the toast. getActivity can be
            // null if the fragment is no longer attached when the callback arrives.
            if (restartRequired) {
                restartRequired = false;
                // Notify the user
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), R.string.restart_required, Toast.LENGTH_SHORT).show();
                }
            }
        }
        if ("pref_cache_current_size".equals(key)) {
            updateCacheSizeSummary();
        }
        if ("pref_cache_max_size".equals(key)) {
            updateCacheMaxSizeSummary();
            CacheManager.applyMaxSizeLimit(getActivity());
        }
    }
}
