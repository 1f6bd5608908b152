/*
 * Shows one submission's image full screen in one of two ways: a lightweight photo view, or, in HD
 * mode, a download to a cache file shown in a tiled scaling view. onCreate restores or reads the
 * HD flag, configures both views and the swipe-to-dismiss layout, then starts whichever loader the
 * flag picks. In parallel, detectGif checks the image's Content-Type and, if it is a gif, hands
 * the submission to another screen and finishes this one. The HD flag, the scale type and the
 * scaling view's saved state survive recreation through the instance-state bundle, and the menu
 * shows the HD or fit action depending on the flag.
 */
package com.melvevo.reddit.ui.activities;

import android.graphics.RectF;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.ImageViewState;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.liuguangqiang.swipeback.SwipeBackLayout;
import com.melvevo.reddit.R;
import com.melvevo.reddit.models.reddit.SubmissionModel;
import com.melvevo.reddit.ui.customviews.CustomPhotoView;
import com.melvevo.reddit.ui.customviews.LoadingProgress;

import photoview.MatrixChangeListener;
import photoview.OnViewTapListener;

import app.util.RedditUtils;
import app.util.MediaFileUtils;

import app.media.UrlResolver;

import app.config.RemoteConfigManager;

import app.preferences.SettingsUtils;

import logging.Logger;

import media.download.Downloader;
import media.download.VideoDownloader;
import media.download.DownloadListener;

import listener.ImageLoadListener;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

public class ImageActivity extends ShareActivity {
    @BindView(R.id.image_photoview) CustomPhotoView photoView;
    @BindView(R.id.subsampling_scale_imageview) SubsamplingScaleImageView scaleImageView;
    @BindView(R.id.loading_shit) LoadingProgress loadingProgress;
    @BindView(R.id.toolbar) Toolbar toolbar;

    @BindView(R.id.swipe_layout) SwipeBackLayout swipeBackLayout;

    /**
     * True when the image goes through the download-and-scale path instead of the photo view; it
     * also decides which menu action is visible.
     */
    private boolean hdMode;
    /**
     * Kept equal to the scaling view's minimum scale type so that toggleScaleType knows which of
     * the two types to switch to.
     */
    private int minimumScaleType = SubsamplingScaleImageView.SCALE_TYPE_CENTER_INSIDE;

    /**
     * Zoom and pan restored from a saved bundle and applied once the scaled image is set in
     * loadScaledImage.
     */
    private ImageViewState viewState;
    /**
     * Held so onDestroy can cancel the Content-Type lookup before it acts on a finished activity.
     */
    private AsyncTask<Void, Void, String> contentTypeTask;

    boolean pullBackEnabled = true; // set pull to back or fling to back

    /**
     * The thumbnail is treated as a direct image URL only when the remote flag is on and the
     * thumbnail is non-empty; otherwise the URL is resolved from domain and url.
     */
    private boolean hasDirectUrl() {
        return RemoteConfigManager.isBpImgur() && submission != null && !TextUtils.isEmpty(submission.getThumbnail());
    }

    /**
     * Returns at once when no submission has been read from the intent, because buildImageUrl
     * dereferences it.
     */
    private void detectGif() {
        if (submission == null) return;

        contentTypeTask = new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... voids) {
                URLConnection uc = null;
                try {
                    // Runs off the main thread: opening the connection and reading a header field
                    // may do network I/O.
                    final URL url1 = new URL(buildImageUrl());
                    uc = url1.openConnection();
                    return uc.getHeaderField("Content-Type");
                } catch (Exception e) {
                    return null;
                } finally {
                    // Runs on success and failure alike; only HTTP connections have a disconnect
                    // to call.
                    if (uc instanceof HttpURLConnection) ((HttpURLConnection) uc).disconnect();
                }
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);

