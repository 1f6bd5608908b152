/*
 * Registers an impression for a gfy id in the background. enqueueImpression drops calls with a
 * null context or an empty id. Otherwise it queues a one-time, network-constrained request
 * carrying both ids, and doWork passes them to the singleton manager's registerImpression.
 */
package com.melvevo.reddit.work;

import android.content.Context;
import android.text.TextUtils;

import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import logging.Logger;

import zalnomex.ZalnomexManager;

public class ZalnomexImpressionWorker extends Worker {

    public ZalnomexImpressionWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @Override
    public Result doWork() {
        // The attempt count starts at 0, so from the fourth attempt on (count 3) the work fails
        // without calling the manager.
        if (getRunAttemptCount() > 2) {
            return Result.failure();
        }

        // get input data
        String androidId = getInputData().getString("androidId");
        String gfyId = getInputData().getString("gfyId");

        Logger.log("Registering impression...");
        try {
            // register impression
            ZalnomexManager.getInstance().registerImpression(androidId, gfyId);
        } catch (Exception e) {
            // Any exception ends the work as a failure with no retry requested.
            return Result.failure();
        }

        return Result.success();
    }

    public static void enqueueImpression(Context context, String androidId, String gfyId) {
        if (context == null) return;
        if (TextUtils.isEmpty(androidId)) return;
        if (TextUtils.isEmpty(gfyId)) return;

        // constraints
        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED) // only need connection
                .build();

        // input data: android id and gfy id
        Data data = new Data.Builder()
                .putString("androidId", androidId)
                .putString("gfyId", gfyId)
                .build();

        // tag
        String tag = "impression_tag";

        // request
        OneTimeWorkRequest workRequest = new OneTimeWorkRequest.Builder(ZalnomexImpressionWorker.class)
                .setConstraints(constraints)
                .setInputData(data)
                .addTag(tag)
                .build();

        // enqueue
        WorkManager instanceWorkManager = WorkManager.getInstance(context);
        // A plain, non-unique enqueue: each call adds its own request, even for identical ids.
        instanceWorkManager.enqueue(workRequest);
        Logger.log("Register impression for %s", gfyId);
    }

}
