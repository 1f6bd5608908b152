/*
 * Shows one submission's image full screen in one of two ways: at normal quality through the photo
 * view, or in HD mode by downloading the file to the cache and showing it in the subsampling view,
 * which allows deep zoom. onCreate reads the HD flag from saved state or from settings, configures
 * the subsampling view and the tap listeners, then reads the submission from the intent and calls
 * either loadPhoto or downloadImage. Alongside this, checkContentType asks the server for the
 * Content-Type and, for a gif or an HTML page, hands off to another screen and finishes this one.
 * onDestroy cancels the download and the check, and deletes the cached file.
 */
package com.melvevo.reddit.ui.activities;

import android.graphics.RectF;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.ImageViewState;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.melvevo.reddit.R;
import com.melvevo.reddit.ui.customviews.CustomPhotoView;
import com.melvevo.reddit.ui.customviews.LoadingProgress;

import photoview.OnViewTapListener;
import photoview.MatrixChangeListener;

import listener.ImageLoadListener;

import app.util.MediaFileUtils;
import app.util.RedditUtils;
import app.preferences.SettingsUtils;
import app.config.RemoteConfigManager;
import app.media.UrlResolver;

import media.download.Downloader;
import media.download.VideoDownloader;
import media.download.DownloadListener;

import logging.Logger;

import java.io.File;

import media.download.HttpClientManager;

public class MediaImageActivity extends MediaActivity {
    @BindView(R.id.image_photoview)
    CustomPhotoView photoView;

    @BindView(R.id.subsampling_scale_imageview)
    SubsamplingScaleImageView scaleImageView;

    @BindView(R.id.loading_shit)
    LoadingProgress loadingProgress;

    /**
     * Zoom and pan state restored in onCreate and passed to setImage when a download completes, so
     * a recreated activity keeps its view; onSaveInstanceState writes it only in HD mode.
     */
    private ImageViewState imageViewState;
    /**
     * The downloaded cache file, null until a download completes; shareFile shares it directly
     * when it is set, and onDestroy deletes it.
     */
    private File imageFile;
    private boolean hdMode;
    /**
     * Kept only so onDestroy can cancel a check that is still running.
     */
    private AsyncTask<Void, Void, String> contentTypeTask;
    /**
     * Mirrors the minimum scale type last set on scaleImageView, so toggleFitMode knows which type
     * to switch to.
     */
    private int scaleType = SubsamplingScaleImageView.SCALE_TYPE_CENTER_INSIDE;
    Downloader downloader;

    /**
     * Read from settings in onCreate and combined with "scale is exactly 1" in the matrix
     * listeners, so swipe or fling to dismiss works only while the photo is not zoomed.
     */
    boolean pullToBackEnabled = true;

    /**
     * True only when the remote config flag is on, a submission exists and its thumbnail is
     * non-empty; getMediaUrl then uses the thumbnail instead of the resolved image URL.
     */
    private boolean hasDirectUrl() {
        return RemoteConfigManager.isBpImgur() && submission != null && !TextUtils.isEmpty(submission.getThumbnail());
    }

    /**
     * Issues a request for getImageUrl on a background thread and reads only the Content-Type
     * header; any exception yields null, and a null or unmatched type leaves the activity as it
     * is.
     */
    private void checkContentType() {
        // Check whether the image URL actually serves a gif or an HTML page
        if (submission == null) {
            return;
        }
        AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                // over the app's own client, so that its requests take the app's interceptors
                try (okhttp3.Response response = HttpClientManager.getClient().newCall(new okhttp3.Request.Builder().url(getImageUrl()).build()).execute()) {
                    return response.header("Content-Type");
                } catch (Exception ignored) {
                }
                return null;
            }

