/*
 * Shows one submission from the intent full screen, playing progressive, DASH or HLS video through
 * ExoPlayer, or a GIF that is downloaded to a cache file and shown as a GifDrawable. onCreate
 * binds views, sets up gestures and swipe-to-dismiss, creates the player, loads a cover image and
 * calls loadMedia. loadMedia either uses a direct post URL or resolves one asynchronously, sets
 * mediaType and mediaUrl, and then playMedia branches on the type. For DASH, the player listener
 * rebuilds a sorted list of video tracks on every track change and picks a quality from the user's
 * setting until one is chosen by hand. onPause and onResume pause and restart playback around
 * resumePosition, and onDestroy cancels pending work, releases the player and deletes the cached
 * GIF file.
 */
package com.melvevo.reddit.ui.activities;

import it.sephiroth.android.library.tooltip.Tooltip;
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
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Tracks;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.dash.DefaultDashChunkSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.ui.PlayerControlView;
import com.google.android.exoplayer2.ui.PlayerView;
import com.liuguangqiang.swipeback.SwipeBackLayout;
import com.melvevo.reddit.R;
import com.melvevo.reddit.ui.customviews.LoadingProgress;
import com.melvevo.reddit.work.ZalnomexImpressionWorker;
import com.bumptech.glide.Glide;
import com.squareup.picasso.Picasso;

import app.config.RemoteConfigManager;
import media.download.DownloadListener;
import media.download.Downloader;
import media.download.HttpClientManager;
import media.download.VideoDownloader;
import app.preferences.SettingsUtils;
import app.util.MediaFileUtils;
import app.util.DataSaverChecker;
import app.util.DoneUtils;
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

import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;

import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.ext.okhttp.OkHttpDataSource;
import com.google.android.exoplayer2.source.BaseMediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.afollestad.materialdialogs.MaterialDialog;
import timber.log.Timber;

public class ExoActivity extends SubmissionActivity {

