package com.melvevo.reddit.ui.fragments;

import android.content.Context;
import android.content.ContextWrapper;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DeviceInfo;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.MediaMetadata;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.Tracks;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.dash.DefaultDashChunkSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.util.MimeTypes;
import com.melvevo.reddit.models.reddit.SubmissionModel;
import com.melvevo.reddit.ui.adapters.SubmissionViewHolder;

import app.config.RemoteConfigManager;
import media.download.DownloadListener;
import media.download.Downloader;
import media.download.HttpClientManager;
import media.download.VideoDownloader;
import logging.Logger;
import app.preferences.SettingsUtils;
import app.util.DataSaverChecker;
import app.util.MediaFileUtils;
import app.util.PlaybackTracker;
import app.util.RedditUtils;
import app.util.VideoInfo;
import app.util.VideoQualityItem;
import app.util.VideoUrlResolver;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import k5.m_2;
import k5.u_2;

import m5.o_2;

import o5.c0_2;

import s3.e0_2;

import s4.s0_2;
import s4.t_2;
import s4.u0_2;

import pl.droidsonroids.gif.GifDrawable;

/**
 * Plays one submission at a time. The single attached view holder owns the player or GIF, and
 * resetState() returns everything to idle.
 */
public class BoostPlayer extends ContextWrapper {

    VideoUrlResolver extractor;
    Downloader gifDownloader;

    SubmissionRecyclerViewLinearCardsVideoFragment.VideoAdapter.VideoSubmissionViewHolder viewHolder;
    private GifDrawable gifDrawable;

    /**
     * Static, so every instance and every request shares this one object.
     */
    private static final o_2 sessionManager = new o_2();

    private m_2 trackSelector;
    private ExoPlayer player;
    private boolean soundEnabled = false;
    t_2 mediaSource;
    private List<VideoQualityItem> videoTracks;
    private u0_2 mappedTrackInfo;
    private boolean trackOverridden;

    private VideoQualityItem selectedTrack;

    /**
     * -1 after a reset. 2 is DASH and 3 is HLS, set in playVideo; track handling and the Dolby
     * Vision fallback only run for 2.
     */
    private int streamType = -1;

    /**
     * Kept across resetState(), so the HLS url is still available when the Dolby Vision fallback
     * restarts playback.
     */
    VideoInfo mediaInfo;

    public BoostPlayer(Context base) {
        super(base);
    }

