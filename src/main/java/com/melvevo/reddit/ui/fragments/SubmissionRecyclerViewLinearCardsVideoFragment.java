/*
 * Adds autoplaying video cards to a submission list fragment. When the autoplay setting is not 2,
 * onCreateView creates a BoostPlayer, the adapter gives eligible media posts view type 40 with a
 * video layout, and setupRecyclerView attaches a VisibilityScrollListener. Each time scrolling
 * goes idle, that listener waits 250 ms, finds the visible video card that is at least 40% on
 * screen and most visible, asks the player to play it, and hides the controls on the others. If
 * the fragment is paused, autoplay is off, or no card qualifies, it stops the video. Separately,
 * the first card whose layout finishes at 40% or more starts playback once per item list, until
 * onItemsReplaced resets videoAutoStarted.
 */
package com.melvevo.reddit.ui.fragments;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.bumptech.glide.RequestManager;
import com.google.android.exoplayer2.ui.PlayerView;
import com.melvevo.reddit.R;
import com.melvevo.reddit.models.reddit.SubmissionModel;
import com.melvevo.reddit.models.reddit.ThingModel;
import com.melvevo.reddit.ui.adapters.SubmissionViewHolder;
import com.melvevo.reddit.ui.customviews.DelayedProgress;
import com.melvevo.reddit.ui.customviews.exoplayer.MyPlayerControlView;

import app.preferences.SettingsUtils;
import app.ui.callbacks.SubmissionActionListener;
import app.util.DataSaverChecker;
import app.util.ThemeUtils;

import logging.Logger;

import com.melvevo.reddit.ui.activities.LayoutMode;

import java.util.ArrayList;
import java.util.List;

import com.google.android.exoplayer2.util.Util;

import pl.droidsonroids.gif.GifImageView;

/**
 * Fragment with video support
 */

public abstract class SubmissionRecyclerViewLinearCardsVideoFragment extends AbstractSubmissionListFragment {

    // Layout
    int layoutResId2;

    // Video
    BoostPlayer videoPlayerManager;
    /**
     * Decided once in onCreateView, and it controls whether the player, the scroll listener and
     * the video view type exist at all.
     */
    boolean videoEnabled = false;
    /**
     * While false, checkVisibility stops the video and returns without measuring anything.
     */
    boolean resumed = false;
    /**
     * Set by the first holder that auto-starts on layout, so later holders do not also start;
     * onItemsReplaced sets it back to false.
     */
    boolean videoAutoStarted = false;
    // Scroll listener
    VisibilityScrollListener scrollListener;


    @Override
    public void onSubmissionsCleared() {
        // With video off the base adapter and behaviour are used unchanged.
        if (!videoEnabled) {
            super.onSubmissionsCleared();
            return;
        }

        // The rebuilt adapter inflates layoutResId for normal cards and layoutResId2 for view type
        // 40.
        layoutResId = getLayoutResId();
        layoutResId2 = getVideoLayoutResId();
        adapter = new VideoAdapter();
        // The view may not exist yet, in which case the adapter is only stored.
        if (mRecyclerView != null) {
            mRecyclerView.setAdapter(adapter);
        }
    }

    protected abstract int getVideoLayoutResId();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Any autoplay value other than 2 enables video cards.
        videoEnabled = SettingsUtils.getInstance().getAutoplayCardsValue() != 2;

        if (videoEnabled) {
            // Created only when video is enabled; every later use null-checks it, so the player
            // calls below do nothing when video is off.
            videoPlayerManager = new BoostPlayer(getContext());
        }

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onPause() {
        resumed = false;
        if (videoPlayerManager != null) {
            videoPlayerManager.pausePlayback();
        }
        // Playback is always paused first; on API 23 and lower the player is also released here.
        if (Util.SDK_INT <= 23) {
            if (videoPlayerManager != null) {
                videoPlayerManager.releasePlayer();
            }
        }
        super.onPause();
    }


    @Override
    public void onResume() {
        super.onResume();
        // Set after super.onResume and before the check, otherwise checkVisibility would see a
        // paused fragment and stop the video.
        resumed = true;
        if (scrollListener != null) {
            // Re-measures right away so a video can resume without waiting for a scroll.
            scrollListener.checkVisibility(mRecyclerView);
        }
    }

    @Override
    public void onStop() {
        if (videoPlayerManager != null) {
            // Leaving the screen resets the player whether or not onPause released it.
            videoPlayerManager.resetState();
        }
        super.onStop();
    }

