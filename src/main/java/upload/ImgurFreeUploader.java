/*
 * Uploads media files to Imgur through the anonymous service and reports each outcome to an
 * optional UploadCallback, which is null-checked before every use. A one-item list goes straight
 * to uploadImage. Lists of two or more go to a background AsyncTask that posts each file in turn
 * with blocking calls, collects the returned image records, and then creates a hidden album from
 * their ids and deletehashes. Both single-file methods enqueue a Retrofit call and sort the reply
 * into server-down, failed or successful cases. uploadImageAsync sends the file as a "video" form
 * part with an audio flag, and uploadImage sends it as an "image" part.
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

public class ImgurFreeUploader implements UploadListener {

    @Override
    public void uploadAll(String title, final List<Upload> uploads, final ProgressRequestBody.ProgressListener progressListener, final UploadCallback callback) {
        Logger.info("Upload multiple to imgur free");
        // An empty list returns at once without calling the callback, so the caller gets neither
        // onSuccess nor onError for it.
        if (uploads.isEmpty()) {
            return;
        }

        // A single item skips album creation and goes through uploadImage, so the caller receives
        // that image's own link rather than an album link.
        if (uploads.size() == 1) {
            uploadImage(uploads.get(0), progressListener, callback);
            return;
        }

        // Two or more items run on an AsyncTask because doInBackground makes blocking execute()
        // calls; onPostExecute then delivers the one final result on the main thread.
        FreeAlbumUploadTask uploadTask = new FreeAlbumUploadTask(title, uploads, progressListener, callback);
        uploadTask.execute();
    }

    /**
     * Posts the file as a "video" form part to the anonymous uploadVideo endpoint; its reply
     * handling matches uploadImage.
     */
    @Override
    public void uploadImageAsync(final Upload upload, ProgressRequestBody.ProgressListener progressListener, final UploadCallback callback) {
        Logger.info("Upload imgur free");

        final File imageFile = upload.image;
        final String imagePath = imageFile.getName();
        // The MIME type is derived from the file name alone, since only getName() is passed in,
        // not the file contents.
        final String mimeType = MediaFileUtils.getMimeType(imagePath);
        // Wrapping the file in ProgressRequestBody ties this request's body to the caller's
        // progressListener.
        ProgressRequestBody fileBody = new ProgressRequestBody(imageFile, mimeType, progressListener);
        MultipartBody.Part multipartBody = MultipartBody.Part.createFormData("video", imageFile.getName(), fileBody);

        String title = "";
        String type = "file";
        // The boolean becomes the string flag the endpoint takes, e.g. disableAudio true gives "1"
        // and false gives "0".
        String disable_audio = upload.disableAudio ? "1" : "0";

        Call<ImageResponse> responseApiCall = ImgurServices.getInstance().getAnonService().uploadVideo(title, type, disable_audio, multipartBody);
        responseApiCall.enqueue(new Callback<ImageResponse>() {
            @Override
            public void onResponse(Call<ImageResponse> call, Response<ImageResponse> response) {
                // error stays null on every branch where the HTTP call succeeded, so onError there
                // gets a null message; only the non-2xx branch can fill it in.
                String error = null;
                if (response.isSuccessful()) {
                    ImageResponse imageResponse = response.body();

                    // An HTTP-success reply can still carry success=false and a status of its own
                    // in the body; e.g. a body status of 503 takes this server-down branch, while
                    // 400 with success=false falls through to the generic failure below.
                    if (imageResponse != null && !imageResponse.isSuccess() && imageResponse.getStatus() >= 500) {
                        // Server down message

                        ImgurError errorBody;
                        String imgurServerDownMessage;
                        // The assignment inside the condition takes the server's own message from
                        // data.error; if data, its error or the message is missing or empty, fixed
                        // text is used instead.
                        if (imageResponse.getData() != null && (errorBody = imageResponse.getData().getError()) != null && !TextUtils.isEmpty(errorBody.getMessage())) {
                            imgurServerDownMessage = errorBody.getMessage();
                        } else {
                            imgurServerDownMessage = "Imgur servers are down";
                        }

                        if (callback != null) {
                            callback.onError(null, imgurServerDownMessage);
                        }
                        return;
                    }

                    // Any other unsuccessful reply, a null body or missing data is reported
                    // through onError with a null message.
                    if (imageResponse == null || !imageResponse.isSuccess() || imageResponse.getData() == null) {
                        if (callback != null) {
                            callback.onError(null, error);
                        }
                        return;
                    }

                    final String link = imageResponse.getData().link;

                    if (callback != null) {
                        // onSuccess runs before onImageUploaded, so listeners see the link before
                        // the full image record.
                        callback.onSuccess(link);
                        // notify the image upload
                        callback.onImageUploaded(imageResponse.getData());
                    }
                } else {
                    // For non-2xx replies the message is read from the JSON body's data.error,
                    // e.g. {"data":{"error":"Bad file"}} yields "Bad file"; if parsing fails, the
                    // exception is logged and error stays null.
                    ResponseBody errorBody = response.errorBody();
                    if (errorBody != null) {
                        try {
                            JSONObject obj = new JSONObject(errorBody.string());
                            JSONObject data = obj.getJSONObject("data");
                            error = data.getString("error");
                        } catch (Exception e) {
                            Logger.logException(e);
                        }
                    }

                    if (callback != null) {
                        callback.onError(null, error);
                    }
                }
            }

            // A network failure or other call exception reports onError with both arguments null;
            // the Throwable is not passed on.
            @Override
            public void onFailure(Call<ImageResponse> call, Throwable t) {
                if (callback != null) {
                    callback.onError(null, null);
                }
            }
        });
    }

    /**
     * Same reply handling as uploadImageAsync, but posts an "image" form part to the anonymous
     * uploadImage endpoint with no audio flag.
     */
    @Override
    public void uploadImage(final Upload upload, ProgressRequestBody.ProgressListener progressListener, final UploadCallback callback) {
        Logger.info("Upload imgur free");

        final File imageFile = upload.image;
        final String imagePath = imageFile.getName();
        final String mimeType = MediaFileUtils.getMimeType(imagePath);
        ProgressRequestBody fileBody = new ProgressRequestBody(imageFile, mimeType, progressListener);
        MultipartBody.Part multipartBody = MultipartBody.Part.createFormData("image", imageFile.getName(), fileBody);
        String title = "";
        Call<ImageResponse> responseApiCall = ImgurServices.getInstance().getAnonService().uploadImage(title, multipartBody);
        responseApiCall.enqueue(new Callback<ImageResponse>() {
            @Override
            public void onResponse(Call<ImageResponse> call, Response<ImageResponse> response) {
                String error = null;
                if (response.isSuccessful()) {
                    ImageResponse imageResponse = response.body();

                    if (imageResponse != null && !imageResponse.isSuccess() && imageResponse.getStatus() >= 500) {
                        // Server down message

                        ImgurError errorBody;
                        String imgurServerDownMessage;
                        if (imageResponse.getData() != null && (errorBody = imageResponse.getData().getError()) != null && !TextUtils.isEmpty(errorBody.getMessage())) {
                            imgurServerDownMessage = errorBody.getMessage();
                        } else {
                            imgurServerDownMessage = "Imgur servers are down";
                        }

                        if (callback != null) {
                            callback.onError(null, imgurServerDownMessage);
                        }
                        return;
                    }

                    if (imageResponse == null || !imageResponse.isSuccess() || imageResponse.getData() == null) {
                        if (callback != null) {
                            callback.onError(null, error);
                        }
                        return;
                    }

                    final String link = imageResponse.getData().link;

                    if (callback != null) {
                        callback.onSuccess(link);
                        // notify the image upload
                        callback.onImageUploaded(imageResponse.getData());
                    }
                } else {
                    ResponseBody errorBody = response.errorBody();
                    if (errorBody != null) {
                        try {
                            JSONObject obj = new JSONObject(errorBody.string());
                            JSONObject data = obj.getJSONObject("data");
                            error = data.getString("error");
                        } catch (Exception e) {
                            Logger.logException(e);
                        }
                    }

                    if (callback != null) {
                        callback.onError(null, error);
                    }
                }
            }

            @Override
            public void onFailure(Call<ImageResponse> call, Throwable t) {
                if (callback != null) {
                    callback.onError(null, null);
                }
            }
        });
    }


    /**
     * Runs the multi-file album flow off the main thread: doInBackground returns the album record
     * or null, and onPostExecute turns that into one onSuccess or one onError.
     */
    private static class FreeAlbumUploadTask extends AsyncTask<Void, Void, ImageResponse.UploadedImage> {
        String albumTitle;
        List<Upload> uploads;

        ProgressRequestBody.ProgressListener progressListener;
        UploadCallback callback;

        public FreeAlbumUploadTask(String title, List<Upload> uploads, ProgressRequestBody.ProgressListener progressListener, UploadCallback callback) {
            this.albumTitle = title;
            this.uploads = uploads;
            this.progressListener = progressListener;
            this.callback = callback;
        }

        @Override
        protected ImageResponse.UploadedImage doInBackground(Void... voids) {
            // Holds only images whose reply was a success with data, in the same order as the
            // input list.
            List<ImageResponse.UploadedImage> uploadedImages = new ArrayList<>();
            // Files are uploaded one after another with blocking execute() calls, so the shared
            // progressListener reports each file in turn.
            for (Upload upload : uploads) {
                try {
                    final File imageFile = upload.image;
                    final String imagePath = imageFile.getName();
                    final String mimeType = MediaFileUtils.getMimeType(imagePath);
                    ProgressRequestBody fileBody = new ProgressRequestBody(imageFile, mimeType, progressListener);
                    MultipartBody.Part multipartBody = MultipartBody.Part.createFormData("image", imageFile.getName(), fileBody);
                    String title = "";
                    Call<ImageResponse> call = ImgurServices.getInstance().getAnonService().uploadImage(title, multipartBody);
                    Response<ImageResponse> response = call.execute();
                    if (response.isSuccessful()) {
                        ImageResponse imageResponse = response.body();

                        // A server-down body for any single file ends the whole batch: returning
                        // null skips album creation and leads to "Error creating album", even if
                        // earlier files went up.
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

                        // A failed or empty reply skips only this file, and the loop goes on to
                        // the next one.
                        if (imageResponse == null || !imageResponse.isSuccess() || imageResponse.getData() == null) {
                            continue;
                        }

                        // onImageUploaded fires from the background thread, once for each image
                        // that succeeds, before the album exists.
                        uploadedImages.add(imageResponse.getData());
                        if (callback != null) {
                            callback.onImageUploaded(imageResponse.getData());
                        }

                    } else {
                        // A non-2xx reply also skips this file; the body is parsed, and only a
                        // parse failure gets logged.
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

            // When no file succeeded, no album request is made, and the null result becomes the
            // error callback.
            if (uploadedImages.isEmpty()) {
                return null;
            }

            try {
                // now create the album
                MultipartBody.Builder multipartBuilder = new MultipartBody.Builder()
                        .setType(MultipartBody.FORM);

                // The album is created with privacy set to hidden.
                multipartBuilder.addFormDataPart("privacy", "hidden");

                // At least one image succeeded by this point, so the request carries its ids.
                for (ImageResponse.UploadedImage uploadedImage : uploadedImages) {
                    // Each id is added together with its deletehash, so the two arrays stay
                    // index-aligned; e.g. two images give ids[]=a, deletehashes[]=x, ids[]=b,
                    // deletehashes[]=y.
                    multipartBuilder.addFormDataPart("ids[]", uploadedImage.id);
                    multipartBuilder.addFormDataPart("deletehashes[]", uploadedImage.deletehash);
                }

                // Album creation also blocks on the same worker thread, after every file upload
                // has finished.
                Call<ImageResponse> call = ImgurServices.getInstance().getAnonService().createAlbum(multipartBuilder.build());
                Response<ImageResponse> response = call.execute();

                if (response.isSuccessful()) {
                    ImageResponse imageResponse = response.body();
                    // A successful HTTP reply with no body gives null, which the callback receives
                    // as the album error.
                    if (imageResponse == null) {
                        return null;
                    }
                    Logger.info("Response: %s", imageResponse.success);
                    // The album record from the reply is reused as the result, with its link
                    // rebuilt from the album page prefix plus its id; e.g. id abc12 becomes that
                    // prefix followed by abc12. A null data field throws here, and the outer catch
                    // turns that into a null result.
                    ImageResponse.UploadedImage uploadedAlbum = imageResponse.data;
                    uploadedAlbum.link = "https://imgur.com/a/" + uploadedAlbum.id;
                    return uploadedAlbum;
                } else {
                    // For a non-2xx album reply, data.error is logged as a warning and the method
                    // ends with null.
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
                // Any exception during album creation, including I/O from execute(), is logged and
                // leads to a null result.
                Logger.info("Error creating album");
            }

            return null;
        }

        /**
         * Runs on the main thread with doInBackground's result; null covers every failure path, so
         * the caller gets one fixed error message in each of those cases.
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
