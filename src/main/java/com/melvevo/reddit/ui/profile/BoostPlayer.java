/*
 * Plays the media of one submission at a time inside a list of video holders, either as a looping
 * ExoPlayer stream or as a downloaded GIF drawn into the holder's image view. play() takes a
 * direct post URL when there is one and otherwise asks the VideoUrlResolver; the result goes to
 * playVideo/startPlayback or to playGif. Each start path calls reset() first, so at most one
 * holder (currentHolder) owns the player, the download and the GIF drawable. A player listener
 * keeps the holder's UI in step with playback state, rebuilds the quality list of DASH streams
 * when tracks change and picks a track from the settings. volumeOn carries the mute state from one
 * player instance to the next.
 */
package com.melvevo.reddit.ui.profile;

import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.ext.okhttp.OkHttpDataSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.dash.DefaultDashChunkSource;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.text.CueGroup;

import android.content.Context;
import android.content.ContextWrapper;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.Tracks;
import com.google.android.exoplayer2.DeviceInfo;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.MediaMetadata;
import com.melvevo.reddit.models.reddit.SubmissionModel;
import com.melvevo.reddit.ui.adapters.SubmissionViewHolder;

import app.util.PlaybackTracker;
import app.util.RedditUtils;
import app.util.VideoInfo;
import app.util.VideoQualityItem;
import app.util.MediaFileUtils;
import app.util.VideoUrlResolver;
import app.util.DataSaverChecker;
import app.preferences.SettingsUtils;
import app.config.RemoteConfigManager;
import logging.Logger;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;

import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;

import com.google.android.exoplayer2.video.VideoSize;

import pl.droidsonroids.gif.GifDrawable;


import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;

import media.download.Downloader;
import media.download.DownloadListener;
import media.download.HttpClientManager;
import media.download.VideoDownloader;

/**
 * A ContextWrapper, so this object serves as the Context for the user agent, settings, downloader,
 * data-saver check, track selector and player builder, while also holding all playback state for
 * the list.
 */
public class BoostPlayer extends ContextWrapper {

    /**
     * Bandwidth meter used to measure throughput
     */
    private static final DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter.Builder(null).build();

    /**
     * Current player
     */
    private ExoPlayer player;
    /**
     * Built together with the player in initializePlayer and replaced each time the player is
     * re-created. selectVideoTrack writes overrides into it, and the DASH track lookups read its
     * current mapped info. It is null until the first playback.
     */
    private DefaultTrackSelector trackSelector;
    /**
     * Type of media currently playing
     */
    private int mediaType = -1;
    /**
     * Media source related to current player
     */
    MediaSource mediaSource;
    /**
     * Holder related to current player
     */
    UserContributionListVideoFragment.VideoAdapter.VideoSubmissionViewHolder currentHolder;
    /**
     * Media extractor
     */
    VideoUrlResolver extractor;
    /**
     * Video info extracted
     */
    VideoInfo extractedMedia;
    /**
     * Downloader
     */
    Downloader downloader;
    /**
     * Current GIF Drawable
     */
    private GifDrawable gifDrawable;
    /**
     * Currently selected video track
     */
    private VideoQualityItem selectedTrack;
    /**
     * Whether if the auto track selection has been overridden
     */
    private boolean trackOverridden;
    /**
     * Last mapped track info
     */
    private TrackGroupArray mappedTrackInfo;
    /**
     * Last mapped tracks
     */
    private List<VideoQualityItem> videoTracks;
    /**
     * Whether if the volume is on
     */
    private boolean volumeOn = false;

    public BoostPlayer(Context base) {
        super(base);
    }