    // Activity views
    @BindView(R.id.video_view)
    PlayerView simpleExoPlayerView;
    @BindView(R.id.fragment_gif_imageview)
    GifImageView gifImageView;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.loading_shit)
    LoadingProgress loadingProgress;
    @BindView(R.id.image_view)
    ImageView coverImageView;
    @BindView(R.id.media_controller)
    PlayerControlView mediaController;
    @BindView(R.id.swipe_layout)
    SwipeBackLayout swipeBackLayout;

    /**
     * Both buttons live inside the control view's layout, so onCreate looks them up after
     * ButterKnife has bound mediaController. They are not bound directly.
     */
    ImageButton volumeButton;
    ImageButton speedButton;

    // GIF
    File cachedFile;
    /**
     * Built from cachedFile once the GIF download completes. pauseMedia pauses it, resumePlayback
     * restarts it and onDestroy recycles it.
     */
    private GifDrawable gifDrawable;
    Downloader gifDownloader;
    /**
     * Set by loadMedia, either from the direct post URL or from the resolver result. The listener
     * in initializePlayer may later replace it with the HLS URL when switching away from a Dolby
     * Vision DASH stream.
     */
    String mediaUrl;
    VideoInfo mediaInfo;

    // media loader
    private VideoUrlResolver mediaLoader;

    // media types
    private static final int GIF_MEDIA = 1;
    /**
     * These codes belong to this class only. loadMedia maps the resolver's own type numbers onto
     * them, and every number it does not recognise becomes VIDEO_MEDIA.
     */
    private static final int VIDEO_MEDIA = 0;
    private static final int DASH_MEDIA = 2;
    private static final int HLS_MEDIA = 3;
    /**
     * Stays -1 until loadMedia picks a type. playMedia has no case for -1, so calling it before
     * then does nothing.
     */
    private int mediaType = -1;

    // ExoPlayer vars
    private static final DefaultBandwidthMeter transferListener = new DefaultBandwidthMeter.Builder(null).build();
    /**
     * Created once in initializePlayer. releasePlayer sets it back to null together with the track
     * state, and prepareMediaSource returns early while it is null.
     */
    private ExoPlayer player;
    private DefaultTrackSelector trackSelector;
    /**
     * Saved in pauseMedia and used by both prepareMediaSource and resumePlayback to seek, so video
     * continues where it stopped after the activity is paused.
     */
    long resumePosition = 0;
    /**
     * Mirrors the player's speed through onPlaybackParametersChanged rather than being set
     * directly. showSpeedMenu reads it to tick the matching item.
     */
    float playbackSpeed = 1.0f;
    /**
     * Only filled for DASH media by the onTracksChanged listener, and sorted so the pick methods
     * can walk it in order. It is null for other types, which keeps the quality menu item hidden.
     */
    private List<VideoQualityItem> videoTracks;
    private VideoQualityItem selectedTrack;
    private TrackGroupArray trackGroups;
    /**
     * Set by selectVideoTrack after any successful override, including the automatic one. From
     * then on autoSelectTrack does nothing on later track changes, so a quality is applied only
     * once per player.
     */
    private boolean trackChanged;
    /**
     * Read from remote config in onCreate. It gates the Dolby Vision to HLS switch, and it makes
     * sharing and downloading treat HLS media like DASH.
     */
    private boolean dolbyVisionEnabled;

    // swipe to go back
    boolean pullToBack = true;

    /**
     * Paused only while the activity is not finishing; during shutdown, releasePlayer in onDestroy
     * handles the player instead. The position is captured here so that onResume can seek back to
     * it.
     */
    private void pauseMedia() {
        // Pause ExoPlayer
        if (player != null) {
            if (!isFinishing()) {
                player.setPlayWhenReady(false);
                resumePosition = player.getCurrentPosition();
            }
        }

        // Pause GIF
        if (gifDrawable != null) {
            gifDrawable.pause();

            // The GIF view is made visible again on pause. It stays shown whether or not the GIF
            // drawable is running.
            if (gifImageView != null) {
                gifImageView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Sets the player volume to 0 (muted) or 1 (unmuted).
     *
     * @return Whether the player is unmuted after the toggle operation completes.
     */
    private boolean toggleVolume() {
        // Works as a two-state switch based on the current volume: any value above 0 counts as
        // unmuted and goes to 0, and 0 goes to 1. The new state is saved as the default for later
        // videos. Without a player or audio component it returns false, so the caller shows the
        // muted icon.
        if (player != null && player.getAudioComponent() != null) {
            if (player.getVolume() > 0) {
                player.setVolume(0f);
                saveVolume(false);
                return false;
            } else {
                player.setVolume(1f);
                saveVolume(true);
                return true;
            }
        }
        return false;
    }

    private void toggleControls() {
        if (toolbar != null) {
            // The toolbar's current visibility decides the new state for both the toolbar and the
            // control view. Tapping while the toolbar is shown hides both; tapping while it is
            // hidden shows both.
            boolean shouldHideControls = toolbar.isShown();
            toolbar.setVisibility(shouldHideControls ? View.GONE : View.VISIBLE);
            if (mediaController != null) {
                if (shouldHideControls) {
                    mediaController.hide();
                } else {
                    mediaController.show();
                }
            }
        }
    }

    private void onPlaybackReady(ExoPlayer simpleExoPlayer) {
        // Acts only when the player is really playing: it must be ready and set to play. Both
        // listener callbacks call this method, and only then are the GIF view and cover hidden and
        // the volume button revealed.
        if (simpleExoPlayer != null && simpleExoPlayer.getPlayWhenReady() && simpleExoPlayer.getPlaybackState() == Player.STATE_READY) {
            gifImageView.setVisibility(View.GONE);
            hideCoverImage();
            if (isPlayerAttached()) {
                volumeButton.setVisibility(View.VISIBLE);
            }
            // Because both listener callbacks reach this method, an impression is queued on every
            // call that finds a ready, playing player for a post of this type.
            // sendZalnomexImpression also checks the statistics preference.
            if (submission != null && submission.getPostType() == 6) {
                sendZalnomexImpression(submission.getMediaUrl());
            }
        }
    }

    private void cancelGifDownload() {
        if (gifDownloader != null) {
            gifDownloader.cancel();
        }
    }

    private void cancelMediaLoading() {
        if (mediaLoader != null) {
            mediaLoader.cancel();
        }
    }

    private void selectVideoTrack(VideoQualityItem trackItem) {
        if (trackItem == null) return;

        // The item's id is used both as the renderer index and as the group index of the override,
        // and its position is the track index inside that group. buildTrackList stores exactly
        // these values when it creates each item.
        DefaultTrackSelector.SelectionOverride selectionOverride = new DefaultTrackSelector.SelectionOverride(trackItem.getId(), trackItem.getPosition());
        if (trackSelector != null && trackGroups != null) {
            // The override is applied only once track groups are known. Otherwise the call is
            // dropped and neither selectedTrack nor trackChanged changes.
            trackSelector.setParameters(trackSelector.buildUponParameters().setSelectionOverride(trackItem.getId(), trackGroups, selectionOverride));
            Timber.d("Changed video track!");
            trackChanged = true;
            selectedTrack = trackItem;
        }
    }

    private void autoSelectTrack() {
        // Runs only before any track has been chosen and when there is a real choice. Setting 0
        // takes the high-quality pick and setting 1 takes the low-quality pick. Setting 2 picks
        // high quality or low quality depending on whether the data saver allows high quality, and
        // any other setting value selects nothing.
        if (!trackChanged && hasMultipleTracks()) {
            switch (SettingsUtils.getInstance().getVideoQualityInt()) {
                case 0:
                    selectVideoTrack(pickTrackAboveMinimum());
                    break;
                case 1:
                    selectVideoTrack(pickTrackUnderLimit());
                    break;
                case 2:
                    if (new DataSaverChecker(this).isHighQualityAllowed()) {
                        selectVideoTrack(pickTrackAboveMinimum());
                    } else {
                        selectVideoTrack(pickTrackUnderLimit());
                    }
                    break;
            }
        }
    }

    /**
     * Load the type of media
     */
    private void loadMedia() {
        // Video?
        final String url = RedditUtils.getPostUrl(submission);

        // A non-empty direct URL skips resolving and is always played as progressive video, so the
        // loading indicator is never shown on this path.
        if (!TextUtils.isEmpty(url)) {
            Timber.d("Found %s", url);
            mediaType = VIDEO_MEDIA;
            mediaUrl = url;
            playMedia();
            return;
        }

        // The indicator is hidden again by playMedia for video, by the GIF download callbacks, or
        // by onError here.
        loadingProgress.show();

        // Gif?
        if (mediaLoader == null) {
            mediaLoader = new VideoUrlResolver();
        }
        // The resolver object is reused. Cancelling first means a request still in flight cannot
        // deliver a stale result after the new one starts.
        mediaLoader.cancel();

        mediaLoader.resolve(this, submission, new VideoUrlResolver.ResolveCallback() {
            @Override
            public void onResolved(VideoInfo mp) {
                // Callbacks can arrive after the user has left. Returning early avoids starting
                // playback or showing toasts for an activity that is closing.
                if (isFinishing()) return;
                // The resolver's numeric types are translated into this class's constants. Both
                // the URL and the full VideoInfo are kept, because the Dolby Vision path later
                // needs its HLS URL.
                int type = mp.getType();
                switch (type) {
                    case 4:
                        mediaType = GIF_MEDIA;
                        break;
                    case 16:
                        mediaType = DASH_MEDIA;
                        break;
                    case 19:
                        mediaType = HLS_MEDIA;
                        break;
                    default:
                        mediaType = VIDEO_MEDIA;
                        break;
                }
                mediaUrl = mp.getUrl();
                mediaInfo = mp;
                playMedia();
            }

            @Override
            public void onError(String reason) {
                if (isFinishing()) return;
                if (loadingProgress != null) {
                    loadingProgress.hide();
                }
                // Show
                showToastMessage(reason);
            }
        });
    }

    /**
     * Relies on videoTracks being sorted by buildTrackList. It returns the first track whose height
     * value is at or under the low-quality limit, and the last track if none is. Example: heights
     * 1080, 720, 480 with limit 720 give the 720 track; with limit 360 they give the 480 track.
     */
    private VideoQualityItem pickTrackUnderLimit() {
        // A single-track list returns null here, and selectVideoTrack treats null as a no-op.
        if (videoTracks == null || !hasMultipleTracks()) {
            return null;
        }

        // First track within the limit, or the last one if none is
        int trackIndex = 0;
        for (int i = 0; i < videoTracks.size(); i++) {
            // Unlike the class's other pick method, this compares with a strict greater-than
            // against the minimum setting. A track exactly at the limit stops the loop and is the
            // one returned.
            if (videoTracks.get(i).getFormat().height > SettingsUtils.getInstance().getVideoQualityMinInt()) {
                trackIndex = i;
            } else {
                return videoTracks.get(i);
            }
        }

        return videoTracks.get(trackIndex);
    }

    private String getSelectedTrackUrl() {
        // The URL for the chosen quality comes from RedditUtils, based on the submission and the
        // current track list. Both shareFile and onDownloadSelected use it for DASH media and,
        // when dolbyVisionEnabled is set, for HLS media.
        return RedditUtils.thumbnailUrl(submission, videoTracks);
    }

    /**
     * Walks the sorted list while the height is at or above the high-quality minimum and keeps
     * the last such track. Example: 1080, 720, 480 with minimum 720 give the 720 track. If the
     * first track is already below the minimum, index 0 is still returned.
     */
    private VideoQualityItem pickTrackAboveMinimum() {
        VideoQualityItem result = null;
        if (videoTracks != null && hasMultipleTracks()) {
            int trackIndex = 0;
            for (int i = 0; i < videoTracks.size(); i++) {
                // The loop stops at the first track below the maximum setting. With heights 1080
                // and 480 and a setting of 720, it keeps index 0 (1080) and stops at 480.
                if (videoTracks.get(i).getFormat().height >= SettingsUtils.getInstance().getVideoQualityMaxInt()) {
                    trackIndex = i;
                } else {
                    break;
                }
            }
            result = videoTracks.get(trackIndex);
        }

        return result;
    }

    private TrackGroupArray findVideoTrackGroup() {
        if (trackSelector == null) return null;

        // Mapped track info exists only after the player has selected tracks, so the method
        // returns null when it is called too early.
        MappingTrackSelector.MappedTrackInfo mappedTrackInfo = trackSelector.getCurrentMappedTrackInfo();
        if (mappedTrackInfo != null) {
            int lastVideoGroupIndex = 0;
            for (int i = 0; i < mappedTrackInfo.getRendererCount(); i++) {
                // Renderers with no track groups are skipped. Among the rest, the highest-indexed
                // video renderer wins.
                if (mappedTrackInfo.getTrackGroups(i).length != 0) {
                    // 2 is the video renderer type
                    if (player.getRendererType(i) == 2) {
                        lastVideoGroupIndex = i;
                    }
                }
            }
            // If no renderer qualifies, the index stays 0 and renderer 0's groups are returned.
            return mappedTrackInfo.getTrackGroups(lastVideoGroupIndex);
        }

        return null;
    }

    private List<VideoQualityItem> buildTrackList() {
        List<VideoQualityItem> trackList = new ArrayList<>();
        if (trackSelector == null) return trackList;
        MappingTrackSelector.MappedTrackInfo mappedTrackInfo = trackSelector.getCurrentMappedTrackInfo();
        if (mappedTrackInfo == null) return trackList;
        if (trackGroups == null) return trackList;


        // Here the loop checks the stored trackGroups' length, not each renderer's groups. The
        // index found is the renderer index of the last video renderer, and it is then used as an
        // index into trackGroups.
        int lastVideoGroupIndex = 0;
        for (int i = 0; i < mappedTrackInfo.getRendererCount(); i++) {
            if (trackGroups.length != 0) {
                if (player.getRendererType(i) == 2) {
                    lastVideoGroupIndex = i;
                }
            }
        }
        // Go thru all videos tracks in the group
        if (lastVideoGroupIndex < trackGroups.length) {
            TrackGroup group = trackGroups.get(lastVideoGroupIndex);
            for (int i = 0; i < group.length; i++) {
                Format track = group.getFormat(i);
                // Each format becomes an item holding its group index and its position inside the
                // group. selectVideoTrack later uses these to build the override.
                trackList.add(new VideoQualityItem(lastVideoGroupIndex, i, track));
            }
            // The sort order comes from VideoQualityItem's compareTo, and both pick methods depend
            // on it.
            Collections.sort(trackList);
        }

        return trackList;
    }

    private boolean hasMultipleTracks() {
        // Auto-selection needs at least two entries. The quality menu uses hasTracks instead, so
        // it is shown even for a single track.
        if (videoTracks != null && videoTracks.size() > 1) {
            return true;
        } else {
            return false;
        }
    }

    private boolean hasTracks() {
        return videoTracks != null && !videoTracks.isEmpty();
    }

    private void hideCoverImage() {
        if (coverImageView != null) {
            // The image library chosen here must match the one in loadCover. Glide clears the
            // view's request, while Picasso cancels by the same "cover" tag that loadCover sets.
            if (RemoteConfigManager.shouldUseGlide()) {
                Glide.with(ExoActivity.this).clear(coverImageView);
            } else {
                Picasso.with(ExoActivity.this).cancelTag("cover");
            }
            coverImageView.setVisibility(View.GONE);
        }
    }

    private void initializePlayer() {
        Timber.d("initializePlayer");
        // The guard keeps the player a single instance. Repeat calls leave the existing player,
        // its selector and its listener untouched.
        if (player == null) {

            // track selector
            AdaptiveTrackSelection.Factory trackSelectionFactory = new AdaptiveTrackSelection.Factory();
            trackSelector = new DefaultTrackSelector(ExoActivity.this, trackSelectionFactory);

            // player
            player = new ExoPlayer.Builder(ExoActivity.this).setTrackSelector(trackSelector).build();

            // player view
            simpleExoPlayerView.setPlayer(player);

            // media controller
            mediaController.setPlayer(player);

            // start with volume on or of depending on preferences
            boolean unmute = SettingsUtils.getInstance().isVideoAudioEnabled();
            // The initial volume follows the saved preference, and updateVolumeIcon then relies on
            // volumeButton, which onCreate assigns before this call.
            player.setVolume(unmute ? 1 : 0);
            updateVolumeIcon(unmute);

            // listener
            player.addListener(new Player.Listener() {
                @Override
                public void onPlaybackStateChanged(int state) {
                    // isDolbyVisionPlayback requires DASH media, and switching sets the type to
                    // HLS. The re-prepare therefore happens at most once, and later state changes
                    // take the normal ready path.
                    if (isDolbyVisionPlayback()) {
                        mediaType = HLS_MEDIA;
                        mediaUrl = mediaInfo.getHlsUrl();
                        playMedia();
                    } else {
                        onPlaybackReady(player);
                    }
                }

                @Override
                public void onTracksChanged(Tracks tracks) {
                    // Tracks are listed and auto-selected only for DASH media. Progressive and HLS
                    // media never fill videoTracks, so the quality item stays hidden for them.
                    if (mediaType == ExoActivity.DASH_MEDIA) {
                        // Get list of available video tracks
                        trackGroups = findVideoTrackGroup();
                        videoTracks = buildTrackList();

                        // Automatically select the track
                        autoSelectTrack();
                    }
                }

                @Override
                public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
                    // Keeping this value in sync lets showSpeedMenu tick the current speed.
                    // Choosing 1.5, for example, sets the parameters, this callback stores 1.5,
                    // and the next menu shows speed_15 checked.
                    playbackSpeed = playbackParameters.speed;
                }

                @Override
                public void onPlayWhenReadyChanged(boolean playWhenReady, int playbackState) {
                    onPlaybackReady(player);
                }
            });
        }
    }

    private boolean isDolbyVisionPlayback() {
        // Every condition must hold: the feature flag, a ready and playing player, DASH media
        // whose current video format has the "video/dolby-vision" MIME type, and a non-empty HLS
        // URL on the resolved info.
        return dolbyVisionEnabled &&
                player != null && player.getPlayWhenReady() && player.getPlaybackState() == Player.STATE_READY && player.getVideoFormat() != null
                && mediaType == DASH_MEDIA && "video/dolby-vision".equals(player.getVideoFormat().sampleMimeType)
                && mediaInfo != null && !TextUtils.isEmpty(mediaInfo.getHlsUrl());
    }

    private void shareFile() {
        // Gif?
        if (cachedFile != null) {
            // A downloaded GIF takes priority and is shared from the cache file without another
            // download.
            Timber.d("GIF: Share cached file");

            RedditUtils.shareFile(ExoActivity.this, cachedFile);
            return;
        }

        // Dash or Dolby Vision?
        if (mediaType == DASH_MEDIA || (dolbyVisionEnabled && mediaType == HLS_MEDIA)) {
            // Segmented streams have no single file at mediaUrl, so the URL derived for the
            // selected track is downloaded and shared instead.
            String trackUrl = getSelectedTrackUrl();
            RedditUtils.downloadAndShareFile(ExoActivity.this, trackUrl);
            return;
        }

        // MP4?
        Timber.d("MP4: Share cached file");

        // Progressive video is downloaded from mediaUrl and shared. If nothing has been resolved
        // yet, there is nothing to share and the action is ignored.
        if (mediaUrl != null) {
            RedditUtils.downloadAndShareFile(ExoActivity.this, mediaUrl);
        }
    }

    private void loadGif() {
        Timber.d("GIF");
        // The cache file path comes from the media URL. onDestroy deletes the result through
        // cachedFile.
        File file = MediaFileUtils.getCacheFileFor(this, mediaUrl);
        gifDownloader = new VideoDownloader();
        gifDownloader.enqueue2(this, mediaUrl, file, new DownloadListener() {
            @Override
            public void onError() {
                // A failed download hides the indicator and shows a toast. cachedFile stays null,
                // so sharing falls back to the mediaUrl branch.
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
            public void onComplete(File destFile) {
                // Store file
                hideLoading();
                // cachedFile is set before the drawable is built. If decoding throws, the file is
                // still kept for sharing and is deleted in onDestroy.
                cachedFile = destFile;
                hideCoverImage();

                // Set to view
                try {
                    gifDrawable = new GifDrawable(cachedFile);
                    if (gifImageView != null) {
                        gifImageView.setImageDrawable(gifDrawable);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    showToastMessage(R.string.error_loading_video);
                }
            }

            @Override
            public void onProgress(int percentage, String mediaFile) {
                if (loadingProgress != null) {
                    loadingProgress.update(percentage, mediaFile);
                }
            }
        });
    }


    /*
     * Attempts to play the currently loaded media
     */
    private void playMedia() {
        // All three stream types share one path, which hides the GIF view and the loading
        // indicator and then hands mediaUrl to prepareMediaSource. A GIF instead hides the player
        // view and downloads the file.
        switch (mediaType) {
            case VIDEO_MEDIA:
            case DASH_MEDIA:
            case HLS_MEDIA:
                // Only DASH media can offer a quality choice, so the quality tip is shown only for
                // it.
                if (mediaType == DASH_MEDIA) {
                    showQualityTip();
                }
                if (gifImageView != null) {
                    gifImageView.setVisibility(View.GONE);
                }
                hideLoading();
                prepareMediaSource();
                break;
            case GIF_MEDIA:
                if (simpleExoPlayerView != null) {
                    simpleExoPlayerView.setVisibility(View.GONE);
                }
                loadGif();
                break;
        }
    }

    private void sendZalnomexImpression(String mediaUrl) {
        // The impression worker is queued only when the user has enabled statistics, and it
        // carries the current user name and the media URL.
        if (SettingsUtils.getInstance().isStatistics()) {
            ZalnomexImpressionWorker.enqueueImpression(this, RedditUtils.getCurrentUserName(this), mediaUrl);
        }
    }

    private void releasePlayer() {
        // The selector and track state are cleared together with the player so that later
        // callbacks and menus find no stale tracks.
        if (player != null) {
            player.release();
            player = null;
            trackSelector = null;
            videoTracks = null;
            trackGroups = null;
        }
    }

    private void saveVolume(boolean isUnmuted) {
        // The preference written here is the same one initializePlayer reads, so the mute choice
        // carries over to the next video.
        SettingsUtils.getInstance().setVideoAudioEnabled(isUnmuted);
    }

    private void loadCover(String url) {
        if (coverImageView != null) {
            // The "cover" tag on the Picasso request is what hideCoverImage cancels. Glide needs
            // no tag because it clears by view.
            if (RemoteConfigManager.shouldUseGlide()) {
                Glide.with(this).asBitmap()
                        .load(url)
                        .into(coverImageView);
            } else {
                Picasso.with(this).load(url).fit().centerInside().tag("cover").into(coverImageView);
            }
        }
    }

    private void setPlaybackSpeed(float speed) {
        if (player != null) {
            // Only the speed changes; pitch stays at 1.0.
            player.setPlaybackParameters(new PlaybackParameters(speed, 1.0f));
        }
    }

    private void updateVolumeIcon(boolean isUnmuted) {
        // Picks the enabled or muted drawable from the flag alone and does not query the player.
        volumeButton.setImageDrawable(ContextCompat.getDrawable(this, isUnmuted ? R.drawable.ic_volume_enabled : R.drawable.ic_volume_muted));
    }

    private void showQualityToast() {
        // Shown only when checkAndMarkDone returns true for this key, which limits how often the
        // notice appears.
        if (DoneUtils.checkAndMarkDone("video_quality_toast")) {
            Toast.makeText(this, R.string.pref_video_quality_toast, Toast.LENGTH_LONG).show();
        }
    }

    private void showDownloadMenu(final String gifUrl) {
        // The popup is anchored to the toolbar's download action. If that view cannot be found, no
        // menu opens.
        View view = toolbar.findViewById(R.id.action_download);
        if (view == null) return;

        PopupMenu popup = new PopupMenu(this, view);
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.action_gif:
                        // The chosen URL goes into the shared downloadUrl field before
                        // startDownload runs. getDownloadType then sees whether the URL ends in
                        // gif.
                        downloadUrl = gifUrl;
                        startDownload();
                        break;
                    case R.id.action_mp4:
                        downloadUrl = mediaUrl;
                        startDownload();
                        break;
                }
                return true;
            }
        });
        popup.inflate(R.menu.menu_download_gif);
        popup.show();
    }

    private void showQualityTip() {
        if (speedButton == null) return;
        // Like the quality toast, the tooltip is gated by checkAndMarkDone, under its own key.
        if (DoneUtils.checkAndMarkDone("video_quality_tip")) {
            Tooltip.make(ExoActivity.this, new Tooltip.Builder()
                    .anchor(speedButton, Tooltip.Gravity.TOP)
                    .closePolicy(Tooltip.ClosePolicy.TOUCH_ANYWHERE, 6000)
                    .text(getString(R.string.tooltip_video_quality))
                    .withStyleId(R.style.ToolTipLayoutDefaultStyle_Custom_Light)
                    .fadeDuration(500)
                    .fitToScreen(true)
                    .withCallback(new Tooltip.Callback() {
                        @Override
                        public void onTooltipFailed(Tooltip.TooltipView tooltip) {

                        }

                        @Override
                        public void onTooltipShown(Tooltip.TooltipView tooltip) {

                        }

                        @Override
                        public void onTooltipClose(Tooltip.TooltipView tooltip, boolean fromUser, boolean containsTouch) {
                            // When the user closes the tooltip, the speed button is clicked for
                            // them. That opens the speed menu, which contains the quality entry
                            // the tip points to.
                            if (fromUser) {
                                if (speedButton != null) {
                                    speedButton.performClick();
                                }
                            }
                        }

                        @Override
                        public void onTooltipHidden(Tooltip.TooltipView tooltip) {

                        }
                    })
                    .floatingAnimation(Tooltip.AnimationBuilder.SLOW)
                    .build()).show();
        }
    }

    private void showSpeedMenu() {
        // The checks below compare with ==, which works because every speed comes from the same
        // float literals used in the handlers above. A speed set any other way would leave no item
        // ticked.
        PopupMenu popup = new PopupMenu(ExoActivity.this, speedButton);
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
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
                    case R.id.quality:
                        showQualityMenu();
                        break;
                }
                return true;
            }
        });
        popup.inflate(R.menu.menu_speed);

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

        // The quality entry is visible only when tracks exist. Its title includes the selected
        // track's text once a track has been chosen.
        final MenuItem qualityItem = popup.getMenu().findItem(R.id.quality);
        qualityItem.setVisible(hasTracks());
        if (selectedTrack != null) {
            qualityItem.setTitle(getString(R.string.menu_video_quality_format, selectedTrack.toString()));
        }

        popup.show();
    }

    protected boolean isPlayerAttached() {
        // Reports whether the player exists and exposes an audio component. onPlaybackReady uses
        // this to decide whether to show the volume button.
        return player != null && player.getAudioComponent() != null;
    }

    @Override
    protected int getDownloadType() {
        // A download URL ending in "gif" gives type 1. Any other URL, including an empty one,
        // gives type 4.
        return (!TextUtils.isEmpty(downloadUrl) && downloadUrl.endsWith("gif"))
                ? 1 : 4;
    }

    @Override
    protected void onDownloadSelected() {
        // Nothing can be downloaded before a media URL has been resolved.
        if (TextUtils.isEmpty(mediaUrl)) {
            return;
        }

        // A separate GIF URL may be recorded for this submission. Only progressive video offers
        // the GIF-or-MP4 choice; every other case downloads directly.
        String gifUrl = PlaybackTracker.getInstance().getGifUrl(submission.getUrl());

        if (mediaType == VIDEO_MEDIA && !TextUtils.isEmpty(gifUrl)) {
            showDownloadMenu(gifUrl);
        } else {
            // For DASH media, and for HLS media when dolbyVisionEnabled is set, the download uses
            // the URL derived for the selected track rather than the manifest address.
            if (mediaType == DASH_MEDIA || (dolbyVisionEnabled && mediaType == HLS_MEDIA)) {
                downloadUrl = getSelectedTrackUrl();
                startDownload();
            } else {
                downloadUrl = mediaUrl;
                startDownload();
            }
        }
    }

    public void hideLoading() {
        if (loadingProgress != null) {
            loadingProgress.setVisibility(View.GONE);
        }
    }

    public void prepareMediaSource() {
        if (player == null) return;

        Uri videoUri = Uri.parse(mediaUrl);

        // Every request goes through the shared OkHttp client with this user agent. The static
        // bandwidth meter is attached as the transfer listener, so it measures each load.
        String userAgentName = RedditUtils.buildUserAgent(this, "Boost");

        OkHttpDataSource.Factory dataSourceFactory = new OkHttpDataSource.Factory(HttpClientManager.getClient())
                .setUserAgent(userAgentName).setTransferListener(transferListener);

        MediaItem mediaItem = MediaItem.fromUri(videoUri);

        // A progressive source is built first as the default and is then replaced when the type is
        // DASH or HLS.
        BaseMediaSource videoSource = new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(mediaItem);
        if (mediaType == DASH_MEDIA) {
            BaseMediaSource mediaSource = new DashMediaSource.Factory(new DefaultDashChunkSource.Factory(dataSourceFactory), dataSourceFactory).createMediaSource(mediaItem);
            videoSource = mediaSource;
        } else if (mediaType == HLS_MEDIA) {
            BaseMediaSource mediaSource = new HlsMediaSource.Factory(dataSourceFactory).createMediaSource(mediaItem);
            videoSource = mediaSource;
        }

        // In ExoPlayer, 2 is REPEAT_MODE_ALL, so the media loops.
        player.setRepeatMode(2);
        player.setMediaSource(videoSource);
        player.prepare();
        player.setPlayWhenReady(true);

        if (mediaController != null) {
            mediaController.show();
        }

        // Seeks to the saved position, which is 0 for a fresh activity. This keeps the position
        // when the source is re-prepared or playback resumes.
        if (resumePosition != -1) {
            player.seekTo(resumePosition);
        }
    }

    @Override
    protected void applyBlackTheme() {
        getTheme().applyStyle(R.style.Theme_Boost_Black, true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exo);

        // Read before anything else uses the flag, because the player listener and the share and
        // download paths all check it.
        dolbyVisionEnabled = RemoteConfigManager.isDolbyVisionFix();

        // ButterKnife
        ButterKnife.bind(this);

        // Get ui controllers
        volumeButton = mediaController.findViewById(R.id.volume_button);
        // These lookups must happen before initializePlayer, which calls updateVolumeIcon on
        // volumeButton.
        speedButton = mediaController.findViewById(R.id.speed_button);

        // Toolbar
        setupToolbar(toolbar);

        // The preference only decides whether pulling back is enabled. The listeners below are
        // installed either way.
        pullToBack = SettingsUtils.getInstance().isSwipeToDismissVideo();

        // Swipe back
        swipeBackLayout.setOnFinishListener(new SwipeBackLayout.OnFinishListener() {
            @Override
            public void a() {
                finishWithFade();
            }
        });
        swipeBackLayout.setEnableFlingBack(false);
        swipeBackLayout.setDragDirectMode(SettingsUtils.getInstance().getSwipeDismissVideoDirection());
        // A back factor of 0.15 sets how far the user must drag before the swipe finishes the
        // activity.
        swipeBackLayout.setBackFactor(0.15f);
        swipeBackLayout.setOnSwipeBackListener(new SwipeBackLayout.OnSwipeBackListener() {
            @Override
            public void a(float fractionAnchor, float fractionScreen) {
                // The toolbar moves up and the controls move down in proportion to the drag. At a
                // fraction of 0.5 with a 100px toolbar, the toolbar shifts by -50px.
                float process = fractionAnchor;
                toolbar.setTranslationY(-toolbar.getHeight() * process);
                mediaController.setTranslationY(mediaController.getHeight() * process);
            }
        });
        swipeBackLayout.setEnablePullToBack(pullToBack);

        // Gestures
        if (SettingsUtils.getInstance().isTapToDismissVideo()) {
            // With tap-to-dismiss on, a single tap closes the viewer and only a long press toggles
            // the controls. With it off, both a tap and a long press toggle them.
            simpleExoPlayerView.getOverlayFrameLayout().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finishWithFade();
                }
            });
            gifImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finishWithFade();
                }
            });
        } else {
            simpleExoPlayerView.getOverlayFrameLayout().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleControls();
                }
            });
            gifImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleControls();
                }
            });
        }
        simpleExoPlayerView.getOverlayFrameLayout().setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                toggleControls();
                return true;
            }
        });
        gifImageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                toggleControls();
                return true;
            }
        });
        toolbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleControls();
            }
        });

        // Loading
        if (accentColor != -100000000) {
            loadingProgress.setProgressBarColor(accentColor);
        }

        // ExoPlayer
        initializePlayer();

        // Initialize post
        submission = getIntent().getParcelableExtra("submission");
        // The submission must be read before loadCover and loadMedia, which both use it.
        // initializePlayer runs earlier so that the player already exists when loadMedia may
        // prepare a source straight away.
        isComment = getIntent().getBooleanExtra("comment", false);
        loadCover(submission.getDisplayText(new DataSaverChecker(this).isHighQualityAllowed()));

        loadMedia();

        // volume button
        volumeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean unmuted = toggleVolume();
                updateVolumeIcon(unmuted);
            }
        });
        speedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showSpeedMenu();
            }
        });

        // do nothing avoid closing the activity by clicking in empty areas
        mediaController.setOnClickListener(new View.OnClickListener() {
            // Consuming clicks on the controls stops taps in their empty areas from reaching the
            // views beneath and dismissing the activity.
            @Override
            public void onClick(View view) {
                Timber.d("Do nothing to avoid closing the activity in empty areas");
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_gif, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Pending resolves and downloads are cancelled first so their callbacks do not touch a
        // released player or a deleted file.
        cancelMediaLoading();
        cancelGifDownload();
        releasePlayer();
        if (gifDrawable != null) {
            gifDrawable.recycle();
        }
        // Removes the cached GIF file, so each visit downloads it again.
        MediaFileUtils.deleteFile(cachedFile);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.action_share_link:
                // Shares the submission's URL as text with an empty subject.
                RedditUtils.shareText(this, "", submission.getUrl());
                break;
            case R.id.action_share_file:
                shareFile();
                break;
        }

        // Passes every item to the superclass, including the two handled here, so its own menu
        // actions still run.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops playback and saves the position whenever the activity leaves the foreground.
        pauseMedia();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts whichever media type is loaded, using the position saved in onPause.
        resumePlayback();
    }

    public void showQualityMenu() {
        // Video qualities available?
        if (videoTracks == null || !hasTracks()) {
            return;
        }

        // Get the list of qualities
        final List<String> qualityList = new ArrayList<>();
        // Defaults to the first entry when no track has been selected or none matches by equals.
        int selectedTrackIndex = 0;

        for (int i = 0; i < videoTracks.size(); i++) {
            VideoQualityItem item = videoTracks.get(i);
            qualityList.add(item.toString());
            if (item.equals(selectedTrack)) {
                selectedTrackIndex = i;
            }
        }

        // Show dialog
        new MaterialDialog.Builder(ExoActivity.this)
                .title(R.string.menu_video_quality)
                .items(qualityList)
                .itemsCallbackSingleChoice(selectedTrackIndex, new MaterialDialog.ListCallbackSingleChoice() {
                    @Override
                    public boolean onSelection(MaterialDialog dialog, View view, int index, CharSequence text) {
                        // The index refers to the same videoTracks list that built the dialog's
                        // items. A manual choice sets trackChanged, so automatic selection will
                        // not override it afterwards.
                        selectVideoTrack(videoTracks.get(index));
                        showQualityToast();
                        return true;
                    }
                })
                .show();
    }

    private void resumePlayback() {
        // Progressive, DASH and HLS streams all resume here. A GIF restarts only once its
        // file and drawable both exist.
        if (!TextUtils.isEmpty(mediaUrl) && (mediaType == VIDEO_MEDIA || mediaType == DASH_MEDIA || mediaType == HLS_MEDIA)) {
            // Streams seek back to the position saved in onPause before playing again.
            player.seekTo(resumePosition);
            player.setPlayWhenReady(true);
        } else if (cachedFile != null && gifDrawable != null) {
            gifDrawable.start();
        }
    }
}
