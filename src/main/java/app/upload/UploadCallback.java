package app.upload;

import com.melvevo.reddit.models.imgur.ImageResponse;

import java.util.List;

import net.zenvora.jraw.managers.AccountManager;

/**
 * Result of an upload: the link, each uploaded image, gallery items (reddit uploads) or an error.
 */
public interface UploadCallback {
    void onSuccess(String url);

    void onError(Exception e, String message);

    void onImageUploaded(ImageResponse.UploadedImage image);

    default void onGalleryItems(List<AccountManager.GalleryItem> items) {
        UploadUtils.notifyNoGalleryItems(this, items);
    }
}
