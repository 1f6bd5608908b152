/*
 * Schedules and cancels a periodic WorkManager job whose every run calls
 * DailySyncJob.runDailySync. The job repeats every 24 hours while the network is connected and the
 * battery is not low. scheduleSync and cancelSync share the unique name "sync_key", so cancelling
 * stops exactly what scheduling set up.
 */
package com.melvevo.reddit.work.sync;

import android.content.Context;

import androidx.work.Constraints;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import logging.Logger;

import java.util.concurrent.TimeUnit;

public class SyncWorker extends Worker {

    public SyncWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @Override
    public Result doWork() {
        DailySyncJob.runDailySync();
        // Success is returned even if the sync failed inside DailySyncJob, so no early retry
        // happens and the next period runs as scheduled.
        return Result.success();
    }

    static void scheduleSync(Context context) {
        final long interval = 24;
        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .setRequiresBatteryNotLow(true)
                .build();

        // The first run waits interval / 2, that is 24 / 2 = 12 hours, before the regular 24-hour
        // period starts.
        PeriodicWorkRequest periodicWork =
                new PeriodicWorkRequest.Builder(SyncWorker.class,
                        interval,
                        TimeUnit.HOURS)
                        .setConstraints(constraints)
                        .addTag("sync_tag")
                        .setInitialDelay(interval / 2, TimeUnit.HOURS)
                        .build();

        // KEEP leaves an already scheduled job and its timing untouched, so calling this again
        // does not reset the 12-hour delay.
        WorkManager.getInstance(context).enqueueUniquePeriodicWork(
                "sync_key",
                ExistingPeriodicWorkPolicy.KEEP, //Existing Periodic Work policy
                periodicWork //work request
        );

        Logger.log("Sync Worker scheduled");
    }

    static void cancelSync(Context context) {
        WorkManager.getInstance(context).cancelUniqueWork("sync_key");
        Logger.log("Sync Worker canceled");
    }

}
