package app.upload;

import com.melvevo.reddit.models.imgur.Upload;

import java.util.List;

/**
 * Shared paths for backends without albums or a separate async upload.
 */
public class UploadHelper {
    /** Uploads only the first item; an empty list reports an error. */
    public static void uploadFirst(UploadListener uploader, String title, List<Upload> uploads, ProgressRequestBody.ProgressListener progressListener, UploadCallback callback) {
        if (uploads == null || uploads.isEmpty()) {
            if (callback != null) {
                callback.onError(null, null);
            }
            return;
        }
        uploader.uploadImage(uploads.get(0), progressListener, callback);
    }

    public static void uploadOne(UploadListener uploader, Upload upload, ProgressRequestBody.ProgressListener progressListener, UploadCallback callback) {
        uploader.uploadImage(upload, progressListener, callback);
    }
}
