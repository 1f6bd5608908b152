/*
 * Records a visit for one submission through RedditSession.storeVisit in a network-bound
 * background request. enqueueStoreVisit sends the submission's getThingName value as input. It
 * also uses that value as the suffix of a unique work name, so only one request per submission is
 * pending at a time. doWork turns an exception into a retry, and a cap on run attempts turns the
 * request into a failure once the retries run out.
 */
package com.melvevo.reddit.work.visits;

import android.content.Context;

import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import logging.Logger;

import com.melvevo.reddit.models.reddit.SubmissionModel;

import api.RedditSession;

/**
 * Store gold visit
 */
public class StoreVisitGoldWorker extends Worker {
    public StoreVisitGoldWorker(Context context, WorkerParameters params) {
        super(context, params);
    }

    @Override
    public Result doWork() {
        // getRunAttemptCount is 0 on the first run, so attempts 0 to 3 may call storeVisit.
        // Attempt 4 returns failure without trying again, which allows at most four calls in
        // total.
        if (getRunAttemptCount() > 3) {
            return Result.failure();
        }
        String submission = getInputData().getString("submission");
        Logger.log("Saving gold visit for id %s", submission);
        try {
            RedditSession.getInstance().storeVisit(submission);
        } catch (Exception e){
            // Any exception asks WorkManager to rerun the work after its backoff delay, and the
            // attempt counter above grows with each retry.
            return Result.retry();
        }


        return Result.success();
    }

    /**
     * Enqueue a Store visit gold work request
     *
     * @param context    the context
     * @param submission the submission
     */
    public static void enqueueStoreVisit(Context context, SubmissionModel submission) {
        // A null context enqueues nothing.
        if (context == null) {
            return;
        }

        final String TAG = "store_gold_tag";
        final String UNIQUE_WORK_NAME = "store_gold_key_";

        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED).build();

        // The thing name is used both as the worker input and in the unique work name, for example
        // "store_gold_key_" followed by that value.
        String url = submission.getThingName();

        // Create request
        Data videoData = new Data.Builder()
                .putString("submission", url)
                .build();

        OneTimeWorkRequest uploadWorkRequest =
                new OneTimeWorkRequest.Builder(StoreVisitGoldWorker.class)
                        .setConstraints(constraints)
                        .setInputData(videoData)
                        .addTag(TAG)
                        .build();

        // One unique request per getThingName value. KEEP ignores repeats while a request is pending,
        // including one waiting to retry.
        WorkManager.getInstance(context).enqueueUniqueWork(UNIQUE_WORK_NAME + url, ExistingWorkPolicy.KEEP, uploadWorkRequest);
        Logger.log("Store gold visit with id %s", url);
    }
}