    @Override
    public void setupRecyclerView() {
        super.setupRecyclerView();
        // listen to scrolls and playback videos
        if (videoEnabled) {
            // No listener exists with video off, so the later scrollListener null checks skip the
            // visibility work.
            scrollListener = new VisibilityScrollListener();
            mRecyclerView.addOnScrollListener(scrollListener);
        }
    }

    /**
     * Example: a card 39% on screen returns false and one 40% on screen returns true.
     */
    boolean isVisibleEnough(View view, Rect visibleRect) {
        final int visible = getVisiblePercentage(view, visibleRect);
        return visible >= VisibilityScrollListener.VISIBLE_THRESHOLD;
    }

    public class VisibilityScrollListener extends RecyclerView.OnScrollListener {

        /**
         * Milliseconds to wait after scrolling settles before measuring.
         */
        private static final int START_DELAY = 250;
        /**
         * Minimum on-screen percentage a video card needs before it may play.
         */
        static final int VISIBLE_THRESHOLD = 40;

        /**
         * The no-argument Handler posts to the looper of the thread that creates the listener.
         */
        private final Handler handler = new Handler();
        /**
         * Reusable scratch Rect for the drawing-bounds measurement.
         */
        private Rect visibleRect = new Rect();
        /**
         * Remembered so a newer idle event can cancel a check that has not run yet.
         */
        private Runnable pendingCheck;

        VisibilityScrollListener() {
        }

        private void scheduleVisibilityCheck(final RecyclerView recyclerView) {
            // The assignment inside the call stores the runnable that removeCallbacks later needs.
            handler.postDelayed(pendingCheck = new Runnable() {
                @Override
                public void run() {
                    checkVisibility(recyclerView);
                }
            }, START_DELAY);
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            // Only the idle state triggers a check; dragging and settling do not, so nothing is
            // measured mid-scroll.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                // Cancelling the older check keeps at most one pending, and it runs 250 ms after
                // the latest idle.
                if (pendingCheck != null) {
                    handler.removeCallbacks(pendingCheck);
                    pendingCheck = null;
                }
                // check again later
                scheduleVisibilityCheck(recyclerView);
            }
        }