    /**
     * Builds a fresh player, binds it to the holder and starts a looping stream. Source type 16
     * gives a DASH source with mediaType 2, 19 gives an HLS source with mediaType 3, and any other
     * value keeps the progressive source, with mediaType left at the -1 that reset() set.
     */
    private void startPlayback(int mediaType, String sourceUrl, UserContributionListVideoFragment.VideoAdapter.VideoSubmissionViewHolder holder) {
        Logger.log("Play Video!");

        // This must run before initializePlayer. reset() releases and nulls the player, and
        // initializePlayer only builds a new player when the field is null, so without this step
        // the old instance and its track overrides would be reused.
        reset();

        initializePlayer();

        // mediaSource still refers to the previous item's source here, because reset() does not
        // clear that field.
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

        // Assigned only after reset(), which nulls the field. The listener callbacks read this
        // field to decide which holder's UI to update.
        currentHolder = holder;
        currentHolder.getPlayerView().setPlayer(player);

        if (currentHolder.mediaController != null) {
            currentHolder.mediaController.setPlayer(player);
            currentHolder.mediaController.show();
        }

        // This loads the last state of the volume
        currentHolder.setVolumeIcon(volumeOn);

        Uri uri = Uri.parse(sourceUrl);

        String userAgent = RedditUtils.buildUserAgent(this, "Boost");

        // A single OkHttp-backed factory feeds all three source kinds. The shared static
        // bandwidthMeter is attached as transfer listener, so throughput from every stream is
        // measured by the same meter.
        OkHttpDataSource.Factory dataSourceFactory = new OkHttpDataSource.Factory(HttpClientManager.getClient()).setUserAgent(userAgent).setTransferListener(bandwidthMeter);


        MediaItem mediaItem = MediaItem.fromUri(uri);

        // The progressive source is built first as the default and is replaced below when the
        // source type is 16 or 19.
        mediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(mediaItem);

        if (mediaType == 16) {
            this.mediaType = 2;
            mediaSource = new DashMediaSource.Factory(
                    new DefaultDashChunkSource.Factory(dataSourceFactory), dataSourceFactory)
                    .createMediaSource(mediaItem);
        }

        if (mediaType == 19) {
            this.mediaType = 3;
            mediaSource = new HlsMediaSource.Factory(dataSourceFactory).createMediaSource(mediaItem);
        }

        // 2 is Player.REPEAT_MODE_ALL, so the single item loops until it is paused or reset.
        player.setRepeatMode(2);

        player.setMediaSource(mediaSource);
        // prepare() followed by playWhenReady true starts playback as soon as the source reaches
        // STATE_READY, which the listener then reports through onPlaybackStateChanged.
        player.prepare();
        player.setPlayWhenReady(true);
    }

    private void setVolumeOn(boolean on) {
        volumeOn = on;
    }

    /**
     * Returns the card autoplay setting unchanged. For DASH streams, onTracksChanged tears
     * playback down when this returns false.
     */
    private boolean shouldPauseForNetwork() {
        return SettingsUtils.getInstance().shouldAutoplayCards(this);
    }

    /**
     * Maps player state onto the holder's UI. State 3 is STATE_READY: when the player is also set
     * to play, the GIF view is hidden, playback UI is shown and the volume button appears only if
     * isPlayerReady() holds.
     */
    private void updatePlayerState(ExoPlayer player) {
        if (player != null) {
            boolean isPlaying = player.getPlayWhenReady();
            int playerState = player.getPlaybackState();

            if (isPlaying && playerState == 3) {
                // Playing
                if (currentHolder != null) {
                    currentHolder.setGifVisible(false);
                    currentHolder.setPlaybackUi(true);
                    boolean showVolume = isPlayerReady();
                    currentHolder.volumeButton.setVisibility(showVolume ? View.VISIBLE : View.GONE);
                }
            }

            if (currentHolder != null) {
                // The screen stays on only while the player is set to play and is neither
                // STATE_IDLE (1) nor STATE_ENDED (4). Buffering (2) therefore still keeps it on.
                if (playerState == 1 || playerState == 4 || !isPlaying) {
                    currentHolder.setKeepScreenOn(false);
                } else {
                    currentHolder.setKeepScreenOn(true);
                }
            }
        }
    }

    private void cancelDownload() {
        if (downloader != null) {
            downloader.cancel();
        }
    }

    private void cancelExtraction() {
        if (extractor != null) {
            extractor.cancel();
        }
    }

