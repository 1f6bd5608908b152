/*
 * Base fragment that shows one gallery image, either in a normal photo view or, in HD mode, by
 * downloading the file to cache and showing it in a subsampling zoom view. onCreateView settles HD
 * mode from saved state or settings, adds the subclass's info view to a bottom sheet and sets up
 * the sheet. It then starts loading and installs tap, zoom and swipe-back listeners. Taps, long
 * presses and swipe progress are posted as events through InstanceHolder. The options menu can
 * switch to HD later and toggle fit mode, and the HD flag and zoom state survive recreation
 * through the instance bundle.
 */
package com.melvevo.reddit.ui.fragments.imagemodel;

import android.app.Activity;
import android.graphics.RectF;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.ImageViewState;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.liuguangqiang.swipeback.SwipeBackLayout;
import com.melvevo.reddit.R;
import com.melvevo.reddit.models.generic.ImageModel;
import com.melvevo.reddit.models.reddit.SubmissionModel;
import com.melvevo.reddit.ui.activities.ActivityNavigator;
import com.melvevo.reddit.ui.activities.GalleryActivity;
import com.melvevo.reddit.ui.customviews.CustomPhotoView;
import com.melvevo.reddit.ui.customviews.LoadingProgress;

import app.media2.MediaItemView;
import app.preferences.SettingsUtils;
import app.util.MediaFileUtils;
import app.util.RedditUtils;
import listener.ImageLoadListener;
import media.download.DownloadListener;
import media.download.Downloader;
import media.download.VideoDownloader;
import logging.Logger;
import model.FloatPoint;
import model.ImagesChangedEvent;
import model.InstanceHolder;
import model.RefreshEvent;

import java.io.File;

public abstract class ImageModelFragment extends Fragment {
    @BindView(R.id.play_image_button)
    ImageButton playButton;
    @BindView(R.id.show_info_button)
    ImageButton showInfoButton;
    @BindView(R.id.image_info)
    ViewGroup infoView;
    @BindView(R.id.fragment_image_photoview)
    CustomPhotoView photoView;
    @BindView(R.id.subsampling_scale_imageview)
    SubsamplingScaleImageView scaleImageView;
    @BindView(R.id.loading_shit)
    LoadingProgress loadingProgress;
    @BindView(R.id.bottom_sheet)
    View bottomSheet;
    @BindView(R.id.swipe_layout)
    SwipeBackLayout swipeBackLayout;
    /**
     * Image to show, read from the "image_model" argument in onCreate. onCreateView and several
     * listeners dereference it, so the argument must be supplied.
     */
    ImageModel imageModel;
    /**
     * Current HD download. downloadImage cancels the previous one before replacing it, and
     * onDestroy cancels whatever remains.
     */
    Downloader downloader;
    /**
     * Progress bar tint from the arguments. -100000000 is the default used when no color was
     * given, and in that case the bar keeps its own color.
     */
    int accentColor;
    /**
     * Swipe-back preference, combined with the zoom scale in onMatrixChanged so that dismissing
     * works only at scale 1.
     */
    boolean pullToBackEnabled = true;
    /**
     * When true, a tap only posts a RefreshEvent; when false, it also hides or shows the info
     * sheet.
     */
    boolean hideBarsOnTap = true;
    private BottomSheetBehavior bottomSheetBehavior;
    private boolean hdMode;
    /**
     * Zoom and pan state restored from the saved bundle and passed to setImage when the HD
     * download finishes, so a recreated fragment reopens at the same spot.
     */
    private ImageViewState viewState;
    /**
     * Downloaded HD file, deleted in onDestroy.
     */
    private File imageFile;
    private Unbinder unbinder;
    /**
     * Tracks the zoom view's current minimum scale type so that toggleFitMode knows which way to
     * flip.
     */
    private int scaleType = SubsamplingScaleImageView.SCALE_TYPE_CENTER_INSIDE;

    private boolean isHdMode() {
        return hdMode;
    }

    private void setupBottomSheet() {
        // The sheet starts semi-transparent at alpha 100 of 255, and onSlide raises this as the
        // sheet opens.
        bottomSheet.getBackground().setAlpha(100);

        bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet);
        bottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onSlide(View bottomSheet, float slideOffset) {
                // Negative offsets occur while sliding toward hidden and are skipped, so the alpha
                // keeps its last value. Otherwise opacity scales up to 230 at full expansion but
                // never drops below 100: offset 0.2 gives 46, which is raised to 100, while offset
                // 0.8 gives 184.
                if (slideOffset >= 0) {
                    int alpha = Math.max(100, (int) (slideOffset * 230));

                    bottomSheet.getBackground().setAlpha(alpha);
                }
            }

