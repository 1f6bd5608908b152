/*
 * Builds the PendingIntents that notification taps, actions and dismissals fire. Mark-read,
 * mark-all-read and download-dismissed go to RedditService, told apart by action string, with the
 * notification id as an extra. Opening unread messages and replying start MessagesActivity.
 * Downloaded files open through an ACTION_VIEW intent or are shared through RedditUtils' share
 * intents, and every intent uses RedditUtils.getImmutablePendingIntentFlags.
 */
package notifications;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.melvevo.reddit.models.reddit.MessageModel;
import com.melvevo.reddit.services.RedditService;
import com.melvevo.reddit.ui.messages.MessagesActivity;

import java.io.File;

import app.util.RedditUtils;

public class NotificationIntents {

    /**
     * Fired when the user dismisses a download notification. Android treats PendingIntents with
     * equal Intents (extras ignored) and equal request codes as the same one, so using the
     * notification id as the request code keeps each download's intent apart.
     */
    public static PendingIntent deleteIntent(Context context, int notificationId) {
        Intent intent = new Intent(context, RedditService.class);
        intent.putExtra("notification_id", notificationId);
        intent.setAction("com.example.action.DOWNLOAD_NOTIFICATION_DELETED");
        return PendingIntent.getService(context, notificationId, intent, RedditUtils.getImmutablePendingIntentFlags());
    }

    public static PendingIntent markAllReadIntent(Context context, int notificationId) {
        Intent intent = new Intent(context, RedditService.class);
        intent.putExtra("notification_id", notificationId);
        intent.setAction("com.example.action.MARK_ALL_READ");
        return PendingIntent.getService(context, notificationId, intent, RedditUtils.getImmutablePendingIntentFlags());
    }

    /**
     * The message parameter is the message full name, as passed by MessageNotifications.
     */
    public static PendingIntent markReadIntent(Context context, String message, int notificationId) {

        // The request code is the message's notification id, so each message gets its own
        // mark-read intent.
        Intent intent = new Intent(context, RedditService.class);
        intent.putExtra("notification_id", notificationId);
        intent.putExtra("message", message);
        intent.setAction("com.example.action.MARK_SINGLE_READ");
        return PendingIntent.getService(context, notificationId, intent, RedditUtils.getImmutablePendingIntentFlags());
    }

    public static PendingIntent viewImageIntent(Context context, Uri uri) {
        return viewFileIntent(context, uri, "image/*");
    }

    /**
     * Shared by viewImageIntent and viewVideoIntent, which differ only in MIME type. It first
     * turns the Uri's path into a content Uri through the FileProvider whose authority is the
     * package name plus ".provider". If that throws for any reason, such as a path outside the
     * provider's roots or a Uri with no path, the original Uri is used. The read grant lets the
     * viewer open a content Uri.
     */
    private static PendingIntent viewFileIntent(Context context, Uri uri, String mimeType) {
        Intent viewIntent = new Intent();
        viewIntent.setAction(Intent.ACTION_VIEW);
        Uri media;
        try {
            media = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", new File(uri.getPath()));
            viewIntent.setDataAndType(media, mimeType);
        } catch (Exception e) {
            viewIntent.setDataAndType(uri, mimeType);
        }

        viewIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // The request code is derived from the file Uri, so each downloaded file gets its own view
        // intent.
        return PendingIntent.getActivity(context, uri.hashCode(), viewIntent, RedditUtils.getImmutablePendingIntentFlags());
    }

    public static PendingIntent viewVideoIntent(Context context, Uri uri) {
        return viewFileIntent(context, uri, "video/*");
    }

    public static PendingIntent openUnread(Context context, int notificationId, boolean modmail) {
        PendingIntent pendingIntent;
        if (modmail) {
            pendingIntent = openModmailUnreadIntent(context, notificationId);
        } else {
            pendingIntent = openInboxUnreadIntent(context, notificationId);
        }
        return pendingIntent;
    }

    private static PendingIntent openInboxUnreadIntent(Context context, int notificationId) {
        Intent intent = new Intent(context, MessagesActivity.class);
        intent.putExtra("where", MessagesActivity.UNREAD_TAB);
        intent.putExtra("notification_id", notificationId);
        intent.setAction("open_unread");
        // Every inbox open intent uses request code 0 and differs only in extras, so all of them
        // resolve to one PendingIntent; the distinct action string keeps it apart from the modmail
        // one.
        return PendingIntent.getActivity(context, 0, intent, RedditUtils.getImmutablePendingIntentFlags());
    }

    private static PendingIntent openModmailUnreadIntent(Context context, int notificationId) {
        Intent intent = new Intent(context, MessagesActivity.class);
        intent.putExtra("where", MessagesActivity.MODERATOR_UNREAD_TAB);
        intent.putExtra("notification_id", notificationId);
        intent.setAction("open_unread_mod");
        return PendingIntent.getActivity(context, 0, intent, RedditUtils.getImmutablePendingIntentFlags());
    }

    public static PendingIntent replyIntent(Context context, MessageModel messageModel, int notificationId) {
        Intent intent = new Intent(context, MessagesActivity.class);
        // The whole MessageModel travels as an extra under EXTRA_MESSAGE_TO_REPLY. The message's
        // notification id is the request code, which keeps reply intents for different messages
        // apart.
        intent.putExtra(MessagesActivity.EXTRA_MESSAGE_TO_REPLY, messageModel);
        intent.putExtra("notification_id", notificationId);

        intent.setAction("reply_message");
        return PendingIntent.getActivity(context, notificationId, intent, RedditUtils.getImmutablePendingIntentFlags());
    }

    public static PendingIntent openImageIntent(Context context, Uri uri) {
        Intent intent = RedditUtils.createImageShareIntent(context, uri);
        // The share intent comes from RedditUtils; this only wraps it under a request code derived
        // from the Uri.
        return PendingIntent.getActivity(context, uri.hashCode(), intent, RedditUtils.getImmutablePendingIntentFlags());
    }

    public static PendingIntent openVideoIntent(Context context, Uri uri) {
        Intent intent = RedditUtils.createVideoShareIntent(context, uri);
        return PendingIntent.getActivity(context, uri.hashCode(), intent, RedditUtils.getImmutablePendingIntentFlags());
    }
}