    /**
     * The same getId() value is passed as the renderer index to setSelectionOverride and as the
     * group index of the override, with getPosition() as the track index. When there is no
     * selector or mappedTrackInfo yet, nothing changes and trackOverridden stays false, so a later
     * track change can try again.
     */
    private void selectVideoTrack(VideoQualityItem videoTrack) {
        if (videoTrack == null) return;

        DefaultTrackSelector.SelectionOverride trackOverride = new DefaultTrackSelector.SelectionOverride(videoTrack.getId(), videoTrack.getPosition());
        if (trackSelector != null && mappedTrackInfo != null) {
            trackSelector.setParameters(trackSelector.buildUponParameters().setSelectionOverride(videoTrack.getId(), mappedTrackInfo, trackOverride));
            Logger.log("Changed video track!");
            trackOverridden = true;
            selectedTrack = videoTrack;
        }
    }

    /**
     * Called on every DASH track change. It stops once any override has been applied or when fewer
     * than two tracks are known. Mode 0 uses the max-setting search, mode 1 the min-setting
     * search, and mode 2 uses the max search when data saver is on and the min search otherwise.
     * Any other mode selects nothing, which leaves adaptive selection in control.
     */
    private void autoSelectTrack() {
        if (trackOverridden || !hasMultipleTracks()) return;

        int trackSelectionMode = SettingsUtils.getInstance().getVideoQualityInt();

        switch (trackSelectionMode) {
            case 0: {
                VideoQualityItem track = findTrackForMaxBitrate();
                selectVideoTrack(track);
            }
            break;
            case 1: {
                VideoQualityItem track = findTrackAboveBitrate();
                selectVideoTrack(track);
            }
            break;
            case 2: {
                DataSaverChecker dataSaverChecker = new DataSaverChecker(this);
                if (dataSaverChecker.isDataSaverOn()) {
                    VideoQualityItem selectedQualityItem = findTrackForMaxBitrate();
                    selectVideoTrack(selectedQualityItem);
                } else {
                    VideoQualityItem selectedQualityItem = findTrackAboveBitrate();
                    selectVideoTrack(selectedQualityItem);
                }
            }
            break;
        }
    }

    /**
     * Compares each track's format height against the minimum quality setting. Example: heights
     * 1080, 720, 480 with a setting of 720. Index 0 (1080) is above the setting, so the loop
     * continues; index 1 (720) is at or below it, so the loop stops and 720 is returned. If no
     * height is at or below the setting, positionSelected ends on the last index.
     */
    private VideoQualityItem findTrackAboveBitrate() {
        if (videoTracks != null && hasMultipleTracks()) {

            // Take the first track not above the preferred bitrate, or the last one
            int positionSelected = 0;
            for (int position = 0; position < videoTracks.size(); ++position) {
                VideoQualityItem item = videoTracks.get(position);
                int bitrate = item.getFormat().height;
                positionSelected = position;
                if (bitrate <= SettingsUtils.getInstance().getVideoQualityMinInt()) {
                    break;
                }
            }

            return videoTracks.get(positionSelected);
        }

        return null;
    }

    /**
     * Advances while heights are at or above the maximum quality setting. Example: heights 1080,
     * 720, 480 with a setting of 720. Index 0 and index 1 both qualify, so the selection moves to
     * 1; at 480 the loop breaks and 720 is returned. If the first height is already below the
     * setting, index 0 is returned anyway. Both searches depend on the order Collections.sort
     * gives the list.
     */
    private VideoQualityItem findTrackForMaxBitrate() {
        if (videoTracks != null && hasMultipleTracks()) {

            int positionSelected = 0;
            for (int position = 0; position < videoTracks.size(); ++position) {
                VideoQualityItem item = videoTracks.get(position);
                int bitrate = item.getFormat().height;

                // Get the last bitrate it fits
                if (bitrate >= SettingsUtils.getInstance().getVideoQualityMaxInt()) {
                    positionSelected = position;
                } else {
                    break;
                }
            }

            return videoTracks.get(positionSelected);
        }

        return null;
    }

    /**
     * Scans all renderers and keeps the last one that has track groups and whose type is 2
     * (C.TRACK_TYPE_VIDEO). If none matches, it falls back to renderer 0. It returns null only
     * when there is no selector or no mapped info yet, and it reads player, so it is called only
     * from the player's own listener.
     */
    private TrackGroupArray getSelectedVideoGroup() {
        TrackGroupArray videoGroup = null;
        MappingTrackSelector.MappedTrackInfo selInfo = trackSelector != null ? trackSelector.getCurrentMappedTrackInfo() : null;
        if (selInfo != null) {
            int renderer = 0;
            for (int i = 0; i < selInfo.getRendererCount(); i++) {
                if (selInfo.getTrackGroups(i).length != 0) {
                    if (player.getRendererType(i) == 2) {
                        renderer = i;
                    }
                }
            }
            videoGroup = selInfo.getTrackGroups(renderer);
        }
        return videoGroup;
    }

