/*
 * Schedules a one-off, network-gated check of moderator status five seconds out, then notifies the
 * app through RedditUtils.notifyModChanged. Any exception retries the job, for up to three
 * retries.
 */
package com.melvevo.reddit.work.mod;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Constraints;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import api.RedditSession;

import app.util.RedditUtils;

import logging.Logger;

import java.util.concurrent.TimeUnit;

public class CheckModWorker extends Worker {

    public CheckModWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    public static void scheduleModCheck(Context context) {
        // With a null context nothing is scheduled.
        if (context == null) return;

        final Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();

        final OneTimeWorkRequest worker = new OneTimeWorkRequest.Builder(CheckModWorker.class)
                .setConstraints(constraints)
                .setInitialDelay(5, TimeUnit.SECONDS)
                .addTag("check_mod_tag")
                .build();

        // Not unique work: calling again while one is pending queues a second check.
        WorkManager.getInstance(context).enqueue(worker);
        Logger.info("Checking mod worker");
    }

    @NonNull
    @Override
    public Result doWork() {
        Logger.info("Checking mod %d", getRunAttemptCount());

        // Run attempts start at 0, so this permits attempts 0 to 3, that is three retries.
        if (getRunAttemptCount() > 3) {
            return Result.failure(); // don't retry
        }

        try {
            RedditSession redditSession = RedditSession.getInstance();
            // The result is discarded; notifyModChanged runs only if this call did not throw, so a
            // failed check sends no notification.
            redditSession.isModeratorAuthenticated();
            RedditUtils.notifyModChanged(getApplicationContext());
        } catch (Exception e) {
            return Result.retry();
        }

        return Result.success();
    }
}
