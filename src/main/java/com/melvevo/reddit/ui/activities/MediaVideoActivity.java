/*
 * Plays a Reddit submission's media full-screen, either as a GIF or as a video stream. A GIF is
 * downloaded to a cache file and shown in a GifImageView; a progressive, DASH or HLS stream is
 * played by one ExoPlayer. onCreate builds the player and shows a preview cover, then resolveMedia
 * either uses a direct post URL or asks VideoUrlResolver, which sets sourceType and mediaUrl
 * before loadMedia chooses the GIF path or prepareMediaSource. For DASH, each track change
 * rebuilds a sorted list of quality options and picks one from the user's settings; the quality
 * dialog in the speed menu can override that choice. The player listener can also move a Dolby
 * Vision DASH stream to its HLS URL, or re-resolve the media after an HTTP 403, while the
 * lifecycle methods save and restore the position and free the player and cached file.
 */
package com.melvevo.reddit.ui.activities;

import it.sephiroth.android.library.tooltip.Tooltip;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.ext.okhttp.OkHttpDataSource;
import com.google.android.exoplayer2.source.BaseMediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.text.CueGroup;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.exoplayer2.DeviceInfo;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.MediaMetadata;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.Tracks;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.dash.DefaultDashChunkSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.ui.PlayerControlView;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.melvevo.reddit.R;
import com.melvevo.reddit.models.reddit.SubmissionModel;
import com.melvevo.reddit.ui.customviews.LoadingProgress;
import com.melvevo.reddit.ui.customviews.menu.MenuOption;
import com.melvevo.reddit.work.ZalnomexImpressionWorker;
import com.squareup.picasso.Picasso;

import app.config.RemoteConfigManager;
import media.download.DownloadListener;
import media.download.Downloader;
import media.download.HttpClientManager;
import media.download.VideoDownloader;
import app.util.DataSaverChecker;
import app.util.DoneUtils;
import app.util.MediaFileUtils;
import app.util.PlaybackTracker;
import app.util.RedditUtils;
import app.util.VideoInfo;
import app.util.VideoQualityItem;
import app.util.VideoUrlResolver;
import api.GlideUtils;
import logging.Logger;
import app.menu.MenuOptionFactory;
import app.preferences.SettingsUtils;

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
import pl.droidsonroids.gif.GifImageView;

import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.afollestad.materialdialogs.MaterialDialog;

/**
 * Relies on submission, toolbar, downloadUrl, accentColor and isComment, which it inherits from
 * MediaActivity. sourceType drives most branches: 0 is a progressive URL, 1 the GIF download path,
 * 2 a DASH source and 3 an HLS source, as loadMedia and prepareMediaSource dispatch them.
 */
public class MediaVideoActivity extends MediaActivity {

    /**
     * Shown while resolveMedia waits for the resolver and fed by GIF download progress. It is
     * hidden when a stream is prepared, when the GIF finishes or fails, or when resolving fails.
     */
    @BindView(R.id.loading_shit)
    LoadingProgress loadingProgress;

    /**
     * The volume and speed buttons are looked up inside this view in onCreate, so it must be bound
     * before those lookups run.
     */
    @BindView(R.id.media_controller)
    PlayerControlView mediaController;

    /**
     * Shows the submission preview until the video first reports ready or the GIF download
     * completes; hideCoverImage then cancels any pending load and removes it.
     */
    @BindView(R.id.image_view)
    ImageView coverImageView;

    /**
     * Its overlay frame gets the tap and long-press handlers in onCreate. loadMedia hides it for
     * the GIF path.
     */
    @BindView(R.id.video_view)
    PlayerView simpleExoPlayerView;

    /**
     * Hidden by loadMedia for stream sources and by onPlayerReady. pausePlayback makes it visible
     * again whenever a GIF drawable exists.
     */
    @BindView(R.id.fragment_gif_imageview)
    GifImageView gifImageView;

    // URL for both MP4 and GIF
    String mediaUrl;
    /**
     * Set only from the resolver callback, so it stays null when resolveMedia uses a direct post
     * URL. It is the only source of the HLS URL used by the Dolby Vision switch.
     */
    VideoInfo mediaInfo;

    // Activity source type
    private int sourceType = -1;

    /**
     * Kept so onDestroy can cancel a GIF download that is still running.
     */
    Downloader downloadTask;
    /**
     * Set only when a GIF download completes, before decoding. shareFile prefers it over any URL,
     * and onDestroy deletes it.
     */
    File cachedFile;

    /**
     * Created from the downloaded file; paused and restarted by the lifecycle methods and recycled
     * in onDestroy.
     */
    private GifDrawable gifDrawable;


    // Video player
    private ExoPlayer player;

    /**
     * Read once from remote config in onCreate. It gates the Dolby Vision switch, and it decides
     * whether sourceType 3 counts as a video in resumePlayback, downloadMedia and shareFile.
     */
    private boolean mediaSourceEnabled = false;

    // Media resolver
    private VideoUrlResolver mediaResolver;


    // Player position
    long playbackPosition = 0;

    /**
     * Kept in step with the player by onPlaybackParametersChanged. showSpeedMenu compares it for
     * exact equality with the same float literals that setPlaybackSpeed passes, so only those
     * eight speeds get a check mark.
     */
    float playbackSpeed = 1.0f;
    /**
     * Found inside mediaController in onCreate rather than bound by ButterKnife. It must be set
     * before initializePlayer calls updateVolumeIcon.
     */
    ImageButton volumeButton;
    /**
     * Also looked up inside mediaController. It anchors both the speed popup and the quality
     * tooltip, and showQualityTip does nothing while it is null.
     */
    ImageButton speedButton;

