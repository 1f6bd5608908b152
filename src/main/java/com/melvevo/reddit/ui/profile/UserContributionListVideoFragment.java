/*
 * Lists a user's contributions and gives qualifying media submissions video cards that autoplay
 * one at a time through a single shared BoostPlayer. onCreateView decides from the autoplay-cards
 * setting whether video is enabled; if so, setupAdapter swaps in VideoAdapter and
 * setupRecyclerView attaches VisibilityScrollListener, otherwise the parent's adapter is used.
 * When a scroll settles, a feed loads, onResume runs or the page becomes visible, checkVisibility
 * measures each visible video card. It plays the card with the largest on-screen share, if that
 * share is at least 40 percent, and returns the others to their preview. isResumed gates playback,
 * and pause, stop and recycling pause, reset or detach the player.
 */
package com.melvevo.reddit.ui.profile;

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

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.google.android.exoplayer2.ui.PlayerView;
import com.melvevo.reddit.R;
import com.melvevo.reddit.models.reddit.ContributionModel;
import com.melvevo.reddit.models.reddit.SubmissionModel;
import com.melvevo.reddit.models.reddit.ThingModel;
import com.melvevo.reddit.ui.activities.LayoutMode;
import com.melvevo.reddit.ui.adapters.SubmissionViewHolder;
import com.melvevo.reddit.ui.customviews.DelayedProgress;
import com.melvevo.reddit.ui.customviews.exoplayer.MyPlayerControlView;

import app.preferences.SettingsUtils;
import app.ui.callbacks.SubmissionActionListener;
import app.util.DataSaverChecker;
import app.util.ThemeUtils;

import api.CustomRequestManager;
import api.GlideUtils;

import logging.Logger;

import java.util.ArrayList;
import java.util.List;

import com.google.android.exoplayer2.util.Util;

import pl.droidsonroids.gif.GifImageView;

public class UserContributionListVideoFragment extends UserContributionListFragment {

    /**
     * One player shared by all video cards. It is created in onCreateView only when video is
     * enabled, so every use is null-checked.
     */
    BoostPlayer videoPlayer;
    int layoutId = R.layout.row_submission_default_video;
    boolean videoEnabled = false;
    /**
     * Gates checkVisibility: while false (paused or hidden), playback is stopped instead of
     * started.
     */
    boolean isResumed = false;
    /**
     * Shared by the one-shot layout listeners of all holders, so only the first card laid out
     * visibly enough after a feed load autoplays; onContributionsLoaded clears it.
     */
    boolean videoAutoplayed = false;
    VisibilityScrollListener scrollListener2;

    /**
     * Returns the percentage of the view's own area that is on screen. getDrawingRect gives the
     * full bounds and getGlobalVisibleRect gives the clipped on-screen part; for example, a
     * 1000x500 view showing 1000x200 gives 200000 / 500000 = 0.4, so 40. Hidden or zero-sized
     * views, and views with no visible part, give 0. The result is truncated, not rounded.
     */
    private int visibilityPercent(View view, Rect visibleRect) {
        if (view.getVisibility() != View.VISIBLE || view.getHeight() <= 0 || view.getWidth() <= 0) {
            return 0;
        }
        view.getDrawingRect(visibleRect);
        int drawableArea = visibleRect.width() * visibleRect.height();
        Rect globalRect = new Rect();
        float coverage = 0.0f;

        if (view.getGlobalVisibleRect(globalRect) && drawableArea > 0)
            coverage = (globalRect.height() * globalRect.width() / (float) drawableArea);
        return (int) (coverage * 100);
    }

    /**
     * The arguments are stored under contribution_type and username in the fragment bundle, so
     * they survive recreation.
     */
    public static UserContributionListVideoFragment newVideoInstance(String contributionType, String username) {
        UserContributionListVideoFragment userContributionListFragment;
        userContributionListFragment = new UserContributionListVideoFragment();
        Bundle args;
        args = new Bundle();
        args.putString("contribution_type", contributionType);
        args.putString("username", username);
        userContributionListFragment.setArguments(args);
        return userContributionListFragment;
    }

    @Override
    public void setupAdapter() {

        if (!videoEnabled) {
            // Standard adapter
            super.setupAdapter();
            return;
        }

        // Video adapter
        layoutId = R.layout.row_submission_default_video;
        // The Glide request manager is only obtained while the fragment has a context; otherwise
        // the adapter is built with null.
        CustomRequestManager requestManager = null;
        if (getContext() != null) {
            requestManager = GlideUtils.getRequestManagerForFragment(this);
        }
        adapter = new VideoAdapter(requestManager);

        // Without a recycler view, the new adapter is only stored in the adapter field.
        if (mRecyclerView != null) {
            mRecyclerView.setAdapter(adapter);
        }
    }

