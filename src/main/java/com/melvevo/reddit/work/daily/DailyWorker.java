/*
 * Registers and runs a daily WorkManager job that performs CleanupJob's store cleanups, with the
 * first run 12 hours after scheduling.
 */
package com.melvevo.reddit.work.daily;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Constraints;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import logging.Logger;

import java.util.concurrent.TimeUnit;

public class DailyWorker extends Worker {

    public DailyWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    static void scheduleDailyWork(Context context) {
        // The only constraint is a battery that is not low; no network is needed.
        final Constraints constraints = new Constraints.Builder().setRequiresBatteryNotLow(true).build();

        final PeriodicWorkRequest work = new PeriodicWorkRequest.Builder(DailyWorker.class, 24, TimeUnit.HOURS)
                .setConstraints(constraints)
                .addTag("daily_actions_tag")
                .setInitialDelay(12L, TimeUnit.HOURS)
                .build();
        // KEEP leaves a job already enqueued under this name in place, so repeated calls neither
        // stack jobs nor reset the 12-hour delay.
        WorkManager
                .getInstance(context)
                .enqueueUniquePeriodicWork("daily_actions_key", ExistingPeriodicWorkPolicy.KEEP, work);

        Logger.info("Daily actions Worker scheduled");
    }

    @NonNull
    @Override
    public Result doWork() {
        new CleanupJob().runDailyTasks();
        // Success is always reported, since CleanupJob catches exceptions from each store itself.
        return Result.success();
    }
}
