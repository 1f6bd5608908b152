package notifications2;

import android.content.Context;
import android.os.Build;

import com.melvevo.reddit.models.reddit.MessageModel;

import api.RedditSession;
import app.preferences.SettingsUtils;
import app.util.RedditUtils;
import logging.Logger;
import notifications.MessageNotifications;

import java.util.ArrayList;

/**
 * Checks the inbox and modmail, updates the badge count, and posts notifications when the newest
 * message changed.
 */
public class MessageNotifier {
    private Context context;

    public MessageNotifier(final Context context) {
        this.context = context;
    }

    /**
     * Checks if the response is the same that the last one fetched
     */
    private boolean isSameAsLastInbox(ArrayList<MessageModel> items) {
        // If no items, return true
        if (items == null || items.isEmpty()) {
            return true;
        }

        // Get the first item
        MessageModel item = items.get(0);

        // Last item fetched
        String lastNotified = SettingsUtils.getInstance().getLastNotified();
        Logger.log("lastnotified " + lastNotified);
        Logger.log("messageid " + item.getId());

        // Check if they are the same
        if (!lastNotified.equals(item.getId())) {
            SettingsUtils.getInstance().setLastNotified(item.getId());
            return false;
        }

        Logger.log("Already notified");

        return true;
    }

    /**
     * Same as isSameAsLastInbox, but keeps its own last id so modmail and the inbox do not hide
     * each other.
     */
    private boolean isSameAsLastModMail(ArrayList<MessageModel> items) {
        // If no items, return true
        if (items == null || items.isEmpty()) {
            return true;
        }

        // Get the first item
        MessageModel item = items.get(0);

        // Last item fetched
        String lastNotified = SettingsUtils.getInstance().getLastNotifiedMod();
        Logger.log("lastnotified " + lastNotified);
        Logger.log("messageid " + item.getId());

        // Check if they are the same
        if (!lastNotified.equals(item.getId())) {
            SettingsUtils.getInstance().setLastNotifiedMod(item.getId());
            return false;
        }

        Logger.log("Already notified");

        return true;
    }

    private void checkInbox() {
        // Check if connection available
        boolean available = RedditUtils.isNetworkConnected(context);
        if (!available) {
            return;
        }


        // Try to retrieve count from the Me
        int inboxCount = RedditSession.getInstance().getInboxCountValue();

        // Fetch the count from the service
        try {
            inboxCount = RedditSession.getInstance().refreshInboxCount();
        } catch (Exception e) {
            RedditUtils.errorMessage(e);
        }

        // Update the count
        updateBadgeCount(inboxCount);


        // If inbox count is 0, just return
        if (inboxCount == 0) {
            Logger.log("No messages");
            return;
        }


        // Get inbox
        try {
            ArrayList<MessageModel> items = RedditSession.getInstance().getInbox("unread");

            // Check if the first item is the same
            if (!isSameAsLastInbox(items)) {
                notifyMessages(items, false);
            }

        } catch (Exception e) {
            RedditUtils.errorMessage(e);
        }

    }

    private void checkModerators() {
        Logger.log("Service running");

        // Check if connection available
        boolean available = RedditUtils.isNetworkConnected(context);
        if (!available) {
            return;
        }

        // Get mod mail
        try {
            // The badge here is the stored inbox count plus unread modmail, for example 3 + 2 = 5.
            // It is set only when modmail is not empty.
            ArrayList<MessageModel> items = RedditSession.getInstance().getInbox("moderator/unread");

            // If unread mail, update modmail count
            if (!items.isEmpty()) {

                int inboxCount = RedditSession.getInstance().getInboxCountValue();

                // Update the count
                updateBadgeCount(inboxCount + items.size());

                // Check if the first item is the same
                if (!isSameAsLastModMail(items)) {
                    notifyMessages(items, true);
                }
            }

        } catch (Exception e) {
            RedditUtils.errorMessage(e);
        }

    }

    /**
     * Converts the interval setting to minutes. 5, 15 and 30 all give 30. 12 gives 720, which is
     * 12 hours. 60, 120, 240 and 480 map to themselves. Any other value gives 1440.
     */
    public static long getIntervalMinutes() {

        long minutes;
        int interval = SettingsUtils.getInstance().getCheckMessagesIntervalValue();
        Logger.log("Interval " + interval);
        switch (interval) {
            case 5:
            case 15:
            case 30:
                minutes = 30;
                break;
            case 12:
                minutes = 720;
                break;
            case 60:
                minutes = 60;
                break;
            case 120:
                minutes = 120;
                break;
            case 240:
                minutes = 240;
                break;
            case 480:
                minutes = 480;
                break;
            default:
                minutes = 1440; // 24 hours
                break;
        }
        return minutes;
    }

    /**
     * One item gets a single notification with the grouped flag false, whatever the moderator flag
     * is. Several items get a group summary first.
     */
    private void notifyMessages(ArrayList<MessageModel> items, boolean moderator) {
        // Check if there are items
        if (items.isEmpty()) {
            Logger.log("No messages");
            return;
        }

        // Depending on the count, show different notifications
        if (items.size() == 1) {
            MessageModel item = items.get(0);
            MessageNotifications.showMessageNotification(context, item, false);
        } else {
            // First the group
            MessageNotifications.showMessageGroupNotification(context, items, moderator);

            // Then each item if Android version at least 7.0
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                int i = 0;
                while (i < items.size()) {
                    MessageModel item = items.get(i);
                    MessageNotifications.showMessageNotification(context, item, true);
                    i++;
                }
            }
        }
    }

    private void updateBadgeCount(int count) {
        RedditUtils.setInboxCount(context, count);
    }

    /**
     * The inbox is checked first. When modmail runs it sets the badge again with the combined
     * count, so this order decides the final badge.
     */
    public void performCheck() {
        // Inbox
        checkInbox();

        // Modmail
        if (RedditSession.getInstance().isModerator() && SettingsUtils.getInstance().isCheckModmail()) {
            checkModerators();
        }
    }
}
