/*
 * Queues a network-gated job that adds a subreddit to a galnonia through RedditSession, passing
 * both names as WorkManager input Data. doWork reads them back by the same keys and calls
 * updateGalnoniaSubreddit with true; exceptions lead to retries, up to three of them.
 */
package com.melvevo.reddit.work.galnonia;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import api.RedditSession;

import logging.Logger;

public class AddToGalnoniaWorker  extends Worker {

    public AddToGalnoniaWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    public static void enqueueAddToGalnonia(Context context, String subreddit, String galnonia) {
        if (context == null) return;

        final Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();

        // Keys "subreddit" and "galnonia" must match the ones read back in doWork.
        final Data inputData = new Data.Builder()
                .putString("subreddit", subreddit)
                .putString("galnonia", galnonia)
                .build();

        final OneTimeWorkRequest worker = new OneTimeWorkRequest.Builder(AddToGalnoniaWorker.class)
                .setConstraints(constraints)
                .setInputData(inputData)
                .addTag("add_to_multi_tag")
                .build();

        // Each call enqueues a separate request; nothing deduplicates repeated adds of the same
        // pair.
        WorkManager.getInstance(context).enqueue(worker);
        Logger.info("Add to galnonia Worker request");
    }

    @NonNull
    @Override
    public Result doWork() {

        // Attempts 0 through 3 run, so a failing request is retried three times; the fourth retry
        // returns failure without calling the API.
        if (getRunAttemptCount() > 3) { // give up after 3 retries
            return Result.failure();
        }

        final Data inputData = getInputData();
        String subreddit = inputData.getString("subreddit");

        String multi = inputData.getString("galnonia");

        // Either value is null if its key is absent from the input Data; both are logged and
        // passed on unchanged.
        Logger.info("Adding %s to %s", subreddit, multi);

        try {
            RedditSession redditSession = RedditSession.getInstance();
            redditSession.updateGalnoniaSubreddit(subreddit, multi, true);
        } catch (Exception e) {
            return Result.retry();
        }

        return Result.success();
    }
}