    // Bandwidth meter to be used when building MediaSource instances.
    private static final DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter.Builder(null).build();
    /**
     * Created together with the player and cleared by releasePlayer. It supplies the mapped track
     * info for the quality list and receives the selection overrides.
     */
    private DefaultTrackSelector trackSelector;
    /**
     * Rebuilt on every DASH track change and sorted by VideoQualityItem's own ordering, which the
     * pickers' index walks depend on. It is null before the first build and after releasePlayer.
     */
    private List<VideoQualityItem> qualityOptions;
    /**
     * The group array of the chosen video renderer. It is passed to setSelectionOverride, so an
     * override cannot be applied while it is null.
     */
    private TrackGroupArray trackGroups;
    /**
     * The last option applied by selectVideoTrack. It titles the quality menu item and preselects
     * the matching row in the quality dialog.
     */
    private VideoQualityItem selectedQuality;

    /**
     * Toggles between 0 and 1, so consecutive player errors alternate between attempting a retry
     * and being ignored: the first, third and fifth errors are examined, the second and fourth
     * only reset it.
     */
    private int errorCount = 0;
    /**
     * Set by the first successful selectVideoTrack and never reset. From then on autoSelectQuality
     * returns at once, so later track changes cannot replace an automatic or manual choice.
     */
    private boolean trackChanged;

    /**
     * True only for a direct progressive source (sourceType 0) when the argument is non-empty.
     * onMenuButtonClick passes the GIF URL, so the result tells the share options whether a GIF
     * copy exists alongside the MP4.
     */
    private boolean isPlainMp4(String sharedUrl) {
        return sourceType == 0 && !TextUtils.isEmpty(sharedUrl);
    }

    /**
     * The automatic pickers need at least two options; with one or none the player keeps its
     * default selection.
     */
    private boolean hasMultipleQualities() {
        return qualityOptions != null && qualityOptions.size() > 1;
    }

    /**
     * The quality dialog and the quality menu item need at least one option.
     */
    private boolean hasQualityOptions() {
        return qualityOptions != null && !qualityOptions.isEmpty();
    }

    /**
     * Cancels with the same loader that loadCoverImage used, since both read the same
     * remote-config flag. Picasso requests are cancelled through the "cover" tag that
     * loadCoverImage attaches.
     */
    private void hideCoverImage() {
        if (coverImageView != null) {
            if (RemoteConfigManager.shouldUseGlide()) {
                GlideUtils.getRequestManagerForActivity(this).clear(coverImageView);
            } else {
                Picasso.with(this).cancelTag("cover");
            }

            coverImageView.setVisibility(View.GONE);
        }
    }

