/*
 * Posts and clears notifications for new private messages and modmail. Every builder picks its
 * channel, icon and group key from the modmail flag, so inbox and modmail notifications stay in
 * separate groups. A single message posts under an id hashed from its message id, which
 * cancelForMessage recomputes to remove it. A group summary posts under 444 for inbox or 555 for
 * modmail; the summary cancel methods and the summary's own intents use those same ids.
 */
package notifications;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.StyleSpan;

import androidx.core.app.NotificationCompat;

import com.melvevo.reddit.R;
import com.melvevo.reddit.models.reddit.MessageModel;

import java.util.ArrayList;

import app.preferences.SettingsUtils;

public class MessageNotifications {
    /**
     * NotificationManager.cancelAll removes every notification this app has posted, including
     * download notifications, not only message ones.
     */
    public static void cancelAll(Context context) {
        getNotificationManager(context).cancelAll();
    }

    public static void cancelModmailSummary(Context context) {
        cancel(context, 555);
    }

    public static void cancel(Context context, int notificationId) {
        getNotificationManager(context).cancel(notificationId);
    }

    public static void cancelForMessage(Context context, MessageModel messageModel) {
        cancel(context, getNotificationId(messageModel));
    }

    public static void cancelInboxSummary(Context context) {
        cancel(context, 444);
    }

    /**
     * Produces one line with the title in bold followed by the body: title "Hi" and body "there"
     * give "Hi there" with "Hi" bold. A null or empty title adds neither text nor the space, so
     * only the body shows; with both empty the result is empty. The span is set before the space
     * is appended, so it covers only the title characters.
     */
    private static SpannableStringBuilder buildMessageText(MessageModel messageModel) {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();

        String title = messageModel.getTitle();
        if (!TextUtils.isEmpty(title)) {
            spannableStringBuilder.append(title);
            spannableStringBuilder.setSpan(new StyleSpan(Typeface.BOLD), 0, spannableStringBuilder.length(), 0);
            spannableStringBuilder.append(" ");
        }
        String body = messageModel.getBody();
        if (!TextUtils.isEmpty(body)) {
            spannableStringBuilder.append(body);
        }

        return spannableStringBuilder;
    }

    /**
     * Builds the notification for one message, which shows the full body as big text when
     * expanded. Tapping opens the unread tab for inbox or modmail. The reply and mark-read actions
     * carry this message's notification id, and mark-read names the message by its full name. The
     * sound comes from the ringtone setting, parsed as a Uri.
     */
    private static NotificationCompat.Builder buildSingleNotification(Context context,
                                                                      MessageModel messageModel,
                                                                      boolean highPriority) {
        Resources res = context.getResources();

        int notificationId = getNotificationId(messageModel);

        String ticker = context.getString(R.string.new_message_notification_ticker);
        String title = messageModel.getTitle();
        String body = messageModel.getBody();

        Bitmap largeIcon = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, messageModel.isModmail() ? "50_modmail_channel" : "20_inbox_channel")
                .setSmallIcon(messageModel.isModmail() ? R.drawable.ic_message_modmail_notification : R.drawable.ic_message_notification)
                .setContentTitle(title)
                .setContentText(body)
                .setPriority(0)
                .setLargeIcon(largeIcon)
                .setTicker(ticker)
                .setWhen(messageModel.getTimestamp())
                .setShowWhen(true)
                .setContentIntent(NotificationIntents.openUnread(context, notificationId, messageModel.isModmail()))
                .setStyle(new NotificationCompat.BigTextStyle().bigText(body).setBigContentTitle(title).setSummaryText(messageModel.getSummaryText()))

                .addAction(R.drawable.ic_notification_action_reply, res.getString(R.string.action_reply),
                        NotificationIntents.replyIntent(context, messageModel, notificationId))
                .addAction(R.drawable.ic_notification_action_mark_read, res.getString(R.string.message_notification_mark_read),
                        NotificationIntents.markReadIntent(context, messageModel.getFullName(), notificationId))

