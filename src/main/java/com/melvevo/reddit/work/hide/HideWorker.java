/*
 * Sends a hide or unhide of several posts to RedditSession as one background request. enqueueHide
 * turns the posts into an id array plus a flag in input Data; doWork reads them back and calls
 * setSubredditsHidden, retrying up to three times on any exception.
 */
package com.melvevo.reddit.work.hide;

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

import com.melvevo.reddit.models.reddit.SubmissionModel;

import java.util.List;

public class HideWorker extends Worker {

    public HideWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    /**
     * posts must be non-null; ids are taken in list order from getThingName.
     */
    public static void enqueueHide(Context context, List<SubmissionModel> posts, boolean hide) {
        if (context == null) return;

        final Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();

        // An empty list still enqueues a job, carrying an empty array.
        String[] ids = new String[posts.size()];
        for (int i = 0; i < posts.size(); i++) {
            ids[i] = posts.get(i).getThingName();
        }

        // WorkManager caps serialized Data at 10 KB, so a very large list makes build() throw.
        final Data inputData = new Data.Builder()
                .putBoolean("hide", hide)
                .putStringArray("submission_list", ids)
                .build();

        final OneTimeWorkRequest worker = new OneTimeWorkRequest.Builder(HideWorker.class)
                .setConstraints(constraints)
                .setInputData(inputData)
                .addTag("hide_tag")
                .build();

        WorkManager.getInstance(context).enqueue(worker);
        Logger.info("Hide worker request with %d submissions", posts.size());
    }

    @NonNull
    @Override
    public Result doWork() {

        // Attempts 0 to 3 run; from the fourth retry on, the job fails without calling the API.
        if (getRunAttemptCount() > 3) { // give up after 3 retries
            return Result.failure();
        }

        final Data inputData = getInputData();
        // Defaults to hiding when the key is missing.
        boolean hide = inputData.getBoolean("hide", true);

        String[] hideIds = inputData.getStringArray("submission_list");

        Logger.info("Hiding posts...");

        try {
            RedditSession redditSession = RedditSession.getInstance();
            // The whole array goes in one call, so a failure retries every id together.
            redditSession.setSubredditsHidden(hide, hideIds);
        } catch (Exception e) {
            return Result.retry();
        }

        return Result.success();
    }
}