            @Override
            public void onStateChanged(View bottomSheet, int newState) {
                // The info button reappears only when the sheet is hidden while its view is still
                // on screen; any other state hides the button.
                if (bottomSheet.isShown() && newState == BottomSheetBehavior.STATE_HIDDEN) {
                    RedditUtils.fadeIn(showInfoButton);
                } else {
                    if (showInfoButton != null) {
                        showInfoButton.setVisibility(View.GONE);
                    }
                }
            }
        });

        if (showInfoButton != null) {
            showInfoButton.getDrawable().setAlpha(100);
            showInfoButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The button only reopens a hidden sheet, and it expands straight to full
                    // height rather than to the collapsed peek.
                    if (bottomSheetBehavior != null && bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_HIDDEN) {
                        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                    }
                }
            });
        }

        if (infoView != null) {
            infoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    toggleBottomSheetState();
                }
            });
        }
    }

    private void setupPhotoListeners() {
        // Tap in the HD zoom view, handled like the photo view tap below so both display modes
        // behave alike.
        scaleImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!hideBarsOnTap) {
                    toggleBottomSheet(false);
                }
                InstanceHolder.getInstance().post(new RefreshEvent());
            }
        });

        // A long press always toggles the sheet, regardless of the tap preference, and posts an
        // ImagesChangedEvent. Returning true consumes the press.
        scaleImageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                toggleBottomSheet(false);
                InstanceHolder.getInstance().post(new ImagesChangedEvent());
                return true;
            }
        });

        photoView.setOnViewTapListener(new photoview.OnViewTapListener() {
            @Override
            public void onViewTap(View view, float x, float y) {
                if (!hideBarsOnTap) {
                    toggleBottomSheet(false);
                }
                InstanceHolder.getInstance().post(new RefreshEvent());
            }
        });

        photoView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                toggleBottomSheet(false);
                InstanceHolder.getInstance().post(new ImagesChangedEvent());
                return true;
            }
        });

        photoView.setOnMatrixChangeListener(new photoview.MatrixChangeListener() {
            @Override
            public void onMatrixChanged(RectF rect) {
                // The listener can fire before the info button exists or after views are unbound,
                // hence the null checks.
                if (bottomSheet != null && photoView != null && showInfoButton != null) { // Is this even initialized yet?

                    // The sheet shows only at the unzoomed scale of 1 and only when there is a
                    // title or description, so zooming in hides it.
                    boolean showable = photoView.getScale() == 1 &&
                            (!TextUtils.isEmpty(imageModel.getTitle()) || (!TextUtils.isEmpty(imageModel.getDescription())));
                    if (showable) {
                        bottomSheet.setVisibility(View.VISIBLE);
                    } else {
                        bottomSheet.setVisibility(View.GONE);
                    }

                    if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_HIDDEN && bottomSheet.isShown()) {
                        showInfoButton.setVisibility(View.VISIBLE);
                    } else {
                        showInfoButton.setVisibility(View.GONE);
                    }

                    // Pull-to-dismiss and fling-to-dismiss are allowed only at scale 1, so panning
                    // a zoomed image does not start a dismiss drag.
                    swipeBackLayout.setEnablePullToBack(pullToBackEnabled && photoView.getScale() == 1);
                    swipeBackLayout.setEnableFlingBack(pullToBackEnabled && photoView.getScale() == 1);
                }
            }
        });


    }

    public void loadImage(String url) {
        // In normal mode the photo view loads the URL itself. The progress is hidden on both
        // success and error, so a failure leaves no spinner.
        photoView.loadUrlWithCallback(getContext(), url, new ImageLoadListener() {
            @Override
            public void onSuccess() {
                if (loadingProgress != null) {
                    loadingProgress.hide();
                }
            }

            @Override
            public void onError() {
                if (loadingProgress != null) {
                    loadingProgress.hide();
                }
            }
        });
    }

    public void downloadImage(String url) {
        if (loadingProgress != null) {
            loadingProgress.show();
        }

        // Cancels any earlier download before starting another, for example when the HD menu item
        // is chosen while a download is running.
        if (downloader != null) {
            downloader.cancel();
        }
        downloader = new VideoDownloader();
        // The target file is derived from the URL, so the same URL maps to the same cache file.
        File cacheFile = MediaFileUtils.getCacheFileFor(getContext(), url);
        downloader.enqueue2(getContext(), url, cacheFile, new DownloadListener() {
            @Override
            public void onError() {
                hideLoading();
                Toast.makeText(getContext(), "Error", Toast.LENGTH_SHORT).show();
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

                // On completion the photo view is hidden and the zoom view shows the file, with
                // viewState restored if one was saved. Both views are null-checked because the
                // callback may arrive after unbind.
                if (photoView != null) {
                    photoView.setVisibility(View.GONE);
                }

                if (scaleImageView != null) {
                    imageFile = file;
                    scaleImageView.setImage(ImageSource.uri(file.getAbsolutePath()), viewState);
                    scaleImageView.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void onProgress(int percentage, String eta) {
                if (loadingProgress != null) {
                    loadingProgress.update(percentage, eta);
                }
            }
        });
    }

    public void hideLoading() {
        if (loadingProgress != null) {
            loadingProgress.setVisibility(View.GONE);
        }
    }

    protected void playVideo() {
        if (imageModel != null) {
            SubmissionModel s = new SubmissionModel();
            s.setPostType(5);

            // getMp4 must not return null here, since endsWith is called on the result.
            String mp4 = imageModel.getMp4();
            // gif links are played as gifv
            if (mp4.endsWith("gif")) {
                // For example ".../a.gif" becomes ".../a.gifv". Any URL ending in "gif" is
                // changed, not only ones ending in ".gif".
                mp4 += "v";
            }

            s.setUrl(mp4);
            ActivityNavigator.openMediaSubmission(getContext(), s);
        }
    }

    protected void addInfoView() {
        // Without a model, or with no info to show, the sheet is hidden and no info view is
        // created.
        if (imageModel == null) {
            bottomSheet.setVisibility(View.GONE);
            return;
        }

        if (imageModel.isInfoEmpty()) {
            bottomSheet.setVisibility(View.GONE);
            return;
        }

        // The subclass decides which view to build. Taps on its text toggle the sheet between
        // collapsed and expanded, and the view is added to the bound image_info container, which
        // this local variable shadows.
        MediaItemView infoView = createInfoView();
        infoView.setInfo(imageModel);
        infoView.setParentClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleBottomSheetState();
            }
        });
        this.infoView.addView(infoView.getView());

    }

    protected void toggleBottomSheetState() {
        // Only switches between expanded and collapsed. Hidden, dragging or settling states are
        // left as they are, so this never reveals a hidden sheet.
        if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        } else {
            if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_COLLAPSED) {
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            }
        }
    }

    /**
     * Subclasses return the MediaItemView to place in the info sheet; addInfoView calls this once
     * per onCreateView.
     */
    abstract MediaItemView createInfoView();

    /**
     * Invalidating the menu makes onPrepareOptionsMenu run again, which hides the HD item and
     * shows the fit item.
     */
    private void enableHdMode() {
        hdMode = true;
        if (getActivity() != null) {
            getActivity().invalidateOptionsMenu();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            imageModel = getArguments().getParcelable("image_model");
            accentColor = getArguments().getInt("accent_color", -100000000);
        }
        // A retained instance keeps fields such as imageModel and downloader across configuration
        // changes. The view is still rebuilt, so zoom state and the HD flag also go through the
        // bundle.
        setRetainInstance(true);
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_imgur_image, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_image_model, container, false);
        unbinder = ButterKnife.bind(this, view);

        // A saved HD flag overrides the deep-zoom setting, so a user who switched to HD stays in
        // HD after recreation.
        if (savedInstanceState != null) {
            hdMode = savedInstanceState.getBoolean("hd_mode");
        } else {
            hdMode = SettingsUtils.getInstance().isImagesDeepzoom();
        }

        // animated gifs cannot be hd mode
        hdMode = hdMode && !imageModel.isAnimated();

        // Image hd view
        scaleImageView.setDebug(false);
        scaleImageView.setDoubleTapZoomDuration(250);
        scaleImageView.setMinimumDpi(50);
        scaleImageView.setDoubleTapZoomDpi(240);

        // With the fit setting on, HD mode starts the zoom view at center crop, and scaleType is
        // updated to match so toggleFitMode flips from the right state.
        if (isHdMode()) {
            if (SettingsUtils.getInstance().isImagesFit()) {
                scaleType = SubsamplingScaleImageView.SCALE_TYPE_CENTER_CROP;
                scaleImageView.setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_CENTER_CROP);
            }
        }

        if (savedInstanceState != null && savedInstanceState.containsKey("scale_imageview_state")) {
            viewState = (ImageViewState) savedInstanceState.getSerializable("scale_imageview_state");
        }

        // Info
        addInfoView();

        // Bottom sheet
        setupBottomSheet();

        // Image
        String url = imageModel.getLink();

        // The bar is tinted only when an accent color was supplied, that is, when the value
        // differs from the default read in onCreate.
        if (accentColor != -100000000) {
            loadingProgress.setProgressBarColor(accentColor);
        }
        loadingProgress.show();

        // HD mode downloads the full file for the zoom view; otherwise the photo view loads the
        // URL directly.
        if (isHdMode()) {
            downloadImage(url);
        } else {
            loadImage(url);
        }

        // Click listeners
        hideBarsOnTap = SettingsUtils.getInstance().isTapToToggleEnabled();
        // These listeners read hideBarsOnTap and bottomSheetBehavior when they fire, and both are
        // set by this point.
        setupPhotoListeners();

        // Swipe back
        pullToBackEnabled = SettingsUtils.getInstance().isSwipeUpToDismissImage();

        swipeBackLayout.setSensitivity(0.12f);
        swipeBackLayout.setOnFinishListener(new SwipeBackLayout.OnFinishListener() {
            @Override
            public void a() {
                // Requires the fragment's context to be an Activity. It finishes with a fade-out
                // exit animation and no enter animation.
                Activity activity = (Activity) getContext();
                if (activity != null) {
                    activity.finish();
                    activity.overridePendingTransition(0, R.anim.activity_fade_out);
                }
            }
        });

        // Fling-back starts off. onMatrixChanged turns it back on when pull-to-back is enabled and
        // the image is at scale 1.
        swipeBackLayout.setEnableFlingBack(false);
        swipeBackLayout.setFinishAnimation(R.anim.activity_fade_out);
        swipeBackLayout.setDragDirectMode(SwipeBackLayout.DragDirectMode.VERTICAL);
        swipeBackLayout.setBackFactor(0.15f);
        swipeBackLayout.setOnSwipeBackListener(new SwipeBackLayout.OnSwipeBackListener() {
            @Override
            public void a(float alpha, float progress) {
                // Swipe progress is posted for other listeners, and the sheet fades as the swipe
                // grows: alpha 0.3 leaves the sheet at 0.7 opacity.
                InstanceHolder.getInstance().post(new FloatPoint(alpha, progress));

                if (bottomSheet != null) {
                    bottomSheet.setAlpha(1 - alpha);
                }
            }
        });
        swipeBackLayout.setEnablePullToBack(pullToBackEnabled);

        // Play button
        if (playButton != null && imageModel != null) {
            // The play button is visible only for animated images, and playVideo opens the media
            // as a video.
            playButton.setVisibility(imageModel.isAnimated() ? View.VISIBLE : View.GONE);
            playButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    playVideo();
                }
            });
        }

        return view;
    }

    private void toggleBottomSheet(boolean isAnimated) {
        // Hides any sheet that is not hidden and reopens a hidden one at collapsed height,
        // recording the hidden flag through GalleryActivity.setInfoHidden.
        if (bottomSheetBehavior.getState() != BottomSheetBehavior.STATE_HIDDEN) {
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
            GalleryActivity.setInfoHidden(true);
        } else {
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            GalleryActivity.setInfoHidden(false);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels any running download before clearing the bindings, then deletes the downloaded
        // HD file.
        if (downloader != null) {
            downloader.cancel();
        }

        unbinder.unbind();
        MediaFileUtils.deleteFile(imageFile);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // Choosing HD switches the mode first, so both the menu refresh and the new download see
        // HD mode. The superclass result is returned even when an item was handled here.
        if (itemId == R.id.action_hd) {
            enableHdMode();
            downloadImage(imageModel.getLink());
        }
        if (itemId == R.id.action_fit) {
            toggleFitMode();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        MenuItem hdItem = menu.findItem(R.id.action_hd);
        if (hdItem != null) {
            // HD is offered only when not already in HD mode and the image is not animated. Fit is
            // offered only in HD mode, where the zoom view is in use.
            hdItem.setVisible(!isHdMode() && !imageModel.isAnimated());
        }

        MenuItem fitItem = menu.findItem(R.id.action_fit);
        if (fitItem != null) {
            fitItem.setVisible(isHdMode());
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Zoom state is saved only in HD mode, because only the zoom view has one. The HD flag is
        // always saved for onCreateView to read.
        if (scaleImageView != null && isHdMode()) {
            ImageViewState state = scaleImageView.getState();
            if (state != null) {
                outState.putSerializable("scale_imageview_state", state);
            }

        }
        outState.putBoolean("hd_mode", isHdMode());
        super.onSaveInstanceState(outState);
    }

    private void toggleFitMode() {
        Logger.log("Toggle");
        // Flips between center-inside, where the whole image fits in the view, and center-crop,
        // where the image fills it.
        if (scaleType == SubsamplingScaleImageView.SCALE_TYPE_CENTER_INSIDE) {
            scaleType = SubsamplingScaleImageView.SCALE_TYPE_CENTER_CROP;
            scaleImageView.setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_CENTER_CROP);
        } else {
            scaleType = SubsamplingScaleImageView.SCALE_TYPE_CENTER_INSIDE;
            scaleImageView.setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_CENTER_INSIDE);
        }
    }
}
