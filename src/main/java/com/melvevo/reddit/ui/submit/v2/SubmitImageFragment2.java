/*
 * Submits a link post whose URL comes from first uploading a local media file.
 * submitWithoutCaptcha starts prepareAndUpload with a callback that calls submitDefault(false)
 * once the upload succeeds. prepareAndUpload builds the upload from the inherited videoFile and
 * upload fields, then passes it to uploadImage. uploadImage shows a progress dialog that cannot be
 * cancelled and starts an asynchronous upload through UploadFactory's preferred uploader. Progress
 * updates the dialog, and results go to ImageUploadCallback. That callback, through
 * ImageUploadedRunnable, sets uploadedUrl and dismisses the dialog before the submit callback
 * runs.
 */
package com.melvevo.reddit.ui.submit.v2;

import com.melvevo.reddit.R;
import com.melvevo.reddit.models.imgur.Upload;

import app.upload.UploadUtils;

import app.upload.ProgressRequestBody;
import app.upload.UploadFactory;
import app.upload.UploadListener;
import upload.ImgurPaidUploader;

import java.util.List;

import com.afollestad.materialdialogs.MaterialDialog;

import net.zenvora.jraw.managers.SubmissionKind;

public class SubmitImageFragment2 extends SubmitVideoFragment {
    public void prepareAndUpload(final SubmitAbsctractFragment.UploadCallback callback) {
        // Upload to imgur
        createUpload(videoFile);
        // Audio is disabled exactly when gifSwitch is checked.
        upload.disableAudio = gifSwitch.isChecked();
        uploadImage(upload, callback);
    }

    void uploadImage(Upload upload, final SubmitAbsctractFragment.UploadCallback callback) {
        // The dialog's progress bar is determinate with a maximum of 100. Because it cannot be
        // cancelled, it stays up until the upload callback dismisses it.
        final MaterialDialog dialog = new MaterialDialog.Builder(getContext())
                .content(R.string.submit_uploading_image)
                .progress(false, 100, false)
                .cancelable(false).show();

        UploadFactory.getPreferredUploader().uploadImageAsync(upload, new ProgressRequestBody.ProgressListener() {
            @Override
            public void onProgress(int progress) {
                if (dialog != null) {
                    // Values of 99 or more are shown as 100, so 99 fills the bar and 50 shows as
                    // 50.
                    dialog.setProgress(progress >= 99 ? 100 : progress);
                }
            }
        }, new ImageUploadCallback(this, dialog, callback));
    }

    @Override
    protected void submitWithoutCaptcha() {
        prepareAndUpload(new SubmitAbsctractFragment.UploadCallback() {
            @Override
            public void onGalleryItems(List list) {
                UploadUtils.notifyNoGalleryItems(this, list);
            }

            @Override
            public void onSuccess(String url_) {
                // The uploaded URL is ignored here; submitDefault runs after ImageUploadedRunnable
                // has already stored it in uploadedUrl.
                submitDefault(false);
            }
        });
    }

    @Override
    public boolean isSelfPost() {
        return false;
    }

    @Override
    public SubmissionKind getSubmissionKind() {
        // The uploaded image is submitted as a link post, not a self post.
        return SubmissionKind.LINK;
    }

    @Override
    protected UploadListener getUploader() {
        // A new ImgurPaidUploader is built on each call.
        return new ImgurPaidUploader();
    }
}
