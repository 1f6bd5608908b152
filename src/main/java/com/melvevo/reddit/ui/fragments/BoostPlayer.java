/*
 * Plays video and GIF submissions inline in list cards, binding one card's view holder at a time
 * to either an ExoPlayer or a GifDrawable. playSubmission is the entry point: it resumes the bound
 * card, plays a direct post URL progressively, or resolves the URL first and sends the result to
 * playGif or playVideo. Each new playback begins with resetState, which cancels pending work,
 * releases the player, recycles the GIF and clears track state. Player callbacks update the card
 * UI, pick a DASH quality from settings, switch Dolby Vision DASH to HLS, and stop on some 403
 * errors.
 */
package com.melvevo.reddit.ui.fragments;

import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.ext.okhttp.OkHttpDataSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.text.CueGroup;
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

import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;

import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;

import com.google.android.exoplayer2.video.VideoSize;


import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;

import pl.droidsonroids.gif.GifDrawable;

/**
 * Extends ContextWrapper so the instance itself is the Context passed to the player builder, the
 * settings checks, the downloader and the resolver.
 */
public class BoostPlayer extends ContextWrapper {

    /**
     * Reused across requests; it is cancelled before each new resolve and again by resetState.
     */
    VideoUrlResolver extractor;
    /**
     * Downloader for the current GIF; resetState cancels it so a stale download stops.
     */
    Downloader gifDownloader;

    /**
     * The card currently bound to playback, or null when nothing plays. It is compared by identity
     * to decide between resuming and restarting.
     */
    SubmissionRecyclerViewLinearCardsVideoFragment.VideoAdapter.VideoSubmissionViewHolder viewHolder;
    private GifDrawable gifDrawable;

    /**
     * Static, so all instances share one bandwidth meter; it is attached as the transfer listener
     * of every data source factory that playVideo builds.
     */
    private static final DefaultBandwidthMeter sessionManager = new DefaultBandwidthMeter.Builder(null).build();

    /**
     * Created together with the player in initializePlayer; the track helpers return nothing while
     * it is null.
     */
    private DefaultTrackSelector trackSelector;
    private ExoPlayer player;
    /**
     * resetState does not touch this, so the mute choice carries over to the next video, except
     * that initializePlayer forces it off when the audio setting is disabled.
     */
    private boolean soundEnabled = false;
    /**
     * Kept so the previous source can be released at the start of the next playVideo.
     */
    MediaSource mediaSource;
    /**
     * Qualities of the current DASH video, rebuilt on each track change and set to null by
     * resetState.
     */
    private List<VideoQualityItem> videoTracks;
    /**
     * Video renderer track groups, filled by findVideoTrackGroup; buildTrackList returns an empty
     * list until this is set.
     */
    private TrackGroupArray mappedTrackInfo;
    /**
     * Once true, autoSelectTrack leaves the chosen quality alone until resetState clears the flag.
     */
    private boolean trackOverridden;

    private VideoQualityItem selectedTrack;

    /**
     * resetState sets -1; playVideo then sets 2 for DASH or 3 for HLS. Only 2 enables quality
     * selection and the Dolby Vision switch.
     */
    private int streamType = -1;

    /**
     * The last resolved info. resetState does not clear it, so the Dolby Vision check can read its
     * HLS URL after the DASH stream has started.
     */
    VideoInfo mediaInfo;

    public BoostPlayer(Context base) {
        super(base);
    }

