/*
 * Loads images into a zoomable photo view with either Glide or Picasso, chosen on each call by a
 * remote-config flag. loadSubmissionWithCallback picks one URL from the submission, weighing an
 * imgur-thumbnail flag, the device's data-saver state and whether a preview exists. It then hands
 * that URL to loadUrlWithCallback, which dispatches to the chosen library. An optional
 * ImageLoadListener is told of success or failure on either path.
 */
package com.melvevo.reddit.ui.customviews;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.bumptech.glide.load.engine.GlideException;
import com.melvevo.reddit.models.reddit.SubmissionModel;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import api.GlideUtils;
import app.config.RemoteConfigManager;
import listener.ImageLoadListener;
import com.bumptech.glide.load.DataSource;
import app.media.UrlResolver;
import photoview.ZoomablePhotoView;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import app.util.DataSaverChecker;

public class CustomPhotoView extends ZoomablePhotoView {

    public CustomPhotoView(final Context context, final AttributeSet attr) {
        super(context, attr);
    }

    private void loadWithGlide(String url, final ImageLoadListener listener) {
        // Both callbacks return false, so Glide still does its default handling and puts the
        // bitmap or error into this view; the listener is only informed.
        GlideUtils.getRequestManagerForView(this).asBitmap().load(url).listener(new RequestListener<Bitmap>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                if (listener != null) {
                    listener.onError();
                }
                return false;
            }

            @Override
            public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                if (listener != null) {
                    listener.onSuccess();
                }
                return false;
            }
        }).into(this);
    }

    private void loadWithPicasso(Context context, String url, final ImageLoadListener listener) {
        // fit() scales the image to the view's measured size, and centerInside keeps the whole
        // image visible without cropping.
        RequestCreator requestCreator = Picasso.with(context).load(url).fit().centerInside();
        if (listener != null) {
            // The listener is handed to Picasso as its callback, so it must be of that type; with
            // no listener a plain load is made.
            requestCreator.into(this, listener);
        } else {
            requestCreator.into(this);
        }
    }

    public void loadSubmission(Context context, SubmissionModel submission) {
        loadSubmissionWithCallback(context, submission, null);
    }

    public void loadSubmissionWithCallback(Context context, SubmissionModel submission, final ImageLoadListener listener) {
        UrlResolver urlResolver = new UrlResolver(submission.getDomain(), submission.getUrl());
        String finalUrl = urlResolver.getMediaUrl();


        // With this flag set and a non-empty thumbnail, the thumbnail replaces the resolved media
        // URL. This only affects the result on the non-data-saver path when no preview image
        // exists.
        if (RemoteConfigManager.isBpImgur()) {
            // Check if there's a thumbnail
            if (!TextUtils.isEmpty(submission.getThumbnail())) {
                finalUrl = submission.getThumbnail();
            }
        }

        DataSaverChecker dataSaverChecker = new DataSaverChecker(context);
        boolean shouldSave = dataSaverChecker.isDataSaverOn();

        String finalUrlWithDataSaver;
        // Data-saver fallback order is resolver description, then medium thumbnail, then the
        // submission's own URL, and finalUrl is ignored. For example, an empty description and an
        // empty medium thumbnail end at submission.getUrl().
        if (shouldSave) {
            // Check if there's a thumbnail
            finalUrlWithDataSaver = urlResolver.getDescription();
            if (TextUtils.isEmpty(finalUrlWithDataSaver)) {
                if (!TextUtils.isEmpty(submission.getMediumThumbnail())) {
                    finalUrlWithDataSaver = submission.getMediumThumbnail();
                } else {
                    // Full img
                    finalUrlWithDataSaver = submission.getUrl();
                }
            }
        } else {

            // Large preview handling
            if (submission.hasPreviewImage(RemoteConfigManager.isUseLargestPreview())) {
                finalUrlWithDataSaver = submission.getLargeThumbnail();
            } else {
                finalUrlWithDataSaver = finalUrl;
            }
        }

        loadUrlWithCallback(context, finalUrlWithDataSaver, listener);
    }

    public void loadUrl(Context context, String url) {
        loadUrlWithCallback(context, url, null);
    }

    public void loadUrlWithCallback(Context context, String url, final ImageLoadListener listener) {
        // The library choice is read on every load, so a config change applies from the next call
        // on.
        if (RemoteConfigManager.shouldUseGlide()) {
            loadWithGlide(url, listener);
        } else {
            loadWithPicasso(context, url, listener);
        }
    }
}
