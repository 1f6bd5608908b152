/*
 * Builds a Retrofit service for the configured host on each call, requests the album
 * asynchronously, and turns each returned image into an ImageModel for the callback. Every failing
 * path hands the same album id and callback to FreeAlbumLoader: no host configured, a non-2xx
 * reply, a body that is missing, unsuccessful or without data, or a network failure.
 */
package boost;

import android.text.TextUtils;

import com.melvevo.reddit.models.generic.ImageModel;
import com.melvevo.reddit.models.imgur.AlbumEntity;
import com.melvevo.reddit.models.imgur.ImageEntity;

import java.util.ArrayList;
import java.util.List;

import app.albums.AlbumCallback;
import app.albums.AlbumLoader;
import app.albums.FreeAlbumLoader;
import app.config.RemoteConfigManager;
import imgur.ImgurService;
import logging.Logger;
import media.download.HttpClientManager;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Loads an album through the app's own Imgur-compatible host (remote config "boost_url"); any miss,
 * or no host configured, goes to the free loader.
 */
public class BoostAlbumLoader implements AlbumLoader {
    @Override
    public void load(final String albumId, final AlbumCallback callback) {
        String baseUrl = RemoteConfigManager.getBoostUrl();
        if (TextUtils.isEmpty(baseUrl)) {
            new FreeAlbumLoader().load(albumId, callback);
            return;
        }
        Logger.info("Get album boost");
        // Retrofit rejects a base URL that lacks a trailing slash, so one is added when missing.
        // The callback executor posts to the main looper, so onResponse and onFailure run on the
        // UI thread.
        ImgurService service = new Retrofit.Builder()
                .baseUrl(baseUrl.endsWith("/") ? baseUrl : baseUrl + "/")
                .client(HttpClientManager.getClient())
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(new android.os.Handler(android.os.Looper.getMainLooper())::post)
                .build()
                .create(ImgurService.class);
        service.getAlbum(albumId).enqueue(new Callback<AlbumEntity>() {
            @Override
            public void onResponse(Call<AlbumEntity> call, Response<AlbumEntity> response) {
                AlbumEntity albumEntity = response.body();
                // A 2xx reply can still carry success false or no data; those cases fall back just
                // like an HTTP error does.
                if (!response.isSuccessful() || albumEntity == null || !albumEntity.isSuccess() || albumEntity.getData() == null) {
                    new FreeAlbumLoader().load(albumId, callback);
                    return;
                }
                List<ImageModel> images = new ArrayList<>();
                for (ImageEntity imageEntity : albumEntity.getData().getImages()) {
                    images.add(ImageModel.parse(imageEntity));
                }
                // A null callback is allowed; the images are then parsed and dropped.
                if (callback != null) {
                    callback.onAlbumLoaded(images);
                }
            }

            @Override
            public void onFailure(Call<AlbumEntity> call, Throwable throwable) {
                // The throwable is logged before falling back, and the fallback receives the same
                // id and callback.
                Logger.logException(throwable);
                new FreeAlbumLoader().load(albumId, callback);
            }
        });
    }
}