    @Override
    public void onContributionsLoaded(ArrayList<ContributionModel> newFeed) {
        // The old feed's playback is stopped and videoAutoplayed is cleared before the new items
        // are bound, so the layout listener of a newly created holder can autoplay again.
        // checkVisibility then picks the most visible card right away.
        stopPlayer();
        videoAutoplayed = false;
        super.onContributionsLoaded(newFeed);

        // Check right away which video is visible
        if (scrollListener2 != null && mRecyclerView != null) {
            scrollListener2.checkVisibility(mRecyclerView);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Any autoplay-cards value other than 2 enables video. The flag is set before
        // super.onCreateView; setupAdapter, setupRecyclerView and getItemViewType all read it.
        videoEnabled = SettingsUtils.getInstance().getAutoplayCardsValue() != 2;

        if (videoEnabled) {
            videoPlayer = new BoostPlayer(getContext());
        }

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onPause() {

        isResumed = false;

        if (videoPlayer != null) {
            videoPlayer.pause();
        }

        // On API 23 and below, the player is released as well as paused when the fragment pauses.
        // On newer versions it is only paused here and is reset in onStop.
        if (Util.SDK_INT <= 23 && videoPlayer != null) {
            videoPlayer.releasePlayer();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A resumed fragment that is not the user-visible page stays non-resumed for playback, so
        // a hidden page does not start videos.
        isResumed = getUserVisibleHint();

        if (scrollListener2 != null) {
            scrollListener2.checkVisibility(mRecyclerView);
        }
    }

    @Override
    public void onStop() {

        if (videoPlayer != null) {
            videoPlayer.reset();
        }
        super.onStop();
    }

    /**
     * Used by each holder's layout listener, with the same 40 percent threshold as
     * checkVisibility.
     */
    boolean isVisibleEnough(View video, Rect visibleRect) {
        int visibilityPercent = visibilityPercent(video, visibleRect);
        return visibilityPercent >= 40;
    }

    public void playVideo(VideoAdapter.VideoSubmissionViewHolder viewHolder) {
        if (videoPlayer != null) {
            videoPlayer.play(viewHolder);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Leaving view stops playback. Becoming visible marks the fragment as resumed for playback
        // and rechecks which card to play.
        if (!getUserVisibleHint()) {
            isResumed = false;
            stopPlayer();
        } else {
            isResumed = true;

            if (scrollListener2 != null) {
                scrollListener2.checkVisibility(mRecyclerView);
            }
        }
    }

    @Override
    protected void setupRecyclerView() {
        super.setupRecyclerView();

        // Play video cards
        if (videoEnabled) {
            // The listener exists only when video is enabled, so scrollListener2 stays null
            // otherwise and the callers' null checks skip the visibility work.
            scrollListener2 = new VisibilityScrollListener();
            mRecyclerView.addOnScrollListener(scrollListener2);
        }
    }

    public void stopPlayer() {
        if (videoPlayer != null) {
            videoPlayer.reset();
        }
    }

    /**
     * Debounces scrolling: each time scrolling becomes idle, the pending check is cancelled and a
     * new one runs 250 ms later. Only the last idle state in a quick burst triggers
     * checkVisibility.
     */
    public class VisibilityScrollListener extends RecyclerView.OnScrollListener {
        /**
         * The Handler is bound to the looper of the thread that builds the listener, so the
         * delayed check runs on that thread.
         */
        private final Handler handler = new Handler();
        private Runnable pendingCheck;
        private Rect visibleRect = new Rect();

        VisibilityScrollListener() {

        }

        private void scheduleVisibilityCheck(final RecyclerView view) {
            pendingCheck = new Runnable() {
                @Override
                public void run() {
                    checkVisibility(view);
                }
            };
            handler.postDelayed(pendingCheck, 250);
        }

        @Override
        public void onScrollStateChanged(final RecyclerView view, int newState) {
            // 0 is the idle scroll state
            if (newState == 0) {
                if (pendingCheck != null) {
                    handler.removeCallbacks(pendingCheck);
                    pendingCheck = null;
                }
                scheduleVisibilityCheck(view);
            }
        }

        /**
         * Chooses at most one holder to play. It returns early with the player stopped when the
         * fragment is paused, or when the autoplay setting refuses cards for this context. A null
         * recycler just returns.
         */
        void checkVisibility(RecyclerView recycler) {

            if (recycler == null) {
                return;
            }

            if (!isResumed) {
                Logger.debug("Don't calculate visibility cause fragment is paused");
                stopPlayer();
                return;
            }

            if (!SettingsUtils.getInstance().shouldAutoplayCards(recycler.getContext())) {
                stopPlayer();
                return;
            }

            // The cast requires the recycler's layout manager to be a LinearLayoutManager. Only
            // holders currently laid out between the first and last visible positions are
            // considered.
            LinearLayoutManager layoutManager = (LinearLayoutManager) recycler.getLayoutManager();
            int minId = layoutManager.findFirstVisibleItemPosition();
            int maxId = layoutManager.findLastVisibleItemPosition();

            // Get the views that can be played
            List<VideoAdapter.VideoSubmissionViewHolder> videoViewHolders = new ArrayList<>();
            for (int i = minId; i <= maxId; i++) {
                RecyclerView.ViewHolder holder = recycler.findViewHolderForLayoutPosition(i);
                // Only check elements that are VideoSubmissionViewHolder instances
                if (holder != null && holder instanceof VideoAdapter.VideoSubmissionViewHolder) {
                    Logger.debug("Visible %d %s %s", i, ((VideoAdapter.VideoSubmissionViewHolder) holder).getSubmission().getId(), ((VideoAdapter.VideoSubmissionViewHolder) holder).getSubmission().getTitle());
                    videoViewHolders.add((VideoAdapter.VideoSubmissionViewHolder) holder);
                }
            }

            // Find the most visible element
            int mostVisibleIdx = -1;
            int mostVisibleVideoPercentage = 0;
            // A card wins only with at least 40 percent shown and a strictly higher percentage
            // than the current best, so a tie keeps the earlier position. For example, percentages
            // 35, 60, 60 select index 1.
            for (int i = 0; i < videoViewHolders.size(); i++) {
                VideoAdapter.VideoSubmissionViewHolder viewHolder = videoViewHolders.get(i);
                ThingModel model = viewHolder.getSubmission();

                int percent = visibilityPercent(viewHolder.visibilityContainer, visibleRect);
                Logger.debug("%s %d", model.getId(), percent);
                if (percent > mostVisibleVideoPercentage && percent >= 40) {
                    mostVisibleIdx = i;
                    mostVisibleVideoPercentage = percent;
                }
            }

            if (mostVisibleIdx < 0 || mostVisibleIdx >= videoViewHolders.size()) {
                Logger.debug("No videos visible");
            } else {
                Logger.debug("Most visible video %s", videoViewHolders.get(mostVisibleIdx).getSubmission().getId());
            }

            // Stop the playback
            if (mostVisibleIdx == -1) {
                Logger.debug("Stop player");
                stopPlayer();
            }

            // Start the video
            // The most visible and the rest.
            for (int i = 0; i < videoViewHolders.size(); i++) {
                // Every other visible card goes back to its preview state, and playVideo hands the
                // winner to the shared player.
                VideoAdapter.VideoSubmissionViewHolder viewHolder = videoViewHolders.get(i);

                if (mostVisibleIdx == i) {
                    // Start this video
                    Logger.debug("Start player");
                    playVideo(viewHolder);
                } else {
                    // Not the most visible, stop
                    // Stop the playback view
                    viewHolder.setPlaybackUi(false);
                }
            }
        }
    }

    /**
     * Adds view type 5 for video cards to the parent's contribution adapter; every other type is
     * created and handled by the parent.
     */
    protected class VideoAdapter extends ContributionAdapter {

        public VideoAdapter(com.bumptech.glide.RequestManager requestManager) {
            super(requestManager);
        }

        @Override
        public int getItemViewType(int position) {
            // Video items
            if (contributions.get(position) instanceof SubmissionModel && videoEnabled) {
                // A submission gets a video card only when all of these hold: it is a media post,
                // it is not a spoiler, it is not NSFW while NSFW images are blurred or not loaded,
                // and video or GIF autoplay is allowed. Otherwise the parent's type is used.
                SubmissionModel post = (SubmissionModel) contributions.get(position);

                if (!post.isMediaPost() || post.isSpoiler() || (post.isNsfw() && (SettingsUtils.getInstance().isBlurNsfwImages() || !SettingsUtils.getInstance().isLoadNsfwImages())) || (!SettingsUtils.getInstance().isVideoAutoplayAllowed() && !SettingsUtils.getInstance().isGifAutoplayAllowed())) {
                    // show the usual card
                    return super.getItemViewType(position);
                } else {
                    // show the video card
                    return 5;
                }
            } else {
                return super.getItemViewType(position);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == 5) {
                // Video cards
                int dayColor = com.melvevo.reddit.R.attr.LightContentBackground;

                // Card rows are inflated from layoutId with the themed content background. The
                // fragment is passed as the holder's SubmissionActionListener, and the layout mode
                // is Cards.
                View itemView = LayoutInflater.from(parent.getContext())
                        .inflate(layoutId, parent, false);
                itemView.setBackgroundColor(ThemeUtils.resolveColorAttr(dayColor, parent.getContext()));

                return new VideoSubmissionViewHolder(itemView, UserContributionListVideoFragment.this, LayoutMode.Cards);

            } else {
                return super.onCreateViewHolder(parent, viewType);
            }
        }

        @Override
        public void onViewRecycled(RecyclerView.ViewHolder holder) {
            super.onViewRecycled(holder);

            // A recycled video card detaches from the shared player and hides its controls, so the
            // reused row starts idle.
            if (holder instanceof VideoSubmissionViewHolder) {
                ((VideoSubmissionViewHolder) holder).releasePlayer();
            }
        }

        /**
         * Holds a video card's player, GIF and control views, which the binder fills and may leave
         * null. checkVisibility drives it through playVideo and setPlaybackUi, its own layout
         * listener calls requestPlay, and the adapter calls releasePlayer when the row is
         * recycled.
         */
        public class VideoSubmissionViewHolder extends SubmissionViewHolder {
            // Video
            @BindView(R.id.media_controller)
            MyPlayerControlView mediaController;
            @BindView(R.id.video_view)
            PlayerView simpleExoPlayerView;
            @BindView(R.id.gif_view)
            GifImageView gifImageView;
            @BindView(R.id.visibility_container)
            ViewGroup visibilityContainer;
            @BindView(R.id.media_progress)
            DelayedProgress progressBar;
            @BindView(R.id.play_image_button)
            ImageView playButton;

            private boolean hasStarted;
            private long startTime;
            ImageButton volumeButton;
            private final Rect visibleRect;

            public VideoSubmissionViewHolder(View itemView, SubmissionActionListener actionListener, LayoutMode layoutMode) {
                super(itemView, actionListener, layoutMode);

                // Prepare the player
                if (simpleExoPlayerView != null) {
                    simpleExoPlayerView.setVisibility(View.VISIBLE);
                    // Taps and long presses on the player's overlay frame go to
                    // ContentClickListener and ShareLongClickListener.
                    simpleExoPlayerView.getOverlayFrameLayout().setOnClickListener(new ContentClickListener());
                    simpleExoPlayerView.getOverlayFrameLayout().setOnLongClickListener(new ShareLongClickListener());
                }

                if (progressBar != null && progressBar.getIndeterminateDrawable() != null) {
                    // The indeterminate spinner is tinted white with MULTIPLY blending.
                    progressBar.getIndeterminateDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
                }

                if (previewImageview != null && SettingsUtils.getInstance().isVideoAutoplayAllowed()) {
                    previewImageview.setBackgroundColor(ThemeUtils.resolveColorAttr(com.melvevo.reddit.R.attr.LightContentBackground, itemView.getContext()));
                }

                // Volume
                volumeButton = mediaController.findViewById(R.id.volume_button);
                mediaController.findViewById(R.id.volume_button_area).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // isPlayerMuted calls toggleMute, so each tap flips the shared player's
                        // mute state. The returned flag picks the icon, with true showing the
                        // enabled-volume drawable.
                        boolean mute = isPlayerMuted();
                        setVolumeIcon(mute);
                    }
                });

                visibleRect = new Rect();
                attachLayoutListener();
            }

            private void attachLayoutListener() {
                if (simpleExoPlayerView != null) {
                    simpleExoPlayerView.getViewTreeObserver().addOnGlobalLayoutListener(
                            new ViewTreeObserver.OnGlobalLayoutListener() {
                                @Override
                                public void onGlobalLayout() {
                                    // The listener removes itself on the first layout, so it acts
                                    // once per holder creation, not once per bind. The first
                                    // holder to pass the 40 percent test after a feed load sets
                                    // the shared videoAutoplayed flag and requests playback.
                                    simpleExoPlayerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                                    VideoSubmissionViewHolder viewHolder = VideoSubmissionViewHolder.this;

                                    if (!videoAutoplayed && isVisibleEnough(viewHolder.visibilityContainer, viewHolder.visibleRect)) {
                                        videoAutoplayed = true;
                                        viewHolder.requestPlay();
                                    }
                                }
                            }
                    );
                }
            }

            public void setProgressVisible(boolean visible) {
                if (progressBar != null) {
                    if (visible) progressBar.show();
                    else progressBar.hideImmediately();
                }
            }

            public void setPreviewVisible(boolean visible) {
                if (previewImageview != null) {
                    // The flag means playback is showing: true hides the preview image and false
                    // shows it.
                    previewImageview.setVisibility(visible ? View.GONE : View.VISIBLE);
                }
            }

            public boolean isPlayerMuted() {
                // Calls toggleMute, which flips the mute state on every call, and returns its
                // result; returns false when there is no player.
                return videoPlayer != null && videoPlayer.toggleMute();
            }

            @Override
            protected void onPrepareLayout(DataSaverChecker checker) {
                // The play button shows only when the autoplay-cards value is 1 and data saver is
                // on.
                boolean playButtonVisible = SettingsUtils.getInstance().getAutoplayCardsValue() == 1 && checker.isDataSaverOn();
                setPlayButtonVisible(playButtonVisible);
            }

            void resetPlaybackState() {
                hasStarted = false;
                startTime = 0;
            }

            public SubmissionModel getSubmission() {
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
            public void bind(
                    SubmissionModel post,
                    boolean inDetailArea,
                    boolean grayscaleMedia,
                    boolean alwaysShowSource,
                    com.bumptech.glide.RequestManager requestManager
            ) {
                super.bind(post, inDetailArea, grayscaleMedia, alwaysShowSource, requestManager);
                // Each bind returns the card to the idle look, with the preview shown and the
                // controls hidden, so a reused holder does not show the previous post's playback.
                setPlaybackUi(false);
            }

            public void releasePlayer() {
                if (videoPlayer != null) {
                    // The player is told this holder is being recycled before the local start
                    // state is reset.
                    videoPlayer.onViewRecycled(this);
                }
                resetPlaybackState();
                hideControls();
            }

            void requestPlay() {
                if (videoPlayer == null) {
                    return;
                }
                // Playback also needs the autoplay setting to allow cards for this context at the
                // moment of the request.
                if (SettingsUtils.getInstance().shouldAutoplayCards(itemView.getContext())) {
                    videoPlayer.ensurePlaying(this);
                }
            }

            public void setKeepScreenOn(boolean keepScreenOn) {
                if (simpleExoPlayerView != null) {
                    Logger.debug("Keep screen %s", keepScreenOn);
                    simpleExoPlayerView.setKeepScreenOn(keepScreenOn);
                }
            }

            @Override
            protected void setPreviewLayoutSize(int width, int height) {
                super.setPreviewLayoutSize(width, height);

                if (simpleExoPlayerView != null) {
                    // The player and GIF views get the preview's size. The FrameLayout params
                    // assume their parents are FrameLayouts.
                    simpleExoPlayerView.setLayoutParams(new FrameLayout.LayoutParams(width, height));
                }

                if (gifImageView != null) {
                    gifImageView.setLayoutParams(new FrameLayout.LayoutParams(width, height));
                }
            }

            public void setPlaybackUi(boolean playing) {
                setPreviewVisible(playing);
                setControlsVisible(playing);
                // The progress spinner is hidden whether or not playback is showing.
                setProgressVisible(false);
            }

            public void setVolumeIcon(boolean enabled) {
                // true shows the enabled-volume drawable and false shows the muted one.
                volumeButton.setImageDrawable(ContextCompat.getDrawable(volumeButton.getContext(), enabled ? R.drawable.ic_volume_enabled_feed : R.drawable.ic_volume_muted_feed));
            }

            public void setGifVisible(boolean enabled) {
                if (gifImageView != null) {
                    gifImageView.setVisibility(enabled ? View.VISIBLE : View.GONE);
                }
            }

            public void setControlsVisible(boolean visible) {
                if (mediaController != null) {
                    if (visible) mediaController.show();
                    else mediaController.hide();
                }
            }

            public void setPlayButtonVisible(boolean visible) {
                if (playButton != null) {
                    playButton.setVisibility(visible ? View.VISIBLE : View.GONE);
                }
            }
        }
    }
}
