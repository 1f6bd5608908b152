/*
 * Schedules a one-off, network-gated job that asks RedditSession for the friends list after an
 * 8-second delay. Any exception makes WorkManager retry with backoff, but only once before giving
 * up.
 */
package com.melvevo.reddit.work.friends;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Constraints;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import api.RedditSession;

import logging.Logger;

import java.util.concurrent.TimeUnit;

public class CheckFriendsWorker extends Worker {

    public CheckFriendsWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    public static void scheduleFriendsCheck(Context context) {
        // A null context is ignored, so nothing is queued.
        if (context == null) return;

        final Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();

        final OneTimeWorkRequest worker = new OneTimeWorkRequest.Builder(CheckFriendsWorker.class)
                .setConstraints(constraints)
                .setInitialDelay(8, TimeUnit.SECONDS)
                .addTag("check_friends_tag")
                .build();

        // Plain enqueue, not unique work, so each call adds another request.
        WorkManager.getInstance(context).enqueue(worker);
        Logger.info("Checking friends worker");
    }

    @NonNull
    @Override
    public Result doWork() {
        Logger.info("Checking friends %d", getRunAttemptCount());

        // Run attempts count from 0: attempt 0 runs, a retry runs as attempt 1, and attempt 2
        // fails at once, giving one retry in total.
        if (getRunAttemptCount() > 1) {
            return Result.failure(); // don't retry
        }

        try {
            RedditSession redditSession = RedditSession.getInstance();
            // The return value is discarded here; only whether the call throws decides the result.
            redditSession.getFriends();
        } catch (Exception e) {
            return Result.retry();
        }

        return Result.success();
    }
}