        /**
         * Runs from the delayed check, from onResume and from onItemsReplaced, and decides which
         * visible video card, if any, should play.
         */
        void checkVisibility(RecyclerView recyclerView) {
            if (!resumed) {
                // fragment is paused
                Logger.log("Don't calculate visibility cause fragment is paused");
                stopVideo();
                return;
            }

            // The autoplay setting is read on every check, so turning it off while the list is
            // open stops playback on the next check.
            if (!SettingsUtils.getInstance().shouldAutoplayCards(recyclerView.getContext())) {
                stopVideo();
                return;
            }

            // This cast requires the list to use a LinearLayoutManager.
            final LinearLayoutManager llm = (LinearLayoutManager) recyclerView.getLayoutManager();
            final int first = llm.findFirstVisibleItemPosition();
            final int last = llm.findLastVisibleItemPosition();

            List<VideoAdapter.VideoSubmissionViewHolder> videoViewHolders = new ArrayList<>();

            // Walks the visible layout positions and keeps only video holders; positions without a
            // bound holder, or holding plain cards, are skipped.
            for (int i = first; i <= last; i++) {
                final RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForLayoutPosition(i);
                if (viewHolder != null && viewHolder instanceof VideoAdapter.VideoSubmissionViewHolder) {
                    Logger.log("Visible %d %s %s", i, ((VideoAdapter.VideoSubmissionViewHolder) viewHolder).getModel().getId(), ((VideoAdapter.VideoSubmissionViewHolder) viewHolder).getModel().getTitle());
                    videoViewHolders.add((VideoAdapter.VideoSubmissionViewHolder) viewHolder);
                }
            }

            // -1 means no card has qualified yet.
            int mostVisiblePosition = -1;
            int maxVisibility = 0;
            // find the index of the most visible video

            for (int i = 0; i < videoViewHolders.size(); i++) {
                VideoAdapter.VideoSubmissionViewHolder viewHolder = videoViewHolders.get(i);
                ThingModel model = viewHolder.getModel();
                int visibility = getVisiblePercentage(viewHolder.visibilityContainer, visibleRect);
                Logger.log("%s %d", model.getId(), visibility);
                // Both rules must hold and the comparison is strict. Cards at 80% and 80% pick the
                // first, and a best card at 35% is never chosen.
                if (visibility > maxVisibility && visibility >= VISIBLE_THRESHOLD) {
                    mostVisiblePosition = i;
                    maxVisibility = visibility;
                }
            }

            if (mostVisiblePosition >= 0 && mostVisiblePosition < videoViewHolders.size()) {
                Logger.log("Most visible video %s", videoViewHolders.get(mostVisiblePosition).getModel().getId());
            } else {
                Logger.log("No videos visible");
            }

            // With no qualifying card, playback stops, while the loop below still hides every
            // card's controls.
            if (mostVisiblePosition == -1) {
                Logger.log("Stop player");
                stopVideo();
            }

            // The chosen card is passed to playVideo on every check, even if it is already the one
            // playing; all others get their preview back and their controller hidden.
            for (int i = 0; i < videoViewHolders.size(); i++) {
                VideoAdapter.VideoSubmissionViewHolder viewHolder = videoViewHolders.get(i);
                if (mostVisiblePosition == i) {
                    Logger.log("Start player");
                    playVideo(viewHolder);
                } else {
                    viewHolder.setControlsVisible(false);
                }

            }

        }
    }

    /**
     * Returns the percentage of the view's area that is on screen, truncated to an int. Example:
     * drawing bounds of 1000x500 and a global visible rect of 1000x200 give 200000/500000 = 0.4,
     * so 40. Hidden or zero-sized views return 0.
     */
    private int getVisiblePercentage(View view, Rect visibleRect) {
        if (view.getVisibility() != View.VISIBLE ||
                view.getHeight() <= 0 || view.getWidth() <= 0) {
            return 0;
        }

        view.getDrawingRect(visibleRect);
        final int totalArea = visibleRect.width() * visibleRect.height();

        // getGlobalVisibleRect fills a fresh Rect, so the caller's Rect keeps only the drawing
        // bounds.
        visibleRect = new Rect();
        float areaPercentage = 0;
        // getGlobalVisibleRect returns false when the view is fully clipped, which leaves the
        // result at 0.
        if (view.getGlobalVisibleRect(visibleRect) && totalArea > 0) {
            final int visibleArea = visibleRect.height() * visibleRect.width();
            areaPercentage = (visibleArea / ((float) totalArea));
        }
        return (int) (100 * areaPercentage);
    }

    /**
     * Hands the holder to the player; does nothing when video is disabled.
     */
    public void playVideo(VideoAdapter.VideoSubmissionViewHolder playerHolder) {
        if (videoPlayerManager != null) {
            videoPlayerManager.playSubmission(playerHolder);
        }
    }

    public void stopVideo() {
        if (videoPlayerManager != null) {
            videoPlayerManager.resetState();
        }
    }

    @Override
    public void onItemsReplaced(ArrayList<SubmissionModel> items) {
        // Stops playback before the list changes so no video keeps running for an item that is
        // being replaced.
        stopVideo();
        videoAutoStarted = false; // allow autoplay again
        super.onItemsReplaced(items);
        // check scroll
        if (scrollListener != null && mRecyclerView != null) {
            scrollListener.checkVisibility(mRecyclerView);
        }
    }

    //  ViewHolder with video
    protected class VideoAdapter extends AbstractSubmissionListFragment.SubmissionListAdapter {
        /**
         * Holder for view type 40. Its views are optional, and its playback state is cleared by
         * resetState.
         */
        public class VideoSubmissionViewHolder extends SubmissionViewHolder {
            @Nullable
            @BindView(R.id.video_view)
            PlayerView simpleExoPlayerView;

            @Nullable
            @BindView(R.id.gif_view)
            GifImageView gifImageView;

            @Nullable
            @BindView(R.id.visibility_container)
            ViewGroup visibilityContainer;

            @Nullable
            @BindView(R.id.media_controller)
            MyPlayerControlView mediaController;

            @Nullable
            @BindView(R.id.media_progress)
            DelayedProgress progressBar;

            @Nullable
            @BindView(R.id.play_image_button)
            ImageView playButton;

            // Playback state
            private boolean playbackStarted;
            /**
             * Cleared to 0 together with playbackStarted in resetState.
             */
            private long playbackPosition;
            /**
             * Per-holder scratch Rect for the auto-start visibility test in observeLayout.
             */
            private final Rect visibleRect;

            /**
             * Found inside the media controller; its icon is set by setVolumeIcon.
             */
            ImageButton volumeButton;

            public VideoSubmissionViewHolder(View itemView, SubmissionActionListener actionListener, LayoutMode layoutMode) {
                super(itemView, actionListener, layoutMode);

                if (simpleExoPlayerView != null) {
                    simpleExoPlayerView.setVisibility(View.VISIBLE);
                    // add listeners to the custom overlay frame layout
                    simpleExoPlayerView.getOverlayFrameLayout().setOnClickListener(new ContentClickListener());
                    simpleExoPlayerView.getOverlayFrameLayout().setOnLongClickListener(new ShareLongClickListener());
                }

                if (progressBar != null && progressBar.getIndeterminateDrawable() != null) {
                    // MULTIPLY with white tints the indeterminate spinner white.
                    progressBar.getIndeterminateDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
                }

                // Set default preview color
                if (previewImageview != null && SettingsUtils.getInstance().isVideoAutoplayAllowed()) {
                    previewImageview.setBackgroundColor(ThemeUtils.resolveColorAttr(R.attr.LightContentBackground, itemView.getContext()));
                }

                // The volume button and the wider area that takes its clicks are looked up inside
                // the media controller.
                volumeButton = mediaController.findViewById(R.id.volume_button);

                View volumeButtonArea = mediaController.findViewById(R.id.volume_button_area);
                volumeButtonArea.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // isMuted toggles mute through the player and returns the new value, which
                        // picks the icon.
                        setVolumeIcon(isMuted());
                    }
                });

                visibleRect = new Rect();

                // Called last because the layout callback reads visibleRect, which is assigned
                // just above.
                observeLayout();
            }

            /**
             * Adds a one-shot layout listener that removes itself on the first layout. If no
             * holder has auto-started yet and this card is at least 40% visible, it marks the
             * fragment as auto-started and requests playback, so only one card starts this way per
             * item list.
             */
            private void observeLayout() {
                if (simpleExoPlayerView != null) {
                    simpleExoPlayerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            simpleExoPlayerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            VideoSubmissionViewHolder holder = VideoSubmissionViewHolder.this;
                            SubmissionRecyclerViewLinearCardsVideoFragment fragment = holder.getAdapter().getFragment();
                            if (!fragment.videoAutoStarted && isVisibleEnough(holder.visibilityContainer, holder.visibleRect)) {
                                VideoSubmissionViewHolder.this.getAdapter().getFragment().videoAutoStarted = true;
                                holder.requestPlayback();
                            }

                        }
                    });
                }
            }

            public void setProgressVisible(boolean visible) {
                if (progressBar != null) {
                    if (visible) {
                        progressBar.show();
                    } else {
                        // Only hides the progress bar; there is no separate state flag to update.
                        progressBar.hide(false);
                    }
                }
            }

            public void setPreviewVisible(boolean visible) {
                if (previewImageview != null) {
                    // Inverted on purpose: true hides the preview image so the video underneath
                    // shows, and false brings the preview back.
                    previewImageview.setVisibility(visible ? View.GONE : View.VISIBLE);
                }
            }

            /**
             * Each call toggles mute through the player and returns toggleMute's result; without a
             * player nothing toggles and it returns false.
             */
            public boolean isMuted() {
                if (videoPlayerManager != null) {
                    return videoPlayerManager.toggleMute();
                }
                return false;
            }

            @Override
            protected void onPrepareLayout(DataSaverChecker checker) {
                // The manual play button appears only when the autoplay setting equals 1 and data
                // saver is on.
                setPlayButtonVisible(SettingsUtils.getInstance().getAutoplayCardsValue() == 1 && checker.isDataSaverOn());
            }

            void resetState() {
                playbackStarted = false;
                playbackPosition = 0;
            }

            public SubmissionModel getModel() {
                return submission;
            }

            public PlayerView getPlayerView() {
                return simpleExoPlayerView;
            }

            void hideControls() {
                if (mediaController != null) {
                    mediaController.hideImmediately();
                }
            }

            @Override
            public void bind(SubmissionModel model, boolean showRestrictedInfo, boolean canViewRestrictedCard, boolean showFlairAndEditText, RequestManager glide) {
                super.bind(model, showRestrictedInfo, canViewRestrictedCard, showFlairAndEditText, glide);
                // Every rebind starts the card with its preview shown and controller hidden, so a
                // recycled holder shows no leftover controls.
                setControlsVisible(false);
            }

            /*  Methods needed for video */

            public void release() {
                if (videoPlayerManager != null) {
                    videoPlayerManager.releaseIfHolder(this);
                }
                resetState();
                hideControls();
            }

            void requestPlayback() {
                // The autoplay setting is checked again at request time, so a card that laid out
                // before autoplay was turned off does not start.
                if (videoPlayerManager != null && SettingsUtils.getInstance().shouldAutoplayCards(this.itemView.getContext())) {
                    videoPlayerManager.onHolderAttached(this);
                }
            }

            public void setKeepScreenOn(boolean value) {
                if (simpleExoPlayerView != null) {
                    Logger.log("Keep screen %s", value);
                    simpleExoPlayerView.setKeepScreenOn(value);
                }
            }

            @Override
            protected void setPreviewLayoutSize(int currentItemWidth, int newHeight) {
                // The player and GIF views take the same width and height as the preview, so
                // switching between them keeps the card's size.
                super.setPreviewLayoutSize(currentItemWidth, newHeight);
                if (simpleExoPlayerView != null) {
                    simpleExoPlayerView.setLayoutParams(new FrameLayout.LayoutParams(currentItemWidth, newHeight));
                }
                if (gifImageView != null) {
                    gifImageView.setLayoutParams(new FrameLayout.LayoutParams(currentItemWidth, newHeight));
                }
            }

            /**
             * true shows the controller and hides the preview; false does the opposite. In both
             * cases the progress spinner is hidden.
             */
            public void setControlsVisible(boolean visible) {
                setPreviewVisible(visible);
                setControllerShown(visible);
                setProgressVisible(false);
            }

            /**
             * true shows the enabled-volume icon and false the muted one.
             */
            public void setVolumeIcon(boolean enabled) {
                volumeButton.setImageDrawable(
                        ContextCompat.getDrawable(
                                volumeButton.getContext(),
                                enabled ? R.drawable.ic_volume_enabled_feed : R.drawable.ic_volume_muted_feed)
                );
            }

            public void setGifVisible(boolean visible) {
                if (gifImageView != null) {
                    gifImageView.setVisibility(visible ? View.VISIBLE : View.GONE);
                }
            }

            public void setControllerShown(boolean shown) {
                if (mediaController != null) {
                    if (shown) {
                        mediaController.show();
                    } else {
                        mediaController.hide();
                    }
                }
            }

            public void setPlayButtonVisible(boolean visible) {
                if (playButton != null) {
                    playButton.setVisibility(visible ? View.VISIBLE : View.GONE);
                }
            }

            /**
             * Gives the holder a path to its fragment through getFragment, which the layout
             * callback uses.
             */
            final VideoAdapter getAdapter() {
                return VideoAdapter.this;
            }

        }


        protected VideoAdapter() {
            super();
        }

        final SubmissionRecyclerViewLinearCardsVideoFragment getFragment() {
            return SubmissionRecyclerViewLinearCardsVideoFragment.this;
        }

        /**
         * Recycled video holders release the player through release before they are reused for
         * another item.
         */
        @Override
        public void onViewRecycled(SubmissionViewHolder holder) {
            super.onViewRecycled(holder);
            if (holder instanceof VideoSubmissionViewHolder) {
                ((VideoSubmissionViewHolder) holder).release();
            }
        }

        @Override
        protected SubmissionViewHolder createViewHolder(ViewGroup parent, SubmissionActionListener actionListener, LayoutMode layoutMode, int viewType) {
            // 40 is the video view type
            if (viewType == 40) {
                // Video cards inflate layoutResId2, which is set in onSubmissionsCleared.
                final View v = LayoutInflater.from(parent.getContext()).inflate(layoutResId2, parent, false);

                if (usesBlackBackground()) {
                    v.setBackgroundColor(Color.BLACK);
                }

                return new VideoSubmissionViewHolder(v, actionListener, layoutMode);
            }

            // Every other view type is built by the base adapter.
            return super.createViewHolder(parent, actionListener, layoutMode, viewType);
        }

        @Override
        public int getItemViewType(int position) {
            // A post gets type 40 when it is a media post, is not a spoiler, is not NSFW unless
            // both NSFW and NSFW image loading are on, and video or GIF autoplay is allowed. For
            // example, an NSFW media post with NSFW on but image loading off falls back to the
            // base type.
            if (videoEnabled) {
                SubmissionModel submission = submissions.get(position);

                // block nsfw videos
                if (submission.isMediaPost() && !submission.isSpoiler()
                        && (!submission.isNsfw() || (SettingsUtils.getInstance().isNsfw() && SettingsUtils.getInstance().isLoadNsfwImages()))
                        && (SettingsUtils.getInstance().isVideoAutoplayAllowed() || SettingsUtils.getInstance().isGifAutoplayAllowed())
                        ) {
                    return 40;
                }
            }
            return super.getItemViewType(position);
        }
    }
}
