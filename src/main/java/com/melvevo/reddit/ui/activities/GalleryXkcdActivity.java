/*
 * Fetches one comic's metadata as JSON, using the number passed in the Intent, and shows it as a
 * single-image gallery. The OkHttp request runs asynchronously. On a successful response the body
 * is parsed with Gson into XkcdInfo, turned into one ImageModel, and handed to setImages on the UI
 * thread. Failed calls and non-success responses only log or close the body, so the gallery stays
 * empty. The EventBus handlers behave like those of the other gallery activities.
 */
package com.melvevo.reddit.ui.activities;

import android.view.View;

import app.preferences.SettingsUtils;
import app.util.RedditUtils;

import com.melvevo.reddit.models.generic.ImageModel;
import com.melvevo.reddit.models.xkcd.XkcdInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import media.download.HttpClientManager;

import model.FloatPoint;
import model.ImagesChangedEvent;
import model.RefreshEvent;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.Subscribe;
import com.google.gson.Gson;

public class GalleryXkcdActivity extends GalleryActivity {

    String albumId;

    @Override
    void loadImages() {
        albumId = getIntent().getStringExtra("album_id");

        loadXkcdInfo();
    }

    public void loadXkcdInfo() {
        try {
            OkHttpClient client = HttpClientManager.getClient();
            Request request = new Request.Builder()
                    .url("https://xkcd.com/" + albumId + "/info.0.json")
                    .build();

            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // Only logs the failure; no message is shown and no images are set.
                    RedditUtils.logNonFatal(e, "Error getting Xkcd " + submission.getUrl());
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (response.isSuccessful()) {
                        Gson mapper = new Gson();
                        XkcdInfo info;
                        try {
                            // The body is closed in finally, so the stream is released even when
                            // parsing throws.
                            info = mapper.fromJson(response.body().charStream(), XkcdInfo.class);
                        } finally {
                            response.body().close();
                        }

                        final List<ImageModel> images = new ArrayList<>();
                        images.add(ImageModel.parse(info));
                        // onResponse runs on an OkHttp worker thread, so setImages is posted to
                        // the UI thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                setImages(images);
                            }
                        });

                    } else {
                        // A non-success status closes the body and leaves the gallery empty.
                        response.body().close();
                    }
                }
            });

        } catch (Exception ex) {
            // Catches exceptions thrown while building or enqueuing the request, not those raised
            // later inside the callbacks.
            RedditUtils.logNonFatal(ex, "Error getting Xkcd " + submission.getUrl());
        }
    }

    // region Event bus
    @Subscribe
    public void onEvent(ImagesChangedEvent imagesChangedEvent) {
        if (SettingsUtils.getInstance().useAlternateGalleryGestures()) {
            setFullscreen(!fullscreen);
        }
    }


    @Subscribe
    public void onEvent(FloatPoint fractionEvent) {
        if (toolbar != null) toolbar.setTranslationY(-toolbar.getHeight() * fractionEvent.x);
    }

    @Subscribe
    public void onEvent(RefreshEvent refreshEvent) {
        if (SettingsUtils.getInstance().useAlternateGalleryGestures()) {
            closeActivity();
        } else {
            setFullscreen(!fullscreen);
        }
    }
    //endregion
}
