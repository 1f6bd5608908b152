/*
 * A WorkManager worker that refreshes one image widget. doWork reads the widget id from its input
 * data and hands it to WidgetUpdater. The static helpers schedule this worker either periodically
 * or once after a delay, both only while a network is connected. Unique work names include the
 * widget id, so each widget has at most one periodic and one one-time request under these names.
 * The cancel helpers remove periodic work, either for all widgets by tag or for one widget by
 * name.
 */
package com.melvevo.reddit.widget.image;

import android.appwidget.AppWidgetManager;
import android.content.Context;

import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.ExistingWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import app.widget.WidgetUpdater;

import logging.Logger;

import java.util.concurrent.TimeUnit;

public class UpdateImageWidgetWorker extends Worker {

    public UpdateImageWidgetWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @Override
    public Result doWork() {
        // get the widget id
        Data data = getInputData();
        // A missing id falls back to 0, which is passed to updateWidget unchecked.
        int widgetId = data.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, 0);
        Logger.log("Updating widget with %d", widgetId);

        // update the widget
        WidgetUpdater widgetUpdater = new WidgetUpdater(getApplicationContext());
        widgetUpdater.updateWidget(widgetId);

        // Success is reported whenever updateWidget returns normally, regardless of what it did.
        return Result.success();
    }

    /**
     * WorkManager enforces a minimum period of 15 minutes, so a smaller intervalMinutes does not
     * make updates run more often.
     */
    public static void enqueuePeriodicUpdate(Context context, int appWidgetId, int intervalMinutes) {
        // constraints
        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED) // only need connection
                .build();

        // input data: widget id
        Data data = new Data.Builder()
                .putInt(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
                .build();

        // tag
        String tag = "update_periodic_image_widget_tag";

        // request
        PeriodicWorkRequest periodicWorkRequest = new PeriodicWorkRequest.Builder(UpdateImageWidgetWorker.class, intervalMinutes, TimeUnit.MINUTES)
                .setConstraints(constraints)
                .setInputData(data)
                .addTag(tag)
                .build();


        // enqueue unique work
        String uniqueWorkName = "update_periodic_image_widget_id_" + appWidgetId;
        WorkManager instanceWorkManager = WorkManager.getInstance(context);
        // REPLACE swaps any existing periodic request for this widget with the new one.
        // Re-enqueuing with a different interval therefore takes effect rather than being ignored.
        instanceWorkManager.enqueueUniquePeriodicWork(uniqueWorkName, ExistingPeriodicWorkPolicy.REPLACE, periodicWorkRequest);
        Logger.log("Enqueue periodic (%d) work for widget %d", intervalMinutes, appWidgetId);
    }

    /**
     * initialDelay is in seconds, per the TimeUnit used below.
     */
    public static void enqueueUniqueUpdate(Context context, int appWidgetId, int initialDelay) {
        // constraints
        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED) // only need connection
                .build();

        // input data: widget id
        Data data = new Data.Builder()
                .putInt(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
                .build();

        // tag
        String tag = "update_image_widget_tag";

        // request
        OneTimeWorkRequest workRequest = new OneTimeWorkRequest.Builder(UpdateImageWidgetWorker.class)
                .setConstraints(constraints)
                .setInputData(data)
                .setInitialDelay(initialDelay, TimeUnit.SECONDS)
                .addTag(tag)
                .build();

        // enqueue unique work
        String uniqueWorkName = "update_image_widget_id_" + appWidgetId;
        WorkManager instanceWorkManager = WorkManager.getInstance(context);
        // KEEP drops this request if one under the same name is still pending. For example, two
        // refresh taps a second apart on widget 7 produce a single run of
        // update_image_widget_id_7.
        instanceWorkManager.enqueueUniqueWork(uniqueWorkName, ExistingWorkPolicy.KEEP, workRequest);
        Logger.log("Enqueue unique work for widget %d", appWidgetId);
    }

    public static void cancelPeriodicUpdates(Context context) {
        // cancel all works with the widget periodic updates tag
        WorkManager.getInstance(context).cancelAllWorkByTag("update_periodic_image_widget_tag");
        Logger.log("Canceled workers with tag %s", "update_periodic_image_widget_tag");
    }

    public static void cancelWidgetUpdate(Context context, int widgetId) {
        String uniqueWorkName = "update_periodic_image_widget_id_" + widgetId;

        // cancel the periodic work of this widget
        WorkManager.getInstance(context).cancelUniqueWork(uniqueWorkName);
        Logger.log("Cancel worker with name %s%s", "update_periodic_image_widget_id_", widgetId);
    }
}
