package com.melvevo.reddit.ui.activities;

import android.net.Uri;

import app.util.RedditUtils;

import com.google.gson.Gson;
import com.melvevo.reddit.models.deviant.DeviantInfo;
import com.melvevo.reddit.models.generic.ImageModel;

import java.io.IOException;
import java.util.Collections;

import media.download.HttpClientManager;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Shows the image of a DeviantArt page, read from the DeviantArt oEmbed endpoint.
 */
public class GalleryDeviantActivity extends GalleryActivity {

    @Override
    void loadImages() {
        Request request = new Request.Builder()
                .url("https://backend.deviantart.com/oembed?url=" + Uri.encode(submission.getUrl()))
                .build();
        HttpClientManager.getClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                RedditUtils.logNonFatal(e, "Error getting Deviant " + submission.getUrl());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    if (response.isSuccessful()) {
                        final DeviantInfo info = new Gson().fromJson(response.body().charStream(), DeviantInfo.class);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                setImages(Collections.singletonList(ImageModel.parse(info)));
                            }
                        });
                    }
                } finally {
                    response.close();
                }
            }
        });
    }
}
