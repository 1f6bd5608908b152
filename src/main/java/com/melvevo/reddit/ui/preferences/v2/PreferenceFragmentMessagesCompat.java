/*
 * Builds the message-notification settings screen, adapts it to the Android version and the user's
 * moderator status, and keeps scheduled checks and notification-listener access in line with the
 * toggles. onCreatePreferences first rewrites old interval values, then inflates the XML and
 * registers the listener, which is removed in onDestroy. Changes to the check toggle or interval
 * go through NotificationScheduler. The push toggle is compared against the system's
 * notification-listener grant, and the user is offered the system settings when the two disagree.
 */
package com.melvevo.reddit.ui.preferences.v2;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationManagerCompat;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceFragmentCompat;

import com.melvevo.reddit.R;

import java.util.Set;

import api.RedditSession;
import notifications2.NotificationScheduler;
import app.preferences.SettingsUtils;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

public class PreferenceFragmentMessagesCompat extends PreferenceFragmentCompat
        implements SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Scans the package names the system reports as enabled notification listeners and returns
     * true when one matches this app's package. An empty set gives false.
     */
    private boolean notificationAccessGranted() {
        Set<String> enabledPackages = NotificationManagerCompat.getEnabledListenerPackages(getActivity());
        for (String packageName : enabledPackages) {
            if (getActivity().getPackageName().equals(packageName))
                return true;
        }
        return false;
    }

    /**
     * Opens the system screen where notification-listener access is granted or revoked. No result
     * comes back, so the grant is only rechecked on the next push-toggle change.
     */
    private void openNotificationAccessSettings() {
        Intent intent = new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
        startActivity(intent);
    }

    /**
     * Opens this app's notification settings page, which needs API 26. Its only caller sits inside
     * the version check in onCreatePreferences.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    private void openOreoNotificationSettings() {
        Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
        intent.putExtra(Settings.EXTRA_APP_PACKAGE, getActivity().getPackageName());
        startActivity(intent);
    }

    @Override
    public void onCreatePreferences(Bundle bundle, String rootKey) {
        // replace an interval of 5 with 30
        if ("5".equals(SettingsUtils.getInstance().getCheckMessagesInterval()))
            SettingsUtils.getInstance().setCheckMessagesInterval("30");

        // replace an interval of 15 with 30
        if ("15".equals(SettingsUtils.getInstance().getCheckMessagesInterval()))
            SettingsUtils.getInstance().setCheckMessagesInterval("30");

        // The interval rewrites run before inflation and before the listener is registered. They
        // therefore do not reach onSharedPreferenceChanged here, and no reschedule follows from
        // them.
        setPreferencesFromResource(R.xml.pref_messages_v2, rootKey);

        SettingsUtils.registerPreferenceListener(getActivity(), this);

        PreferenceCategory advanced = (PreferenceCategory) findPreference("pref_category_advanced");
        Preference backwardPushNotificationRingtone = findPreference("pref_messages_ringtone");
        Preference configureConfigButton = findPreference("pref_notifications_configure");

        // On API 26 and above, the legacy ringtone row is hidden and the configure row opens the
        // system per-app notification page. Below API 26, the configure row is hidden instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (backwardPushNotificationRingtone != null) {
                backwardPushNotificationRingtone.setVisible(false);
            }

            if (configureConfigButton != null) {
                configureConfigButton.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        openOreoNotificationSettings();
                        return true;
                    }
                });
            }
        } else {
            if (configureConfigButton != null) {
                configureConfigButton.setVisible(false);
            }
        }

        Preference preferenceModmail = findPreference("pref_check_modmail");
        if (preferenceModmail != null) {
            // The modmail row appears only when the current session reports moderator rights.
            preferenceModmail.setVisible(RedditSession.getInstance().isModerator());
        }
    }

    public void onDestroy() {
        super.onDestroy();
        SettingsUtils.unregisterPreferenceListener(getActivity(), this);
    }

    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if ("pref_check_messages_push".equals(key)) {
            boolean newState = SettingsUtils.getInstance().isCheckMessagesPush();
            boolean currentState = notificationAccessGranted();
            // The dialog appears only when the toggle and the grant differ, for example toggle on
            // with access missing. Its text asks to enable or to disable access depending on the
            // current grant.
            if ((newState && !currentState) || (!newState && currentState)) {
                new MaterialDialog.Builder(getActivity())
                        .title(R.string.notifications_access)
                        .content(currentState ? R.string.notifications_disable : R.string.notifications_enable)
                        .positiveText(R.string.ok)
                        .negativeText(R.string.cancel)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                openNotificationAccessSettings();
                            }
                        })
                        .show();
            }
        }

        // Turning checks off cancels any scheduled check, and turning them on schedules one with
        // the stored interval.
        if ("pref_check_messages".equals(key)) {
            if (SettingsUtils.getInstance().isCheckMessages()) {
                NotificationScheduler.scheduleCheck(getActivity());
            } else {
                NotificationScheduler.cancelCheck(getActivity());
            }
        }

        if ("pref_check_messages_interval".equals(key)) {
            // Changing the interval cancels the current check and reschedules it if checking is enabled.
            NotificationScheduler.cancelCheck(getActivity());
            if (SettingsUtils.getInstance().isCheckMessages()) {
                NotificationScheduler.scheduleCheck(getActivity());
            }
        }
    }
}
