/*
 * Loads an album through the authenticated Imgur service and falls back along several routes when
 * the request does not succeed. Server errors at status 500 or above, HTTP failures and network
 * failures all retry through FreeAlbumLoader. That loader can in turn fall back to the gallery
 * loader, or it can report the error itself. A body that is null, or one that reports failure
 * below status 500, is handed to the image loader instead. A successful result with data is parsed
 * and delivered here.
 */
package app.albums;

import app.imgur.ImgurImageLoader;
import logging.Logger;
import com.melvevo.reddit.models.generic.ImageModel;
import com.melvevo.reddit.models.imgur.AlbumEntity;
import com.melvevo.reddit.models.imgur.ImageEntity;
import imgur.ImgurServices;
import retrofit2.Call;
import retrofit2.Callback;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

public class PaidAlbumLoader implements AlbumLoader {
    @Override
    public void load(String albumId, AlbumCallback callback) {
        Logger.info("Get album paid");
        ImgurServices.getInstance().getAuthedService().getAlbum(albumId).enqueue(new Callback<AlbumEntity>() {
            @Override
            public void onResponse(Call<AlbumEntity> call, Response<AlbumEntity> response) {
                if (response.isSuccessful()) {
                    AlbumEntity albumEntity = response.body();
                    if (albumEntity != null) {
                        // Unlike the free loader, a server error here does not report anything
                        // yet, because the free loader gets the next chance.
                        if (!albumEntity.isSuccess() && albumEntity.getStatus() >= 500) {
                            fallbackToFree(albumId, callback);
                            return;
                        }

                        if (albumEntity.isSuccess() && albumEntity.getData() != null) {
                            deliverAlbum(albumEntity, callback);
                            return;
                        }

                        // A non-server failure or a success with null data goes to the image
                        // loader rather than the free loader.
                        loadViaPaidFallback(albumId,callback);
                    } else {
                        loadViaPaidFallback(albumId, callback);
                    }
                } else {
                    Logger.error("Error %d %s", response.code(), response.message());
                    // HTTP failures such as an authorization error retry anonymously via the free
                    // loader.
                    fallbackToFree(albumId, callback);
                }
            }

            @Override
            public void onFailure(Call<AlbumEntity> call, Throwable throwable) {
                Logger.logException(throwable);
                // Because of this fallback, any error the caller sees comes from the free loader's
                // handling, never directly from this one.
                fallbackToFree(albumId, callback);
            }
        });
    }

    private void fallbackToFree(String albumId, AlbumCallback callback){
        new FreeAlbumLoader().load(albumId, callback);
    }

    private void loadViaPaidFallback(String albumId, AlbumCallback callback) {
        new ImgurImageLoader().loadImage(albumId, callback);
    }

    /**
     * Same conversion as the free loader; the caller guarantees getData() is non-null before
     * calling.
     */
    private void deliverAlbum(AlbumEntity albumEntity, AlbumCallback callback) {
        List<ImageModel> images = new ArrayList<>();
        for (ImageEntity imageEntity : albumEntity.getData().getImages()) {
            images.add(ImageModel.parse(imageEntity));
        }
        if (callback != null) {
            callback.onAlbumLoaded(images);
        }
    }
}
