/*
 * Builds the data-saving settings screen and keeps several entries in line with stored values. A
 * tap on the cache size entry clears the cache and recomputes its summary, and the download
 * folders entry opens a separate screen. The video quality mode decides which of the min and max
 * quality entries are enabled. Changes are watched through a SettingsUtils listener registered at
 * creation and removed in onDestroy: the quality keys re-run the enabling logic, a cache limit
 * change is applied through CacheManager, and autoplayWasDisabled, set at creation, makes an
 * autoplay change show a restart toast at most once.
 */
package com.melvevo.reddit.ui.preferences.v2;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Toast;

import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceFragmentCompat;

import com.melvevo.reddit.R;
import com.melvevo.reddit.ui.activities.ActivityNavigator;

import app.preferences.SettingsUtils;

import cache.CacheUtils;

import cache.CacheManager;

public class PreferenceFragmentDataSavingCompat extends PreferenceFragmentCompat implements SharedPreferences.OnSharedPreferenceChangeListener {

    // state
    private boolean autoplayWasDisabled = false;

    @Override
    public void onCreatePreferences(Bundle bundle, String s) {
        setPreferencesFromResource(R.xml.pref_data_v2, s);
        // Download folder
        Preference downloadFolders = findPreference("pref_download_folders");
        if (downloadFolders != null) {
            downloadFolders.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    ActivityNavigator.openFolder(getActivity());
                    return true;
                }
            });
        }

        // Listeners
        SettingsUtils.registerPreferenceListener(getActivity(), this);

        // Video quality status
        setVideoQualityMaxMinStatus();

        // CACHE: current size
        Preference cacheCurrentSize = findPreference("pref_cache_current_size");
        if (cacheCurrentSize != null) {
            cacheCurrentSize.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    // Clear cache
                    CacheUtils.clearCache(getContext());
                    // The summary is recomputed right after clearing so the displayed size follows
                    // the clear.
                    setCacheSizeSummary();
                    return true;
                }
            });
        }

        // Current cache size
        setCacheSizeSummary();

        // Autoplay
        int autoplaySetting = SettingsUtils.getInstance().getAutoplayCardsValue();
        autoplayWasDisabled = (autoplaySetting == 2);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        SettingsUtils.unregisterPreferenceListener(getActivity(), this);
    }

    private void setVideoQualityMaxMinStatus() {
        // Each early return leaves the entries untouched when the screen, the videos category or
        // either quality entry is absent.
        if (getPreferenceScreen() == null) return;
        PreferenceCategory minMaxCat = (PreferenceCategory) findPreference("pref_data_videos_category");
        if (minMaxCat == null) return;
        Preference minPref = minMaxCat.findPreference("pref_video_quality_min");
        Preference maxPref = minMaxCat.findPreference("pref_video_quality_max");
        if (minPref == null || maxPref == null) return;

        int videoQuality = SettingsUtils.getInstance().getVideoQualityInt();

        // Mode 0 enables only the minimum entry and mode 1 only the maximum. Mode 2 depends on the
        // reduce flags, e.g. mobile on and wifi off enables both, both on enables only the
        // minimum, and both off enables only the maximum. Any other value changes nothing.
        switch (videoQuality) {
            case 0:
                minPref.setEnabled(true);
                maxPref.setEnabled(false);
                break;
            case 1:
                minPref.setEnabled(false);
                maxPref.setEnabled(true);
                break;
            case 2:
                boolean limitData = SettingsUtils.getInstance().isReduceMobile();
                boolean limitWifi = SettingsUtils.getInstance().isReduceWifi();
                minPref.setEnabled(limitData || limitWifi);
                maxPref.setEnabled(!limitData || !limitWifi);
                break;
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if ("pref_video_quality".equals(key) || "pref_reduce_mobile".equals(key) || "pref_reduce_wifi".equals(key)) {
            setVideoQualityMaxMinStatus();
        }
        // The toast appears only when autoplay started as disabled, and the flag is reset first so
        // later changes stay silent.
        if ("pref_autoplay_cards".equals(key) && autoplayWasDisabled) {
            // User changed autoplay setting, show restart required message
            autoplayWasDisabled = false;
            if (getActivity() != null) {
                Toast.makeText(getActivity(), R.string.restart_required, Toast.LENGTH_SHORT).show();
            }
        }
        if ("pref_cache_max_size".equals(key)) {
            // The new maximum is applied right away instead of waiting for the next cache write.
            CacheManager.applyMaxSizeLimit(getActivity());
        }
    }

    private void setCacheSizeSummary() {
        Preference cacheSizePref = findPreference("pref_cache_current_size");
        if (cacheSizePref != null) {
            String sizeText = CacheUtils.getCacheSizeText(getContext());
            cacheSizePref.setSummary(sizeText);
        }
    }
}
