/*
 * Warms Picasso's cache for one image whose URL arrives in input Data under AppConstants.urlKey;
 * nothing is shown.
 */
package com.melvevo.reddit.work.prefetch;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Data;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import app.util.AppConstants;

import com.squareup.picasso.Picasso;

public class PrefetchImageWorker extends Worker {

    public PrefetchImageWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    @NonNull
    @Override
    public Result doWork() {
        Data data = getInputData();
        String imageUrl = data.getString(AppConstants.urlKey);
        // fetch() starts the download without waiting, so success is returned before the image is
        // cached.
        Picasso.with(getApplicationContext())
                .load(imageUrl)
                .fetch();

        return Result.success();
    }
}