    /**
     * Always tears down and rebuilds the player, even for the same URL; callers that only need to
     * resume go through resumeOrPlay or playSubmission.
     */
    private void playVideo(final int type, String videoUrl, final SubmissionRecyclerViewLinearCardsVideoFragment.VideoAdapter.VideoSubmissionViewHolder holder) {
        Logger.debug("Play Video!");

        // resetState releases the player and sets it to null, so initializePlayer below always
        // builds a fresh one.
        resetState();

        initializePlayer();

        // The previous source is released on a best-effort basis; exceptions are only printed, so
        // setup continues.
        if (mediaSource != null) {
            try {
                mediaSource.releaseSource(new MediaSource.MediaSourceCaller() {
                    @Override
                    public void onSourceInfoRefreshed(MediaSource source, Timeline timeline) {

                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Bound after the reset, because resetState clears viewHolder.
        this.viewHolder = holder;
        viewHolder.getPlayerView().setPlayer(player);

        if (viewHolder.mediaController != null) {
            viewHolder.mediaController.setPlayer(player);
            viewHolder.mediaController.show();
        }

        viewHolder.setVolumeIcon(soundEnabled);

        String user_agent = RedditUtils.buildUserAgent(this, "Boost");
        Uri videoUri = Uri.parse(videoUrl);

        OkHttpDataSource.Factory dataSourceFactory = new OkHttpDataSource.Factory(
                HttpClientManager.getClient()).setUserAgent(user_agent).setTransferListener(sessionManager);

        MediaItem mediaItem = MediaItem.fromUri(videoUri);

        // Progressive is the default, and types 16 and 19 replace it. For example, type 0 from a
        // direct URL stays progressive, and streamType stays -1 from the reset.
        mediaSource  = new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(mediaItem);

        // DASH source
        if (type == 16) {
            streamType = 2;
            // The DASH manifest and its chunks both load through the same OkHttp factory, with the
            // same user agent and transfer listener.
            mediaSource = new DashMediaSource.Factory(new DefaultDashChunkSource.Factory(dataSourceFactory), dataSourceFactory).createMediaSource(mediaItem);
        }

        // HLS source
        if (type == 19) {
            streamType = 3;
            mediaSource = new HlsMediaSource.Factory(dataSourceFactory).createMediaSource(mediaItem);
        }

        // 2 is Player.REPEAT_MODE_ALL, so the clip loops.
        player.setRepeatMode(2);
        player.setMediaSource(mediaSource);
        player.prepare();
        // Playback starts as soon as the player is ready; UI changes come from the listener
        // callbacks.
        player.setPlayWhenReady(true);
    }

    /**
     * Only enabling is written to settings; muting changes just the field, so a stored enabled
     * preference is not switched back off here.
     */
    private void setSoundEnabled(boolean soundEnabled) {
        if (soundEnabled) {
            SettingsUtils.getInstance().setVideoAudioEnabled(true);
        }
        this.soundEnabled = soundEnabled;
    }

    /**
     * Uses the settings autoplay check for this context; DASH playback stops when it returns
     * false.
     */
    private boolean isAllowedOnCurrentNetwork() {
        return SettingsUtils.getInstance().shouldAutoplayCards(this);
    }


    /**
     * Runs on play/pause and state changes. For example, playing in STATE_READY hides the GIF and
     * shows the controls, while STATE_BUFFERING with playWhenReady only keeps the screen on.
     */
    private void updatePlaybackUi(ExoPlayer player) {
        if (player == null) {
            // No playback
            return;
        }

        boolean playWhenReady = player.getPlayWhenReady();
        int playbackState = player.getPlaybackState();

        if (playWhenReady && (playbackState == Player.STATE_READY)) {
            if (viewHolder != null) {
                viewHolder.setGifVisible(false);
                viewHolder.setControlsVisible(true);
                // The volume button appears only when hasVideoRenderer finds an audio component on
                // the player.
                viewHolder.volumeButton.setVisibility(hasVideoRenderer() ? View.VISIBLE : View.GONE);
            }
        }

        if (viewHolder != null) {
            // The screen stays on only while the player wants to play in BUFFERING or READY;
            // pausing, IDLE or ENDED lets it sleep.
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
     * The item's id is used as both the renderer index and the override's group index, and its
     * position as the track index. Nothing changes when the selector or mappedTrackInfo is null,
     * so trackOverridden stays false and a later track change can try again.
     */
    private void selectTrack(VideoQualityItem trackItem) {
        if (trackItem == null) {
            return;
        }

        DefaultTrackSelector.SelectionOverride selectionOverride = new DefaultTrackSelector.SelectionOverride(trackItem.getId(), trackItem.getPosition());

        if (trackSelector != null) {
            final TrackGroupArray mapped = mappedTrackInfo;
            if (mapped != null) {
                trackSelector.setParameters(trackSelector.buildUponParameters().setSelectionOverride(trackItem.getId(), mapped, selectionOverride));
                Logger.debug("Changed video track!");
                trackOverridden = true;
                selectedTrack = trackItem;
            }
        }
    }

    /**
     * Runs on every DASH track change, but only until the first successful override and only when
     * there are at least two tracks. Setting 0 picks the high track, 1 the lowest, and 2 chooses
     * by DataSaverChecker; any other value selects nothing.
     */
    private void autoSelectTrack() {
        if (trackOverridden || !hasMultipleTracks()) {
            return;
        }

        switch (SettingsUtils.getInstance().getVideoQualityInt()) {
            case 0:
                selectTrack(findTrackAtOrAboveBitrate());
                break;
            case 1:
                selectTrack(findLowestQualityTrack());
                break;
            case 2:
                boolean fastConnection = new DataSaverChecker(BoostPlayer.this).isHighQualityAllowed();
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

        // A null or single-track list returns null, which selectTrack ignores.
        if (videoTracks == null || !hasMultipleTracks()) {
            return null;
        }

        // First track at or below the low quality bitrate, otherwise the last one
        int position = 0;
        // Compares each format's height with the minimum quality setting, in the list's sorted
        // order. For example, heights 1080, 720, 480, 240 with a minimum of 480 stop at index 2; a
        // minimum of 100 matches nothing, so the loop ends on the last index, 3.
        for (int i = 0; i < videoTracks.size(); i++) {
            position = i;
            if (videoTracks.get(i).getFormat().height <= SettingsUtils.getInstance().getVideoQualityMinInt()) {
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
        // Compares heights with the maximum setting and stops at the first track below it. For
        // example, heights 1080, 720, 480 with a maximum of 720 accept indices 0 and 1, then break
        // at 480, giving index 1. If the first track is already below, position stays 0 and the
        // first track is returned.
        for (int i = 0; i < videoTracks.size(); i++) {
            if (videoTracks.get(i).getFormat().height >= SettingsUtils.getInstance().getVideoQualityMaxInt()) {
                position = i;
            } else {
                break;
            }
        }

        trackItem = videoTracks.get(position);

        return trackItem;
    }

    @Nullable
    private TrackGroupArray findVideoTrackGroup() {
        MappingTrackSelector selector = trackSelector;
        if (selector == null) {
            return null;
        }
        MappingTrackSelector.MappedTrackInfo mappedTrackInfo = selector.getCurrentMappedTrackInfo();
        if (mappedTrackInfo == null) {
            return null;
        }

        // Filter out all sound tracks
        int trackGroupIdx = 0;
        // Without a break, a later matching renderer overwrites an earlier one.
        for (int i = 0; i < mappedTrackInfo.getRendererCount(); i++) {
            final TrackGroupArray trackGroup = mappedTrackInfo.getTrackGroups(i);
            if (trackGroup.length != 0 && player.getRendererType(i) == C.TRACK_TYPE_VIDEO) {
                trackGroupIdx = i;
            }
        }

        return mappedTrackInfo.getTrackGroups(trackGroupIdx);
    }

    @NonNull
    private List<VideoQualityItem> buildTrackList() {
        List<VideoQualityItem> items = new ArrayList<>();
        MappingTrackSelector selector = trackSelector;
        if (selector == null) {
            return items;
        }
        MappingTrackSelector.MappedTrackInfo mappedTrackInfo = selector.getCurrentMappedTrackInfo();
        if (mappedTrackInfo == null || this.mappedTrackInfo == null) {
            return items;
        }

        // Filter out all sound tracks
        int trackGroupIdx = 0;
        // Each pass checks the length of the cached array rather than the renderer's own groups.
        // When that array is non-empty, the index ends on the last video-type renderer; otherwise
        // it stays 0.
        for (int i = 0; i < mappedTrackInfo.getRendererCount(); i++) {
            final TrackGroupArray trackGroup = this.mappedTrackInfo;
            if (trackGroup.length == 0) {
                continue;
            }
            if (player.getRendererType(i) == C.TRACK_TYPE_VIDEO) {
                trackGroupIdx = i;
            }
        }

        // The renderer index is then used as a group index into the cached array; this bound check
        // returns an empty list instead of throwing when the index is past the group count.
        if (trackGroupIdx >= this.mappedTrackInfo.length) {
            return items;
        }

        TrackGroup trackGroup = this.mappedTrackInfo.get(trackGroupIdx);

        // One item per format in that group, tagged with the group index and the track position
        // that selectTrack later uses.
        for (int i = 0; i < trackGroup.length; i++) {
            Format format = trackGroup.getFormat(i);
            items.add(new VideoQualityItem(trackGroupIdx, i, format));
        }

        // The order comes from VideoQualityItem's own comparison; both find helpers rely on it
        // when walking the list.
        Collections.sort(items);

        return items;
    }

    /**
     * True when a player exists and exposes an audio component.
     */
    private boolean hasVideoRenderer() {
        return player != null && player.getAudioComponent() != null;
    }

    /**
     * Any quality choice needs at least two tracks.
     */
    private boolean hasMultipleTracks() {
        return videoTracks != null && videoTracks.size() > 1;
    }

    /**
     * Builds only when no player exists, which is always the case after playVideo's reset. One
     * listener is attached per player.
     */
    private void initializePlayer() {
        Logger.debug("initializePlayer");
        if (player == null) {
            AdaptiveTrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory();
            trackSelector = new DefaultTrackSelector(this, videoTrackSelectionFactory);
            player = new ExoPlayer.Builder(this).setTrackSelector(trackSelector).build();

            // When video audio is disabled in settings, sound stays off whatever the previous
            // toggle was.
            Boolean allowed = SettingsUtils.getInstance().isVideoAudioEnabled();
            if (!allowed) {
                soundEnabled = false;
            }

            // Volume is only ever 0 or 1; toggleMute relies on this to tell muted from unmuted.
            player.setVolume(soundEnabled ? 1.0f : 0.0f);
            player.addListener(new Player.Listener() {
                @Override
                public void onPositionDiscontinuity(Player.PositionInfo oldPosition, Player.PositionInfo newPosition, int i) {
                    Player.Listener.super.onPositionDiscontinuity(oldPosition, newPosition, i);
                }

                @Override
                public void onPlaybackSuppressionReasonChanged(int i) {
                    Player.Listener.super.onPlaybackSuppressionReasonChanged(i);
                }

                @Override
                public void onLoadingChanged(boolean b) {
                    Player.Listener.super.onLoadingChanged(b);
                }

                @Override
                public void onAvailableCommandsChanged(Player.Commands commands) {
                    Player.Listener.super.onAvailableCommandsChanged(commands);
                }

                @Override
                public void onTimelineChanged(Timeline timeline, int i) {
                    Player.Listener.super.onTimelineChanged(timeline, i);
                }

                @Override
                public void onRepeatModeChanged(int i) {
                    Player.Listener.super.onRepeatModeChanged(i);
                }

                @Override
                public void onPlaybackStateChanged(int playbackState) {

                    if (isDolbyVisionPlayable()) {
                        playVideo(19, mediaInfo.getHlsUrl(), viewHolder);
                    } else {
                        updatePlaybackUi(player);
                    }
                }

                @Override
                public void onDeviceInfoChanged(DeviceInfo deviceInfo) {
                    Player.Listener.super.onDeviceInfoChanged(deviceInfo);
                }

                @Override
                public void onMediaMetadataChanged(MediaMetadata metadata) {
                    Player.Listener.super.onMediaMetadataChanged(metadata);
                }

                @Override
                public void onShuffleModeEnabledChanged(boolean b) {
                    Player.Listener.super.onShuffleModeEnabledChanged(b);
                }

                @Override
                public void onDeviceVolumeChanged(int i, boolean b) {
                    Player.Listener.super.onDeviceVolumeChanged(i, b);
                }

                @Override
                public void onRenderedFirstFrame() {
                    Player.Listener.super.onRenderedFirstFrame();
                }

                @Override
                public void onSurfaceSizeChanged(int i, int i1) {
                    Player.Listener.super.onSurfaceSizeChanged(i, i1);
                }

                @Override
                public void onPlayerErrorChanged(PlaybackException error) {
                    Player.Listener.super.onPlayerErrorChanged(error);
                }

                @Override
                public void onPositionDiscontinuity(int i) {
                    Player.Listener.super.onPositionDiscontinuity(i);
                }

                @Override
                public void onSkipSilenceEnabledChanged(boolean b) {
                    Player.Listener.super.onSkipSilenceEnabledChanged(b);
                }

                @Override
                public void onTracksChanged(Tracks tracks) {
                    // Quality handling applies only to DASH streams (streamType 2); progressive
                    // and HLS track changes are ignored here.
                    Logger.debug("Looping");
                    if (streamType == 2) {
                        // If the network no longer allows autoplay, playback stops entirely rather
                        // than dropping to a lower quality.
                        if (!isAllowedOnCurrentNetwork()) {
                            Logger.debug("Stopped because network switched to mobile");
                            resetState();
                            return;
                        }
                        // Must run before buildTrackList, which returns an empty list while the
                        // cached groups are null.
                        mappedTrackInfo = findVideoTrackGroup();
                        videoTracks = buildTrackList();
                        autoSelectTrack();
                    }
                }

                @Override
                public void onIsLoadingChanged(boolean b) {
                    Player.Listener.super.onIsLoadingChanged(b);
                }


                @Override
                public void onPlayerError(PlaybackException error) {
                    Player.Listener.super.onPlayerError(error);
                    if (!RemoteConfigManager.isRgApiRetry()) {
                        return;
                    }
                    if (error.getCause() instanceof HttpDataSource.InvalidResponseCodeException) {
                        int responseCode = ((HttpDataSource.InvalidResponseCodeException) error.getCause()).responseCode;
                        if (responseCode != 403) {
                            return;
                        }

                        if (viewHolder != null) {
                            SubmissionModel s = viewHolder.getModel();
                            if (s == null || s.getPostType() != 18) {
                                return;
                            }
                            Logger.error("Player error %d for url %s", responseCode, PlaybackTracker.getInstance().lookup(s.getUrl()));

                            PlaybackTracker.getInstance().clear();

                            viewHolder.setProgressVisible(false);
                            viewHolder.setPlayButtonVisible(true);
                            resetState();

                        }
                    }
                }

                @Override
                public void onCues(CueGroup cueGroup) {
                    Player.Listener.super.onCues(cueGroup);
                }

                @Override
                public void onVolumeChanged(float v) {
                    Player.Listener.super.onVolumeChanged(v);
                }

                @Override
                public void onEvents(Player source, Player.Events events) {
                    Player.Listener.super.onEvents(source, events);
                }

                @Override
                public void onPlayerStateChanged(boolean b, int i) {
                    Player.Listener.super.onPlayerStateChanged(b, i);
                }

                @Override
                public void onMetadata(Metadata metadata) {
                    Player.Listener.super.onMetadata(metadata);
                }

                @Override
                public void onCues(List list) {
                    Player.Listener.super.onCues(list);
                }

                @Override
                public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
                    Player.Listener.super.onPlaybackParametersChanged(playbackParameters);
                }

                @Override
                public void onMediaItemTransition(MediaItem mediaItem, int i) {
                    Player.Listener.super.onMediaItemTransition(mediaItem, i);
                }

                @Override
                public void onPlayWhenReadyChanged(boolean b, int playbackState) {
                    // Refreshes the UI on each play/pause change so the controls and
                    // keep-screen-on follow the user's actions.
                    updatePlaybackUi(player);
                }

                @Override
                public void onIsPlayingChanged(boolean b) {
                    Player.Listener.super.onIsPlayingChanged(b);
                }

                @Override
                public void onVideoSizeChanged(VideoSize videoSize) {
                    Player.Listener.super.onVideoSizeChanged(videoSize);
                }
            });
        }
    }

    // Dolby Vision DASH stream that is playing and has a fallback url
    private boolean isDolbyVisionPlayable() {

        // Returns false as soon as one condition fails: the remote flag is off, there is no
        // player, the player is not both wanting to play and READY, or there is no video format
        // yet.
        if (!RemoteConfigManager.isDolbyVisionFix()) {
            return false;
        }

        final ExoPlayer p = player;
        final boolean ready = p != null && p.getPlayWhenReady() && p.getPlaybackState() == Player.STATE_READY;
        if (!ready) {
            return false;
        }

        if (p.getVideoFormat() == null) {
            return false;
        }

        // streamType 2 limits this to DASH; a missing or empty HLS URL in mediaInfo leaves nothing
        // to fall back to.
        if (streamType == 2 && MimeTypes.VIDEO_DOLBY_VISION.equals(p.getVideoFormat().sampleMimeType)) {
            if (mediaInfo == null || TextUtils.isEmpty(mediaInfo.getHlsUrl())) {
                return false;
            }
            return true;
        }

        return false;
    }

    /**
     * Pauses without releasing, so playSubmission on the same holder can resume either the player
     * or the GIF.
     */
    public void pausePlayback() {
        if (player != null) {
            Logger.debug("Pause player");
            player.setPlayWhenReady(false);
        }
        if (gifDrawable != null) {
            Logger.debug("Pause GIF");
            gifDrawable.pause();
        }
    }

    /**
     * Starts playback only when no card is bound, so attaching a card does not take over a running
     * one.
     */
    protected void onHolderAttached(SubmissionRecyclerViewLinearCardsVideoFragment.VideoAdapter.VideoSubmissionViewHolder holder) {
        if (viewHolder == null) {
            playSubmission(holder);
        }
    }

    protected void playGif(final int postType, String gifUrl, final SubmissionRecyclerViewLinearCardsVideoFragment.VideoAdapter.VideoSubmissionViewHolder holder) {

        // The same holder returns early even while its download is still running, so repeated
        // calls do not restart it.
        if (viewHolder == holder) {
            Logger.debug("Play: Already downloading/playing GIF");
            return;
        }

        Logger.debug("Play GIF!");

        resetState();

        viewHolder = holder;

        // The download is written to a cache file derived from the URL.
        File cacheFile = MediaFileUtils.getCacheFileFor(this, gifUrl);
        gifDownloader = new VideoDownloader();
        // The callbacks read the viewHolder field rather than holder, so once resetState has
        // cleared it they change nothing.
        gifDownloader.enqueue2(this, gifUrl, cacheFile, new DownloadListener() {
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
                        // A decode failure restores the play button and resets everything.
                        gifDrawable = new GifDrawable(file);

                        if (viewHolder.gifImageView != null) {
                            viewHolder.gifImageView.setImageDrawable(gifDrawable);
                            viewHolder.setGifVisible(true);
                            viewHolder.setControlsVisible(true);
                        }
                    } catch (IOException e) {
                        viewHolder.setControlsVisible(false);
                        viewHolder.setPlayButtonVisible(true);
                        e.printStackTrace();
                        resetState();
                    }
                }
            }

            @Override
            public void onError() {
                if (viewHolder != null) {
                    viewHolder.setProgressVisible(false);
                    viewHolder.setPlayButtonVisible(true);
                    resetState();
                }
            }
        });
    }

    /**
     * Resumes only when the same holder is bound and a player exists. Anything else, including a
     * bound GIF, goes through a full playVideo.
     */
    protected void resumeOrPlay(final int type, String videoUrl, final SubmissionRecyclerViewLinearCardsVideoFragment.VideoAdapter.VideoSubmissionViewHolder holder) {

        if (viewHolder == holder && player != null) {
            Logger.debug("Play: Already playing");
            player.setPlayWhenReady(true);
            return;
        }

        playVideo(type, videoUrl, holder);
    }

    /**
     * Assumes the holder has a model. The same bound holder resumes its player or GIF, and posts
     * that are not media are ignored without any UI change.
     */
    protected void playSubmission(final SubmissionRecyclerViewLinearCardsVideoFragment.VideoAdapter.VideoSubmissionViewHolder holder) {

        if (viewHolder == holder && player != null) {
            Logger.debug("Play: Already playing");
            player.setPlayWhenReady(true);
            return;
        }

        if (viewHolder == holder && gifDrawable != null) {
            Logger.debug("Play: Already playing GIF");
            gifDrawable.start();
            return;
        }

        SubmissionModel s = holder.getModel();

        if (!s.isMediaPost()) {
            return;
        }

        final String id = s.getId();
        final String title = s.getTitle();
        Logger.debug("Get %s %s", id, title);

        holder.setProgressVisible(true);
        holder.setPlayButtonVisible(false);

        final String videoUrl = RedditUtils.getPostUrl(s);

        // A non-empty direct URL plays at once as type 0 (progressive); an empty one must first be
        // resolved.
        if (!TextUtils.isEmpty(videoUrl)) {
            Logger.debug("Found %s", videoUrl);
            // resetState inside playVideo overwrites this with -1.
            streamType = 0;
            resumeOrPlay(0, videoUrl, holder);
        } else {
            // Url needs to be resolved
            Logger.debug("Extract %s %s", id, title);

            if (extractor == null) {
                extractor = new VideoUrlResolver();
            }

            // Cancels any earlier request before starting this one.
            extractor.cancel();
            extractor.resolve(this, s, new VideoUrlResolver.ResolveCallback() {
                @Override
                public void onResolved(VideoInfo videoInfo) {
                    // Stored for the Dolby Vision HLS fallback.
                    mediaInfo = videoInfo;
                    // Type 4 goes to the GIF path. Any other type goes to playVideo, where 16
                    // selects DASH and 19 selects HLS.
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
                    // Restores the card that made the request, using the captured holder, then
                    // resets.
                    holder.setProgressVisible(false);
                    holder.setPlayButtonVisible(true);
                    resetState();
                }
            });
        }
    }

    /**
     * Does nothing without a player, so during GIF playback viewHolder survives this call.
     * Otherwise it hides the controls and unbinds the card before releasing.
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

    public void resetState() {
        Logger.debug("Reset BoostPlayer");

        // Pending resolution and downloads are cancelled first so their callbacks cannot start
        // playback after the reset.
        cancelExtraction();
        cancelDownload();
        pausePlayback();

        releasePlayer();

        // During GIF playback no player exists, so releasePlayer left viewHolder set. The image
        // view is therefore detached from the drawable before it is recycled.
        if (gifDrawable != null) {
            if (viewHolder != null && viewHolder.gifImageView != null) {
                viewHolder.gifImageView.setImageDrawable(null);
            }
            gifDrawable.recycle();
        }

        // soundEnabled, mediaInfo, extractor and mediaSource are kept; everything else returns to
        // its idle state.
        viewHolder = null;
        gifDrawable = null;
        videoTracks = null;
        mappedTrackInfo = null;
        trackOverridden = false;
        streamType = -1;
    }

    /**
     * Returns the resulting sound state: true only when unmuted. For example, volume 1 becomes 0
     * and returns false, and volume 0 becomes 1 and returns true. It also returns false when there
     * is no player or no audio component.
     */
    public boolean toggleMute() {
        if (player == null) {
            return false;
        }

        boolean hasVideo = player.getAudioComponent() != null;

        if (!hasVideo) {
            return false;
        }

        if (player.getVolume() > 0) {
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
     * Matches by identity; any other holder leaves the current playback untouched.
     */
    public void releaseIfHolder(SubmissionViewHolder holder) {
        if (this.viewHolder == holder) {
            resetState();
        }
    }
}
