/*
 * Shows one submission's image full screen, either in a zoomable photo view or, in HD mode, by
 * downloading the file to the cache and handing it to a subsampling view. onCreate restores HD
 * mode and any saved zoom state, then wires the action menu, the info bottom sheet,
 * swipe-to-dismiss and tap listeners, and finally loads the image from the submission in the
 * intent. At the same time a background request reads the image URL's Content-Type. If that names
 * a GIF, the activity reopens the submission as animated media and finishes. Sharing a file uses
 * the downloaded HD file when there is one and otherwise downloads the display URL.
 */
package com.melvevo.reddit.ui.activities;

import android.graphics.RectF;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.widget.ActionMenuView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.ImageViewState;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.liuguangqiang.swipeback.SwipeBackLayout;
import com.melvevo.reddit.R;
import com.melvevo.reddit.ui.customviews.CustomPhotoView;
import com.melvevo.reddit.ui.customviews.LoadingProgress;

import logging.Logger;

import app.config.RemoteConfigManager;
import app.media.UrlResolver;
import app.preferences.SettingsUtils;
import app.util.MediaFileUtils;
import app.util.RedditUtils;

import photoview.MatrixChangeListener;
import photoview.OnViewTapListener;

import media.download.DownloadListener;
import media.download.Downloader;
import media.download.VideoDownloader;

import listener.ImageLoadListener;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

/**
 * Uses submission, isComment, accentColor, downloadUrl, startDownload, showToastMessage and
 * finishWithFade, which are not declared here and so come from ShareActivity or its parents;
 * submission must be non-null before any URL method runs.
 */
public class ImageActivity2 extends ShareActivity {

    @BindView(R.id.image_photoview)
    CustomPhotoView photoView;

    @BindView(R.id.bottom_bar)
    FrameLayout bottomSheet;

    @BindView(R.id.show_info_button)
    ImageButton showInfoButton;

    @BindView(R.id.action_menu_view)
    ActionMenuView actionMenu;

    @BindView(R.id.subsampling_scale_imageview)
    SubsamplingScaleImageView scaleImageView;

    @BindView(R.id.swipe_layout)
    SwipeBackLayout swipeBackLayout;

    @BindView(R.id.loading_shit)
    LoadingProgress loadingProgress;

    // Pullback to previous activity
    boolean pullToBackEnabled;

    /**
     * Created in setupBottomSheet; the click listeners and toggleInfoSheet call into it, so
     * setupBottomSheet must run before any of them can fire.
     */
    private BottomSheetBehavior<FrameLayout> bottomSheetBehavior;

    // Downloader
    Downloader downloadTask;

    /**
     * When true, the image goes through the download-and-subsample path; it is restored from the
     * saved bundle or, on a fresh start, from the deep-zoom setting.
     */
    private boolean hdMode;

