/*
 * Shows a single image from a URL in a zoomable, subsampling view. onCreate reads the URL from the
 * intent under AppConstants.urlKey and starts a BitmapDownloadTask with this activity as its
 * callback. onBitmapLoaded then puts the bitmap into the view, and onDestroy cancels a task that
 * is still pending.
 */
package com.melvevo.reddit.ui.activities;

import android.graphics.Bitmap;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.melvevo.reddit.R;

import api.BitmapDownloadTask;

import app.util.AppConstants;

public class HDImageActivity extends AppCompatActivity implements BitmapDownloadTask.BitmapCallback {

    String imageUrl;
    private BitmapDownloadTask mDownloadTask;
    @BindView(R.id.subsampling_scale_imageview)
    SubsamplingScaleImageView mScaleImageView;

    @Override
    public void onBitmapLoaded(Bitmap bitmap) {
        // Wraps the decoded bitmap as an ImageSource so the subsampling view can zoom and pan it.
        mScaleImageView.setImage(ImageSource.bitmap(bitmap));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hd_image);
        ButterKnife.bind(this);
        // The download starts only when an intent is present, and the URL is passed on exactly as
        // it was read from the extra.
        if (getIntent() != null) {
            imageUrl = getIntent().getStringExtra(AppConstants.urlKey);
            mDownloadTask = new BitmapDownloadTask(imageUrl, this, this);
            mDownloadTask.execute();
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels any unfinished download before teardown and drops the reference so a second
        // onDestroy pass does nothing.
        if (mDownloadTask != null) {
            mDownloadTask.cancel(true);
            mDownloadTask = null;
        }
        super.onDestroy();
    }
}
