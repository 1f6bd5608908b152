/*
 * Resolves RedGifs video links for a batch of submissions and stores them in PlaybackTracker keyed
 * by each submission's URL. enqueueRedGifs packs two parallel arrays, submission URLs and media
 * ids, into input Data; doWork sends all ids in one Retrofit request and, in the asynchronous
 * callback, picks an HD or SD link per the video quality setting. Each returned item is matched
 * back to its submission by id, and the link may carry an expiry timestamp from remote config.
 */
package com.melvevo.reddit.work.redgifs;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import app.config.RemoteConfigManager;
import app.preferences.SettingsUtils;
import app.util.DataSaverChecker;
import app.util.PlaybackTracker;

import logging.Logger;

import com.melvevo.reddit.models.reddit.SubmissionModel;
import com.melvevo.reddit.network.redgifs.RedGifMetadata;
import com.melvevo.reddit.network.redgifs.RedGifsItem;

import redgifs.RedGifsApiProvider;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import retrofit2.Response;

import retrofit2.Call;
import retrofit2.Callback;

public class RedGifsWorker extends Worker {

    public RedGifsWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    public static void enqueueRedGifs(Context context, List<SubmissionModel> submissions) {
        // A null context queues nothing; submissions must be non-null, since its size is read
        // right away.
        if (context == null) return;

        final Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();

        // The arrays are parallel: index i holds the URL and the media id of the same submission,
        // which doWork relies on to pair them again.
        String[] ids = new String[submissions.size()];
        String[] urls = new String[submissions.size()];
        for (int i = 0; i < submissions.size(); i++) {
            urls[i] = submissions.get(i).getUrl();
            ids[i] = submissions.get(i).getMediaUrl(); // RedGifs id
        }

        final Data inputData = new Data.Builder()
                .putStringArray("urls", urls)
                .putStringArray("ids", ids)
                .build();

        final OneTimeWorkRequest worker = new OneTimeWorkRequest.Builder(RedGifsWorker.class)
                .setConstraints(constraints)
                .setInputData(inputData)
                .addTag("redgifs_tag")
                .build();

        WorkManager.getInstance(context).enqueue(worker);
        Logger.info("Get RedGifs worker request with %d ids", ids.length);
    }

    @NonNull
    @Override
    public Result doWork() {

        // Run attempts start at 0, so attempt 0 and one retry run; attempt 2 fails.
        if (getRunAttemptCount() > 1) { // retry once
            return Result.failure();
        }

        final Data inputData = getInputData();
        String[] ids = inputData.getStringArray("ids");
        String[] urls = inputData.getStringArray("urls");

        // Lists over the arrays let indexOf find an item's id and return its position.
        List<String> resourceIds = Arrays.asList(ids);
        List<String> resourceUrls = Arrays.asList(urls);

        Logger.info("Hiding posts...");

        try {
            // The ids go in one comma-joined request, e.g. [a, b, c] becomes "a,b,c".
            RedGifsApiProvider.getInstance()
                    .getApi()
                    .getGifs(String.join(",", resourceIds))
                    .enqueue(new Callback<RedGifMetadata>() {
                        @Override
                        public void onResponse(Call<RedGifMetadata> call, Response<RedGifMetadata> response) {
                            if (response.isSuccessful()) {
                                RedGifMetadata metadata = response.body();
                                // A successful response with a null body or null gif list stores
                                // nothing.
                                if (metadata != null && metadata.getGifs() != null) {
                                    Logger.debug("Done! %s", metadata.getGifs());

                                    // save data in local storage
                                    for (int i = 0; i < metadata.getGifs().size(); i++) {
                                        RedGifsItem item = metadata.getGifs().get(i);

                                        String url;
                                        // Quality setting 0 always takes HD, 1 always SD, and 2
                                        // takes HD only when DataSaverChecker allows high quality;
                                        // any other value leaves the URL empty, so the item is
                                        // skipped below.
                                        switch (SettingsUtils.getInstance().getVideoQualityInt()) {
                                            case 0:
                                                url = item.getUrls().getHd();
                                                break;

                                            case 1:
                                                url = item.getUrls().getSd();
                                                break;

                                            case 2:
                                                DataSaverChecker checker = new DataSaverChecker(getApplicationContext());
                                                if (checker.isHighQualityAllowed()) {
                                                    url = item.getUrls().getHd();
                                                } else {
                                                    url = item.getUrls().getSd();
                                                }
                                                break;

                                            default:
                                                url = "";
                                                break;
                                        }

                                        item.getUrls().getGif();

                                        // indexOf returns the first match, so if the same id
                                        // appears twice, only the first submission's URL receives
                                        // the link; an id not in the request gives -1 and is
                                        // skipped.
                                        int idx = resourceIds.indexOf(item.getId());
                                        if (!TextUtils.isEmpty(url)) {
                                            if (idx >= 0) {
                                                Logger.info("%d: RedGifs put %s %s %s", idx, resourceUrls.get(idx), resourceIds.get(idx), url);
                                                long expireMinutes = RemoteConfigManager.getRgApiExpireMinutes();
                                                if (expireMinutes > 0) {
                                                    // For example, 60 expiry minutes add 60 * 60 * 1000
                                                    // = 3,600,000 ms to the current time; that absolute
                                                    // millisecond timestamp is appended as a
                                                    // boost_expires parameter.
                                                    long expiresAt = System.currentTimeMillis() + expireMinutes * 60 * 1000;
                                                    PlaybackTracker.getInstance().saveVideoUrl(resourceUrls.get(idx), url + "&boost_expires=" + expiresAt);
                                                } else {
                                                    PlaybackTracker.getInstance().saveVideoUrl(resourceUrls.get(idx), url);
                                                }
                                            }
                                        }
                                    }
                                }
                            } else {
                                // Non-2xx responses only log the error body; string() reads it and
                                // can throw IOException, which is caught here.
                                try {
                                    if (response.errorBody() != null) {
                                        Logger.error("%s", response.errorBody().string());
                                    }
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<RedGifMetadata> call, Throwable t) {

                        }
                    });
        } catch (Exception e) {
            return Result.retry();
        }

        return Result.success();
    }
}