                // A substring match, so any Content-Type containing "gif", such as image/gif,
                // triggers the hand-off.
                if (!TextUtils.isEmpty(s) && s.contains("gif")) {
                    // This is a gif!
                    UrlResolver urlResolver = new UrlResolver(submission.getDomain(), submission.getUrl());
                    submission.setPostType(urlResolver.getMediaType());

                    String url = urlResolver.getMediaUrl();
                    if (!TextUtils.isEmpty(url)) {
                        // For example, a resolved ".../abc.jpg" becomes ".../abc.gif", and on an
                        // imgur.com host then ".../abc.gifv" with post type 5.
                        url = url.replace(".jpg", ".gif");

                        // Imgur: use the gifv variant
                        if (url.contains("imgur.com")) {
                            url = url.replace(".gif", ".gifv");
                            submission.setPostType(5);
                        }
                        submission.setUrl(url);

                        // The submission now carries the changed URL and type, so the next screen
                        // loads the animated version; the zero transition and finish make the swap
                        // look like one screen.
                        ActivityNavigator.openMediaSubmission(ImageActivity.this, submission);
                        overridePendingTransition(0, 0);
                        finish();
                    }
                }
            }
        }.execute();
    }

    private boolean isHdMode() {
        return hdMode;
    }

    /**
     * With the tap-to-dismiss setting, a tap closes the screen and a long press toggles the
     * toolbar; otherwise a tap only toggles the toolbar.
     */
    private void setupTouchListeners() {
        if (SettingsUtils.getInstance().isTapToDismissImage()) { // alternative controls
            scaleImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finishWithFade();
                }
            });
            scaleImageView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    toggleToolbar();
                    return true;
                }
            });

            photoView.setOnViewTapListener(new OnViewTapListener() {
                @Override
                public void onViewTap(View view, float x, float y) {
                    finishWithFade();
                }
            });
            photoView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    toggleToolbar();
                    return true;
                }
            });
            // Also ties toolbar visibility to zoom: at scale 1 the toolbar shows, at scale 2.5 it
            // hides.
            photoView.setOnMatrixChangeListener(new MatrixChangeListener() {
                @Override
                public void onMatrixChanged(RectF rect) {
                    if (toolbar != null && photoView != null) {
                        toolbar.setVisibility(!(photoView.getScale() != 1) ? View.VISIBLE : View.GONE);

                        // Swipe and fling dismissal are allowed only at scale 1, so panning a
                        // zoomed image does not drag the screen away.
                        swipeBackLayout.setEnablePullToBack(pullBackEnabled && photoView.getScale() == 1);
                        swipeBackLayout.setEnableFlingBack(pullBackEnabled && photoView.getScale() == 1);
                    }
                }
            });
        } else {
            scaleImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleToolbar();
                }
            });

            photoView.setOnViewTapListener(new OnViewTapListener() {
                @Override
                public void onViewTap(View view, float x, float y) {
                    toggleToolbar();
                }
            });
            // Same zoom rule for dismissal as above, without touching the toolbar.
            photoView.setOnMatrixChangeListener(new MatrixChangeListener() {
                @Override
                public void onMatrixChanged(RectF rect) {
                    swipeBackLayout.setEnablePullToBack(pullBackEnabled && photoView.getScale() == 1);
                    swipeBackLayout.setEnableFlingBack(pullBackEnabled && photoView.getScale() == 1);
                }
            });
        }
    }

    private void enableHdMode() {
        hdMode = true;
        // Re-runs onPrepareOptionsMenu so the HD action hides and the fit action appears.
        invalidateOptionsMenu();
    }

    /**
     * Alternates between center-inside and center-crop, updating the field and the view together
     * so they stay in step.
     */
    private void toggleScaleType() {
        Logger.log("Toggle");

        if (minimumScaleType == SubsamplingScaleImageView.SCALE_TYPE_CENTER_INSIDE) {
            minimumScaleType = SubsamplingScaleImageView.SCALE_TYPE_CENTER_CROP;
            scaleImageView.setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_CENTER_CROP);
        } else {
            minimumScaleType = SubsamplingScaleImageView.SCALE_TYPE_CENTER_INSIDE;
            scaleImageView.setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_CENTER_INSIDE);
        }
    }

    private void toggleToolbar() {
        if (toolbar == null) return;

        // isShown also needs the parents visible, so a toolbar inside a hidden parent counts as
        // hidden and is set visible.
        int visibility = toolbar.isShown() ? View.GONE : View.VISIBLE;
        toolbar.setVisibility(visibility);
    }

    public String getImageUrl() {
        // The URL used for HD loading, downloading and file sharing; the link share uses
        // buildImageUrl instead.
        return hasDirectUrl() ? submission.getThumbnail() : buildImageUrl();
    }

    public String buildImageUrl() {
        return new UrlResolver(submission.getDomain(), submission.getUrl()).getMediaUrl();
    }

    public void hideLoading() {
        if (loadingProgress != null) loadingProgress.setVisibility(View.GONE);
    }

    /**
     * Non-HD path; the progress indicator is hidden whether the load succeeds or fails.
     */
    public void loadPhotoView() {
        photoView.loadSubmissionWithCallback(ImageActivity.this, submission, new ImageLoadListener() {
            @Override
            public void onError() {
                loadingProgress.hide();
            }

            @Override
            public void onSuccess() {
                loadingProgress.hide();
            }
        });
    }

    /**
     * Set only when an HD download completes; openImageFile shares it and onDestroy deletes it.
     */
    File imageFile;
    public void loadScaledImage(String url) {
        // An empty URL returns before the progress indicator is shown, so the loader state stays
        // as it was.
        if (TextUtils.isEmpty(url)) return;

        loadingProgress.show();

        // Replaces any earlier downloader reference; onDestroy cancels only the latest one.
        downloadTask = new VideoDownloader();
        final File cacheFile = MediaFileUtils.getCacheFileFor(this, url);
        downloadTask.enqueue2(ImageActivity.this, url, cacheFile, new DownloadListener() {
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
            public void onComplete(final File file) {
                hideLoading();

                // The downloaded file replaces the photo view, and viewState, if restored, brings
                // back the earlier zoom and position.
                if (photoView != null) photoView.setVisibility(View.GONE);
                if (scaleImageView != null) {
                    imageFile = file;
                    scaleImageView.setImage(ImageSource.uri(file.getAbsolutePath()), viewState);
                    scaleImageView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onProgress(int progress, String progressText) {
                if (loadingProgress != null) {
                    loadingProgress.update(progress, progressText);
                }
            }
        });
    }

    Downloader downloadTask;

    protected void openImageFile() {
        // Shares the already downloaded HD file when there is one, otherwise downloads from the
        // image URL first.
        if (imageFile != null) {
            RedditUtils.shareFile(this, imageFile);
        } else {
            RedditUtils.downloadAndShareFile(this, getImageUrl());
        }
    }

    @Override
    protected void onDownloadSelected() {
        // Sets the inherited download URL before the inherited download starts, since that step
        // reads it.
        this.downloadUrl = getImageUrl();
        startDownload();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image);
        ButterKnife.bind(this);

        // restore state
        if (savedInstanceState != null) {
            hdMode = savedInstanceState.getBoolean("hd_mode");
        } else {
            // read from preferences
            hdMode = SettingsUtils.getInstance().isImagesDeepzoom();
        }

        setupToolbar(toolbar);
        // Hide toolbar when clicked
        toolbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toolbar.setVisibility(View.GONE);
            }
        });

        pullBackEnabled = SettingsUtils.getInstance().isSwipeUpToDismissImage();

        // configure ScaleView
        scaleImageView.setDebug(false);
        scaleImageView.setDoubleTapZoomDuration(250);
        scaleImageView.setMinimumDpi(50);
        scaleImageView.setDoubleTapZoomDpi(240);
        // Center-crop is the start type only in HD mode with the fit setting on; otherwise the
        // field's center-inside default stands.
        if (isHdMode() && SettingsUtils.getInstance().isImagesFit()) {
            minimumScaleType = SubsamplingScaleImageView.SCALE_TYPE_CENTER_CROP;
            scaleImageView.setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_CENTER_CROP);
        }

        // restore state
        if (savedInstanceState != null && savedInstanceState.containsKey("scale_imageview_state")) {
            viewState = (ImageViewState) savedInstanceState.getSerializable("scale_imageview_state");
        }

        swipeBackLayout.setSensitivity(0.12f);
        swipeBackLayout.setOnFinishListener(new SwipeBackLayout.OnFinishListener() {
            @Override
            public void a() {
                finishWithFade();
            }
        });
        // Fling dismissal starts off; only a photo-view matrix change at scale 1 turns it on.
        swipeBackLayout.setEnableFlingBack(false);
        swipeBackLayout.setDragDirectMode(SettingsUtils.getInstance().getSwipeDismissImageDirection());
        swipeBackLayout.setBackFactor(0.15f);
        swipeBackLayout.setOnSwipeBackListener(new SwipeBackLayout.OnSwipeBackListener() {
            @Override
            public void a(float fractionAnchor, float fractionScreen) {
                // Slides the toolbar up as the drag goes on: with a 56 px toolbar and fraction 0.5
                // it moves up 28 px.
                toolbar.setTranslationY(-toolbar.getHeight()*fractionAnchor);
            }
        });
        swipeBackLayout.setEnablePullToBack(pullBackEnabled);



        // Must come after pullBackEnabled is read, since the listeners use it to decide whether
        // dismissal may be enabled.
        setupTouchListeners();

        if (accentColor != -100000000)
            loadingProgress.setProgressBarColor(accentColor);
        loadingProgress.show();

        // The submission is needed by both loaders and by detectGif, so it is read before either
        // runs.
        if (getIntent() != null) {
            submission = getIntent().getParcelableExtra("submission");
            isComment = getIntent().getBooleanExtra("comment", false);

            if (submission != null) {
                if (isHdMode()) {
                    loadScaledImage(getImageUrl());
                } else {
                    loadPhotoView();
                }
            }
        }

        // check gif
        detectGif();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_image, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Cancels pending work so its callbacks do not touch views of a destroyed activity, then
        // removes the cached HD file.
        if (downloadTask != null) downloadTask.cancel();
        if (contentTypeTask != null) contentTypeTask.cancel(true);

        MediaFileUtils.deleteFile(imageFile);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Switching to HD starts a fresh download even if the photo view has already loaded; after
        // that the HD item is hidden.
        if (id == R.id.action_hd) {
            enableHdMode();
            loadScaledImage(getImageUrl());
        }

        if (id == R.id.action_fit) {
            toggleScaleType();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem hdItem = menu.findItem(R.id.action_hd);
        // Exactly one of the two actions is visible: HD before switching, fit after.
        if (hdItem != null) hdItem.setVisible(!isHdMode());

        MenuItem fitItem = menu.findItem(R.id.action_fit);
        if (fitItem != null) fitItem.setVisible(isHdMode());

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // get the view state to keep position, etc
        if (scaleImageView != null && isHdMode()) {
            ImageViewState state = scaleImageView.getState();
            if (state != null) {
                outState.putSerializable("scale_imageview_state", state);
            }
        }

        // save hd mode
        outState.putBoolean("hd_mode", isHdMode());

        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onShareFile() {
        openImageFile();
    }

    @Override
    protected void onShareLink() {
        // Shares the resolved media URL as text, never the thumbnail.
        RedditUtils.shareText(this, "", buildImageUrl());
    }
}
