/*
 * Registers the three notification channels that the message and download builders post to. Inbox
 * and modmail get default importance with lights, vibration, a badge and full lock-screen content;
 * downloads get low importance without any of these. The NotificationChannel objects are built
 * directly, a class that exists only from Android 8.0 (API 26).
 */
package notifications;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Color;

import com.melvevo.reddit.R;

public class NotificationChannels {

    // USE:
    // - IMPORTANCE_HIGH or IMPORTANCE_MAX for Heads-Up Notifications.
    // - IMPORTANCE_DEFAULT for high but non heads-up notifications.
    // - IMPORTANCE_LOW or IMPORTANCE_MIN for low priority notifications.
    public static void createChannels(Context context) {
        // These channel id strings must match the ids passed to NotificationCompat.Builder
        // elsewhere; on Android 8.0 and later, a notification aimed at an unregistered channel is
        // not shown.
        NotificationChannel inboxChannel = new NotificationChannel("20_inbox_channel",
                context.getString(R.string.notifications_channel_inbox),
                NotificationManager.IMPORTANCE_DEFAULT);
        inboxChannel.setLightColor(Color.BLUE);
        inboxChannel.enableLights(true);
        inboxChannel.setShowBadge(true);
        inboxChannel.enableVibration(true);
        inboxChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);

        NotificationChannel modmailChannel = new NotificationChannel("50_modmail_channel",
                context.getString(R.string.notifications_channel_modmail),
                NotificationManager.IMPORTANCE_DEFAULT);
        modmailChannel.setLightColor(Color.BLUE);
        modmailChannel.enableLights(true);
        modmailChannel.setShowBadge(true);
        modmailChannel.enableVibration(true);
        modmailChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);

        NotificationChannel downloadsChannel = new NotificationChannel("80_downloads_channel",
                context.getString(R.string.notifications_channel_downloads),
                NotificationManager.IMPORTANCE_LOW);
        downloadsChannel.setShowBadge(false);
        downloadsChannel.enableLights(false);
        downloadsChannel.enableVibration(false);
        // SECRET hides download notifications entirely on a secure lock screen.
        downloadsChannel.setLockscreenVisibility(Notification.VISIBILITY_SECRET);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // If no manager is returned, no channel is registered and nothing reports it.
        if (notificationManager != null) {
            notificationManager.createNotificationChannel(inboxChannel);
            notificationManager.createNotificationChannel(modmailChannel);
            notificationManager.createNotificationChannel(downloadsChannel);
        }
    }
}
