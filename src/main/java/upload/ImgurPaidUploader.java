/*
 * Uploads media files to Imgur through the authenticated service and falls back to
 * ImgurFreeUploader when a single-file upload does not succeed. Both single-file methods enqueue a
 * Retrofit call, and only a success reply that carries data reaches the callback directly. A
 * server-down body, any other failure, a non-2xx reply or a network failure passes the same
 * upload, listener and callback to a new ImgurFreeUploader. Lists of two or more go to an
 * AsyncTask that uploads each file with blocking authenticated calls and then creates a hidden
 * album; that task has no fallback.
 */
package upload;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.melvevo.reddit.models.imgur.ImageResponse;
import com.melvevo.reddit.models.imgur.ImgurError;
import com.melvevo.reddit.models.imgur.Upload;

import logging.Logger;
import retrofit2.Call;
import retrofit2.Callback;
import app.upload.ProgressRequestBody;
import app.upload.UploadCallback;
import app.upload.UploadListener;
import app.util.MediaFileUtils;

import imgur.ImgurServices;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Response;

public class ImgurPaidUploader implements UploadListener {

    /**
     * A fresh ImgurFreeUploader posts the file again as an "image" part to the anonymous service,
     * so the final onSuccess or onError comes from the free path's reply handling, and the
     * progress listener sees the file a second time.
     */
    private void fallbackImageToFree(final Upload upload, final ProgressRequestBody.ProgressListener progressListener, final UploadCallback callback) {
        new ImgurFreeUploader().uploadImage(upload, progressListener, callback);
    }

    /**
     * The video counterpart: the free uploader re-posts the file as a "video" part with the same
     * audio flag.
     */
    private void fallbackVideoToFree(final Upload upload, final ProgressRequestBody.ProgressListener progressListener, final UploadCallback callback) {
        new ImgurFreeUploader().uploadImageAsync(upload, progressListener, callback);
    }

    @Override
    public void uploadAll(String title, final List<Upload> uploads, final ProgressRequestBody.ProgressListener progressListener, final UploadCallback callback) {
        Logger.info("Upload multiple to imgur paid");
        // An empty list returns at once without calling the callback.
        if (uploads.isEmpty()) {
            return;
        }

        // A single item goes through uploadImage and so gets the free-service fallback, which the
        // album path does not have.
        if (uploads.size() == 1) {
            uploadImage(uploads.get(0), progressListener, callback);
            return;
        }

        // Two or more items run on an AsyncTask because its uploads and album request use blocking
        // execute() calls.
        PaidAlbumUploadTask uploadTask = new PaidAlbumUploadTask(title, uploads, progressListener, callback);
        uploadTask.execute();
    }

    /**
     * Posts the file as a "video" part to the authenticated uploadVideo endpoint and falls back to
     * the free video upload on any outcome other than success with data.
     */
    @Override
    public void uploadImageAsync(final Upload upload, final ProgressRequestBody.ProgressListener progressListener, final UploadCallback callback) {
        Logger.info("Upload imgur paid");

        final File imageFile = upload.image;
        final String imagePath = imageFile.getName();
        // The MIME type is derived from the file name only, since just getName() is passed.
        final String mimeType = MediaFileUtils.getMimeType(imagePath);
        ProgressRequestBody fileBody = new ProgressRequestBody(imageFile, mimeType, progressListener);
        MultipartBody.Part multipartBody = MultipartBody.Part.createFormData("video", imageFile.getName(), fileBody);

        String title = "";
        String type = "file";
        // The audio flag becomes "1" when disableAudio is true and "0" otherwise.
        String disable_audio = upload.disableAudio ? "1" : "0";

        Call<ImageResponse> responseApiCall = ImgurServices.getInstance().getAuthedService().uploadVideo(title, type, disable_audio, multipartBody);

        responseApiCall.enqueue(new Callback<ImageResponse>() {
            @Override
            public void onResponse(Call<ImageResponse> call, Response<ImageResponse> response) {
                String error = null;
                if (response.isSuccessful()) {
                    ImageResponse imageResponse = response.body();

                    // A body with success=false and a status of 500 or more, e.g. 503, goes to the
                    // free service right away.
                    if (imageResponse != null && !imageResponse.isSuccess() && imageResponse.getStatus() >= 500) {
                        // Fallback
                        fallbackVideoToFree(upload, progressListener, callback);
                        return;
                    }

                    // This is the only path that reports straight to the callback: onSuccess with
                    // the link first, then onImageUploaded with the full record.
                    if (imageResponse != null && imageResponse.isSuccess() && imageResponse.getData() != null) {
                        final String link = imageResponse.getData().link;

                        if (callback != null) {
                            callback.onSuccess(link);
                            // notify the image upload
                            callback.onImageUploaded(imageResponse.getData());
                        }
                        // The return keeps control from reaching the fallback call at the end of
                        // onResponse; without it a successful upload would also be sent a second
                        // time to the free service.
                        return;
                    }
                    // Imgur servers error. Use fallback
                } else {
                    // For non-2xx replies the JSON body is parsed for data.error, parse failures
                    // are logged, and control then falls through to the fallback.
                    ResponseBody errorBody = response.errorBody();
                    if (errorBody != null) {
                        try {
                            JSONObject obj = new JSONObject(errorBody.string());
                            JSONObject data = obj.getJSONObject("data");
                            if (data != null) {
                                error = data.getString("error");
                            }
                        } catch (Exception e) {
                            Logger.logException(e);
                        }
                    }
                }

                // Every path that did not return ends here, including success=false with a body
                // status under 500, a null body and missing data.
                fallbackVideoToFree(upload, progressListener, callback);
            }

            @Override
            public void onFailure(Call<ImageResponse> call, Throwable t) {
                // A network failure also falls back, so the free service gets a second attempt
                // before the caller sees any error.
                fallbackVideoToFree(upload, progressListener, callback);
            }
        });
    }

