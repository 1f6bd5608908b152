/*
 * Shows a single album image inside a fragment created by newInstance, whose argument bundle
 * carries the image entity, a subtitle string and an accent color. onCreate unpacks those
 * arguments. onCreateView binds the views, decides on HD mode, and then either loads the link into
 * the photo view or downloads the full file and swaps to the subsampling view when the download
 * completes. Listeners for zoom changes, taps and bottom-sheet state keep the info sheet, the
 * show-info button and swipe-back enabling in step. Taps, long presses and swipes post events to
 * the bus returned by InstanceHolder. The options menu switches to HD or toggles crop and fit, and
 * its item visibility is recomputed from hdMode.
 */
package com.melvevo.reddit.ui.fragments;

import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Bundle;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import androidx.fragment.app.Fragment;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.ImageViewState;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.liuguangqiang.swipeback.SwipeBackLayout;
import com.melvevo.reddit.R;
import com.melvevo.reddit.download.ImageDownloader;
import com.melvevo.reddit.events.BusEvents;
import model.InstanceHolder;
import com.melvevo.reddit.models.imgur.ImageEntity;
import com.melvevo.reddit.models.reddit.SubmissionModel;
import com.melvevo.reddit.ui.activities.AlbumActivity;
import com.melvevo.reddit.ui.activities.Navigator;
import com.melvevo.reddit.ui.customviews.CustomPhotoView;
import com.melvevo.reddit.ui.customviews.LoadingProgress;
import com.melvevo.reddit.ui.preferences.AppPreferences;
import com.melvevo.reddit.utils.LogUtils;

import java.io.File;
import timber.log.Timber;

public class ImgurFragment extends Fragment {

    /**
     * Bound views are assigned in ButterKnife.bind and set to null again in onDestroyView.
     * Callbacks that can outlive the view hierarchy check them for null.
     */
    @Bind(R.id.bottom_sheet)
    View bottomSheet;
    @Bind(R.id.image_info)
    ViewGroup infoView;
    @Bind(R.id.image_title)
    TextView titleTv;
    @Bind(R.id.image_description)
    TextView descTv;

    @Bind(R.id.show_info_button)
    ImageButton showInfoButton;

    @Bind(R.id.play_image_button)
    ImageButton playButton;

    @Bind(R.id.fragment_image_photoview)
    CustomPhotoView photoView;

    @Bind(R.id.loading_shit)
    LoadingProgress loadingProgress;

    @Bind(R.id.swipe_layout)
    SwipeBackLayout swipeBackLayout;

    /**
     * Created only in setupBottomSheet. toggleBottomSheet and the matrix listener assume it
     * already exists.
     */
    private BottomSheetBehavior bottomSheetBehavior;

    /**
     * Tracks the scale type currently applied to scaleImageView so toggleScaleType can flip
     * between center inside and center crop.
     */
    private int minimumScaleType = SubsamplingScaleImageView.SCALE_TYPE_CENTER_INSIDE;

    /**
     * True when the full file is shown in scaleImageView instead of photoView. It is restored in
     * onCreateView, written out in onSaveInstanceState, and it drives which menu items are
     * visible.
     */
    private boolean hdMode;

    ImageEntity imageEntity;

    int accentColor;

    String titleCount;

    Typeface descTypeface;
    Typeface titleTypeface;

    /**
     * Overwritten from preferences in onCreateView. The matrix listener reads it each time it
     * fires.
     */
    boolean enablePullToBack = true;

    boolean infoAutoHide = true;

    private File imageFile;

    @Bind(R.id.subsampling_scale_imageview)
    SubsamplingScaleImageView scaleImageView;

    /**
     * Viewport saved from scaleImageView. It is handed to setImage when a download completes, so
     * the zoom and position come back after recreation.
     */
    private ImageViewState scaleState;

    /**
     * The bundle keys must match the ones read back in onCreate.
     */
    public static ImgurFragment newInstance(ImageEntity imageEntity, String head, int accentColor) {
        ImgurFragment f = new ImgurFragment();

        // Bundle the parameters for this fragment
        Bundle args = new Bundle();
        args.putParcelable("imgur_image", imageEntity);
        args.putString("title_count", head);
        args.putInt("accent_color", accentColor);

        // Fragment instance
        f.setArguments(args);

        return f;
    }

    private void toggleBottomSheet(boolean toolbar) {
        // Every state other than hidden (collapsed, expanded, dragging) hides the sheet and the
        // toolbar. Hidden returns the sheet to collapsed and shows the toolbar.
        if (bottomSheetBehavior.getState() != BottomSheetBehavior.STATE_HIDDEN) {
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
            AlbumActivity.setToolbarHidden(true);
        } else {
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            AlbumActivity.setToolbarHidden(false);
        }
    }

