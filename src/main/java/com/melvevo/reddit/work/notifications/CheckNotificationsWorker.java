/*
 * Drives message notification checks through WorkManager in two forms: a periodic job at the
 * interval from MessageNotifier, and an immediate one-off. Each has its own unique work name, so
 * they do not replace each other, and cancelNotificationsCheck stops only the periodic one. Every
 * run builds a MessageNotifier on the application context and calls performCheck.
 */
package com.melvevo.reddit.work.notifications;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Constraints;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.ExistingWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import logging.Logger;

import notifications2.MessageNotifier;

import java.util.concurrent.TimeUnit;

public class CheckNotificationsWorker extends Worker {

    public CheckNotificationsWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    public static void enqueueNotificationsOneTime(Context context) {
        final Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();

        final OneTimeWorkRequest work = new OneTimeWorkRequest.Builder(CheckNotificationsWorker.class)
                .setConstraints(constraints)
                .build();
        // KEEP drops this request if a one-off check under the same name is still pending or
        // running.
        WorkManager
                .getInstance(context)
                .enqueueUniqueWork("check_notifications_push_name", ExistingWorkPolicy.KEEP, work);

        Logger.info("Check Notifications Worker one time request");
    }

    public static void scheduleNotificationsCheck(Context context) {

        // The value is passed with TimeUnit.MINUTES below; WorkManager raises any periodic
        // interval under 15 minutes to 15.
        final long millis = MessageNotifier.getIntervalMinutes();

        final Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();

        final PeriodicWorkRequest work = new PeriodicWorkRequest.Builder(CheckNotificationsWorker.class, millis, TimeUnit.MINUTES)
                .setConstraints(constraints)
                .setInitialDelay(4, TimeUnit.SECONDS)
                .addTag("check_notifications_tag")
                .build();
        // REPLACE cancels the current periodic job and installs this one, so calling again applies
        // a changed interval.
        WorkManager
                .getInstance(context)
                .enqueueUniquePeriodicWork("check_notifications_key", ExistingPeriodicWorkPolicy.REPLACE, work);

        Logger.info("Check Notifications Worker scheduled");
    }

    public static void cancelNotificationsCheck(Context context) {
        // Cancels by the periodic unique name only; a pending one-off check still runs.
        WorkManager
                .getInstance(context)
                .cancelUniqueWork("check_notifications_key");

        Logger.info("Check Notifications Worker canceled");
    }

    @NonNull
    @Override
    public Result doWork() {
        Logger.info("Checking Notifications...");

        final MessageNotifier messageNotifier = new MessageNotifier(getApplicationContext());
        messageNotifier.performCheck();

        // Success is returned whenever performCheck returns normally.
        return Result.success();
    }
}