    /**
     * Creates the player only once; a second call while a player exists does nothing. The
     * DefaultTrackSelector is built with an adaptive factory and kept in a field so that overrides
     * can be applied later. onCreate calls this before resolveMedia, because a direct URL reaches
     * prepareMediaSource at once, and that method returns early without a player.
     */
    private void initializePlayer() {
        Logger.debug("initializePlayer");

        if (player == null) {
            AdaptiveTrackSelection.Factory factory = new AdaptiveTrackSelection.Factory();
            trackSelector = new DefaultTrackSelector(this, factory);

            ExoPlayer.Builder builder = new ExoPlayer.Builder(this);
            builder = builder.setTrackSelector(trackSelector);
            player = builder.build();
            simpleExoPlayerView.setPlayer(player);

            mediaController.setPlayer(player);


            // Applies the saved audio preference to a new player. It is the same setting that
            // toggleMute writes.
            boolean volumeOn = SettingsUtils.getInstance().isVideoAudioEnabled();
            player.setVolume(volumeOn ? 1.0f : 0.0f);
            updateVolumeIcon(volumeOn);

            player.addListener(new Player.Listener() {
                @Override
                public void onSkipSilenceEnabledChanged(boolean b) {

                }

                @Override
                public void onCues(List list) {

                }

                @Override
                public void onCues(CueGroup cues) {

                }

                @Override
                public void onMetadata(Metadata metadata) {

                }

                @Override
                public void onVideoSizeChanged(VideoSize videoSize) {

                }

                // Runs only for DASH sources. It recomputes the video track groups and the quality
                // list on every change, then asks autoSelectQuality to choose, which becomes a
                // no-op once trackChanged is set.
                @Override
                public void onTracksChanged(Tracks tracks) {
                    if (sourceType == 2) {
                        // Dash
                        trackGroups = findVideoTrackGroup();
                        qualityOptions = buildQualityOptions();
                        autoSelectQuality();
                    }
                }

                @Override
                public void onTimelineChanged(Timeline timeline, int reason) {

                }

                @Override
                public void onMediaItemTransition(MediaItem mediaItem, int reason) {

                }

                @Override
                public void onDeviceInfoChanged(DeviceInfo deviceInfo) {

                }

                @Override
                public void onMediaMetadataChanged(MediaMetadata mediaMetadata) {

                }

                @Override
                public void onPlaybackSuppressionReasonChanged(int reason) {

                }

                @Override
                public void onIsPlayingChanged(boolean isPlaying) {

                }

                @Override
                public void onIsLoadingChanged(boolean isLoading) {

                }

                // The Dolby Vision check runs first. When it passes, sourceType becomes 3 and
                // loadMedia prepares the HLS URL on the same player; returning early skips the
                // ready handling for the DASH stream. After the switch sourceType is no longer 2,
                // so the check fails on later events and the swap cannot repeat.
                @Override
                public void onPlaybackStateChanged(int playbackState) {
                    if (isDolbyVisionPlayable()) {
                        // Dolby Vision: switch to the HLS stream
                        sourceType = 3;
                        mediaUrl = mediaInfo.getHlsUrl();
                        loadMedia();
                        return;
                    }

                    // Player ready
                    onPlayerReady(player);
                }

                // Also runs the ready handling when playWhenReady flips, for example when
                // resumePlayback restarts a stream that is already buffered.
                @Override
                public void onPlayWhenReadyChanged(boolean playWhenReady, int playbackState) {
                    // Player ready
                    onPlayerReady(player);
                }

                @Override
                public void onPositionDiscontinuity(int repeatMode) {

                }

                @Override
                public void onDeviceVolumeChanged(int playbackState, boolean shuffleModeEnabled) {

                }

                @Override
                public void onPositionDiscontinuity(Player.PositionInfo oldPosition, Player.PositionInfo newPosition, int reason) {

                }

                @Override
                public void onSurfaceSizeChanged(int width, int height) {

                }

                @Override
                public void onVolumeChanged(float playbackSpeed) {

                }

                @Override
                public void onRenderedFirstFrame() {

                }

                @Override
                public void onPlayerStateChanged(boolean playWhenReady, int reason) {

                }

                @Override
                public void onLoadingChanged(boolean b) {

                }

                @Override
                public void onPlayerErrorChanged(PlaybackException playbackException) {

                }

                @Override
                public void onShuffleModeEnabledChanged(boolean b) {

                }

                @Override
                public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
                    // Keeps playbackSpeed in step with every speed change, including those made by
                    // setPlaybackSpeed.
                    playbackSpeed = playbackParameters.speed;
                }

                @Override
                public void onAvailableCommandsChanged(Player.Commands availableCommands) {

                }

                @Override
                public void onEvents(Player player, Player.Events events) {

                }

                // Retries only when the remote-config flag is on, and only on the examined half of
                // errors (see errorCount). The cause must be an HTTP InvalidResponseCodeException
                // with code 403, and the post type must be 18. The retry logs the URL from
                // PlaybackTracker, clears the tracker and calls resolveMedia again, which may take
                // either the direct-URL branch or the resolver branch.
                @Override
                public void onPlayerError(PlaybackException error) {
                    Player.Listener.super.onPlayerError(error);

                    if (!RemoteConfigManager.isRgApiRetry()) {
                        return;
                    }

                    if (errorCount > 0) {
                        errorCount = 0;
                        return;
                    }

                    errorCount++;

                    if (error.getCause() instanceof HttpDataSource.InvalidResponseCodeException) {
                        int httpError = ((HttpDataSource.InvalidResponseCodeException) error.getCause()).responseCode;
                        if (httpError == 403) {
                            if (submission != null && submission.getPostType() == 18) {
                                Logger.error("Player error %d for url %s", httpError, PlaybackTracker.getInstance().lookup(submission.getUrl()));
                                PlaybackTracker.getInstance().clear();
                                resolveMedia();
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * All conditions must hold at once: the remote flag is on, the player is set to play and in
     * ExoPlayer's ready state (3), a video format is known, the source is DASH, the sample MIME
     * type is "video/dolby-vision", and mediaInfo carries a non-empty HLS URL.
     */
    private boolean isDolbyVisionPlayable() {
        if (!mediaSourceEnabled) {
            return false;
        }

        if (player == null || !player.getPlayWhenReady() || player.getPlaybackState() != 3) {
            return false;
        }


        if (player.getVideoFormat() == null) {
            return false;
        }

        return sourceType == 2 && "video/dolby-vision".equals(player.getVideoFormat().sampleMimeType) && mediaInfo != null && !TextUtils.isEmpty(mediaInfo.getHlsUrl());
    }

    /**
     * Downloads mediaUrl into the cache path that MediaFileUtils derives from it. The listener
     * drives the loading view: start resets progress to 0, progress passes the percentage and ETA,
     * and completion hides the loading view and the cover before decoding.
     */
    private void loadGif() {
        Logger.debug("GIF");

        final File file = MediaFileUtils.getCacheFileFor(this, mediaUrl);

        downloadTask = new VideoDownloader();

        downloadTask.enqueue2(this, mediaUrl, file, new DownloadListener() {
            @Override
            public void onError() {
                // A failed download shows only a toast. cachedFile stays null, so sharing falls
                // back to the URL branches.
                hideLoading();
                showToastMessage(R.string.error_loading_video);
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
                // Stored before decoding, so even when GifDrawable throws, the file can still be
                // shared and is still deleted in onDestroy.
                cachedFile = file;

                // Hide cover
                hideCoverImage();

                try {
                    // If decoding fails, the GIF view stays empty and an error message is shown.
                    gifDrawable = new GifDrawable(file);
                    if (gifImageView != null) {
                        gifImageView.setImageDrawable(gifDrawable);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    showToastMessage(R.string.error_loading_video);
                }
            }

            @Override
            public void onProgress(int progress, String eta) {
                if (loadingProgress != null) {
                    loadingProgress.update(progress, eta);
                }
            }
        });
    }

    /**
     * Dispatches on sourceType. The initial -1, or any value outside 0 to 3, does nothing.
     */
    private void loadMedia() {
        switch (sourceType) {
            case 1:
                // GIF
                if (simpleExoPlayerView != null) {
                    simpleExoPlayerView.setVisibility(View.GONE);
                }
                loadGif();
                break;
            // DASH first offers the one-time quality tooltip, then falls through to the shared
            // stream path used by progressive and HLS sources.
            case 2:
                // DASH
                showQualityTip();
                // fall through
            case 0:
            case 3:
                if (gifImageView != null) {
                    gifImageView.setVisibility(View.GONE);
                }
                // The loading view is dropped before preparing, because stream buffering is not
                // reported through it.
                hideLoading();
                prepareMediaSource();
                break;
        }
    }

    /**
     * Sends nothing unless the statistics setting is on. The worker receives the current user name
     * together with the URL.
     */
    private void sendZalnomexImpression(String url) {
        if (SettingsUtils.getInstance().isStatistics()) {
            ZalnomexImpressionWorker.enqueueImpression(this, RedditUtils.getCurrentUserName(this), url);
        }
    }

    /**
     * Clears every field tied to the released player so that no stale track info outlives it.
     * trackChanged and selectedQuality are left as they are.
     */
    private void releasePlayer() {
        if (player != null) {
            player.release();
            player = null;

            trackSelector = null;

            qualityOptions = null;

            trackGroups = null;
        }
    }

    private void saveVolumeSetting(boolean enabled) {
        SettingsUtils.getInstance().setVideoAudioEnabled(enabled);
    }

    /**
     * Uses Glide or Picasso according to the same remote flag that hideCoverImage checks. The
     * Picasso request is tagged "cover" so that it can be cancelled later.
     */
    private void loadCoverImage(String url) {
        if (coverImageView != null) {
            if (RemoteConfigManager.shouldUseGlide()) {
                GlideUtils.getRequestManagerForActivity(this)
                        .asBitmap()
                        .load(url)
                        .into(coverImageView);
            } else {
                Picasso.with(this)
                        .load(url)
                        .fit()
                        .centerInside()
                        .tag("cover")
                        .into(coverImageView);
            }
        }
    }

    /**
     * Changes only the speed and keeps pitch at 1.0. The listener then copies the new speed into
     * playbackSpeed.
     */
    private void setPlaybackSpeed(float speed) {
        if (player != null) {
            player.setPlaybackParameters(new PlaybackParameters(speed, 1.0f));
        }
    }

    /**
     * Dereferences volumeButton without a check, so it must not run before onCreate has looked the
     * button up.
     */
    private void updateVolumeIcon(boolean isEnabled) {
        volumeButton.setImageDrawable(ContextCompat.getDrawable(this, isEnabled ? R.drawable.ic_volume_enabled : R.drawable.ic_volume_muted));
    }

    /**
     * Shows only when DoneUtils.checkAndMarkDone returns true for its key, which ties the toast to
     * that stored flag.
     */
    private void showQualityToast() {
        if (DoneUtils.checkAndMarkDone("video_quality_toast")) {
            Toast.makeText(this, R.string.pref_video_quality_toast, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Anchors to the toolbar's download action and does nothing if that view is absent. Each
     * choice sets downloadUrl before calling checkStoragePermissionAndDownload, which downloads
     * whatever downloadUrl holds at that moment.
     */
    private void showDownloadMenu() {
        final View anchor = toolbar.findViewById(R.id.action_download);
        if (anchor == null) {
            return;
        }

        PopupMenu popup = new PopupMenu(this, anchor);

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                item.getItemId();
                switch (item.getItemId()) {
                    case R.id.action_gif:
                        downloadUrl = getGifUrl();
                        checkStoragePermissionAndDownload();
                        break;
                    case R.id.action_mp4:
                        downloadUrl = mediaUrl;
                        checkStoragePermissionAndDownload();
                        break;
                }

                return true;
            }
        });

        popup.inflate(R.menu.menu_download_gif);
        popup.show();
    }

    /**
     * Gated by its own DoneUtils key. The tooltip sits above the speed button and closes on any
     * touch or after 6000 ms. If it closes while still visible, the speed button is clicked, which
     * opens the speed menu.
     */
    private void showQualityTip() {
        if (speedButton == null) {
            return;
        }

        if (DoneUtils.checkAndMarkDone("video_quality_tip")) {
            Tooltip.make(this, new Tooltip.Builder()
                    .anchor(speedButton, Tooltip.Gravity.TOP)
                    .closePolicy(Tooltip.ClosePolicy.TOUCH_ANYWHERE, 6000L)
                    .text(getString(R.string.tooltip_video_quality))
                    .withStyleId(R.style.ToolTipLayoutDefaultStyle_Custom_Light)
                    .fadeDuration(500)
                    .fitToScreen(true)
                    .withCallback(new Tooltip.Callback() {
                        @Override
                        public void onTooltipFailed(Tooltip.TooltipView toolTipView) {

                        }

                        @Override
                        public void onTooltipShown(Tooltip.TooltipView toolTipView) {

                        }

                        @Override
                        public void onTooltipClose(Tooltip.TooltipView toolTipView, boolean isVisible, boolean animation) {
                            if (isVisible) {
                                // Open speed menu
                                if (speedButton != null) {
                                    speedButton.performClick();
                                }
                            }
                        }

                        @Override
                        public void onTooltipHidden(Tooltip.TooltipView toolTipView) {

                        }
                    })
                    .floatingAnimation(Tooltip.AnimationBuilder.SLOW)
                    .build())
                    .show();
        }
    }

    /**
     * The check-mark tests and the quality item must run after inflating, because findItem returns
     * items from the inflated menu. The quality entry is shown only when options exist, and its
     * title names the current selection.
     */
    private void showSpeedMenu() {
        PopupMenu popup = new PopupMenu(this, speedButton);

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                item.getItemId();
                switch (item.getItemId()) {
                    case R.id.quality:
                        showQualityDialog();
                        break;
                    case R.id.speed_025:
                        setPlaybackSpeed(0.25f);
                        break;
                    case R.id.speed_05:
                        setPlaybackSpeed(0.5f);
                        break;
                    case R.id.speed_075:
                        setPlaybackSpeed(0.75f);
                        break;
                    case R.id.speed_1:
                        setPlaybackSpeed(1f);
                        break;
                    case R.id.speed_125:
                        setPlaybackSpeed(1.25f);
                        break;
                    case R.id.speed_15:
                        setPlaybackSpeed(1.5f);
                        break;
                    case R.id.speed_175:
                        setPlaybackSpeed(1.75f);
                        break;
                    case R.id.speed_2:
                        setPlaybackSpeed(2f);
                        break;
                }

                return true;
            }
        });

        popup.inflate(R.menu.menu_speed);

        // Exact float comparisons. A speed other than the eight literals leaves no item checked.
        if (playbackSpeed == 0.25f) {
            popup.getMenu().findItem(R.id.speed_025).setChecked(true);
        }

        if (playbackSpeed == 0.5f) {
            popup.getMenu().findItem(R.id.speed_05).setChecked(true);
        }

        if (playbackSpeed == 0.75f) {
            popup.getMenu().findItem(R.id.speed_075).setChecked(true);
        }

        if (playbackSpeed == 1f) {
            popup.getMenu().findItem(R.id.speed_1).setChecked(true);
        }

        if (playbackSpeed == 1.25f) {
            popup.getMenu().findItem(R.id.speed_125).setChecked(true);
        }

        if (playbackSpeed == 1.5f) {
            popup.getMenu().findItem(R.id.speed_15).setChecked(true);
        }

        if (playbackSpeed == 1.75f) {
            popup.getMenu().findItem(R.id.speed_175).setChecked(true);
        }

        if (playbackSpeed == 2f) {
            popup.getMenu().findItem(R.id.speed_2).setChecked(true);
        }

        MenuItem qualityMenuItem = popup.getMenu().findItem(R.id.quality);
        qualityMenuItem.setVisible(hasQualityOptions());
        if (selectedQuality != null) {
            qualityMenuItem.setTitle(getString(R.string.menu_video_quality_format, selectedQuality.toString()));
        }

        popup.show();
    }


    /**
     * The stream branch runs only with a non-empty URL and a sourceType of 0, 2, or 3 with
     * mediaSourceEnabled. Everything else, such as a GIF, or HLS with the flag off, only restarts
     * the GIF when both the cached file and the drawable exist. The stream seeks to the position
     * that pausePlayback saved and resumes.
     */
    private void resumePlayback() {
        if (TextUtils.isEmpty(mediaUrl) ||
                !(sourceType == 0 || sourceType == 2 || (mediaSourceEnabled && sourceType == 3))) {
            if (cachedFile != null && gifDrawable != null) {
                // Gif
                gifDrawable.start();
            }
            return;
        }

        // Video
        player.seekTo(playbackPosition);
        player.setPlayWhenReady(true);
    }

    /**
     * When the activity is finishing, the stream is neither paused nor has its position saved. A
     * GIF drawable is paused, and its view is made visible again.
     */
    private void pausePlayback() {
        if (player != null && !isFinishing()) {
            player.setPlayWhenReady(false);
            playbackPosition = player.getCurrentPosition();
        }

        if (gifDrawable != null) {
            gifDrawable.pause();
            if (gifImageView != null) {
                gifImageView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Returns the new audio state for the icon. Any volume above 0 counts as on, so the first
     * toggle mutes. Each change is saved to settings. With no audio component it returns false, so
     * the icon shows muted.
     */
    private boolean toggleMute() {
        if (player != null && player.getAudioComponent() != null) {
            if (player.getVolume() > 0) {
                player.setVolume(0f);
                saveVolumeSetting(false);
                return false;
            } else {
                player.setVolume(1f);
                saveVolumeSetting(true);
                return true;
            }
        }

        // No audio, do nothing
        return false;
    }

    /**
     * Acts only while the player is set to play and is in ExoPlayer's ready state (3). It hides
     * the GIF view and the cover, and shows the volume button when an audio component exists. It
     * runs on both listener callbacks, so it repeats each time either fires under those
     * conditions.
     */
    private void onPlayerReady(ExoPlayer player) {
        // Video ready

        if (player != null && player.getPlayWhenReady() && player.getPlaybackState() == 3) {
            gifImageView.setVisibility(View.GONE);
            hideCoverImage();

            if (hasAudioTrack()) {
                volumeButton.setVisibility(View.VISIBLE);
            }

            // Only post type 6 sends an impression, and it uses the submission's media URL rather
            // than the stream being played.
            if (submission != null && submission.getPostType() == 6) {
                sendZalnomexImpression(submission.getMediaUrl());
            }

        }
    }

    /**
     * Cancels a GIF download that may still be running.
     */
    private void cancelGifDownload() {
        if (downloadTask != null) {
            downloadTask.cancel();
        }
    }

    /**
     * Cancels a pending resolve.
     */
    private void cancelMediaResolve() {
        if (mediaResolver != null) {
            mediaResolver.cancel();
        }
    }

    /**
     * Builds the override from the item's id and position. item.getId() serves both as the
     * renderer index for the parameters and as the group index inside the override. The selection
     * is recorded, and trackChanged set, only when both the selector and the track groups exist.
     */
    private void selectVideoTrack(VideoQualityItem item) {
        if (item == null) {
            return;
        }

        DefaultTrackSelector.SelectionOverride selectionOverride = new DefaultTrackSelector.SelectionOverride(item.getId(), item.getPosition());
        if (trackSelector != null && trackGroups != null) {
            trackSelector.setParameters(trackSelector.buildUponParameters().setSelectionOverride(item.getId(), trackGroups, selectionOverride));
            Logger.debug("Changed video track!");
            trackChanged = true;
            selectedQuality = item;
        }
    }

    /**
     * Mode comes from settings. 0 uses pickPreferredTrack, 1 uses pickQualityByBandwidth, and 2
     * chooses between the two by the data-saver state. Any other value keeps the player's default.
     */
    private void autoSelectQuality() {
        if (trackChanged) {
            return;
        }

        if (!hasMultipleQualities()) {
            return;
        }

        int mode = SettingsUtils.getInstance().getVideoQualityInt();

        switch (mode) {
            case 0:
                selectVideoTrack(pickPreferredTrack());
                break;
            case 1:
                selectVideoTrack(pickQualityByBandwidth());
                break;
            case 2:
                DataSaverChecker dataSaverChecker = new DataSaverChecker(this);
                boolean isDataSaverEnabled = dataSaverChecker.isDataSaverOn();
                if (isDataSaverEnabled) {
                    selectVideoTrack(pickPreferredTrack());
                } else {
                    selectVideoTrack(pickQualityByBandwidth());
                }
                break;
        }

    }

    /**
     * A non-empty post URL from RedditUtils is played straight away as a progressive source,
     * without the loading view or the resolver. Otherwise the single resolver is reused, and any
     * earlier request is cancelled before the new one starts.
     */
    private void resolveMedia() {
        // Check if the URL is already a valid media URL
        String postUrl = RedditUtils.getPostUrl(submission);

        if (!TextUtils.isEmpty(postUrl)) {
            Logger.debug("Found %s", postUrl);
            sourceType = 0;

            mediaUrl = postUrl;
            loadMedia();
            return;
        }

        loadingProgress.show();

        if (mediaResolver == null) {
            mediaResolver = new VideoUrlResolver();
        }

        mediaResolver.cancel();

        mediaResolver.resolve(this, submission, new VideoUrlResolver.ResolveCallback() {
            @Override
            public void onResolved(VideoInfo videoInfo) {
                // Callbacks can arrive after the user has left, so results are dropped once the
                // activity is finishing.
                if (isFinishing()) {
                    // Ignore the event if the activity is being/has been destroyed
                    return;
                }

                // Maps the resolver's type to sourceType: 4 becomes 1, the GIF path; 16 becomes 2,
                // DASH; 19 becomes 3, HLS; any other type is played as progressive 0.
                switch (videoInfo.getType()) {
                    case 4:
                        sourceType = 1;
                        break;
                    case 16:
                        sourceType = 2;
                        break;
                    case 19:
                        sourceType = 3;
                        break;
                    default:
                        sourceType = 0;
                        break;
                }

                mediaUrl = videoInfo.getUrl();
                mediaInfo = videoInfo;
                loadMedia();
            }

            @Override
            public void onError(String error) {
                if (isFinishing()) {
                    // Ignore the event if the activity is being/has been destroyed
                    return;
                }

                if (loadingProgress != null) {
                    loadingProgress.hide();
                }

                showToastMessage(error);
            }
        });
    }

    /**
     * Looks up the GIF URL in PlaybackTracker by the submission URL. The result may be empty,
     * which downloadMedia and isPlainMp4 test for.
     */
    private String getGifUrl() {
        return PlaybackTracker.getInstance().getGifUrl(submission.getUrl());
    }

    /**
     * Returns the first option whose height is at or below the configured maximum, or the last
     * option if none is. Example: if the list reads 1080, 720, 480 and the maximum is 720, the
     * loop breaks at index 1; with a maximum of 360, it ends at index 2.
     */
    private VideoQualityItem pickQualityByBandwidth() {
        if (qualityOptions == null || !hasMultipleQualities()) {
            return null;
        }

        int index = 0;

        for (int i = 0; i < qualityOptions.size(); i++) {
            VideoQualityItem item = qualityOptions.get(i);
            Format format = item.getFormat();

            // Falls back to the last one when none is low enough
            index = i;
            if (format.height <= SettingsUtils.getInstance().getVideoQualityMaxInt()) {
                // Probably a sensible bitrate. Pick this.
                break;
            }
        }

        return qualityOptions.get(index);
    }

    /**
     * Asks RedditUtils for a downloadable URL built from the submission and the current quality
     * options; DASH and HLS use this for downloading and sharing.
     */
    private String getSharedUrl() {
        return RedditUtils.thumbnailUrl(submission, qualityOptions);
    }

    /**
     * Advances while heights stay at or above the configured minimum and stops at the first one
     * below. Example: for 1080, 720, 480 with a minimum of 720, index ends at 1. If the very first
     * option is below the minimum, index 0 is still returned. Returns null with fewer than two
     * options.
     */
    private VideoQualityItem pickPreferredTrack() {
        VideoQualityItem selectedItem = null;

        if (qualityOptions != null && hasMultipleQualities()) {

            int index = 0;

            for (int i = 0; i < qualityOptions.size(); i++) {
                VideoQualityItem item = qualityOptions.get(i);
                Format format = item.getFormat();

                if (format.height >= SettingsUtils.getInstance().getVideoQualityMinInt()) {
                    // Good bitrate. Keep looping, since better ones may come
                    index = i;
                } else {
                    // Bad bitrate. We already have a good one, so return
                    break;
                }
            }

            selectedItem = qualityOptions.get(index);

        }

        return selectedItem;
    }

    /**
     * Picks the last renderer that has track groups and reports ExoPlayer's video type (2); if
     * none qualifies, it falls back to renderer 0. Returns null when there is no selector or no
     * mapped info yet. It calls player directly, so it is only valid while a player exists.
     */
    private TrackGroupArray findVideoTrackGroup() {
        TrackGroupArray trackGroup = null;

        if (trackSelector != null) {
            MappingTrackSelector.MappedTrackInfo mappedTrackInfo = trackSelector.getCurrentMappedTrackInfo();
            if (mappedTrackInfo != null) {
                // Default values
                int rendererIndex = 0;

                for (int i = 0; i < mappedTrackInfo.getRendererCount(); i++) {
                    // Keep the last video renderer that has tracks
                    if (mappedTrackInfo.getTrackGroups(i).length == 0 || player.getRendererType(i) != 2) {
                        continue;
                    }
                    rendererIndex = i;
                }

                trackGroup = mappedTrackInfo.getTrackGroups(rendererIndex);
            }
        }

        return trackGroup;
    }

    /**
     * Walks the renderers the same way, but tests trackGroups.length instead of each renderer's
     * own groups. It uses the last video renderer's index as an index into trackGroups, and only
     * when that index is in range. Each format in that group becomes one item that carries the
     * index and its position j. Returns an empty list, never null, when nothing can be mapped.
     */
    private List<VideoQualityItem> buildQualityOptions() {
        List<VideoQualityItem> options = new ArrayList<>();

        if (trackSelector != null) {

            MappingTrackSelector.MappedTrackInfo mappedTrackInfo = trackSelector.getCurrentMappedTrackInfo();

            if (mappedTrackInfo != null && trackGroups != null) {
                // Default values
                int rendererIndex = 0;

                for (int i = 0; i < mappedTrackInfo.getRendererCount(); i++) {
                    if (trackGroups.length == 0 || player.getRendererType(i) != 2) {
                        continue;
                    }
                    rendererIndex = i;
                }

                if (rendererIndex < trackGroups.length) {
                    TrackGroup selectedTrackGroup = trackGroups.get(rendererIndex);

                    // Loop through the possible sizes
                    for (int j = 0; j < selectedTrackGroup.length; j++) {
                        Format format = selectedTrackGroup.getFormat(j);

                        VideoQualityItem item = new VideoQualityItem(rendererIndex, j, format);
                        options.add(item);
                    }
                    Collections.sort(options);
                }
            }

        }

        return options;
    }

    /**
     * True whenever the player exposes an audio component; onPlayerReady and toggleMute rely on
     * this.
     */
    protected boolean hasAudioTrack() {
        return player != null && player.getAudioComponent() != null;
    }


    /**
     * Does nothing without a resolved URL. A direct progressive post with a GIF URL offers a
     * GIF/MP4 choice. DASH, and HLS with the flag on, download the URL from getSharedUrl.
     * Everything else, including the GIF path, downloads mediaUrl directly.
     */
    @Override
    protected void downloadMedia() {
        if (TextUtils.isEmpty(mediaUrl)) {
            return;
        }

        if (sourceType == 0 && !TextUtils.isEmpty(getGifUrl())) {
            showDownloadMenu();
        } else if (sourceType == 2 || (mediaSourceEnabled && sourceType == 3)) {
            downloadUrl = getSharedUrl();
            checkStoragePermissionAndDownload();
        } else {
            downloadUrl = mediaUrl;
            checkStoragePermissionAndDownload();
        }
    }

    /**
     * A downloaded GIF file is shared as it is. DASH, and HLS with the flag on, download the URL
     * from getSharedUrl and share it. Other sources download and share mediaUrl, if one has been
     * resolved.
     */
    @Override
    protected void shareFile() {
        if (cachedFile != null) {
            Logger.debug("GIF: Share cached file");
            RedditUtils.shareFile(this, cachedFile);
        } else if (sourceType == 2 || (mediaSourceEnabled && sourceType == 3)) {
            RedditUtils.downloadAndShareFile(this, getSharedUrl());
        } else {
            Logger.debug("MP4: Share cached file");
            if (mediaUrl != null) {
                RedditUtils.downloadAndShareFile(this, mediaUrl);
            }
        }
    }

    @Override
    protected void shareLink() {
        // Shares the submission's title and URL as text.
        RedditUtils.shareText(this, submission.getTitle(), submission.getUrl());
    }

    /**
     * Null-checked because it is also called from download callbacks.
     */
    public void hideLoading() {
        if (loadingProgress != null) {
            loadingProgress.setVisibility(View.GONE);
        }
    }

    @Override
    protected int getMediaType() {
        // Checks only for the suffix "gif", without a dot. For example, ".../a.gif" returns 1 and
        // ".../a.mp4" returns 4.
        if (!TextUtils.isEmpty(downloadUrl) && downloadUrl.endsWith("gif")) {
            return 1;
        }

        return 4;
    }

    /**
     * Returns without a player. Every source reads HTTP through OkHttp with a custom user agent,
     * reporting transfers to the shared bandwidth meter. The progressive source is the default and
     * is replaced by DASH for sourceType 2 or by HLS for 3. Repeat mode 2 is ExoPlayer's
     * repeat-all, so the media loops.
     */
    public void prepareMediaSource() {
        if (player == null) {
            return;
        }

        String url = mediaUrl;
        Uri uri = Uri.parse(url);

        String userAgent = RedditUtils.buildUserAgent(this, "Boost");
        OkHttpDataSource.Factory httpFactory = new OkHttpDataSource.Factory(HttpClientManager.getClient()).setUserAgent(userAgent).setTransferListener(bandwidthMeter);

        MediaItem mediaItem = MediaItem.fromUri(uri);
        BaseMediaSource mediaSource = new ProgressiveMediaSource.Factory(httpFactory).createMediaSource(mediaItem);

        if (sourceType == 2) {
            BaseMediaSource source = new DashMediaSource.Factory(new DefaultDashChunkSource.Factory(httpFactory), httpFactory).createMediaSource(mediaItem);
            mediaSource = source;
        }

        if (sourceType == 3) {
            BaseMediaSource source = new HlsMediaSource.Factory(httpFactory).createMediaSource(mediaItem);
            mediaSource = source;
        }

        player.setRepeatMode(2);
        player.setMediaSource(mediaSource);
        player.prepare();
        player.setPlayWhenReady(true);

        if (mediaController != null) {
            mediaController.show();
        }

        // playbackPosition starts at 0 and changes only in pausePlayback. A first load therefore
        // seeks to 0, and a later reload, such as the Dolby Vision swap, seeks to the last
        // position saved on pause.
        if (playbackPosition != -1) {
            player.seekTo(playbackPosition);
        }
    }

    @Override
    protected void onMenuButtonClick(View v) {
        // The local variable shadows the mediaUrl field and holds the GIF URL; isPlainMp4 uses it
        // to decide the share options.
        String mediaUrl = getGifUrl();
        showBottomSheetMenu(MenuOptionFactory.createShareOptions(submission, false, isPlainMp4(mediaUrl)));
    }

    /**
     * Lists each option's toString label and preselects the entry equal to selectedQuality,
     * falling back to row 0. A pick goes through selectVideoTrack, which also sets trackChanged,
     * so automatic selection no longer overrides it.
     */
    public void showQualityDialog() {
        if (qualityOptions == null || !hasQualityOptions()) {
            return;
        }

        List<String> qualityList = new ArrayList<>();
        int selectedPosition = 0;

        for (int i = 0; i < qualityOptions.size(); i++) {
            VideoQualityItem qualityItem = qualityOptions.get(i);
            qualityList.add(qualityItem.toString());
            if (qualityItem.equals(selectedQuality)) {
                selectedPosition = i;
            }
        }

        new MaterialDialog.Builder(this)
                .title(R.string.menu_video_quality)
                .items(qualityList)
                .itemsCallbackSingleChoice(selectedPosition, new MaterialDialog.ListCallbackSingleChoice() {
                    @Override
                    public boolean onSelection(MaterialDialog dialog, View view, int position, CharSequence itemtext) {
                        // Selected quality
                        selectVideoTrack(qualityOptions.get(position));
                        showQualityToast();
                        return true;
                    }
                })
                .show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before ButterKnife binds the views below.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_media_video);

        // Read before any load begins, because the listener, resumePlayback, downloadMedia and
        // shareFile all check it.
        mediaSourceEnabled = RemoteConfigManager.isDolbyVisionFix();

        ButterKnife.bind(this);

        // These lookups must come before initializePlayer, which updates the volume icon through
        // volumeButton.
        volumeButton = mediaController.findViewById(R.id.volume_button);
        speedButton = mediaController.findViewById(R.id.speed_button);

        setupToolbar(toolbar);

        setupSwipeBack(SettingsUtils.getInstance().isSwipeToDismissVideo(), 1.0f, SettingsUtils.getInstance().getSwipeDismissVideoDirection());

        // When the setting is on, a tap closes the activity and a long press toggles immersive
        // mode. Otherwise a tap toggles immersive mode.
        if (SettingsUtils.getInstance().isTapToToggleEnabled()) {
            simpleExoPlayerView.getOverlayFrameLayout().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    exitWithFade();
                }
            });

            gifImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    exitWithFade();
                }
            });

            // Long click to toggle
            simpleExoPlayerView.getOverlayFrameLayout().setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    toggleImmersiveMode();
                    return true;
                }
            });
            gifImageView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    toggleImmersiveMode();
                    return true;
                }
            });
        } else {
            // Toggle immersive mode
            simpleExoPlayerView.getOverlayFrameLayout().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    toggleImmersiveMode();
                }
            });

            gifImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    toggleImmersiveMode();
                }
            });
        }


        // The progress bar is recoloured only when accentColor differs from this value.
        if (accentColor != -100000000) {
            loadingProgress.setProgressBarColor(accentColor);
        }

        // The player has to exist before resolveMedia, whose direct-URL branch prepares the source
        // synchronously.
        initializePlayer();

        // The submission comes from the intent and is used at once for the preview and for
        // resolving, so it must be present.
        submission = getIntent().getParcelableExtra("submission");
        isComment = getIntent().getBooleanExtra("comment", false);
        DataSaverChecker dataSaverChecker = new DataSaverChecker(this);
        loadCoverImage(submission.getPreviewUrl(dataSaverChecker.isDataSaverOn()));
        resolveMedia();

        volumeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean volumeOn = toggleMute();
                updateVolumeIcon(volumeOn);
            }
        });

        speedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showSpeedMenu();
            }
        });

        // Consumes taps on empty areas of the controls so that they do not reach the close or
        // immersive handlers behind them.
        mediaController.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.debug("Do nothing to avoid closing the activity in empty areas");
            }
        });

        updateSubmissionViews();

        // Shows the overlay, and can hide it automatically when the settings ask for that;
        // otherwise the activity starts immersive.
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
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_media_video, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        // Stops pending resolve and download work first, so that no callbacks touch the player or
        // views being freed, then releases the player, recycles the GIF and deletes any cached
        // file.
        super.onDestroy();

        cancelMediaResolve();
        cancelGifDownload();

        releasePlayer();

        if (gifDrawable != null) {
            gifDrawable.recycle();
        }

        MediaFileUtils.deleteFile(cachedFile);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saves the position and pauses; onResume reverses this.
        pausePlayback();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restores the position saved on pause, or restarts the GIF.
        resumePlayback();
    }

    @Override
    protected void handleMenuOption(MenuOption menuOption) {
        switch (menuOption.getType()) {
            case R.id.action_gif:
                downloadUrl = getGifUrl();
                checkStoragePermissionAndDownload();
                break;
            case R.id.action_mp4:
                downloadUrl = mediaUrl;
                checkStoragePermissionAndDownload();
                break;
            default:
                super.handleMenuOption(menuOption);
                break;
        }
    }
}