    private void playVideo(final int type, String videoUrl, final SubmissionRecyclerViewLinearCardsVideoFragment.VideoAdapter.VideoSubmissionViewHolder holder) {
        Logger.debug("Play Video!");

        // Always starts from scratch. This releases any current player, so initializePlayer()
        // below builds a new one and the holder is assigned only afterwards.
        resetState();

        initializePlayer();

        if (mediaSource != null) {
            try {
                mediaSource.h(new t_2.c_2() {
                    @Override
                    public void a(t_2 source, Timeline timeline) {

                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        this.viewHolder = holder;
        viewHolder.getPlayerView().setPlayer(player);

        if (viewHolder.mediaController != null) {
            viewHolder.mediaController.setPlayer(player);
            viewHolder.mediaController.Q();
        }

        viewHolder.setVolumeIcon(soundEnabled);

        String user_agent = RedditUtils.buildUserAgent(this, "Boost");
        Uri videoUri = Uri.parse(videoUrl);

        x3.a_2.b_2 dataSourceFactory = new x3.a_2.b_2(
                HttpClientManager.getClient()).d(user_agent).c(sessionManager);

        MediaItem mediaItem = MediaItem.fromUri(videoUri);

        // Default source; replaced below when type is 16 (DASH) or 19 (HLS). Any other type leaves
        // streamType at -1 from the reset.
        mediaSource  = new s4.h0_2.b_2(dataSourceFactory).b(mediaItem);

        // DASH source
        if (type == 16) {
            streamType = 2;
            mediaSource = new DashMediaSource.Factory(new DefaultDashChunkSource.Factory(dataSourceFactory), dataSourceFactory).createMediaSource(mediaItem);
        }

        // HLS source
        if (type == 19) {
            streamType = 3;
            mediaSource = new HlsMediaSource.Factory(dataSourceFactory).createMediaSource(mediaItem);
        }

        player.S(2);
        player.y(mediaSource);
        player.f();
        // Same call as resumeOrPlay uses to resume; pausePlayback passes false.
        player.m(true);
    }

    /**
     * Only turning sound on is persisted. Muting changes this player but leaves the stored setting
     * untouched.
     */
    private void setSoundEnabled(boolean soundEnabled) {
        if (soundEnabled) {
            SettingsUtils.getInstance().setVideoSoundOn(true);
        }
        this.soundEnabled = soundEnabled;
    }

    private boolean isAllowedOnCurrentNetwork() {
        return SettingsUtils.getInstance().isAutoplayAllowed(this);
    }


    /**
     * The GIF is hidden and controls shown only once the player is ready and meant to play. The
     * screen is kept on only while playing, not idle or ended.
     */
    private void updatePlaybackUi(ExoPlayer player) {
        if (player == null) {
            // No playback
            return;
        }

        boolean playWhenReady = player.B();
        int playbackState = player.Q();

        if (playWhenReady && (playbackState == Player.STATE_READY)) {
            if (viewHolder != null) {
                viewHolder.setGifVisible(false);
                viewHolder.setControlsVisible(true);
                viewHolder.volumeButton.setVisibility(hasVideoRenderer() ? View.VISIBLE : View.GONE);
            }
        }

        if (viewHolder != null) {
            if (playbackState != Player.STATE_IDLE && playbackState != Player.STATE_ENDED && playWhenReady) {
                viewHolder.setKeepScreenOn(true);
            } else {
                viewHolder.setKeepScreenOn(false);
            }
        }
    }
    
    private void cancelDownload() {
        if (gifDownloader != null) {
            gifDownloader.cancel();
        }
    }

    private void cancelExtraction() {
        if (extractor != null) {
            extractor.cancel();
        }
    }

    /**
     * Applies nothing unless both the selector and the video group are known. Once applied,
     * trackOverridden stops autoSelectTrack from replacing the choice until resetState().
     */
    private void selectTrack(VideoQualityItem trackItem) {
        if (trackItem == null) {
            return;
        }

        m_2.e_2 selectionOverride = new m_2.e_2(trackItem.getId(), trackItem.getPosition());

        if (trackSelector != null) {
            final u0_2 mapped = mappedTrackInfo;
            if (mapped != null) {
                trackSelector.b0(trackSelector.B().p0(trackItem.getId(), mapped, selectionOverride));
                Logger.debug("Changed video track!");
                trackOverridden = true;
                selectedTrack = trackItem;
            }
        }
    }

    /**
     * Mode 0 prefers high quality, 1 prefers low, 2 decides by connection speed. Any other mode
     * leaves the player's own choice.
     */
    private void autoSelectTrack() {
        if (trackOverridden || !hasMultipleTracks()) {
            return;
        }

        switch (SettingsUtils.getInstance().getVideoQualityMode()) {
            case 0:
                selectTrack(findTrackAtOrAboveBitrate());
                break;
            case 1:
                selectTrack(findLowestQualityTrack());
                break;
            case 2:
                boolean fastConnection = new DataSaverChecker(BoostPlayer.this).isFastConnection();
                if (fastConnection) {
                    selectTrack(findTrackAtOrAboveBitrate());
                } else {
                    selectTrack(findLowestQualityTrack());
                }
                break;
        }
    }

    @Nullable
    private VideoQualityItem findLowestQualityTrack() {
        VideoQualityItem trackItem = null;

        if (videoTracks == null || !hasMultipleTracks()) {
            return null;
        }

        // First track at or below the low quality bitrate, otherwise the last one
        int position = 0;
        for (int i = 0; i < videoTracks.size(); i++) {
            position = i;
            if (videoTracks.get(i).getFormat().s <= SettingsUtils.getInstance().getLowQualityBitrate()) {
                break;
            }
        }

        trackItem = videoTracks.get(position);

        return trackItem;
    }

    @Nullable
    private VideoQualityItem findTrackAtOrAboveBitrate() {
        VideoQualityItem trackItem = null;

        if (videoTracks == null || !hasMultipleTracks()) {
            return null;
        }

        // Last track of the leading run at or above the high quality bitrate
        int position = 0;
        for (int i = 0; i < videoTracks.size(); i++) {
            if (videoTracks.get(i).getFormat().s >= SettingsUtils.getInstance().getHighQualityBitrate()) {
                position = i;
            } else {
                break;
            }
        }

        trackItem = videoTracks.get(position);

        return trackItem;
    }

    /**
     * Returns null only when no selector or mapping exists yet.
     */
    @Nullable
    private u0_2 findVideoTrackGroup() {
        u_2 selector = trackSelector;
        if (selector == null) {
            return null;
        }
        u_2.a_2 mappedTrackInfo = selector.j();
        if (mappedTrackInfo == null) {
            return null;
        }

        // Filter out all sound tracks
        int trackGroupIdx = 0;
        for (int i = 0; i < mappedTrackInfo.d(); i++) {
            final u0_2 trackGroup = mappedTrackInfo.f(i);
            if (trackGroup.b != 0 && player.c(i) == C.TRACK_TYPE_VIDEO) {
                trackGroupIdx = i;
            }
        }

        return mappedTrackInfo.f(trackGroupIdx);
    }

    /**
     * Returns an empty list while the mapping or video group is unknown. Otherwise one item per
     * track of the chosen group, holding the group index and track index that selectTrack needs.
     */
    @NonNull
    private List<VideoQualityItem> buildTrackList() {
        List<VideoQualityItem> items = new ArrayList<>();
        u_2 selector = trackSelector;
        if (selector == null) {
            return items;
        }
        u_2.a_2 mappedTrackInfo = selector.j();
        if (mappedTrackInfo == null || this.mappedTrackInfo == null) {
            return items;
        }

        // Filter out all sound tracks
        int trackGroupIdx = 0;
        for (int i = 0; i < mappedTrackInfo.d(); i++) {
            final u0_2 trackGroup = this.mappedTrackInfo;
            if (trackGroup.b == 0) {
                continue;
            }
            if (player.c(i) == C.TRACK_TYPE_VIDEO) {
                trackGroupIdx = i;
            }
        }

        // Guards the b(trackGroupIdx) lookup below against an index out of range.
        if (trackGroupIdx >= this.mappedTrackInfo.b) {
            return items;
        }

        s0_2 trackGroup = this.mappedTrackInfo.b(trackGroupIdx);

        for (int i = 0; i < trackGroup.b; i++) {
            Format format = trackGroup.b(i);
            items.add(new VideoQualityItem(trackGroupIdx, i, format));
        }

        // Sorted so the quality searches can rely on list order.
        Collections.sort(items);

        return items;
    }

    private boolean hasVideoRenderer() {
        return player != null && player.N() != null;
    }

    /**
     * With one track or none there is nothing to choose, so auto selection is skipped.
     */
    private boolean hasMultipleTracks() {
        return videoTracks != null && videoTracks.size() > 1;
    }

    /**
     * Builds the player only if none exists. The selector is kept in a field so track overrides
     * can be applied later.
     */
    private void initializePlayer() {
        Logger.debug("initializePlayer");
        if (player == null) {
            k5.a_2.b_2 videoTrackSelectionFactory = new k5.a_2.b_2();
            trackSelector = new m_2(this, videoTrackSelectionFactory);
            player = new ExoPlayer.Builder(this).l(trackSelector).f();

            Boolean allowed = SettingsUtils.getInstance().isVideoSoundAllowed();
            // If the settings disallow sound, playback always starts muted, whatever was toggled
            // before.
            if (!allowed) {
                soundEnabled = false;
            }

            player.setVolume(soundEnabled ? 1.0f : 0.0f);
            player.O(new Player.Listener() {
                @Override
                public void onPositionDiscontinuity(Player.PositionInfo oldPosition, Player.PositionInfo newPosition, int i) {
                    e0_2.u(this, oldPosition, newPosition, i);
                }

                @Override
                public void B(int i) {
                    e0_2.p(this, i);
                }

                @Override
                public void C(boolean b) {
                    e0_2.i(this, b);
                }

                @Override
                public void onAvailableCommandsChanged(Player.Commands commands) {
                    e0_2.a(this, commands);
                }

                @Override
                public void onTimelineChanged(Timeline timeline, int i) {
                    e0_2.B(this, timeline, i);
                }

                @Override
                public void F(int i) {
                    e0_2.w(this, i);
                }

                @Override
                public void G(int playbackState) {

                    // The Dolby Vision check runs on each state change. Restarting as HLS sets
                    // streamType to 3, so the check cannot fire again for the new player.
                    if (isDolbyVisionPlayable()) {
                        // Arguments are evaluated before playVideo's reset clears viewHolder, so
                        // the current holder carries over.
                        playVideo(19, mediaInfo.getHlsUrl(), viewHolder);
                    } else {
                        updatePlaybackUi(player);
                    }
                }

                @Override
                public void onDeviceInfoChanged(DeviceInfo deviceInfo) {
                    e0_2.d(this, deviceInfo);
                }

                @Override
                public void J(MediaMetadata metadata) {
                    e0_2.k(this, metadata);
                }

                @Override
                public void K(boolean b) {
                    e0_2.y(this, b);
                }

                @Override
                public void onDeviceVolumeChanged(int i, boolean b) {
                    e0_2.e(this, i, b);
                }

                @Override
                public void S() {
                    e0_2.v(this);
                }

                @Override
                public void onSurfaceSizeChanged(int i, int i1) {
                    e0_2.A(this, i, i1);
                }

                @Override
                public void Y(PlaybackException error) {
                    e0_2.r(this, error);
                }

                @Override
                public void Z(int i) {
                    e0_2.t(this, i);
                }

                @Override
                public void a(boolean b) {
                    e0_2.z(this, b);
                }

                @Override
                public void onTracksChanged(Tracks tracks) {
                    Logger.debug("Looping");
                    // Only DASH streams offer a track choice. A switch to a disallowed network
                    // during playback stops everything instead.
                    if (streamType == 2) {
                        if (!isAllowedOnCurrentNetwork()) {
                            Logger.debug("Stopped because network switched to mobile");
                            resetState();
                            return;
                        }
                        // The group must be found before building the list, since buildTrackList
                        // reads mappedTrackInfo.
                        mappedTrackInfo = findVideoTrackGroup();
                        videoTracks = buildTrackList();
                        autoSelectTrack();
                    }
                }

                @Override
                public void b0(boolean b) {
                    e0_2.g(this, b);
                }

                @Override
                public void c0() {
                    e0_2.x(this);
                }

                @Override
                public void d0(PlaybackException error) {
                    e0_2.q(this, error);
                    // Acts only when the remote flag is on and the cause is an HTTP 403 on a post
                    // of type 18. That post is then reset to its play button.
                    if (!RemoteConfigManager.isRgApiRetry()) {
                        return;
                    }
                    if (error.getCause() instanceof HttpDataSource.InvalidResponseCodeException) {
                        int responseCode = ((HttpDataSource.InvalidResponseCodeException) error.getCause()).e;
                        if (responseCode != 403) {
                            return;
                        }

                        if (viewHolder != null) {
                            SubmissionModel s = viewHolder.getModel();
                            if (s == null || s.getPostType() != 18) {
                                return;
                            }
                            Logger.error("Player error %d for url %s", responseCode, PlaybackTracker.getInstance().formatUrl(s.getUrl()));

                            PlaybackTracker.getInstance().reset();

                            viewHolder.setProgressVisible(false);
                            viewHolder.setPlayButtonVisible(true);
                            resetState();

                        }
                    }
                }

                @Override
                public void e(a5.e_2 cueGroup) {
                    e0_2.b(this, cueGroup);
                }

                @Override
                public void onVolumeChanged(float v) {
                    e0_2.E(this, v);
                }

                @Override
                public void onEvents(Player source, Player.Events events) {
                    e0_2.f(this, source, events);
                }

                @Override
                public void g0(boolean b, int i) {
                    e0_2.s(this, b, i);
                }

                @Override
                public void onMetadata(Metadata metadata) {
                    e0_2.l(this, metadata);
                }

                @Override
                public void onCues(List list) {
                    e0_2.c(this, list);
                }

                @Override
                public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
                    e0_2.n(this, playbackParameters);
                }

                @Override
                public void onMediaItemTransition(MediaItem mediaItem, int i) {
                    e0_2.j(this, mediaItem, i);
                }

                @Override
                public void n0(boolean b, int playbackState) {
                    updatePlaybackUi(player);
                }

                @Override
                public void o0(boolean b) {
                    e0_2.h(this, b);
                }

                @Override
                public void z(c0_2 videoSize) {
                    e0_2.D(this, videoSize);
                }
            });
        }
    }

    // Dolby Vision DASH stream that is playing and has a fallback url
    private boolean isDolbyVisionPlayable() {

        if (!RemoteConfigManager.isDolbyVisionFix()) {
            return false;
        }

        final ExoPlayer p = player;
        final boolean ready = p != null && p.B() && p.Q() == Player.STATE_READY;
        if (!ready) {
            return false;
        }

        if (p.a() == null) {
            return false;
        }

        if (streamType == 2 && MimeTypes.VIDEO_DOLBY_VISION.equals(p.a().m)) {
            if (mediaInfo == null || TextUtils.isEmpty(mediaInfo.getHlsUrl())) {
                return false;
            }
            return true;
        }

        return false;
    }

    /**
     * Pauses both the video player and the GIF, whichever is active.
     */
    public void pausePlayback() {
        if (player != null) {
            Logger.debug("Pause player");
            player.m(false);
        }
        if (gifDrawable != null) {
            Logger.debug("Pause GIF");
            gifDrawable.pause();
        }
    }

    /**
     * Auto-plays only when nothing else is currently attached.
     */
    protected void onHolderAttached(SubmissionRecyclerViewLinearCardsVideoFragment.VideoAdapter.VideoSubmissionViewHolder holder) {
        if (viewHolder == null) {
            playSubmission(holder);
        }
    }

    protected void playGif(final int postType, String gifUrl, final SubmissionRecyclerViewLinearCardsVideoFragment.VideoAdapter.VideoSubmissionViewHolder holder) {

        // Repeat calls for the same holder neither restart the download nor reset the GIF.
        if (viewHolder == holder) {
            Logger.debug("Play: Already downloading/playing GIF");
            return;
        }

        Logger.debug("Play GIF!");

        // Must come before assigning the holder, since resetState() clears viewHolder.
        resetState();

        viewHolder = holder;

        File cacheFile = MediaFileUtils.getCacheFileFor(this, gifUrl);
        gifDownloader = new VideoDownloader();
        gifDownloader.enqueue2(this, gifUrl, cacheFile, new DownloadListener() {
            // Callbacks check viewHolder because a reset may have cleared it while the download
            // ran.
            @Override
            public void onStart() {
                if (viewHolder != null) {
                    viewHolder.setProgressVisible(true);
                    viewHolder.setPlayButtonVisible(false);
                }
            }

            @Override
            public void onProgress(int postType, String url) {

            }

            @Override
            public void onComplete(File file) {
                if (viewHolder != null) {
                    viewHolder.setProgressVisible(false);
                }
                if (viewHolder != null) {
                    try {
                        gifDrawable = new GifDrawable(file);

                        if (viewHolder.gifImageView != null) {
                            viewHolder.gifImageView.setImageDrawable(gifDrawable);
                            viewHolder.setGifVisible(true);
                            viewHolder.setControlsVisible(true);
                        }
                    } catch (IOException e) {
                        viewHolder.setControlsVisible(false);
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError() {
                if (viewHolder != null) {
                    viewHolder.setProgressVisible(false);
                }
            }
        });
    }

    protected void resumeOrPlay(final int type, String videoUrl, final SubmissionRecyclerViewLinearCardsVideoFragment.VideoAdapter.VideoSubmissionViewHolder holder) {

        // The same holder with a live player only resumes, keeping position and track choice.
        if (viewHolder == holder && player != null) {
            Logger.debug("Play: Already playing");
            player.m(true);
            return;
        }

        playVideo(type, videoUrl, holder);
    }

    protected void playSubmission(final SubmissionRecyclerViewLinearCardsVideoFragment.VideoAdapter.VideoSubmissionViewHolder holder) {

        // Resume checks come first so a repeat tap does not re-resolve or re-download.
        if (viewHolder == holder && player != null) {
            Logger.debug("Play: Already playing");
            player.m(true);
            return;
        }

        if (viewHolder == holder && gifDrawable != null) {
            Logger.debug("Play: Already playing GIF");
            gifDrawable.start();
            return;
        }

        SubmissionModel s = holder.getModel();

        // Posts without media are ignored, and no progress indicator is shown for them.
        if (!s.isMediaPost()) {
            return;
        }

        final String id = s.getId();
        final String title = s.getTitle();
        Logger.debug("Get %s %s", id, title);

        holder.setProgressVisible(true);
        holder.setPlayButtonVisible(false);

        final String videoUrl = RedditUtils.getPostUrl(s);

        if (!TextUtils.isEmpty(videoUrl)) {
            Logger.debug("Found %s", videoUrl);
            streamType = 0;
            resumeOrPlay(0, videoUrl, holder);
        } else {
            // Url needs to be resolved
            Logger.debug("Extract %s %s", id, title);

            if (extractor == null) {
                extractor = new VideoUrlResolver();
            }

            // Cancels any earlier resolution so only the latest request calls back.
            extractor.cancel();
            extractor.resolve(this, s, new VideoUrlResolver.ResolveCallback() {
                @Override
                public void onResolved(VideoInfo videoInfo) {
                    // Stored before playing so the Dolby Vision fallback can read its HLS url.
                    mediaInfo = videoInfo;
                    // Type 4 is rendered as a GIF; every other type goes to the video player.
                    if (videoInfo.getType() == 4) {
                        Logger.debug("Is a GIF");
                        playGif(videoInfo.getType(), videoInfo.getUrl(), holder);
                    } else {
                        Logger.debug("Is a VIDEO");
                        resumeOrPlay(videoInfo.getType(), videoInfo.getUrl(), holder);
                    }
                }

                @Override
                public void onError(String errorMessage) {
                    Logger.debug("Error: %s", errorMessage);
                    holder.setProgressVisible(false);
                    resetState();
                }
            });
        }
    }

    /**
     * Hides the holder's controls before dropping it. Only acts when a player exists, so the GIF
     * state is left to resetState().
     */
    protected void releasePlayer() {
        Logger.debug("Release player");
        if (player != null) {
            Logger.debug("Player released");
            if (viewHolder != null) {
                viewHolder.setControlsVisible(false);
            }
            viewHolder = null;
            player.release();
            player = null;
        }
    }

    /**
     * Stops background work first so late callbacks find no holder. viewHolder is cleared again
     * here because releasePlayer() skips that when only a GIF was playing.
     */
    public void resetState() {
        Logger.debug("Reset BoostPlayer");

        cancelExtraction();
        cancelDownload();
        pausePlayback();

        releasePlayer();

        viewHolder = null;
        gifDrawable = null;
        videoTracks = null;
        mappedTrackInfo = null;
        trackOverridden = false;
        streamType = -1;
    }

    /**
     * Returns the new sound state. It is false with no player or no video output, the same test as
     * hasVideoRenderer().
     */
    public boolean toggleMute() {
        if (player == null) {
            return false;
        }

        boolean hasVideo = player.N() != null;

        if (!hasVideo) {
            return false;
        }

        // H() above 0 is treated as unmuted, so this toggles between silent and full volume.
        if (player.H() > 0) {
            player.setVolume(0f);
            setSoundEnabled(false);
            return false;
        } else {
            player.setVolume(1f);
            setSoundEnabled(true);
            return true;
        }
    }

    /**
     * Only the holder that owns playback may reset it; other recycled holders are ignored.
     */
    public void releaseIfHolder(SubmissionViewHolder holder) {
        if (this.viewHolder == holder) {
            resetState();
        }
    }
}
