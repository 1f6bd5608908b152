/*
 * Fetches one Imgur gallery image by id through the anonymous service and reports the result to an
 * AlbumCallback, either as a one-item ImageModel list or as an error string. The request is
 * enqueued asynchronously, and onResponse chooses one of three outcomes. A parsed body with data
 * is delivered as is. A body reporting failure with status 500 or above becomes an error. Anything
 * else falls back to a direct .jpg link built from the id. Transport failures are logged and
 * reported with an empty message, and a null callback is tolerated at every point where a result
 * is delivered.
 */
package app.imgur;

import android.text.TextUtils;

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

public class ImgurGalleryLoader {

    public void loadGallery(final String id, final AlbumCallback callback) {
        // ImgurImageLoader sends the same request through the authed service and hands its server
        // failures to this method, so the outcome seen here can also be the second attempt for
        // that id.
        ImgurServices.getInstance().getAnonService().getGalleryImage(id).enqueue(new Callback<GalleryImageEntity>() {
            @Override
            public void onResponse(Call<GalleryImageEntity> call, Response<GalleryImageEntity> response) {
                // When response.isSuccessful() is false, the body is not read; a list with one direct .jpg
                // link built from the id alone is delivered instead.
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

                // A server failure (status 500 or above) is reported as an error, with a default
                // message when Imgur gives none or getData() is null.
                if (body != null && !body.isSuccess() && body.getStatus() >= 500) {
                    String error = null;
                    if (body.getData() != null) {
                        error = body.getData().getError();
                    }

                    if (TextUtils.isEmpty(error)) {
                        error = "Imgur servers are down";
                    }

                    if (callback != null) {
                        callback.onAlbumError(error);
                    }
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
                // The exception is only logged. The callback gets an empty string, and unlike the
                // server-failure branch no default text is filled in here.
                Logger.logException(t);

                if (callback != null) {
                    callback.onAlbumError("");
                }
            }
        });
    }
}
