/*
 * Static front end that passes widget update scheduling and cancellation, keyed by widget id, to
 * UpdateImageWidgetWorker.
 */
package app.widget;

import android.content.Context;

import com.melvevo.reddit.widget.image.UpdateImageWidgetWorker;

public class WidgetUpdateScheduler {

    public static void cancelUpdate(Context context, int widgetId) {
        UpdateImageWidgetWorker.cancelWidgetUpdate(context, widgetId);
    }

    public static void cancelUpdateAll(Context context) {
        UpdateImageWidgetWorker.cancelPeriodicUpdates(context);
    }

    /**
     * Schedules repeating updates at the given interval in minutes.
     */
    public static void enqueueUpdateRange(Context context, int widgetId, int intervalMinutes) {
        UpdateImageWidgetWorker.enqueuePeriodicUpdate(context, widgetId, intervalMinutes);
    }

    public static void enqueueUpdateDefault(Context context, int widgetId) {
        // The default is a unique update with no delay.
        enqueueUpdateWithDelay(context, widgetId, 0);
    }

    public static void enqueueUpdateWithDelay(Context context, int widgetId, int delayMinutes) {
        UpdateImageWidgetWorker.enqueueUniqueUpdate(context, widgetId, delayMinutes);
    }

}
