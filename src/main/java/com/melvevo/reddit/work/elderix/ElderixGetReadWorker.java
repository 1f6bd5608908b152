/*
 * Asks the elderix service which of the given submissions it has as read, then marks locally any
 * of those links not yet read and announces them on the main thread. enqueueRead packs the
 * username, device and submission ids into the work input under the keys "username", "device" and
 * "submission_list". doWork later reads those same keys back on WorkManager's background thread.
 * The worker returns success on every path, so WorkManager never retries it.
 */
package com.melvevo.reddit.work.elderix;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import app.util.ReadStore;

import logging.Logger;

import com.melvevo.reddit.models.reddit.SubmissionModel;
import com.melvevo.reddit.models.elderix.LinkModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import model.LinkList;
import model.InstanceHolder;

import elderix.EldeRixClient;

/**
 * Get read elderix
 */
public class ElderixGetReadWorker extends Worker {
    public ElderixGetReadWorker(Context context, WorkerParameters params) {
        super(context, params);
    }

    @Override
    public Result doWork() {
        String username = getInputData().getString("username");
        String device = getInputData().getString("device");
        String[] arSub = getInputData().getStringArray("submission_list");

        // With no id array in the input there is nothing to ask for, so the work simply ends.
        if (arSub == null) {
            return Result.success();
        }

        Logger.log("Getting read");

        List<String> submis = new ArrayList<>();
        Collections.addAll(submis, arSub);

        // A null result from readLinks ends the work as success, so it is not retried.
        final List<LinkModel> list = new EldeRixClient(username, device).readLinks(submis);
        if (list == null) {
            return Result.success();
        }

        Logger.log("%d Links received", list.size());
        for (LinkModel link : list) {
            Logger.log("Link: %s", link.getId());
        }

        // Keeps only links the read store does not already report as read. For example, if the
        // service returns a, b and c and b is already read, update holds a and c.
        final List<LinkModel> update = new ArrayList<>();
        for (LinkModel link : list) {
            boolean isRead = ReadStore.getInstance().isReadById(link.getId());
            if (!isRead) {
                update.add(link);
            }
        }

        for (LinkModel link : update) {
            Logger.log("Update: %s", link.getId());
        }

        // When every returned link was already read, the store write and the main-thread post are
        // both skipped.
        if (!update.isEmpty()) {
            ReadStore.getInstance().markAllRead(update);

            // doWork runs off the main thread, so the LinkList post is handed to a Handler on the
            // main looper. update is final so that the runnable can capture it.
            Handler mainHandler = new Handler(getApplicationContext().getMainLooper());
            Runnable myRunnable = new Runnable() {
                @Override
                public void run() {
                    // Notify on the main thread about the newly read links
                    InstanceHolder.getInstance().post(new LinkList(update));
                }
            };
            mainHandler.post(myRunnable);
        }

        return Result.success();
    }


    /**
     * Enqueue get read work
     *
     * @param context    the context
     * @param username   the username
     * @param device     the device name
     * @param submission the submissions
     */
    public static void enqueueRead(Context context, String username, String device, List<SubmissionModel> submission) {
        if (context == null) {
            return;
        }
        // An empty list or a blank username or device enqueues nothing.
        if (submission.isEmpty() || TextUtils.isEmpty(username) || TextUtils.isEmpty(device)) {
            return;
        }

        final String TAG = "elderix_read_tag";

        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();

        // Data stores string arrays but not lists, so the ids are copied into an array. Three
        // submissions give an array of three ids in list order.
        String[] sub = new String[submission.size()];
        for (int i = 0; i < submission.size(); i++) {
            sub[i] = submission.get(i).getId();
        }

        Data videoData = new Data.Builder()
                .putString("username", username)
                .putString("device", device)
                .putStringArray("submission_list", sub)
                .build();

        OneTimeWorkRequest uploadWorkRequest =
                new OneTimeWorkRequest.Builder(ElderixGetReadWorker.class)
                        .setConstraints(constraints)
                        .setInputData(videoData)
                        .addTag(TAG)
                        .build();

        // This is a plain enqueue under a shared tag, so repeated calls queue separate requests.
        WorkManager.getInstance(context).enqueue(uploadWorkRequest);
        Logger.log("Read elderix with %d submission", submission.size());
    }
}
