/*
 * Receives the results of an asynchronous image upload started by SubmitImageFragment2 and drives
 * its progress dialog. When an image arrives, it records the upload with ManageUploadsActivity
 * and, if the fragment is still attached, schedules an ImageUploadedRunnable six seconds later to
 * finish the job. The fields are package-visible because that runnable reads them. onSuccess does
 * nothing, so the caller's callback hears of success only through the delayed runnable. On error,
 * the dialog is dismissed and a toast is shown.
 */
package com.melvevo.reddit.ui.submit.v2;

import android.os.Handler;
import android.text.TextUtils;

import com.melvevo.reddit.R;
import com.melvevo.reddit.models.imgur.ImageResponse;
import com.melvevo.reddit.ui.upload.ManageUploadsActivity;

import app.upload.UploadCallback;
import app.upload.UploadUtils;

import app.util.RedditUtils;

import java.util.List;

import com.afollestad.materialdialogs.MaterialDialog;

class ImageUploadCallback implements UploadCallback {
    final SubmitImageFragment2 fragment;
    final MaterialDialog dialog;
    final SubmitAbsctractFragment.UploadCallback callback;

    ImageUploadCallback(SubmitImageFragment2 fragment, MaterialDialog dialog, SubmitAbsctractFragment.UploadCallback callback) {
        this.fragment = fragment;
        this.dialog = dialog;
        this.callback = callback;
    }

    @Override
    public void onSuccess(String url_) {
    }

    @Override
    public void onGalleryItems(List items) {
        UploadUtils.notifyNoGalleryItems(this, items);
    }

    @Override
    public void onImageUploaded(ImageResponse.UploadedImage image_) {
        // The upload is saved before the attachment check, so it is recorded even when the
        // fragment has already gone.
        ManageUploadsActivity.saveUpload(fragment.getContext(), image_);

        if (!fragment.isAdded()) {
            return;
        }

        // Delay the success callback before publishing the uploaded link
        new Handler().postDelayed(new ImageUploadedRunnable(this, image_), 6000);
    }

    @Override
    public void onError(Exception e, String s_) {
        // The fragment's context and resources are needed below, so a detached fragment gets no
        // feedback at all.
        if (!fragment.isAdded()) {
            return;
        }

        if (dialog != null)
            dialog.dismiss();

        if (e != null)
            RedditUtils.errorMessage(e);
        // A null or empty message falls back to the generic upload-failed string.
        if (TextUtils.isEmpty(s_))
            s_ = fragment.getString(R.string.submit_error_upload_failed);
        fragment.showToast(s_);
    }
}