    /**
     * Same flow as uploadImageAsync, but posts an "image" part to the authenticated uploadImage
     * endpoint and falls back to the free image upload.
     */
    @Override
    public void uploadImage(final Upload upload, final ProgressRequestBody.ProgressListener progressListener, final UploadCallback callback) {
        Logger.info("Upload imgur paid");

        final File imageFile = upload.image;
        final String imagePath = imageFile.getName();
        final String mimeType = MediaFileUtils.getMimeType(imagePath);
        ProgressRequestBody fileBody = new ProgressRequestBody(imageFile, mimeType, progressListener);
        MultipartBody.Part multipartBody = MultipartBody.Part.createFormData("image", imageFile.getName(), fileBody);
        String title = "";
        Call<ImageResponse> responseApiCall = ImgurServices.getInstance().getAuthedService().uploadImage(title, multipartBody);
        responseApiCall.enqueue(new Callback<ImageResponse>() {
            @Override
            public void onResponse(Call<ImageResponse> call, Response<ImageResponse> response) {
                String error = null;
                if (response.isSuccessful()) {
                    ImageResponse imageResponse = response.body();

                    if (imageResponse != null && !imageResponse.isSuccess() && imageResponse.getStatus() >= 500) {
                        // A server-down body hands the upload to the free service at once; the
                        // return keeps the fallback at the end of the method from running as well.
                        fallbackImageToFree(upload, progressListener, callback);
                        return;
                    }

                    if (imageResponse != null && imageResponse.isSuccess() && imageResponse.getData() != null) {
                        final String link = imageResponse.getData().link;

                        if (callback != null) {
                            callback.onSuccess(link);
                            // notify the image upload
                            callback.onImageUploaded(imageResponse.getData());
                        }
                        // The return keeps a successful upload from falling through to the
                        // free-service fallback below, which would upload it twice.
                        return;
                    }
                    // Imgur servers error. Use fallback
                } else {
                    ResponseBody errorBody = response.errorBody();
                    if (errorBody != null) {
                        try {
                            JSONObject obj = new JSONObject(errorBody.string());
                            JSONObject data = obj.getJSONObject("data");
                            if (data != null) {
                                error = data.getString("error");
                            }
                        } catch (Exception e) {
                            Logger.logException(e);
                        }
                    }
                }

                // Reached by every reply that was not a success with data, whether it had a 2xx or
                // non-2xx HTTP status.
                fallbackImageToFree(upload, progressListener, callback);
            }

            @Override
            public void onFailure(Call<ImageResponse> call, Throwable t) {
                // A network failure tries the free service; if that fails too, its own onFailure
                // reports onError with null values.
                fallbackImageToFree(upload, progressListener, callback);
            }
        });
    }


    /**
     * The album flow against the authenticated service: each file is uploaded in order, then a
     * hidden album is made from the successful ones. Unlike the single-file path, nothing falls
     * back to the free service, so every failure here ends in the "Error creating album" callback.
     */
    private static class PaidAlbumUploadTask extends AsyncTask<Void, Void, ImageResponse.UploadedImage> {
        String albumTitle;
        List<Upload> uploads;

        ProgressRequestBody.ProgressListener progressListener;
        UploadCallback callback;

        public PaidAlbumUploadTask(String title, List<Upload> uploads, ProgressRequestBody.ProgressListener progressListener, UploadCallback callback) {
            this.albumTitle = title;
            this.uploads = uploads;
            this.progressListener = progressListener;
            this.callback = callback;
        }

