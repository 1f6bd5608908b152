/*
 * Uploads images to vgy.me for the app's upload flow. The batch and async entry points pass this
 * uploader to UploadHelper, while uploadImage builds a multipart request from the file with
 * progress reporting and enqueues it. Each response leads to at most one callback call: onSuccess
 * with the image URL, or onError with a fixed text, a message read from the error body, or null.
 */
package app.vgy;

import android.text.TextUtils;

import com.melvevo.reddit.models.imgur.Upload;
import com.melvevo.reddit.models.vgy.VgyResponse;

import app.upload.ProgressRequestBody;
import app.upload.UploadCallback;
import app.upload.UploadHelper;
import app.upload.UploadListener;

import app.util.MediaFileUtils;

import logging.Logger;

import java.io.File;
import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Response;

import retrofit2.Call;
import retrofit2.Callback;

public class VgyUploader implements UploadListener {

  @Override
  public void uploadAll(String clientAuthor, List uploads, ProgressRequestBody.ProgressListener progressListener, final UploadCallback cb) {
    UploadHelper.uploadFirst(this, clientAuthor, uploads, progressListener, cb);
  }

  @Override
  public void uploadImageAsync(Upload upload, ProgressRequestBody.ProgressListener progressListener, UploadCallback cb) {
    UploadHelper.uploadOne(this, upload, progressListener, cb);
  }

  @Override
  public void uploadImage(Upload upload, ProgressRequestBody.ProgressListener progressListener, final UploadCallback cb) {

    Logger.log("Upload vgy");

    final File imageFile = upload.image;
    // The MIME type comes from the file name alone, so the extension decides the content type that
    // is sent.
    String mimeType = MediaFileUtils.getMimeType(imageFile.getName());
    ProgressRequestBody requestFile =
        new ProgressRequestBody(imageFile, mimeType, progressListener);
    MultipartBody.Part body =
        MultipartBody.Part.createFormData("file", imageFile.getName(), requestFile);

    Call<VgyResponse> call = VgyClient.getInstance()
        .getService()
        .uploadImage(body);

    // enqueue runs the request off the calling thread, and VgyClient posts these callbacks to the
    // main thread.
    call.enqueue(new Callback<VgyResponse>() {
      @Override
      public void onResponse(Call<VgyResponse> call, Response<VgyResponse> response) {

        // Stays null unless a non-2xx error body yields a message.
        String errorMessage = null;

        if (response.isSuccessful()) {
          VgyResponse r = response.body();

          // A 2xx response can still report an error in its body, and that case is treated as a
          // failure with a fixed message.
          if (r != null && r.isError()) {
            if (cb != null) {
              cb.onError(null, "Error uploading to vgy");
            }
            return;
          } else if (r != null && !r.isError()) {

            // A successful response with a null body or an empty URL falls through to onError with
            // a null message.
            if (!TextUtils.isEmpty(r.getImageUrl())) {
              // All went fine
              String url = r.getImageUrl();

              if (cb != null) {
                cb.onSuccess(url);
              }
              return;
            }
          }
        } else {
          // Try to get the message of the error
          ResponseBody errBody = response.errorBody();

          if (errBody != null) {
            try {
              // Try to get the error message.
              JSONObject jsonObject = new JSONObject(errBody.string());
              // If the body isn't JSON or has no "messages" field, the exception is logged and
              // errorMessage stays null; string() reads up the body, so it can be read only once.
              errorMessage = jsonObject.getString("messages");
            } catch (Exception e) {
              Logger.logException(e);
            }
          }
        }

        if (cb != null) {
          cb.onError(null, errorMessage);
        }
      }

      @Override
      public void onFailure(Call<VgyResponse> call, Throwable t) {
        // Network errors and response-conversion errors arrive here and report the same fixed text
        // as an error flagged in the body.
        if (cb != null) {
          cb.onError(null, "Error uploading to vgy");
        }
      }
    });
  }
}
