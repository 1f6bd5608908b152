package app.upload;

import com.melvevo.reddit.models.imgur.Upload;

import java.util.List;

/**
 * An upload backend: one image, one image through the async (video) path, or several at once.
 */
public interface UploadListener {
    void uploadAll(String title, List<Upload> uploads, ProgressRequestBody.ProgressListener progressListener, UploadCallback callback);

    void uploadImage(Upload upload, ProgressRequestBody.ProgressListener progressListener, UploadCallback callback);

    void uploadImageAsync(Upload upload, ProgressRequestBody.ProgressListener progressListener, UploadCallback callback);
}