    private void setupImageListeners() {

        // With auto-hide off, a click also toggles the info sheet. In either case a
        // CloseAlbumEvent is posted.
        scaleImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!infoAutoHide) {
                    toggleBottomSheet(false);
                }
                InstanceHolder.getInstance().post(new BusEvents.CloseAlbumEvent());
            }
        });
        // Returning true consumes the long press, so no click follows it and the album is not
        // closed.
        scaleImageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                toggleBottomSheet(false);
                InstanceHolder.getInstance().post(new BusEvents.ToolbarToggleEvent());
                return true;
            }
        });

        // The tap handler on photoView repeats the scaleImageView click behaviour, so both display
        // modes react the same way.
        photoView.setOnViewTapListener(new c.a.a.a.e.g() {
            @Override
            public void a(View view, float x, float y) {
                if (!infoAutoHide) {
                    toggleBottomSheet(false);
                }
                InstanceHolder.getInstance().post(new BusEvents.CloseAlbumEvent());
            }
        });
        photoView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                toggleBottomSheet(false);
                InstanceHolder.getInstance().post(new BusEvents.ToolbarToggleEvent());
                return true;
            }
        });

        photoView.setOnMatrixChangeListener(new c.a.a.a.e.c_2() {
            @Override
            public void a(RectF rectF) {

                // Null checks guard against a matrix change that arrives after unbind has cleared
                // the views.
                if (bottomSheet != null && photoView != null && showInfoButton != null) {
                    // Update the bottom sheet
                    boolean shown = photoView.getScale() == 1.0f && (!TextUtils.isEmpty(imageEntity.getTitle()) || !TextUtils.isEmpty(imageEntity.getDescription()));

                    bottomSheet.setVisibility(shown ? View.VISIBLE : View.GONE);

                    // The button appears only when the sheet is hidden while its container is on
                    // screen, so the user has a way to reopen it.
                    if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_HIDDEN && bottomSheet.isShown()) {
                        showInfoButton.setVisibility(View.VISIBLE);
                    } else {
                        showInfoButton.setVisibility(View.GONE);
                    }

                    // Update the swipe layout enable
                    swipeBackLayout.setEnablePullToBack(enablePullToBack && photoView.getScale() == 1.0f);
                    swipeBackLayout.setEnableFlingBack(enablePullToBack && photoView.getScale() == 1.0f);
                }
            }
        });
    }

    /**
     * Builds a minimal SubmissionModel carrying the mp4 link and lets Navigator open it.
     */
    private void playVideo() {
        if (imageEntity != null) {
            SubmissionModel s = new SubmissionModel();
            s.setType(5);
            String mp4 = imageEntity.getMp4();
            // Example: a link ending in "clip.gif" becomes "clip.gifv". Links with other endings
            // are passed through unchanged.
            if (mp4.endsWith("gif")) mp4 += "v";
            s.setUrl(mp4);
            Navigator.openMedia(getContext(), s);
        }
    }

    private void setupBottomSheet() {
        // Info
        bottomSheet.getBackground().setAlpha(100);
        bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet);
        bottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onSlide(View bottomSheet, float slideOffset) {
                // Negative offsets, which occur between collapsed and hidden, leave the alpha
                // unchanged. Example: offset 0.5 gives 115, and offset 0.2 gives 46, which is
                // raised to the floor of 100.
                if (slideOffset >= 0) {
                    int alpha = Math.max(100, (int) (230 * slideOffset));
                    bottomSheet.getBackground().setAlpha(alpha);
                }
            }

            @Override
            public void onStateChanged(View bottomSheet, int newState) {
                // Shows the button when the sheet becomes hidden while its container is still on
                // screen. Every other state hides the button.
                if (bottomSheet.isShown() && newState == BottomSheetBehavior.STATE_HIDDEN) {
                    LogUtils.showView(showInfoButton);
                } else {
                    showInfoButton.setVisibility(View.GONE);
                }
            }
        });

        // Show info
        showInfoButton.getDrawable().setAlpha(100);
        showInfoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // From hidden, the sheet jumps straight to expanded rather than collapsed.
                if (bottomSheetBehavior != null && bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_HIDDEN) {
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                }
            }
        });

        // Toggle between expanded and collapsed info on click
        if (infoView != null) {
            infoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the info area flips between expanded and collapsed. Taps during
                    // dragging, settling or hidden states are ignored.
                    if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                    } else if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_COLLAPSED) {
                        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                    }
                }
            });
        }
    }

    /**
     * Only reachable from the fit menu item, which is visible only in HD mode, where
     * scaleImageView holds the image.
     */
    private void toggleScaleType() {
        Timber.d("Toggle");
        if (minimumScaleType == SubsamplingScaleImageView.SCALE_TYPE_CENTER_INSIDE) {
            minimumScaleType = SubsamplingScaleImageView.SCALE_TYPE_CENTER_CROP;
            scaleImageView.setMinimumScaleType(minimumScaleType);
        } else {
            minimumScaleType = SubsamplingScaleImageView.SCALE_TYPE_CENTER_INSIDE;
            scaleImageView.setMinimumScaleType(minimumScaleType);
        }
    }

    private boolean isHdMode() {
        return hdMode;
    }

    /**
     * invalidateOptionsMenu makes onPrepareOptionsMenu run again, so the HD item hides and the fit
     * item appears.
     */
    private void enableHdMode() {
        hdMode = true;
        if (getActivity() != null) getActivity().invalidateOptionsMenu();
    }

    /**
     * Hides the whole sheet when there is no entity or when both texts are empty. Otherwise each
     * text view is hidden on its own when its text is empty. Typefaces are re-read from
     * preferences on every call.
     */
    protected void updateTitleDescription() {
        if (imageEntity != null) {
            if (TextUtils.isEmpty(imageEntity.getTitle()) && TextUtils.isEmpty(imageEntity.getDescription())) {
                // No title and no description
                bottomSheet.setVisibility(View.GONE);
            } else {
                descTypeface = AppPreferences.getDescriptionTypeface(getContext());
                titleTypeface = AppPreferences.getTitleTypeface(getContext());
                String title = imageEntity.getTitle();
                String description = imageEntity.getDescription();
                if (titleTv != null) {
                    titleTv.setTypeface(titleTypeface);
                    titleTv.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
                    titleTv.setText(title);
                }
                if (descTv != null) {
                    descTv.setTypeface(descTypeface);
                    descTv.setVisibility(TextUtils.isEmpty(description) ? View.GONE : View.VISIBLE);
                    descTv.setText(description);
                }
            }
        } else {
            bottomSheet.setVisibility(View.GONE);
        }
    }

    public void loadImage(String link) {
        // Success and failure both just stop the progress indicator. The photoView stays the
        // visible view either way.
        photoView.loadUrlWithCallback(getContext(), link, new listener.ImageLoadListener() {
            @Override
            public void onError() {
                loadingProgress.hideProgress();
            }

            @Override
            public void onSuccess() {
                loadingProgress.hideProgress();
            }
        });
    }

    /**
     * Called from download callbacks that may run after unbind, hence the null check.
     */
    public void hideLoading() {
        if (loadingProgress != null) {
            loadingProgress.setVisibility(View.GONE);
        }
    }

    /**
     * The progress indicator is shown before the download starts. The fragment itself is passed to
     * ImageDownloader along with the context.
     */
    public void downloadFullImage(String url) {

        loadingProgress.showProgress();

        ImageDownloader.download(getContext(), this, url, new ImageDownloader.DownloadCallback() {
            @Override
            public void onStart() {
                if (loadingProgress != null) loadingProgress.setProgress(0);
            }

            @Override
            public void onProgress(int progress, String eta) {
                if (loadingProgress != null) loadingProgress.updateProgress(progress, eta);
            }

            @Override
            public void onComplete(File file) {
                // On completion the normal view is replaced: photoView is hidden and the file is
                // shown in scaleImageView with any saved viewport. A null scaleState lets the view
                // choose its own starting scale.
                hideLoading();

                // Clear normal view
                if (photoView != null) {
                    photoView.setVisibility(View.GONE);
                }
                if (scaleImageView != null) {
                    imageFile = file;
                    scaleImageView.setImage(ImageSource.uri(file.getAbsolutePath()), scaleState);
                    scaleImageView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onCancel() {
                hideLoading();
            }

            @Override
            public void onError() {
                hideLoading();
                Toast.makeText(getContext(), "Error", Toast.LENGTH_SHORT).show();

            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // -100000000 is the default that marks a missing accent color and is checked for again in
        // onCreateView. setRetainInstance keeps these fields, hdMode and scaleState across
        // configuration changes, while the views are recreated.
        if (getArguments() != null) {
            imageEntity = getArguments().getParcelable("imgur_image");
            titleCount = getArguments().getString("title_count");
            accentColor = getArguments().getInt("accent_color", -100000000);
        }

        // Keep state of the fragment
        setRetainInstance(true);

        // Options menu for HD action
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_imgur_image, menu);
    }

    /**
     * Binding must come first, because every later step uses the bound views. imageEntity must be
     * non-null here, since it is dereferenced without a check.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_imgur, container, false);

        // Bind view
        ButterKnife.bind(this, v);

        // HD Mode?
        if (savedInstanceState != null) {
            hdMode = savedInstanceState.getBoolean("hd_mode");
        } else {
            hdMode = AppPreferences.isLoadHdImages(getContext());
        }
        // Animated images are never shown in HD. Example: with the HD preference on and an
        // animated entity, hdMode becomes false, so the photoView path and the play button are
        // used.
        hdMode = hdMode && !imageEntity.isAnimated();

        // Subscaling image view config
        scaleImageView.setDebug(false);
        scaleImageView.setDoubleTapZoomDuration(250);
        scaleImageView.setMinimumDpi(50);
        scaleImageView.setDoubleTapZoomDpi(240);
        // HD mode starts in center crop when the preference asks for it. The fit menu item can
        // flip it back later.
        if (isHdMode() && AppPreferences.isHdCenterCrop(getContext())) {
            minimumScaleType = SubsamplingScaleImageView.SCALE_TYPE_CENTER_CROP;
            scaleImageView.setMinimumScaleType(minimumScaleType);
        }
        // The saved viewport is read before any download starts, so onComplete can apply it.
        if (savedInstanceState != null && savedInstanceState.containsKey("scale_imageview_state")) {
            scaleState = (ImageViewState) savedInstanceState.getSerializable("scale_imageview_state");
        }

        // Title and description
        updateTitleDescription();

        // Info bottom sheet
        setupBottomSheet();

        // Image
        String link = imageEntity.getLink();

        // Only a color actually passed in newInstance tints the progress bar.
        if (accentColor != -100000000) {
            loadingProgress.setProgressBarColor(accentColor);
        }
        loadingProgress.showProgress();


        if (isHdMode()) {
            // Load full size image
            downloadFullImage(link);
        } else {
            // Base image view
            loadImage(link);
        }

        // Show toolbar if not auto hide
        infoAutoHide = AppPreferences.isInfoAutoHide(getContext());
        // This must run after setupBottomSheet, because the listeners use bottomSheetBehavior.
        setupImageListeners();

        // Disable pull to back?

        enablePullToBack = AppPreferences.isPullToBackEnabled(getContext());
        // Prevent fling to back
        swipeBackLayout.setEnableFlingBack(false);
        // Swipe drag config
        swipeBackLayout.setDragEdge(AppPreferences.getDragEdge(getContext()));
        swipeBackLayout.setBackFactor(0.15f);
        swipeBackLayout.setOnSwipeBackListener(new SwipeBackLayout.OnSwipeBackListener() {
            @Override
            public void onViewPositionChanged(float alphaProgress, float scrollPercent) {

                // Swipe progress is posted on the bus, and the sheet fades with it. Example:
                // alphaProgress 0.3 gives sheet alpha 0.7.
                InstanceHolder.getInstance().post(new BusEvents.ToolbarScrollEvent(alphaProgress, scrollPercent));

                if (bottomSheet != null) {
                    bottomSheet.setAlpha(1.0f - alphaProgress);
                }
            }
        });
        swipeBackLayout.setEnablePullToBack(enablePullToBack);

        // Play button for animated images
        if (playButton != null && imageEntity != null) {
            // The play button is shown only for animated images, where it hands the mp4 link to
            // playVideo.
            playButton.setVisibility(imageEntity.isAnimated() ? View.VISIBLE : View.GONE);
            playButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    playVideo();
                }
            });
        }
        return v;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // enableHdMode runs before the download, so the menu already shows fit instead of HD while
        // the file loads.
        if (id == R.id.action_hd) {
            enableHdMode();
            downloadFullImage(imageEntity.getLink());
        }

        if (id == R.id.action_fit) {
            toggleScaleType();
        }

        // The item is always passed on to super, including for the two handled ids.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        MenuItem hd = menu.findItem(R.id.action_hd);
        // HD is offered only for still images that are not already in HD. Fit is offered only in
        // HD, where the scale type applies.
        if (hd != null) hd.setVisible(!isHdMode() && !imageEntity.isAnimated());

        MenuItem fit = menu.findItem(R.id.action_fit);
        if (fit != null) fit.setVisible(isHdMode());
    }

    @Override
    public void onSaveInstanceState(Bundle outstate) {
        // Viewport state is saved only in HD mode, because only then does scaleImageView hold the
        // image.
        if (scaleImageView != null && isHdMode()) {
            // State for the scale image view
            ImageViewState state = scaleImageView.getState();
            if (state != null) {
                outstate.putSerializable("scale_imageview_state", state);
            }
        }
        // HD mode?
        outstate.putBoolean("hd_mode", isHdMode());
        super.onSaveInstanceState(outstate);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound fields through the generated binder's unbind, since the retained
        // fragment outlives its views.
        ButterKnife.unbind(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // When this page becomes the visible one, its titleCount string is shown as the action bar
        // subtitle.
        if (isVisibleToUser) {

            AppCompatActivity activity = (AppCompatActivity) getActivity();
            if (activity != null) {
                ActionBar toolbar = activity.getSupportActionBar();
                if (toolbar != null) toolbar.setSubtitle(titleCount);
            }
        }
    }


}
