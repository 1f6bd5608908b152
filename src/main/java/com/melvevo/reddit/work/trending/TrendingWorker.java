/*
 * Defers a single network-bound request that loads the galnonia list through RedditSession, but
 * only when RemoteConfigManager reports trending for today. enqueueTrending sets how many seconds
 * to wait before the run and requires a connected network. The worker catches every exception and
 * returns success, so a failed load is never retried by WorkManager.
 */
package com.melvevo.reddit.work.trending;

import android.content.Context;

import androidx.work.Constraints;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import api.RedditSession;

import app.config.RemoteConfigManager;

import logging.Logger;

import java.util.concurrent.TimeUnit;

/**
 * Trending Worker
 */
public class TrendingWorker extends Worker {
    public TrendingWorker(Context context, WorkerParameters params) {
        super(context, params);
    }

    @Override
    public Result doWork() {
        try {
            // The galnonia list is loaded only when remote config reports trending for today.
            if (RemoteConfigManager.isTrendingToday()) {
                RedditSession.getInstance().getGalnoniaList();
            }

        }
        catch (Exception e) {
            // The stack trace is printed and the run still counts as a success, so WorkManager
            // does not schedule a retry.
            e.printStackTrace();
        }

        return Result.success();
    }


    /**
     * Enqueue a Trending work request
     *
     * @param context the context
     * @param delay   the delay in seconds
     */
    public static void enqueueTrending(Context context, int delay) {
        // A null context enqueues nothing.
        if (context == null) {
            return;
        }

        final String TAG = "trending_today";

        Constraints loggedOkConstraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED).build();


        // Create request
        OneTimeWorkRequest loggedWorkRequest =
                new OneTimeWorkRequest.Builder(TrendingWorker.class)
                        .setConstraints(loggedOkConstraints)
                        .setInitialDelay(delay, TimeUnit.SECONDS)
                        .addTag(TAG)
                        .build();

        // This is a plain enqueue, so each call adds another request instead of replacing a
        // pending one.
        WorkManager.getInstance(context).enqueue(loggedWorkRequest);

        Logger.log("Load trending today Worker request");
    }
}