                .setColor(Color.parseColor("#f25758"))
                .setSound(Uri.parse(SettingsUtils.getInstance().getMessagesRingtone()))
                .setGroup(messageModel.isModmail() ? "com.example.reddit.modmail_group" : "com.example.reddit.inbox_group");

        // High-priority messages get the same group alert setting, 1, that the group summary
        // always uses; otherwise the builder's default is left in place.
        if (highPriority) {
            mBuilder.setGroupAlertBehavior(1);
        }

        return mBuilder;
    }

    /**
     * Builds the summary for several messages: the ticker and title carry the count, the collapsed
     * text and summary text come from the first message, and the expanded view has one bold-titled
     * line per message. messages must hold at least one item, since get(0) throws on an empty
     * list. Mark-all-read and the tap target both use the fixed summary id.
     */
    private static NotificationCompat.Builder buildMessageGroupNotification(Context context, ArrayList<MessageModel> messages, boolean isModmail) {
        Resources res = context.getResources();

        String ticker = res.getString(R.string.new_message_list_notification_ticker, messages.size());

        Bitmap largeIcon = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, isModmail ? "50_modmail_channel" : "20_inbox_channel")
                .setSmallIcon(isModmail ? R.drawable.ic_message_modmail_notification : R.drawable.ic_message_notification)
                .setContentTitle(ticker)
                .setContentText(buildMessageText(messages.get(0)))
                .setPriority(0)
                .setLargeIcon(largeIcon)
                .setTicker(ticker)
                .setNumber(messages.size())
                .setContentIntent(NotificationIntents.openUnread(context, isModmail ? 555 : 444, isModmail))
                .setSound(Uri.parse(SettingsUtils.getInstance().getMessagesRingtone()))

                .addAction(R.drawable.ic_notification_action_mark_all_read, res.getString(R.string.message_notification_mark_all_read),
                        NotificationIntents.markAllReadIntent(context, isModmail ? 555 : 444)
                )
                .setColor(Color.parseColor("#f25758"))
                .setGroupAlertBehavior(1)
                .setAutoCancel(true)
                .setGroup(isModmail ? "com.example.reddit.modmail_group" : "com.example.reddit.inbox_group")
                .setGroupSummary(true);


        NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();
        for (MessageModel m : messages) {
            inboxStyle.addLine(buildMessageText(m));
        }

        inboxStyle.setBigContentTitle(ticker).setSummaryText(messages.get(0).getSummaryText());
        mBuilder.setStyle(inboxStyle);

        return mBuilder;
    }

    private static NotificationManager getNotificationManager(Context context) {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private static int getNotificationId(MessageModel messageModel) {
        // Hashes the message id, so the same message always maps to the same notification id; a
        // repost replaces it and cancelForMessage can find it.
        return messageModel.getId().hashCode();
    }

    public static void showMessageNotification(Context context, MessageModel messageModel, boolean highPriority) {
        NotificationCompat.Builder mBuilder = buildSingleNotification(context, messageModel, highPriority);

        Notification notification = mBuilder.build();

        // Recomputed with the same helper the builder used for its intents, so the posted id and
        // the intents' ids agree.
        int notificationId = getNotificationId(messageModel);

        NotificationManager mNotificationManager = getNotificationManager(context);
        mNotificationManager.notify(notificationId, notification);
    }

    public static void showMessageGroupNotification(Context context, ArrayList<MessageModel> messages, boolean isModmail) {
        NotificationCompat.Builder mBuilder = buildMessageGroupNotification(context, messages, isModmail);

        Notification notification = mBuilder.build();
        // The fixed id means each new summary replaces the previous one of its kind instead of
        // stacking. cancelInboxSummary and cancelModmailSummary remove it by the same number.
        int notificationId = isModmail ? 555 : 444;

        NotificationManager mNotificationManager = getNotificationManager(context);

        mNotificationManager.notify(notificationId, notification);
    }
}
