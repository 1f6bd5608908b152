/*
 * Runs after ImageUploadCallback's delay, when the upload finishes. It builds the public link from
 * the image id, stores it on the fragment, closes the dialog and hands the link to the caller's
 * callback.
 */
package com.melvevo.reddit.ui.submit.v2;

import com.melvevo.reddit.models.imgur.ImageResponse;

class ImageUploadedRunnable implements Runnable {
    final ImageUploadCallback uploadCallback;
    final ImageResponse.UploadedImage image;

    ImageUploadedRunnable(ImageUploadCallback callback, ImageResponse.UploadedImage image) {
        this.uploadCallback = callback;
        this.image = image;
    }

    @Override
    public void run() {
        // The fragment may have detached during the six-second delay, so attachment is checked
        // again here.
        if (!uploadCallback.fragment.isAdded())
            return;

        if (uploadCallback.dialog != null)
            uploadCallback.dialog.dismiss();

        uploadCallback.fragment.uploadedUrl = "https://i.imgur.com/" + image.id + ".gifv";
        if (uploadCallback.callback != null)
            uploadCallback.callback.onSuccess(uploadCallback.fragment.uploadedUrl);
    }
}
