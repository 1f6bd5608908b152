/*
 * Loads one Imgur gallery image by id through the authed service and delivers a one-item
 * ImageModel list, or an error, to an AlbumCallback. The response handling follows
 * ImgurGalleryLoader with one difference: when the body reports failure with status 500 or above,
 * no error is reported here. Instead, fallbackToGallery repeats the request through
 * ImgurGalleryLoader's anonymous service with the same id and callback. For that case, the
 * callback receives whatever the second request produces, including its own 500 error.
 */
package app.imgur;

import com.melvevo.reddit.models.generic.ImageModel;
import com.melvevo.reddit.models.imgur.GalleryImageEntity;
import com.melvevo.reddit.models.imgur.ImageEntity;

import app.albums.AlbumCallback;
import app.media.ImgurLink;
import logging.Logger;
import imgur.ImgurServices;
import retrofit2.Call;
import retrofit2.Callback;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

public class ImgurImageLoader {

    public void loadImage(final String id, final AlbumCallback callback) {
        ImgurServices.getInstance().getAuthedService().getGalleryImage(id).enqueue(new Callback<GalleryImageEntity>() {
            @Override
            public void onResponse(Call<GalleryImageEntity> call, Response<GalleryImageEntity> response) {
                // A non-successful HTTP response is not retried. It yields a single item holding a
                // direct .jpg link formatted from the id.
                if (!response.isSuccessful()) {
                    String link = ImgurLink.format("https://i.imgur.com/%s.jpg", id);
                    ImageEntity item = new ImageEntity();
                    item.setLink(link);

                    List<ImageModel> items = new ArrayList<>();
                    items.add(ImageModel.parse(item));

                    if (callback != null) {
                        callback.onAlbumLoaded(items);
                    }

                    return;
                }

                GalleryImageEntity body = response.body();

                // A server failure here does not reach the callback directly. The retry below
                // decides what the caller sees.
                if (body != null && !body.isSuccess() && body.getStatus() >= 500) {
                    fallbackToGallery(id, callback);
                } else if (body != null && body.isSuccess() && body.getData() != null) {
                    List<ImageModel> items = new ArrayList<>();
                    items.add(ImageModel.parse(body.getData()));

                    if (callback != null) {
                        callback.onAlbumLoaded(items);
                    }
                } else {
                    String link = ImgurLink.format("https://i.imgur.com/%s.jpg", id);
                    ImageEntity item = new ImageEntity();
                    item.setLink(link);

                    List<ImageModel> items = new ArrayList<>();
                    items.add(ImageModel.parse(item));

                    if (callback != null) {
                        callback.onAlbumLoaded(items);
                    }
                }
            }

            @Override
            public void onFailure(Call<GalleryImageEntity> call, Throwable t) {
                Logger.logException(t);

                if (callback != null) {
                    // Network failures are not retried through the gallery fallback. The callback
                    // gets an empty message.
                    callback.onAlbumError("");
                }
            }
        });
    }

    /**
     * A fresh ImgurGalleryLoader is created for each retry, and the same callback is passed on, so
     * the caller gets exactly one delivery from that loader.
     */
    private void fallbackToGallery(String id, AlbumCallback callback) {
        ImgurGalleryLoader loader = new ImgurGalleryLoader();
        loader.loadGallery(id, callback);
    }
}
