/*
 * Loads the messages settings screen and ties its preferences to message checks and notifications.
 * onCreate normalizes an interval of 5, loads the XML and fills in the interval and ringtone
 * summaries. It then removes entries depending on the Android version and moderator status. When
 * keys change, the listener schedules or cancels message checks through NotificationScheduler and
 * refreshes summaries. For push checks, it compares the new setting with this app's notification
 * listener access and offers the system listener settings when they disagree.
 */
package com.melvevo.reddit.ui.preferences;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.preference.RingtonePreference;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.core.app.NotificationManagerCompat;

import com.melvevo.reddit.R;

import java.util.Set;

import app.preferences.SettingsUtils;

import api.RedditSession;

import notifications2.NotificationScheduler;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

public class PreferenceFragmentMessages extends PreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Returns true when this app's package name is among the packages enabled as notification
     * listeners, and false when the set is empty or lacks it.
     */
    private boolean hasNotificationAccess() {
        Set<String> listeners = NotificationManagerCompat.getEnabledListenerPackages(getActivity());
        for (String listener : listeners) {
            if (getActivity().getPackageName().equals(listener)) return true;
        }
        return false;
    }

    private void openNotificationListenerSettings() {
        Intent intent = new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
        startActivity(intent);
    }

    /**
     * Opens the system notification settings for this app, passing the package name as an extra.
     * The action exists from Android O, so callers check the version first.
     */
    @TargetApi(Build.VERSION_CODES.O)
    private void openAppNotificationSettings() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
        intent.putExtra(Settings.EXTRA_APP_PACKAGE, getActivity().getPackageName());
        startActivity(intent);
    }

     /**
      * Shows the label whose entry value matches the stored interval, or clears the summary when
      * the lookup gives index -1.
      */
     private void updateCheckIntervalSummary() {
        ListPreference preference = (ListPreference) findPreference("pref_check_messages_interval");
        int i = preference.findIndexOfValue(SettingsUtils.getInstance().getCheckMessagesInterval());
        CharSequence summaryText = null;
        if (i >= 0) {
            summaryText = preference.getEntries()[i];
        }
        preference.setSummary(summaryText);
    }

    /**
     * An empty or null stored URI is shown as silent. Otherwise the URI is resolved to a ringtone:
     * the summary is cleared when none comes back, and the ringtone's title is shown when one
     * does.
     */
    private void updateRingtoneSummary() {
        RingtonePreference preference = (RingtonePreference) findPreference("pref_messages_ringtone");

        String ringtoneUri = SettingsUtils.getInstance().getMessagesRingtone();
        if (TextUtils.isEmpty(ringtoneUri)) {
            preference.setSummary(R.string.pref_ringtone_silent);
        } else {
            Ringtone ringtone = RingtoneManager.getRingtone(preference.getContext(), Uri.parse(ringtoneUri));
            if (ringtone == null) {
                preference.setSummary(null);
            } else {
                String summary = ringtone.getTitle(preference.getContext());
                preference.setSummary(summary);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // If check interval is 5, set it to 15
        if ("5".equals(SettingsUtils.getInstance().getCheckMessagesInterval())) {
            // The stored value is rewritten before the XML is added and before
            // updateCheckIntervalSummary reads it.
            SettingsUtils.getInstance().setCheckMessagesInterval("15");
        }

        addPreferencesFromResource(R.xml.pref_messages);

        SettingsUtils.registerPreferenceListener(getActivity(), this);

        // These run before the version checks below, while the ringtone preference is still on the
        // screen for findPreference to return.
        updateCheckIntervalSummary();
        updateRingtoneSummary();

        if (null != getPreferenceScreen()) {

            PreferenceCategory advanced = (PreferenceCategory) findPreference("pref_category_advanced");

            PreferenceCategory preferenceCategoryNotifications = (PreferenceCategory) findPreference("pref_notifications_category");
            if (null != preferenceCategoryNotifications) {
                Preference ringtonePreference = preferenceCategoryNotifications.findPreference("pref_messages_ringtone");
                Preference configurePreference = preferenceCategoryNotifications.findPreference("pref_notifications_configure");

                // From Android O, the ringtone entry is removed and configure opens the system app
                // notification settings. On older versions, configure is removed and the ringtone
                // entry stays.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    if (null != ringtonePreference) {
                        preferenceCategoryNotifications.removePreference(ringtonePreference);
                    }

                    if (null != configurePreference) {
                        configurePreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                            @Override
                            @TargetApi(Build.VERSION_CODES.O)
                            public boolean onPreferenceClick(Preference preference) {
                                // Checked again inside the callback because
                                // openAppNotificationSettings targets API level O.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                    openAppNotificationSettings();
                                }
                                return true;
                            }
                        });
                    }
                } else {
                    if (null != configurePreference) {
                        preferenceCategoryNotifications.removePreference(configurePreference);
                    }
                }

                // Remove the modmail section if the user is not a mod
                if (!RedditSession.getInstance().isModerator()) {
                    Preference modmailCategory = preferenceCategoryNotifications.findPreference("pref_check_modmail");
                    if (null != modmailCategory) {
                        preferenceCategoryNotifications.removePreference(modmailCategory);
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
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if ("pref_check_messages_push".equals(key)) {
            boolean newValue = SettingsUtils.getInstance().isCheckMessagesPush();
            boolean hasAccess = hasNotificationAccess();
            // True exactly when the new setting differs from the current access, for example
            // turning push on without access or off while access is granted. The dialog text asks
            // to enable or disable access to match.
            if ((newValue && !hasAccess) || (!newValue && hasAccess)) {
                // Open dialog
                new MaterialDialog.Builder(getActivity())
                        .title(R.string.notifications_access)
                        .content(hasAccess ?
                                R.string.notifications_disable :
                                R.string.notifications_enable
                        )
                        .positiveText(R.string.ok)
                        .negativeText(R.string.cancel)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                // OK only opens the system listener settings, where access is
                                // changed; the stored setting is left as chosen either way.
                                openNotificationListenerSettings();
                            }
                        })
                        .show();
            }
        }

        if ("pref_check_messages".equals(key)) {
            if (SettingsUtils.getInstance().isCheckMessages()) {
                NotificationScheduler.scheduleCheck(getActivity());
            } else {
                NotificationScheduler.cancelCheck(getActivity());
            }
        }

        if ("pref_check_messages_interval".equals(key)) {
            // Cancels the check that was scheduled with the old interval and schedules a new one.
            NotificationScheduler.cancelCheck(getActivity());
            // Rescheduled only when checks are on, so changing the interval while checks are off
            // just cancels and updates the summary.
            if (SettingsUtils.getInstance().isCheckMessages()) {
                NotificationScheduler.scheduleCheck(getActivity());
            }

            updateCheckIntervalSummary();
        }

        if ("pref_messages_ringtone".equals(key)) {
            updateRingtoneSummary();
        }
    }
}
