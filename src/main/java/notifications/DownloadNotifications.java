/*
 * Posts a "download complete" notification for each downloaded image or video, plus a grouped
 * summary when there are several. addDownload wraps the file in a DownloadEntry and hands it to
 * app.util.DownloadNotifications.saveNotification. refreshNotifications then rereads the full list
 * from getNotifications and reposts every entry. Each entry posts under its Uri-derived id, so
 * reposting replaces rather than duplicates. The summary always uses the fixed id 346, which
 * cancelSummary removes once fewer than two entries remain.
 */
package notifications;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.melvevo.reddit.R;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.List;


public class DownloadNotifications {

    /**
     * Uses the same fixed id 346 that showGroupNotification posts under; cancelling an id with
     * nothing posted has no effect.
     */
    private static void cancelSummary(Context context) {
        NotificationManager mNotificationManager = getNotificationManager(context);
        mNotificationManager.cancel(346);
    }

    /**
     * Builds the summary that collapses the per-download notifications, with one inbox line per
     * title and a count badge. Its group key must equal the one refreshNotifications passes to
     * showEntry, or the children would not gather under it.
     */
    private static NotificationCompat.Builder buildGroupNotification(Context context, List<DownloadEntry> entries) {
        int count = entries.size();

        NotificationCompat.Builder summaryNotificationBuilder = new NotificationCompat.Builder(context, "80_downloads_channel")
                .setSmallIcon(R.drawable.ic_notification_save)
                .setPriority(0)
                .setNumber(count)
                .setAutoCancel(true);

        NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();
        for (DownloadEntry entry : entries) {
            inboxStyle.addLine(entry.getTitle());
        }

        summaryNotificationBuilder
                .setStyle(inboxStyle)
                .setColor(Color.parseColor("#f25758"))
                .setGroup("com.example.reddit.download_group")
                .setGroupSummary(true);

        return summaryNotificationBuilder;
    }

    private static NotificationManager getNotificationManager(Context context) {
        return (NotificationManager) context.getSystemService(context.NOTIFICATION_SERVICE);
    }

    private static void showGroupNotification(Context context, List<DownloadEntry> entries) {
        NotificationCompat.Builder summaryNotificationBuilder = buildGroupNotification(context, entries);

        Notification notification = summaryNotificationBuilder.build();
        NotificationManager mNotificationManager = getNotificationManager(context);
        mNotificationManager.notify(346, notification);
    }

    /**
     * Builds and posts one download notification. Tapping it opens a viewer for the file, the
     * share action fires a share intent, and dismissing it fires the delete intent carrying this
     * notificationId. setWhen uses the entry's stored time, so reposts keep the original download
     * time. A null group leaves the notification standalone.
     */
    private static void showDownloadNotification(Context context,
                                                 Uri uri,
                                                 boolean isImage,
                                                 int notificationId,
                                                 String title,
                                                 long timestamp,
                                                 String group) {
        String text = context.getString(R.string.download_complete);

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, "80_downloads_channel")
                .setContentTitle(text)
                .setContentText(title)
                .setSmallIcon(isImage ? R.drawable.ic_notification_image : R.drawable.ic_notification_video)
                .setPriority(0)
                .setContentIntent(isImage ?
                        NotificationIntents.viewImageIntent(context, uri) :
                        NotificationIntents.viewVideoIntent(context, uri)
                )
                // ACTION SHARE
                .addAction(R.drawable.ic_notification_action_share,
                        context.getString(R.string.action_share),
                        isImage ? NotificationIntents.openImageIntent(context, uri) :
                                NotificationIntents.openVideoIntent(context, uri))
                .setTicker(text)
                .setWhen(timestamp)
                .setLocalOnly(true)
                .setDeleteIntent(NotificationIntents.deleteIntent(context, notificationId))
                .setColor(Color.parseColor("#f25758"))
                .setGroup(group);

        // Only images get the expanded picture layout; videos keep the plain layout showing just
        // the title text.
        if (isImage) {
            NotificationCompat.BigPictureStyle bigPicStyle = new NotificationCompat.BigPictureStyle();
            // If the bitmap cannot be loaded, or is asked for on the main thread (where Picasso's
            // get() refuses), the notification is still posted, only without the picture.
            try {
                bigPicStyle.bigPicture(Picasso.with(context)
                        .load(uri)
                        .resize(400, 400)
                        .centerCrop().get());
            } catch (IOException | IllegalStateException e) {
                e.printStackTrace();
            }
            bigPicStyle.setBigContentTitle(text).setSummaryText(title);
            mBuilder.setStyle(bigPicStyle);
        }

        Notification notification = mBuilder.build();

        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(context.NOTIFICATION_SERVICE);
        if (mNotificationManager != null) {
            // Posting with an id already in use updates that notification in place instead of
            // adding another.
            mNotificationManager.notify(notificationId, notification);
        }
    }

    // Add a new Notification and show it
    public static void addDownload(Context context,
                                   Uri uri,
                                   boolean isImage,
                                   String title) {
        // The entry's timestamp is taken now, and its notification id comes from the Uri's hash.
        DownloadEntry entry = new DownloadEntry(title, uri, isImage);
        addEntry(context, entry);
    }

    private static void addEntry(Context context, DownloadEntry entry) {
        // The entry is saved before the refresh because the refresh rebuilds the whole set from
        // the list getNotifications returns, not from this entry.
        app.util.DownloadNotifications.saveNotification(context, entry);
        // Show the new notifications immediately
        refreshNotifications(context);
    }

    // Show one download entry
    private static void showEntry(Context context, DownloadEntry entry, String groupKey) {
        try {
            // Any exception from building or posting lands here, so one failing entry does not
            // stop the refresh loop from posting the rest.
            showDownloadNotification(context, entry.getUri(), entry.isImage(), entry.getNotificationId(), entry.getTitle(), entry.getTimestamp(), groupKey);
        } catch (Exception e) {
            // Drop the stored entry if its notification can't be shown
            app.util.DownloadNotifications.removeNotification(context, entry.getNotificationId());
        }
    }

    // Refresh current notifications
    private static void refreshNotifications(Context context) {
        List<DownloadEntry> list = app.util.DownloadNotifications.getNotifications(context);
        if (list.isEmpty()) {
            // Just delete the summary
            cancelSummary(context);
        } else if (list.size() == 1) {
            // Just delete the summary
            cancelSummary(context);

            // Just show one notification
            DownloadEntry entry = list.get(0);
            // With the summary gone, a null group key posts the single entry as an ordinary
            // standalone notification.
            showEntry(context, entry, null);
        } else if (list.size() > 1) {
            // Show an InboxStyle summary
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                showGroupNotification(context, list);
            }

            // Show all notifications under the group
            for (DownloadEntry entry : list) {
                // Every entry is reposted on each refresh, not only the new one, so all of them
                // pick up the group key.
                showEntry(context, entry, "com.example.reddit.download_group");
            }
        }
    }
}
