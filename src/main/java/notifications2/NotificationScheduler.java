/*
 * Static forwarder to CheckNotificationsWorker that holds no state of its own. It can enqueue a
 * one-time check, cancel checks or schedule checks, and all the work happens in the worker.
 */
package notifications2;

import android.content.Context;

import com.melvevo.reddit.work.notifications.CheckNotificationsWorker;

public class NotificationScheduler {

    public static void triggerCheck(Context context) {
        CheckNotificationsWorker.enqueueNotificationsOneTime(context);
    }

    public static void cancelCheck(Context context) {
        CheckNotificationsWorker.cancelNotificationsCheck(context);
    }

    public static void scheduleCheck(Context context) {
        CheckNotificationsWorker.scheduleNotificationsCheck(context);
    }
}