        @Override
        protected ImageResponse.UploadedImage doInBackground(Void... voids) {
            // Collects only images whose reply was a success with data, in input order.
            List<ImageResponse.UploadedImage> uploadedImages = new ArrayList<>();
            // Uploads are sequential and blocking, so the shared progressListener follows each
            // file in turn.
            for (Upload upload : uploads) {
                try {
                    final File imageFile = upload.image;
                    final String imagePath = imageFile.getName();
                    final String mimeType = MediaFileUtils.getMimeType(imagePath);
                    ProgressRequestBody fileBody = new ProgressRequestBody(imageFile, mimeType, progressListener);
                    MultipartBody.Part multipartBody = MultipartBody.Part.createFormData("image", imageFile.getName(), fileBody);
                    String title = "";
                    Call<ImageResponse> call = ImgurServices.getInstance().getAuthedService().uploadImage(title, multipartBody);
                    Response<ImageResponse> response = call.execute();
                    if (response.isSuccessful()) {
                        ImageResponse imageResponse = response.body();

                        // A server-down body for any one file returns null for the whole task,
                        // skipping the album even when earlier files succeeded.
                        if (imageResponse != null && !imageResponse.isSuccess() && imageResponse.getStatus() >= 500) {
                            // Server down message

                            ImgurError errorBody;
                            String imgurServerDownMessage;
                            if (imageResponse.getData() != null && (errorBody = imageResponse.getData().getError()) != null && !TextUtils.isEmpty(errorBody.getMessage())) {
                                imgurServerDownMessage = errorBody.getMessage();
                            } else {
                                imgurServerDownMessage = "Imgur servers are down";
                            }

                            return null;
                        }

                        // A failed or empty reply drops just this file, and the loop moves on.
                        if (imageResponse == null || !imageResponse.isSuccess() || imageResponse.getData() == null) {
                            continue;
                        }

                        // onImageUploaded is called from the worker thread for each image that
                        // succeeds, before the album exists.
                        uploadedImages.add(imageResponse.getData());
                        if (callback != null) {
                            callback.onImageUploaded(imageResponse.getData());
                        }

                    } else {
                        // A non-2xx reply skips this file after its body is parsed; only a parse
                        // failure is logged.
                        ResponseBody errorBody = response.errorBody();
                        if (errorBody != null) {
                            try {
                                String error;
                                JSONObject obj = new JSONObject(errorBody.string());
                                JSONObject data = obj.getJSONObject("data");
                                error = data.getString("error");
                            } catch (Exception e) {
                                Logger.logException(e);
                            }
                        }
                    }
                } catch (Exception ex) {
                    // Image upload error. Ignore and continue
                    Logger.info("Failed to upload one of the images");
                }
            }

            // When no file succeeded, no album request is sent, and the null result becomes the
            // error callback.
            if (uploadedImages.isEmpty()) {
                return null;
            }

            try {
                // now create the album
                MultipartBody.Builder multipartBuilder = new MultipartBody.Builder()
                        .setType(MultipartBody.FORM);

                // Ids and deletehashes are added in pairs, so the two arrays stay index-aligned.
                // This point is reached only when at least one image went up.
                multipartBuilder.addFormDataPart("privacy", "hidden");

                for (ImageResponse.UploadedImage uploadedImage : uploadedImages) {
                    multipartBuilder.addFormDataPart("ids[]", uploadedImage.id);
                    multipartBuilder.addFormDataPart("deletehashes[]", uploadedImage.deletehash);
                }

                // The album request also blocks on the worker thread and uses the authenticated
                // service.
                Call<ImageResponse> call = ImgurServices.getInstance().getAuthedService().createAlbum(multipartBuilder.build());
                Response<ImageResponse> response = call.execute();

                if (response.isSuccessful()) {
                    ImageResponse imageResponse = response.body();
                    // A successful HTTP reply with no body gives null, and so the error callback.
                    if (imageResponse == null) {
                        return null;
                    }
                    Logger.info("Response: %s", imageResponse.success);
                    // The album record is returned with its link set to the album page prefix plus
                    // its id; a null data field throws here and is caught below as a null result.
                    ImageResponse.UploadedImage uploadedAlbum = imageResponse.data;
                    uploadedAlbum.link = "https://imgur.com/a/" + uploadedAlbum.id;
                    return uploadedAlbum;
                } else {
                    // A non-2xx album reply has data.error logged as a warning before null is
                    // returned.
                    ResponseBody errorBody = response.errorBody();
                    if (errorBody != null) {
                        String error;
                        try {
                            JSONObject obj = new JSONObject(errorBody.string());
                            JSONObject data = obj.getJSONObject("data");
                            error = data.getString("error");
                            Logger.warn(error);
                        } catch (Exception e) {
                            Logger.logException(e);
                        }
                    }
                }
            } catch (Exception ex) {
                // Any exception while creating the album, including I/O from execute(), is logged
                // and gives null.
                Logger.info("Error creating album");
            }

            return null;
        }

        /**
         * On the main thread, a non-null album gives onSuccess with its link; null gives one fixed
         * error message, whatever the cause was.
         */
        @Override
        protected void onPostExecute(ImageResponse.UploadedImage uploadedAlbum) {
            super.onPostExecute(uploadedAlbum);
            if (callback != null) {
                if (uploadedAlbum != null) {
                    callback.onSuccess(uploadedAlbum.link);
                } else {
                    callback.onError(null, "Error creating album");
                }
            }
        }
    }

}
