/*
 * Refreshes home-screen widgets through WidgetUpdater, either as a periodic job or as a single run
 * for a given widget id. Periodic requests are unique under "update_periodic_widget_id_" plus the
 * id and are tagged "update_periodic_widget_tag". One-off requests are unique under
 * "update_widget_id_" plus the id and are tagged "update_widget_tag". Both kinds pass the id
 * through the work input under AppWidgetManager.EXTRA_APPWIDGET_ID, and doWork reads it back under
 * the same key. cancelWidget and cancelAll touch only the periodic requests.
 */
package com.melvevo.reddit.work.widget;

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

import logging.Logger;

import java.util.concurrent.TimeUnit;

import appwidget.WidgetUpdater;

public class UpdateWidgetWorker extends Worker {

    public UpdateWidgetWorker(Context context, WorkerParameters params) {
        super(context, params);
    }

    @Override
    public Result doWork() {
        // Without an id in the input, AppWidgetManager.INVALID_APPWIDGET_ID is passed on to
        // updateWidget.
        int appWidgetId = getInputData().getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        Logger.log("Updating widget with %d", appWidgetId);
       WidgetUpdater widgetUpdater = new WidgetUpdater(getApplicationContext());
       widgetUpdater.updateWidget(appWidgetId);
        // Indicate whether the work finished successfully with the Result
        return Result.success();
    }

    /**
     * Cancel worker with name update_periodic_widget_id_ and id
     *
     * @param context     context
     * @param appWidgetId the appWidgetId
     */
    public static void cancelWidget(Context context, int appWidgetId) {
        // Only the periodic request for this id is cancelled. A pending one-off under
        // "update_widget_id_" keeps its place.
        WorkManager.getInstance(context).cancelUniqueWork("update_periodic_widget_id_" + appWidgetId);
        Logger.log("Cancel worker with name %s%s", "update_periodic_widget_id_", appWidgetId);
    }

    /**
     * Cancel all workers with tag update_periodic_widget_tag
     *
     * @param context context
     */
    public static void cancelAll(Context context) {
        // The tag matches every widget's periodic request but not the one-off requests tagged
        // "update_widget_tag".
        WorkManager.getInstance(context).cancelAllWorkByTag("update_periodic_widget_tag");
        Logger.log("Canceled workers with tag %s", "update_periodic_widget_tag");
    }

    /**
     * Enqueue periodic work for widget with an appWidgetId
     *
     * @param context     context
     * @param appWidgetId widget id
     * @param interval    the interval of updates in minutes
     */
    public static void enqueuePeriodic(Context context, int appWidgetId, int interval) {
        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();

        Data widgetData = new Data.Builder()
                .putInt(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
                .build();

        // The interval is in minutes, and WorkManager raises periodic intervals below 15 minutes
        // to 15. An interval of 5 therefore refreshes every 15 minutes.
        PeriodicWorkRequest periodicWork =
                new PeriodicWorkRequest.Builder(UpdateWidgetWorker.class,
                        interval,
                        TimeUnit.MINUTES)
                        .setConstraints(constraints)
                        .setInputData(widgetData)
                        .addTag("update_periodic_widget_tag")
                        .build();

        // REPLACE cancels any existing periodic request for this widget and installs the new one,
        // so a changed interval takes effect at once.
        WorkManager.getInstance(context).enqueueUniquePeriodicWork(
                "update_periodic_widget_id_" + appWidgetId,
                ExistingPeriodicWorkPolicy.REPLACE, //Existing Periodic Work policy
                periodicWork //work request
        );
        Logger.log("Enqueue periodic (%d) work for widget %d", interval, appWidgetId);
    }

    /**
     * Enqueue work for widget with an appWidgetId
     *
     * @param context     context
     * @param appWidgetId widget id
     */
    public static void enqueueWidget(Context context, int appWidgetId) {
        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();

        Data widgetData = new Data.Builder()
                .putInt(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
                .build();

        OneTimeWorkRequest uploadWorkRequest =
                new OneTimeWorkRequest.Builder(UpdateWidgetWorker.class)
                        .setConstraints(constraints)
                        .setInputData(widgetData)
                        .addTag("update_widget_tag")
                        .build();

        // KEEP drops a new one-off request while one for the same widget id is still pending.
        WorkManager.getInstance(context).enqueueUniqueWork("update_widget_id_" + appWidgetId,
                ExistingWorkPolicy.KEEP, uploadWorkRequest);
        Logger.log("Enqueue unique work for widget %d", appWidgetId);
    }
}