    /**
     * Mirrors the minimum scale type last given to scaleImageView so toggleFitMode can flip it; it
     * keeps the int default until onCreate or a toggle sets it.
     */
    private int scaleType;
    /**
     * Zoom and pan state restored from the saved bundle and passed to setImage when the HD
     * download completes, so a rotation keeps the view position; null on a fresh start.
     */
    private ImageViewState imageViewState;
    /**
     * Set only when an HD download completes; openImage shares it directly instead of downloading
     * again.
     */
    private File imageFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image);
        ButterKnife.bind(this);

        // hd_mode is read before setupActionMenu because updateMenuItems decides from it which
        // menu items to show.
        if (savedInstanceState != null) {
            hdMode = savedInstanceState.getBoolean("hd_mode");
        } else {
            // Check the default setting
            hdMode = SettingsUtils.getInstance().isImagesDeepzoom();
        }

        setupActionMenu();

        // Must come before the click listener below, which calls setState on the behavior created
        // here.
        setupBottomSheet();

        // Clicks on the info hide it
        bottomSheet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
            }
        });

        pullToBackEnabled = SettingsUtils.getInstance().isSwipeUpToDismissImage();

        // Image view
        scaleImageView.setDebug(false);
        scaleImageView.setDoubleTapZoomDuration(250);
        scaleImageView.setMinimumDpi(50);
        scaleImageView.setDoubleTapZoomDpi(240);
        // Fit-to-screen applies only in HD mode, because only the subsampling view uses this scale
        // type.
        if (isHdMode() && SettingsUtils.getInstance().isImagesFit()) {
            scaleType = SubsamplingScaleImageView.SCALE_TYPE_CENTER_CROP;
            scaleImageView.setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_CENTER_CROP);
        }

        // Read before the image loads so the HD completion callback can reapply it.
        if (savedInstanceState != null && savedInstanceState.containsKey("scale_imageview_state")) {
            imageViewState = (ImageViewState) savedInstanceState.getSerializable("scale_imageview_state");
        }

        // Set swipe back properties
        swipeBackLayout.setSensitivity(0.12f);
        swipeBackLayout.setOnFinishListener(new SwipeBackLayout.OnFinishListener() {
            @Override
            public void a() {
                finishWithFade();
            }
        });

        // Fling dismissal starts off; the matrix listener in setupPhotoListeners re-enables it
        // together with pull-back whenever the photo is at scale 1.
        swipeBackLayout.setEnableFlingBack(false);
        swipeBackLayout.setDragDirectMode(SettingsUtils.getInstance().getSwipeDismissImageDirection());
        swipeBackLayout.setBackFactor(0.15f);

        swipeBackLayout.setOnSwipeBackListener(new SwipeBackLayout.OnSwipeBackListener() {
            @Override
            public void a(float progress, float scrollPercent) {
                // Moves the info sheet and button down in step with the drag; for example, a 200
                // px sheet at progress 0.5 moves 100 px.
                bottomSheet.setTranslationY(bottomSheet.getHeight() * progress);

                if (showInfoButton.isShown()) {
                    showInfoButton.setTranslationY(showInfoButton.getHeight() * progress);
                }
            }
        });

        // Initial value only; every photo matrix change overrides it.
        swipeBackLayout.setEnablePullToBack(pullToBackEnabled);

        setupPhotoListeners();

        // Set the color to the progress bar
        if (accentColor != -100000000) {
            loadingProgress.setProgressBarColor(accentColor);
        }

        // Show the progress by default
        loadingProgress.show();

        // Check intent parameters
        if (getIntent() != null) {
            // Without a submission nothing loads, the progress indicator stays visible, and
            // checkGifContent returns at once.
            submission = getIntent().getParcelableExtra("submission");
            isComment = getIntent().getBooleanExtra("comment", false);

            if (submission != null) {
                // HD mode downloads the display URL, which is the thumbnail when hasSelfText
                // holds; otherwise CustomPhotoView loads from the submission itself.
                if (isHdMode()) {
                    loadHdImage(getDisplayUrl());
                } else {
                    loadPhotoView();
                }
            }
        }

        // Runs alongside the load above; if the content turns out to be a GIF, this activity is
        // replaced whether or not the still image has appeared.
        checkGifContent();
    }

    /**
     * True only when the isBpImgur remote flag is on and the submission has a non-empty thumbnail;
     * getDisplayUrl then serves the thumbnail instead of the resolved media URL.
     */
    private boolean hasSelfText() {
        if (RemoteConfigManager.isBpImgur()) {
            return submission != null && !TextUtils.isEmpty(submission.getThumbnail());
        }

        return false;
    }

    private void checkGifContent() {
        // Check if the content is a GIF
        if (submission == null) {
            return;
        }
        // The header request runs on the AsyncTask background thread, since Android forbids
        // network calls on the main thread; onPostExecute handles the result back on the main
        // thread.
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                URLConnection connection = null;
                try {
                    URL url = new URL(getImageUrl());
                    connection = url.openConnection();
                    // Reading a header makes the connection perform the request; any failure,
                    // including a malformed URL from getImageUrl, falls through to return null.
                    String mimeType = connection.getHeaderField("Content-Type");
                    return mimeType;
                } catch (Exception e) {
                    // Unknown content type
                } finally {
                    // Only HttpURLConnection has disconnect, hence the type check.
                    if (connection instanceof HttpURLConnection) {
                        ((HttpURLConnection) connection).disconnect();
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(String mimeType) {
                super.onPostExecute(mimeType);

                // A missing header, or a type without "gif" such as image/jpeg, leaves the still
                // image in place.
                if (TextUtils.isEmpty(mimeType) || !mimeType.contains("gif")) {
                    return;
                }

                // Build the animated media URL
                UrlResolver urlResolver = new UrlResolver(submission.getDomain(), submission.getUrl());
                submission.setPostType(urlResolver.getMediaType());

                String distantUrl = urlResolver.getMediaUrl();
                // An empty media URL leaves this activity open, still showing the image.
                if (!TextUtils.isEmpty(distantUrl)) {
                    // Every ".jpg" becomes ".gif", and on an imgur.com URL every ".gif" then
                    // becomes ".gifv" with post type 5; for example, a path ending abc.jpg ends as
                    // abc.gifv.
                    String video = distantUrl.replace(".jpg", ".gif");
                    if (video.contains("imgur.com")) {
                        video = video.replace(".gif", ".gifv");
                        submission.setPostType(5);
                    }

                    submission.setUrl(video);

                    // Hands the rewritten submission to the media viewer and finishes with no
                    // transition animation.
                    ActivityNavigator.openMediaSubmission(ImageActivity2.this, submission);
                    overridePendingTransition(0, 0);
                    finish();
                }
            }
        }.execute();
    }

    /**
     * The HD item shows only outside HD mode and the fit item only inside it; each lookup is
     * null-checked because the same method serves both the embedded ActionMenuView menu and the
     * options menu.
     */
    private void updateMenuItems(Menu menu) {
        MenuItem hd = menu.findItem(R.id.action_hd);
        if (hd != null) {
            hd.setVisible(!isHdMode());
        }

        MenuItem fit = menu.findItem(R.id.action_fit);
        if (fit != null) {
            fit.setVisible(isHdMode());
        }
    }

    private boolean isHdMode() {
        return hdMode;
    }

    private void setupActionMenu() {
        // With the left-handed setting, the info button and the action menu move to the left edge;
        // otherwise the info button aligns right and the menu keeps its layout.
        boolean onRight = SettingsUtils.getInstance().isLeftHanded();

        RelativeLayout.LayoutParams infoParams = (RelativeLayout.LayoutParams) showInfoButton.getLayoutParams();
        infoParams.addRule(onRight ? RelativeLayout.ALIGN_PARENT_LEFT : RelativeLayout.ALIGN_PARENT_RIGHT);
        showInfoButton.setLayoutParams(infoParams);

        if (onRight) {
            FrameLayout.LayoutParams menuParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            menuParams.gravity = Gravity.START;
            actionMenu.setLayoutParams(menuParams);
        }

        MenuBuilder menu = (MenuBuilder) actionMenu.getMenu();
        // Routes the embedded menu's selections to onOptionsItemSelected, so both menus share one
        // handler.
        menu.setCallback(new MenuBuilder.Callback() {
            @Override
            public void onMenuModeChange(MenuBuilder menu) {

            }

            @Override
            public boolean onMenuItemSelected(MenuBuilder menu, MenuItem item) {
                return onOptionsItemSelected(item);
            }
        });

        MenuInflater inflater = getMenuInflater();
        // Inflated into the ActionMenuView's own menu; the options menu gets the same resource
        // separately in onCreateOptionsMenu.
        inflater.inflate(R.menu.menu_image, menu);

        updateMenuItems(menu);
    }

    private void setupBottomSheet() {
        bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet);
        bottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onSlide(View bottomSheet, float slideOffset) {
                // Only non-negative offsets change the alpha, and the result is floored at 100:
                // offset 0.2 gives 46, which is raised to 100, while offset 1.0 gives 230.
                if (slideOffset >= 0.0f) {
                    int alpha = (int) (slideOffset * 230);
                    alpha = Math.max(100, alpha);
                    bottomSheet.getBackground().setAlpha(alpha);
                }
            }

            @Override
            public void onStateChanged(View bottomSheet, int newState) {
                // Hiding the sheet brings back the info button and stores the sheet as hidden;
                // every other state hides the button and stores it as visible, which the startup
                // check below reads next time.
                if (bottomSheet.isShown() && newState == BottomSheetBehavior.STATE_HIDDEN) {
                    RedditUtils.fadeIn(showInfoButton);
                    SettingsUtils.getInstance().setButtonsVisibleImage(false);
                } else {
                    showInfoButton.setVisibility(View.GONE);
                    SettingsUtils.getInstance().setButtonsVisibleImage(true);
                }
            }
        });
        showInfoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a fully hidden sheet reopens; tapping in any other state does nothing.
                if (bottomSheetBehavior != null && bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_HIDDEN) {
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                }
            }
        });

        // Check this setting upon startup
        if (!SettingsUtils.getInstance().isButtonsVisibleImage()) {
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
            showInfoButton.setVisibility(View.VISIBLE);
        }
    }

    private void setupPhotoListeners() {
        // With tap-to-dismiss on, a tap closes the viewer and a long press toggles the info sheet;
        // otherwise a tap toggles the sheet and no long-press action is set. Both views get the
        // listeners because either one may be the visible one.
        if (SettingsUtils.getInstance().isTapToDismissImage()) {
            scaleImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finishWithFade();
                }
            });

            scaleImageView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    toggleInfoSheet();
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
                    toggleInfoSheet();
                    return true;
                }
            });
        } else {
            scaleImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    toggleInfoSheet();
                }
            });

            photoView.setOnViewTapListener(new OnViewTapListener() {
                @Override
                public void onViewTap(View view, float x, float y) {
                    toggleInfoSheet();
                }
            });
        }

        photoView.setOnMatrixChangeListener(new MatrixChangeListener() {
            @Override
            public void onMatrixChanged(RectF rect) {
                // Pulling back is only allowed while the photo is not zoomed
                if (bottomSheet != null && photoView != null) {
                    // Drags pan a zoomed photo, so pull-back and fling-back are on only when the
                    // setting allows it and the scale is exactly 1; a scale such as 1.5 turns both
                    // off.
                    swipeBackLayout.setEnablePullToBack(pullToBackEnabled && photoView.getScale() == 1f);
                    swipeBackLayout.setEnableFlingBack(pullToBackEnabled && photoView.getScale() == 1f);
                }
            }
        });
    }

    /**
     * invalidateOptionsMenu refreshes the options menu through onPrepareOptionsMenu; the embedded
     * ActionMenuView menu is not part of that and needs its own updateMenuItems call.
     */
    private void enableHdMode() {
        hdMode = true;
        invalidateOptionsMenu();
        updateMenuItems(actionMenu.getMenu());
    }

    private void toggleFitMode() {
        Logger.log("Toggle");

        // Flips between the two types; any other current value, such as the unset default,
        // switches to CENTER_INSIDE.
        if (scaleType == SubsamplingScaleImageView.SCALE_TYPE_CENTER_INSIDE) {
            scaleType = SubsamplingScaleImageView.SCALE_TYPE_CENTER_CROP;
            scaleImageView.setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_CENTER_CROP);
        } else {
            scaleType = SubsamplingScaleImageView.SCALE_TYPE_CENTER_INSIDE;
            scaleImageView.setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_CENTER_INSIDE);
        }
    }

    private void toggleInfoSheet() {
        if (bottomSheet == null) {
            return;
        }
        // Expanded and collapsed both count as shown, so either one hides the sheet; only the
        // hidden state expands it.
        if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_HIDDEN) {
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        } else {
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        }
    }

    @Override
    protected void onDownloadSelected() {
        // Assigned before startDownload runs, so the download matches the URL that HD mode
        // displays.
        downloadUrl = getDisplayUrl();
        startDownload();
    }

    public String getDisplayUrl() {
        return hasSelfText() ? submission.getThumbnail() : getImageUrl();
    }

    public String getImageUrl() {
        // Resolves the submission's domain and URL into a media URL; submission must be non-null
        // here.
        return new UrlResolver(submission.getDomain(), submission.getUrl()).getMediaUrl();
    }

    public void hideLoading() {
        if (loadingProgress != null) {
            loadingProgress.setVisibility(View.GONE);
        }
    }

    /**
     * Both outcomes only hide the progress indicator; nothing else is shown on error.
     */
    public void loadPhotoView() {
        photoView.loadSubmissionWithCallback(this, submission, new ImageLoadListener() {
            @Override
            public void onSuccess() {
                // Stop the loading
                loadingProgress.hide();
            }

            @Override
            public void onError() {
                loadingProgress.hide();
            }
        });
    }

    public void loadHdImage(String url) {
        // An empty URL returns before showing progress, so the indicator keeps whatever state it
        // had.
        if (TextUtils.isEmpty(url)) {
            return;
        }

        loadingProgress.show();

        // Each call replaces downloadTask, so onDestroy cancels only the most recent download.
        downloadTask = new VideoDownloader();

        final File targetFile = MediaFileUtils.getCacheFileFor(this, url);

        downloadTask.download(this, url, targetFile, new DownloadListener() {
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
            public void onComplete(File destinationFile) {
                hideLoading();

                // The photo view is hidden so only the subsampling view shows; the restored
                // imageViewState reapplies zoom and pan, and imageFile is kept for sharing the
                // file.
                if (photoView != null) {
                    photoView.setVisibility(View.GONE);
                }
                if (scaleImageView != null) {
                    imageFile = destinationFile;
                    scaleImageView.setImage(ImageSource.uri(destinationFile.getAbsolutePath()), imageViewState);
                    scaleImageView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onProgress(int progress, String message) {
                if (loadingProgress != null) {
                    loadingProgress.update(progress, message);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (downloadTask != null) {
            downloadTask.cancel();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The subsampling state is saved only in HD mode, the only mode in which that view shows
        // an image; hd_mode is saved every time so onCreate resumes in the same mode.
        if (scaleImageView != null && isHdMode()) {
            ImageViewState state = scaleImageView.getState();
            if (state != null) {
                outState.putSerializable("scale_imageview_state", state);
            }
        }

        outState.putBoolean("hd_mode", isHdMode());
        super.onSaveInstanceState(outState);
    }

    /**
     * Uses the same menu resource as the embedded ActionMenuView; onPrepareOptionsMenu then
     * applies the HD-dependent visibility.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_image, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        updateMenuItems(menu);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Reached from both the options menu and the ActionMenuView callback. HD switches modes
        // and downloads the display URL, fit flips the subsampling scale type, and every item
        // still passes to the parent handler.
        if (id == R.id.action_hd) {
            enableHdMode();
            loadHdImage(getDisplayUrl());
        } else if (id == R.id.action_fit) {
            toggleFitMode();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onShareLink() {
        // Shares the resolved media URL as text, never the thumbnail, even when hasSelfText holds.
        RedditUtils.shareText(this, "", getImageUrl());
    }

    @Override
    protected void onShareFile() {
        openImage();
    }

    protected void openImage() {
        // Uses the HD file once a download has completed; otherwise it downloads the display URL
        // again for sharing.
        if (imageFile != null) {
            RedditUtils.shareFile(this, imageFile);
        } else {
            RedditUtils.downloadAndShareFile(this, getDisplayUrl());
        }
    }
}
