/*
 * Loads an album through the anonymous Imgur service and converts its images into ImageModel
 * objects for the callback. A server-side failure at status 500 or above is reported as an error.
 * A successful body with data is delivered directly. An unsuccessful HTTP response, a missing
 * body, or any other unsuccessful result hands the same id to the gallery loader, which then
 * answers the same callback. A network failure reports an empty error string. The callback may be
 * null, and each delivery checks for it.
 */
package app.albums;

import android.text.TextUtils;

import app.imgur.ImgurGalleryLoader;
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

public class FreeAlbumLoader implements AlbumLoader {
    @Override
    public void load(String albumId, AlbumCallback callback) {
        Logger.info("Get album free");
        // enqueue runs the request asynchronously, so load returns before either callback method
        // is called.
        ImgurServices.getInstance().getAnonService().getAlbum(albumId).enqueue(new Callback<AlbumEntity>() {
            @Override
            public void onResponse(Call<AlbumEntity> call, Response<AlbumEntity> response) {
                if (response.isSuccessful()) {
                    AlbumEntity albumEntity = response.body();
                    if (albumEntity != null) {
                        // Server-side failure: report the error instead of falling back
                        if (!albumEntity.isSuccess() && albumEntity.getStatus() >= 500) {
                            // The error text from the response data is preferred; a null or empty
                            // value falls back to a fixed message.
                            String errorMessage = null;
                            if (albumEntity.getData() != null) {
                                errorMessage = albumEntity.getData().getError();
                            }
                            if (TextUtils.isEmpty(errorMessage)) {
                                errorMessage = "Imgur servers are down";
                            }

                            if (callback != null){
                                callback.onAlbumError(errorMessage);
                            }

                            // Return stops the flow here so the gallery fallback below is not also
                            // tried after an error has been reported.
                            return;
                        }

                        // Both conditions are needed because deliverAlbum reads
                        // getData().getImages() without its own null check.
                        if (albumEntity.isSuccess() && albumEntity.getData() != null) {
                            deliverAlbum(albumEntity, callback);
                            return;
                        }

                        // Reached when the body reports failure with a status below 500, or when
                        // it reports success but has no data.
                        loadViaFallback(albumId,callback);
                    } else {
                        loadViaFallback(albumId, callback);
                    }
                } else {
                    Logger.error("Error %d %s", response.code(), response.message());
                    // HTTP-level failures, such as a 404, are retried as a gallery rather than
                    // reported directly.
                    loadViaFallback(albumId,callback);
                }
            }

            @Override
            public void onFailure(Call<AlbumEntity> call, Throwable throwable) {
                Logger.logException(throwable);
                if (callback != null){
                    // Network failures report an empty string, so callers get no text for this
                    // case.
                    callback.onAlbumError("");
                }
            }
        });
    }

    /**
     * Each call creates a new gallery loader, which then owns delivery to the same callback.
     */
    private void loadViaFallback(String albumId,AlbumCallback callback){
        new ImgurGalleryLoader().loadGallery(albumId, callback);
    }

    /**
     * Parses the images in their response order; the list may be empty, and an empty list is still
     * delivered as loaded.
     */
    private void deliverAlbum(AlbumEntity albumEntity,AlbumCallback callback){
        List<ImageModel> images = new ArrayList<>();
        for (ImageEntity imageEntity: albumEntity.getData().getImages()){
            images.add(ImageModel.parse(imageEntity));
        }
        if (callback!=null){
            callback.onAlbumLoaded(images);
        }
    }
}