            @Override
            protected void onPostExecute(String contentType) {
                super.onPostExecute(contentType);
                // For a gif, the URL is resolved again and its extension rewritten; for example a
                // resolved path ending in abc.jpg becomes abc.gif, and on an imgur.com URL it
                // becomes abc.gifv. If the resolved URL is empty, nothing happens and this screen
                // stays.
                if (!TextUtils.isEmpty(contentType) && contentType.contains("gif")) {
                    UrlResolver urlResolver = new UrlResolver(submission.getDomain(), submission.getUrl());
                    submission.setPostType(urlResolver.getMediaType());
                    String resolved = urlResolver.getMediaUrl();
                    if (!TextUtils.isEmpty(resolved)) {
                        resolved = resolved.replace(".jpg", ".gif");
                        // Redirect gifs to gifv for imgur
                        if (resolved.contains("imgur.com")) {
                            resolved = resolved.replace(".gif", ".gifv");
                            submission.setPostType(5);
                        }
                        submission.setUrl(resolved);
                        // Reopens the updated submission through the navigator with no transition,
                        // then finishes, so Back does not return to this image screen.
                        ActivityNavigator.openMediaSubmission(MediaImageActivity.this, submission);
                        overridePendingTransition(0, 0);
                        finish();
                    }
                } else if (!TextUtils.isEmpty(contentType) && contentType.contains("text/html")) {
                    ActivityNavigator.openLink(MediaImageActivity.this, getImageUrl());
                    finish();
                }
            }
        };
        contentTypeTask = task;
        task.execute();
    }

    private boolean isHdMode() {
        return hdMode;
    }

    /**
     * With tap-to-dismiss on, a tap fades out and a long press toggles immersive mode; with it
     * off, a tap toggles immersive mode and no long-press listener is set. Both branches install a
     * matrix listener on the photo view.
     */
    private void setupClickListeners() {
        if (SettingsUtils.getInstance().isTapToDismissImage()) {
            scaleImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    exitWithFade();
                }
            });

            scaleImageView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    toggleImmersiveMode();
                    return true;
                }
            });

            photoView.setOnViewTapListener(new OnViewTapListener() {
                @Override
                public void onViewTap(View view, float x, float y) {
                    exitWithFade();
                }
            });

            photoView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    toggleImmersiveMode();
                    return true;
                }
            });

            photoView.setOnMatrixChangeListener(new MatrixChangeListener() {
                @Override
                public void onMatrixChanged(RectF rect) {
                    // The scale is compared to exactly 1, so any zoom hides both bars and blocks
                    // swipe-back; for example, zooming to 2.0 hides the toolbar and the bottom
                    // bar, and returning to 1.0 shows them again and re-enables pull and fling
                    // back when settings allow it.
                    if (toolbar != null && photoView != null) {
                        toolbar.setVisibility((photoView.getScale() != 1) ? View.GONE : View.VISIBLE);
                        bottomBar.setVisibility((photoView.getScale() == 1) ? View.VISIBLE : View.GONE);
                        swipeBackLayout.setEnablePullToBack((pullToBackEnabled && photoView.getScale() == 1));
                        swipeBackLayout.setEnableFlingBack((pullToBackEnabled && photoView.getScale() == 1));
                    }
                }
            });

        } else {
            scaleImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleImmersiveMode();
                }
            });

            photoView.setOnViewTapListener(new OnViewTapListener() {
                @Override
                public void onViewTap(View view, float x, float y) {
                    toggleImmersiveMode();
                }
            });

            photoView.setOnMatrixChangeListener(new MatrixChangeListener() {
                @Override
                public void onMatrixChanged(RectF rect) {
                    swipeBackLayout.setEnablePullToBack((pullToBackEnabled && photoView.getScale() == 1));
                    swipeBackLayout.setEnableFlingBack((pullToBackEnabled && photoView.getScale() == 1));
                }
            });
        }
    }

    /**
     * invalidateOptionsMenu makes onPrepareOptionsMenu run again, which hides the HD item and
     * shows the fit item.
     */
    private void enableHdMode() {
        hdMode = true;
        invalidateOptionsMenu();
    }

    /**
     * Flips between center-inside and center-crop, keeping the field and the view's minimum scale
     * type in step.
     */
    private void toggleFitMode() {
        Logger.log("Toggle");
        if (scaleType == SubsamplingScaleImageView.SCALE_TYPE_CENTER_INSIDE) {
            scaleType = SubsamplingScaleImageView.SCALE_TYPE_CENTER_CROP;
            scaleImageView.setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_CENTER_CROP);
        } else {
            scaleType = SubsamplingScaleImageView.SCALE_TYPE_CENTER_INSIDE;
            scaleImageView.setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_CENTER_INSIDE);
        }
    }

    @Override
    protected void downloadMedia() {
        downloadUrl = getMediaUrl();
        checkStoragePermissionAndDownload();
    }

    @Override
    protected void shareFile() {
        // Once an HD download has finished, the local file is shared; otherwise the media URL is
        // downloaded and shared.
        if (imageFile != null) {
            RedditUtils.shareFile(this, imageFile);
        } else {
            RedditUtils.downloadAndShareFile(this, getMediaUrl());
        }
    }

    @Override
    protected void shareLink() {
        RedditUtils.shareText(this, "", getImageUrl());
    }

    @Override
    protected int getMediaType() {
        return 1;
    }

    public String getMediaUrl() {
        return hasDirectUrl() ? submission.getThumbnail() : getImageUrl();
    }

    /**
     * Resolves the URL again on every call from the submission's domain and URL, so submission
     * must be non-null here.
     */
    public String getImageUrl() {
        UrlResolver ir = new UrlResolver(submission.getDomain(), submission.getUrl());
        String url = ir.getMediaUrl();
        return url;
    }

    public void hideLoading() {
        if (loadingProgress != null) {
            loadingProgress.setVisibility(View.GONE);
        }
    }

    /**
     * The progress indicator is hidden on both success and error; no error message is shown on
     * this path.
     */
    public void loadPhoto() {
        photoView.loadSubmissionWithCallback(this, submission, new ImageLoadListener() {
            @Override
            public void onSuccess() {
                loadingProgress.hide();
            }

            @Override
            public void onError() {
                loadingProgress.hide();
            }
        });
    }

    /**
     * A null or empty URL returns at once and leaves the indicator that onCreate showed. Each call
     * creates a new downloader and replaces the field, so onDestroy cancels only the most recent
     * download; the target cache file is derived from the URL.
     */
    public void downloadImage(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }

        loadingProgress.show();

        downloader = new VideoDownloader();
        File f = MediaFileUtils.getCacheFileFor(MediaImageActivity.this, url);

        downloader.enqueue2(MediaImageActivity.this, url, f, new DownloadListener() {
            @Override
            public void onError() {
                hideLoading();
                showToastMessage("Error");
            }

            @Override
            public void onStart() {
                if (loadingProgress != null) {
                    loadingProgress.setProgress(0);
                }
            }

            @Override
            public void onComplete(File file) {
                hideLoading();

                // The photo view is hidden so that only the subsampling view shows the full file.
                // imageFile is set only when that view is still bound.
                if (photoView != null) {
                    photoView.setVisibility(View.GONE);
                }

                if (scaleImageView != null) {
                    imageFile = file;
                    scaleImageView.setImage(ImageSource.uri(file.getAbsolutePath()), imageViewState);
                    scaleImageView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onProgress(int progress, String s) {
                if (loadingProgress != null) {
                    loadingProgress.update(progress, s);
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_media_image);
        ButterKnife.bind(this);
        if (savedInstanceState != null) {
            hdMode = savedInstanceState.getBoolean("hd_mode");
        } else {
            hdMode = SettingsUtils.getInstance().isImagesDeepzoom();
        }
        setupToolbar(toolbar);
        pullToBackEnabled = SettingsUtils.getInstance().isSwipeUpToDismissImage();
        setupSwipeBack(pullToBackEnabled, 0.12f, SettingsUtils.getInstance().getSwipeDismissImageDirection());
        scaleImageView.setDebug(false);
        scaleImageView.setDoubleTapZoomDuration(250);
        scaleImageView.setMinimumDpi(50);
        scaleImageView.setDoubleTapZoomDpi(240);
        // Center-crop is applied at start only when HD mode and the fit setting are both on.
        if (isHdMode() && SettingsUtils.getInstance().isImagesFit()) {
            scaleType = SubsamplingScaleImageView.SCALE_TYPE_CENTER_CROP;
            scaleImageView.setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_CENTER_CROP);
        }
        if (savedInstanceState != null && savedInstanceState.containsKey("scale_imageview_state")) {
            imageViewState = (ImageViewState) savedInstanceState.getSerializable("scale_imageview_state");
        }

        setupClickListeners();

        // change loading progress color
        if (accentColor != -100000000) {
            loadingProgress.setProgressBarColor(accentColor);
        }
        loadingProgress.show();

        // Without a submission, neither load starts, the indicator stays visible, and
        // checkContentType returns early.
        if (getIntent() != null) {
            submission = getIntent().getParcelableExtra("submission");
            isComment = getIntent().getBooleanExtra("comment", false);
            if (submission != null) {
                if (isHdMode()) {
                    downloadImage(getMediaUrl());
                } else {
                    loadPhoto();
                }
            }
        }

        checkContentType();
        updateSubmissionViews();
        // With the overlay setting on, the bars are shown and, if auto-hide is set, hidden later;
        // otherwise the screen starts immersive.
        if (SettingsUtils.getInstance().shouldShowMediaOverlay()) {
            exitImmersive();
            if (SettingsUtils.getInstance().isMediaOverlayAuto()) {
                scheduleAutoHide();
            }
        } else {
            enterImmersive();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_media_image, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (downloader != null) {
            downloader.cancel();
        }
        if (contentTypeTask != null) {
            contentTypeTask.cancel(true);
        }

        MediaFileUtils.deleteFile(imageFile);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_hd) {
            enableHdMode();
            downloadImage(getMediaUrl());
        }
        if (id == R.id.action_fit) {
            toggleFitMode();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem itemHd = menu.findItem(R.id.action_hd);
        if (itemHd != null) {
            itemHd.setVisible(!isHdMode());
        }

        MenuItem itemFit = menu.findItem(R.id.action_fit);
        if (itemFit != null) {
            itemFit.setVisible(isHdMode());
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        if (scaleImageView != null && isHdMode()) {
            ImageViewState state = scaleImageView.getState();
            if (state != null) {
                outState.putSerializable("scale_imageview_state", state);
            }
        }

        outState.putBoolean("hd_mode", isHdMode());
        super.onSaveInstanceState(outState);
    }
}
