package com.melvevo.reddit.network;

import android.content.Context;
import android.os.Build;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.module.AppGlideModule;
import com.bumptech.glide.request.RequestOptions;

import java.io.InputStream;

import media.download.HttpClientManager;

/**
 * Glide module that sets a lighter default decode format on older devices.
 */
public class BoostGlideModule extends AppGlideModule {

    private boolean isBelowNougat() {
        return Build.VERSION.SDK_INT < 24;
    }

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        // RGB_565 uses 2 bytes per pixel instead of 4 and drops alpha, so a 1080x1920 bitmap takes
        // 4,147,200 bytes rather than 8,294,400. API 24 and up keep Glide's default.
        if (isBelowNougat()) {
            // Prefer RGB_565 decoding by default below Android 7.0
            RequestOptions options = new RequestOptions()
                    .format(DecodeFormat.PREFER_RGB_565);
            builder.setDefaultRequestOptions(options);
        }
    }

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        // Glide fetches over the app's OkHttp client, as Picasso does
        registry.replace(GlideUrl.class, InputStream.class, new OkHttpUrlLoader.Factory(HttpClientManager.getClient()));
    }
}
