package com.melvevo.reddit.work.elderix;

import android.content.Context;
import android.text.TextUtils;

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

import elderix.EldeRixClient;

/**
 * Update elderix
 */
public class ElderixUpdateWorker extends Worker {
    public ElderixUpdateWorker(Context context, WorkerParameters params) {
        super(context, params);
    }

    /**
     * Missing keys fall back to updating with comments and a count of 0.
     */
    @Override
    public Result doWork() {
        String username = getInputData().getString("username");
        String device = getInputData().getString("device");
        String submission = getInputData().getString("submission");
        boolean updateComments = getInputData().getBoolean("updateComments", true);
        int numComments = getInputData().getInt("numComments", 0);

        Logger.log("Update elderix...");
        EldeRixClient client = new EldeRixClient(username, device);

        if (updateComments) {
            Logger.log("Marking update %s with %d comments", submission, numComments);
            client.updateLinkWithOptions(submission, numComments, true);
        }
        else {
            Logger.log("Marking update %s", submission);
            client.updateLink(submission);
        }
        // The client result is not checked, so a failed update is never retried.
        return Result.success();
    }

    /**
     * Enqueue a Update work request
     *
     * @param context    the context
     * @param username   the username
     * @param device     the device name
     * @param submission the submission
     * @param comments   whether to update with the comment count
     */
    public static void enqueueUpdate(Context context, String username, String device, SubmissionModel submission, boolean comments) {
        if (context == null) {
            return;
        }
        // An empty username or device, or a null submission, enqueues nothing.
        if (submission == null || TextUtils.isEmpty(username) || TextUtils.isEmpty(device)) {
            return;
        }

        final String TAG = "elderix_update_tag";
        final String UNIQUE_WORK_NAME = "elderix_update_key_";

        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();

        String url = submission.getId();

        Data videoData = new Data.Builder()
                .putString("username", username)
                .putString("device", device)
                .putString("submission", url)
                .putBoolean("updateComments", comments)
                .putInt("numComments", submission.getCommentCount())
                .build();

        OneTimeWorkRequest uploadWorkRequest =
                new OneTimeWorkRequest.Builder(ElderixUpdateWorker.class)
                        .setConstraints(constraints)
                        .setInputData(videoData)
                        .addTag(TAG)
                        .build();

        // One unique name per submission id, e.g. "elderix_update_key_" + "abc". With KEEP, later
        // calls for the same id are dropped while one is pending, even with a newer comment count
        // or a different comments flag.
        WorkManager.getInstance(context).enqueueUniqueWork(UNIQUE_WORK_NAME + url, ExistingWorkPolicy.KEEP, uploadWorkRequest);
        Logger.log("Update elderix with submission %s", url);
    }
}