    /**
     * Turns every format of one group of mappedTrackInfo into a VideoQualityItem(renderer, index,
     * format) and sorts the list. The renderer index chosen by the loop, the last one of type 2
     * whenever mappedTrackInfo is non-empty, is also used as the group index into mappedTrackInfo.
     */
    private List<VideoQualityItem> buildVideoTracks() {
        List<VideoQualityItem> list = new ArrayList<>();

        // Stays 0 when no video renderer is found, so the first group is used.
        int renderer = 0;

        MappingTrackSelector.MappedTrackInfo selInfo = trackSelector != null ? trackSelector.getCurrentMappedTrackInfo() : null;
        if (selInfo != null && mappedTrackInfo != null) {
            for (int i = 0; i < selInfo.getRendererCount(); i++) {
                if (mappedTrackInfo.length != 0) {
                    if (player.getRendererType(i) == 2) {
                        renderer = i;
                    }
                }
            }

            // The group is read only when the chosen renderer index is below mappedTrackInfo.length;
            // otherwise the list stays empty. The result is never null.
            if (renderer < mappedTrackInfo.length) {
                TrackGroup group = mappedTrackInfo.get(renderer);

                for (int i = 0; i < group.length; i++) {
                    Format format = group.getFormat(i);

                    list.add(new VideoQualityItem(renderer, i, format));
                }

                Collections.sort(list);
            }
        }

        return list;
    }

    /**
     * Gates the volume button in updatePlayerState. toggleMute checks the same two conditions
     * inline.
     */
    private boolean isPlayerReady() {
        return (player != null && player.getAudioComponent() != null);
    }

    /**
     * At least two entries are needed; with a single quality there is nothing to choose between.
     */
    private boolean hasMultipleTracks() {
        return videoTracks != null && videoTracks.size() > 1;
    }

    /**
     * Does nothing while a player exists. Otherwise it builds the selector and the player
     * together, so trackSelector always belongs to the current player, and then applies the start
     * volume.
     */
    private void initializePlayer() {
        Logger.log("initializePlayer");
        if (player == null) {
            // Create player
            AdaptiveTrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory();
            trackSelector = new DefaultTrackSelector(this, videoTrackSelectionFactory);
            player = new ExoPlayer.Builder(this)
                    .setTrackSelector(trackSelector)
                    .build();

            // Set the volume state the player last had
            if (SettingsUtils.getInstance().isVideoAudioStartMuted()) {
                // Overwrites the remembered volume, so while this setting is on every new player
                // starts muted whatever toggleMute last chose.
                volumeOn = false;
            }
            player.setVolume(volumeOn ? 1f : 0f);

            // The listener reads this object's fields (currentHolder, mediaType, extractedMedia)
            // at callback time, so it always acts on whichever item is current rather than the one
            // playing when it was added.
            player.addListener(new Player.Listener() {
                @Override
                public void onPlaybackStateChanged(int playbackState) {
                    // Restarts a Dolby Vision DASH stream with the extracted HLS URL through
                    // source type 19. currentHolder is read as an argument before startPlayback's
                    // reset() clears it. After the restart mediaType is 3, so this check fails and
                    // the switch happens at most once per item.
                    if (isDolbyVisionSupported()) {
                        startPlayback(19, extractedMedia.getHlsUrl(), currentHolder);
                        return;
                    }

                    updatePlayerState(player);
                }

                @Override
                public void onPlayWhenReadyChanged(boolean playWhenReady, int playbackState) {
                    updatePlayerState(player);
                }

                @Override
                public void onMediaItemTransition(MediaItem mediaItem, int reason) {

                }

                @Override
                public void onMediaMetadataChanged(MediaMetadata trackGroups) {

                }

                @Override
                public void onPlayerErrorChanged(PlaybackException error) {

                }

                @Override
                public void onTracksChanged(Tracks tracks) {

                    Logger.log("Looping");

                    // In case of Dash, update the selected video group and the video tracks
                    if (mediaType == 2) {
                        // DASH only. When the autoplay setting is off, playback is torn down.
                        // Otherwise the order of the next steps matters: mappedTrackInfo must be
                        // set before buildVideoTracks reads it, and videoTracks must be set before
                        // autoSelectTrack searches it.
                        if (!shouldPauseForNetwork()) {
                            Logger.log("Stopped because network switched to mobile");
                            reset();
                        } else {
                            mappedTrackInfo = getSelectedVideoGroup();
                            videoTracks = buildVideoTracks();

                            autoSelectTrack();
                        }
                    }
                }

                @Override
                public void onShuffleModeEnabledChanged(boolean isLoading) {
                }

                // Acts only when the retry flag is on, the cause is an HTTP 403 and the current
                // holder's post type is 18. It then logs the URL found through PlaybackTracker,
                // clears the tracker, restores the play button and resets. Every other error
                // leaves the player and the UI as they are.
                @Override
                public void onPlayerError(PlaybackException error) {
                    Player.Listener.super.onPlayerError(error);
                    if (!RemoteConfigManager.isRgApiRetry()) {
                        return;
                    }
                    if (error.getCause() instanceof HttpDataSource.InvalidResponseCodeException) {
                        int statusCode = ((HttpDataSource.InvalidResponseCodeException) error.getCause()).responseCode;
                        if (statusCode == 403) {
                            if (currentHolder != null) {
                                SubmissionModel submission = currentHolder.getSubmission();
                                if (submission != null && submission.getPostType() == 18) {
                                    Logger.error("Player error %d for url %s", statusCode, PlaybackTracker.getInstance().lookup(submission.getUrl()));
                                    PlaybackTracker.getInstance().clear();

                                    currentHolder.setProgressVisible(false);
                                    currentHolder.setPlayButtonVisible(true);
                                    reset();
                                }
                            }
                        }
                    }
                }


                @Override
                public void onIsLoadingChanged(boolean isLooping) {

                }

                @Override
                public void onSkipSilenceEnabledChanged(boolean shuffleModeEnabled) {

                }

                @Override
                public void onRepeatModeChanged(int repeatMode) {

                }

                @Override
                public void onVolumeChanged(float volume) {

                }

                @Override
                public void onPlaybackSuppressionReasonChanged(int cause) {

                }

                @Override
                public void onPositionDiscontinuity(Player.PositionInfo oldPosition, Player.PositionInfo newPosition, int reason) {

                }

                @Override
                public void onSurfaceSizeChanged(int width, int height) {

                }

                @Override
                public void onRenderedFirstFrame() {

                }

                @Override
                public void onTimelineChanged(Timeline timeline, int reason) {

                }

                @Override
                public void onVideoSizeChanged(VideoSize videoSize) {

                }

                @Override
                public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

                }

                @Override
                public void onMetadata(Metadata metadata) {

                }

                @Override
                public void onLoadingChanged(boolean loading) {

                }


                @Override
                public void onIsPlayingChanged(boolean playing) {

                }

                @Override
                public void onAvailableCommandsChanged(Player.Commands availableCommands) {

                }

                @Override
                public void onCues(CueGroup cueGroup) {

                }

                @Override
                public void onPositionDiscontinuity(int playbackError) {

                }

                @Override
                public void onCues(List cues) {

                }

                @Override
                public void onDeviceVolumeChanged(int period, boolean enabled) {

                }

                @Override
                public void onEvents(Player player, Player.Events events) {

                }

                @Override
                public void onPlayerStateChanged(boolean playWhenReady, int reason) {

                }

                @Override
                public void onDeviceInfoChanged(DeviceInfo mediaMetadata) {

                }
            });
        }
    }

    private boolean isDolbyVisionSupported() {
        if (!RemoteConfigManager.isDolbyVisionFix()) {
            return false;
        }

        // All conditions must hold: the feature flag is on, the player is set to play and is
        // ready, the stream is DASH (mediaType 2), the current video format's mime type is
        // "video/dolby-vision", and extractedMedia has a non-empty HLS URL.
        return (player != null && player.getPlayWhenReady() && player.getPlaybackState() == 3 && player.getVideoFormat() != null && mediaType == 2 && "video/dolby-vision".equals(player.getVideoFormat().sampleMimeType) && extractedMedia != null && !TextUtils.isEmpty(extractedMedia.getHlsUrl()));
    }

    /**
     * Pauses without releasing anything, so play() on the same holder can resume either the player
     * or the GIF.
     */
    public void pause() {
        if (player != null) {
            Logger.log("Pause player");
            player.setPlayWhenReady(false);
        }

        if (gifDrawable != null) {
            Logger.log("Pause GIF");
            gifDrawable.pause();
        }
    }

    /**
     * Starts the given holder only when nothing is current. If another holder is playing, this
     * call does nothing.
     */
    public void ensurePlaying(UserContributionListVideoFragment.VideoAdapter.VideoSubmissionViewHolder holder) {
        if (currentHolder == null) {
            play(holder);
        }
    }

    /**
     * Returns early when this holder is already current, which covers both a download in progress
     * and a GIF already showing. Otherwise it downloads the GIF to a cache file and decodes it
     * into a GifDrawable on completion.
     */
    protected void playGif(final int sourceType, String sourceUrl, final UserContributionListVideoFragment.VideoAdapter.VideoSubmissionViewHolder holder) {
        if (currentHolder == holder) {
            Logger.log("Play: Already downloading/playing GIF");
            return;
        }

        Logger.log("Play GIF!");

        reset();
        currentHolder = holder;

        // The cache location is derived from the source URL by MediaFileUtils.
        File file = MediaFileUtils.getCacheFileFor(this, sourceUrl);

        // Play downloaded
        downloader = new VideoDownloader();

        downloader.enqueue2(this, sourceUrl, file, new DownloadListener() {

            @Override
            public void onProgress(int progress, String speed) {

            }

            // The callbacks check currentHolder rather than the captured holder, so after a reset
            // has nulled it they change no UI.
            @Override
            public void onError() {
                if (currentHolder != null) {
                    currentHolder.setProgressVisible(false);
                    currentHolder.setPlayButtonVisible(true);
                    reset();
                }
            }

            @Override
            public void onStart() {
                if (currentHolder != null) {
                    currentHolder.setProgressVisible(true);
                    currentHolder.setPlayButtonVisible(false);
                }
            }

            // Hides progress and decodes the file. If decoding throws IOException, the play button
            // returns and everything is reset. If the holder has no gifImageView, the drawable is
            // kept but nothing is shown.
            @Override
            public void onComplete(File file) {
                if (currentHolder != null) {
                    currentHolder.setProgressVisible(false);
                }

                if (currentHolder != null) {
                    try {
                        gifDrawable = new GifDrawable(file);
                        ImageView imageView = currentHolder.gifImageView;
                        if (imageView != null) {
                            imageView.setImageDrawable(gifDrawable);
                            currentHolder.setGifVisible(true);
                            currentHolder.setPlaybackUi(true);
                        }
                    } catch (IOException ie) {
                        currentHolder.setPlaybackUi(false);
                        currentHolder.setPlayButtonVisible(true);
                        ie.printStackTrace();
                        reset();
                    }
                }
            }
        });
    }

    /**
     * For the same holder with a live player, it only resumes instead of rebuilding the stream.
     * Any other case goes through a full restart.
     */
    protected void playVideo(int sourceType, String sourceUrl, UserContributionListVideoFragment.VideoAdapter.VideoSubmissionViewHolder holder) {
        if (currentHolder == holder && player != null) {
            Logger.log("Play: Already playing");
            player.setPlayWhenReady(true);
            return;
        }

        startPlayback(sourceType, sourceUrl, holder);
    }

    /**
     * Resume paths are checked first: the same holder with a player resumes it, and the same
     * holder with a GIF restarts the animation. Posts that are not media are ignored without any
     * UI change. A direct URL plays as a progressive stream; otherwise the resolver decides.
     */
    protected void play(final UserContributionListVideoFragment.VideoAdapter.VideoSubmissionViewHolder holder) {
        if (currentHolder == holder && player != null) {
            Logger.log("Play: Already playing");
            player.setPlayWhenReady(true);
            return;
        } else if (currentHolder == holder && gifDrawable != null) {
            Logger.log("Play: Already playing GIF");
            gifDrawable.start();
            return;
        }

        final SubmissionModel submission = holder.getSubmission();

        if (!submission.isMediaPost()) {
            return;
        }

        Logger.log("Get %s %s", submission.getId(), submission.getTitle());

        holder.setProgressVisible(true);
        holder.setPlayButtonVisible(false);

        String url = RedditUtils.getPostUrl(submission);
        if (!TextUtils.isEmpty(url)) {
            Logger.log("Found %s", url);
            // This value is overwritten by the reset() inside startPlayback, which leaves -1 for
            // progressive sources.
            mediaType = 0;
            playVideo(0, url, holder);
        } else {
            Logger.log("Extract %s %s", submission.getId(), submission.getTitle());

            // One resolver is reused across items, and any earlier resolve is cancelled before the
            // new one starts.
            if (extractor == null) extractor = new VideoUrlResolver();

            extractor.cancel();
            extractor.resolve(this, submission, new VideoUrlResolver.ResolveCallback() {

                @Override
                public void onResolved(VideoInfo videoInfo) {
                    // Kept so the Dolby Vision check can later switch to this item's HLS URL.
                    extractedMedia = videoInfo;

                    // Type 4 takes the GIF path. Every other type is passed on as the source type
                    // to playVideo, where 16 and 19 select DASH and HLS.
                    if (videoInfo.getType() == 4) {
                        Logger.log("Is a GIF");
                        playGif(videoInfo.getType(), videoInfo.getUrl(), holder);
                    } else {
                        Logger.log("Is a VIDEO");
                        playVideo(videoInfo.getType(), videoInfo.getUrl(), holder);
                    }
                }

                @Override
                public void onError(String reason) {
                    Logger.log("Error: %s", reason);

                    holder.setProgressVisible(false);
                    holder.setPlayButtonVisible(true);
                    reset();
                }
            });
        }
    }

    /**
     * Clears currentHolder only when a player existed. During GIF-only playback the holder stays
     * set here, and reset() clears it afterwards.
     */
    protected void releasePlayer() {
        Logger.log("Release player");

        if (player != null) {
            Logger.log("Player released");

            if (currentHolder != null) currentHolder.setPlaybackUi(false);

            currentHolder = null;
            player.release();
            player = null;
        }
    }

    /**
     * Cancels pending resolve and download work, pauses, and releases the player. It then detaches
     * and recycles the GIF and clears per-item track state. mediaSource, extractedMedia and
     * volumeOn are left as they are, so the volume choice carries over to the next item.
     */
    public void reset() {
        Logger.log("Reset BoostPlayer");

        cancelExtraction();

        cancelDownload();

        pause();

        releasePlayer();

        if (gifDrawable != null) {
            if (currentHolder != null && currentHolder.gifImageView != null) {
                // The view is detached before recycle() so it no longer holds the drawable whose
                // bitmap is freed.
                currentHolder.gifImageView.setImageDrawable(null);
            }
            gifDrawable.recycle();
        }

        // Clear track info
        currentHolder = null;
        gifDrawable = null;
        videoTracks = null;
        mappedTrackInfo = null;
        // Cleared so the next DASH item is auto-selected again rather than keeping the previous
        // manual choice.
        trackOverridden = false;
        mediaType = -1;
    }

    /**
     * @return Whether if after toggling the mute the volume is on
     */
    public boolean toggleMute() {
        // Without a player or while player.getAudioComponent() is null, returns false and leaves volumeOn
        // unchanged. Otherwise the result depends on whether player.getVolume() is above zero, and
        // volumeOn is updated so the next player starts in the same state.
        if (player != null && player.getAudioComponent() != null) {
            if (player.getVolume() > 0) {
                player.setVolume(0f);
                setVolumeOn(false);
                return false;
            } else {
                player.setVolume(1f);
                setVolumeOn(true);
                return true;
            }
        }

        return false;
    }

    /**
     * Tears down only when the recycled view is the one that owns playback, compared by reference.
     * Recycling any other row leaves the current item playing.
     */
    public void onViewRecycled(SubmissionViewHolder holder) {
        if (currentHolder == holder) {
            reset();
        }
    }

}
