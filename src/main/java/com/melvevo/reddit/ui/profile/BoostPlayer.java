package com.melvevo.reddit.ui.profile;

import a5.e_2;

import android.content.Context;
import android.content.ContextWrapper;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.f2_2;
import com.google.android.exoplayer2.g2_2;
import com.google.android.exoplayer2.j_2;
import com.google.android.exoplayer2.k_2;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.v1_2;
import com.google.android.exoplayer2.w1_2;
import com.google.android.exoplayer2.x0_2;
import com.google.android.exoplayer2.y0_2;
import com.melvevo.reddit.models.reddit.SubmissionModel;
import com.melvevo.reddit.ui.adapters.SubmissionViewHolder;

import app.util.PlaybackTracker;
import app.util.RedditUtils;
import app.util.VideoInfo;
import app.util.VideoQualityItem;
import util.CacheFileLocator;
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

import k5.m_2;
import k5.u_2;

import m5.o_2;

import o5.c0_2;

import pl.droidsonroids.gif.GifDrawable;

import s3.e0_2;

import s4.s0_2;
import s4.t_2;
import s4.u0_2;

import media.download.Downloader;
import media.download.DownloadListener;
import media.download.HttpClientManager;
import media.download.VideoDownloader;

public class BoostPlayer extends ContextWrapper {

    /**
     * Bandwidth meter used to measure throughput
     */
    private static final o_2 bandwidthMeter = new o_2();

    /**
     * Current player
     */
    private k_2 player;
    /**
     * Created together with the player and replaced whenever a new player is built; reset() does
     * not clear it.
     */
    private m_2 trackSelector;
    /**
     * Type of media currently playing
     */
    private int mediaType = -1;
    /**
     * Media source related to current player
     */
    t_2 mediaSource;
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
    private u0_2 mappedTrackInfo;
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

    private void startPlayback(int mediaType, String sourceUrl, UserContributionListVideoFragment.VideoAdapter.VideoSubmissionViewHolder holder) {
        Logger.log("Play Video!");

        // reset() releases the old player and nulls currentHolder, so initializePlayer always
        // builds a new player here and the holder must be assigned after this call, not before.
        reset();

        initializePlayer();

        // After reset() this is still the previous source, because reset() does not clear
        // mediaSource. Any exception from the call is printed and playback continues.
        if (mediaSource != null) {
            try {
                mediaSource.h(new t_2.c_2() {
                    @Override
                    public void a(t_2 source, f2_2 timeline) {

                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        currentHolder = holder;
        currentHolder.getPlayerView().setPlayer(player);

        if (currentHolder.mediaController != null) {
            currentHolder.mediaController.setPlayer(player);
            currentHolder.mediaController.Q();
        }

        // This loads the last state of the volume
        currentHolder.setVolumeIcon(volumeOn);

        Uri uri = Uri.parse(sourceUrl);

        String userAgent = RedditUtils.buildUserAgent(this, "Boost");

        x3.a_2.b_2 dataSourceFactory = new x3.a_2.b_2(HttpClientManager.getClient())
            .d(userAgent)
            .c(bandwidthMeter);


        x0_2 mediaItem = x0_2.d(uri);

        mediaSource = new s4.h0_2.b_2(dataSourceFactory).b(mediaItem);

        // The parameter shadows the field. Only 16 and 19 set the field, to 2 and 3, and swap the
        // progressive source for DASH or HLS. Any other value keeps the progressive source built
        // above and leaves the field at the -1 that reset() wrote.
        if (mediaType == 16) {
            this.mediaType = 2;
            mediaSource = new DashMediaSource.Factory(
                    new com.google.android.exoplayer2.source.dash.c_2.a_2(dataSourceFactory), dataSourceFactory)
                    .a(mediaItem);
        }

        if (mediaType == 19) {
            this.mediaType = 3;
            mediaSource = new HlsMediaSource.Factory(dataSourceFactory).a(mediaItem);
        }

        // The player is configured and given its source before playback is started with the last
        // call.
        player.S(2);

        player.y(mediaSource);
        player.f();
        player.m(true);
    }

    private void setVolumeOn(boolean on) {
        volumeOn = on;
    }

    private boolean shouldPauseForNetwork() {
        return SettingsUtils.getInstance().isAutoplayAllowed(this);
    }

    private void updatePlayerState(k_2 player) {
        if (player != null) {
            boolean isPlaying = player.B();
            int playerState = player.Q();

            // Playback UI is switched on only in state 3 while playing; the volume button shows
            // only once isPlayerReady() holds.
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
                // The screen is kept on only while playing and outside states 1 and 4.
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
     * A null track is ignored. Without a track selector or mapped track info nothing is applied,
     * and trackOverridden and selectedTrack stay unchanged.
     */
    private void selectVideoTrack(VideoQualityItem videoTrack) {
        if (videoTrack == null) return;

        m_2.e_2 trackOverride = new m_2.e_2(videoTrack.getId(), videoTrack.getPosition());
        if (trackSelector != null && mappedTrackInfo != null) {
            trackSelector.b0(trackSelector.B().p0(videoTrack.getId(), mappedTrackInfo, trackOverride));
            Logger.log("Changed video track!");
            trackOverridden = true;
            selectedTrack = videoTrack;
        }
    }

    private void autoSelectTrack() {
        // A manual or earlier automatic choice sets trackOverridden, so later track changes do not
        // override it until reset() clears the flag.
        if (trackOverridden || !hasMultipleTracks()) return;

        int trackSelectionMode = SettingsUtils.getInstance().getVideoQualityMode();

        // Modes other than 0, 1 and 2 select nothing and leave the track choice unchanged.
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
     * Assumes videoTracks is in the order Collections.sort left it. Returns the first track at or
     * below the preferred bitrate, or the last track if none fits. Example: bitrates 3000, 1500,
     * 800 with preference 1000 give index 2; with preference 2000, index 1. Returns null with
     * fewer than two tracks.
     */
    private VideoQualityItem findTrackAboveBitrate() {
        if (videoTracks != null && hasMultipleTracks()) {

            // Take the first track not above the preferred bitrate, or the last one
            int positionSelected = 0;
            for (int position = 0; position < videoTracks.size(); ++position) {
                VideoQualityItem item = videoTracks.get(position);
                int bitrate = item.getFormat().s;
                positionSelected = position;
                if (bitrate <= SettingsUtils.getInstance().getPreferredBitrate()) {
                    break;
                }
            }

            return videoTracks.get(positionSelected);
        }

        return null;
    }

    /**
     * Walks while bitrates stay at or above the max and keeps the last such index, stopping at the
     * first one below. Example: bitrates 3000, 1500, 800 with max 1000 give index 1. If even the
     * first track is below the max, index 0 is still returned. Null with fewer than two tracks.
     */
    private VideoQualityItem findTrackForMaxBitrate() {
        if (videoTracks != null && hasMultipleTracks()) {

            int positionSelected = 0;
            for (int position = 0; position < videoTracks.size(); ++position) {
                VideoQualityItem item = videoTracks.get(position);
                int bitrate = item.getFormat().s;

                // Get the last bitrate it fits
                if (bitrate >= SettingsUtils.getInstance().getMaxBitrate()) {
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
     * The last renderer that has groups and reports type 2 wins; if none does, renderer 0 is used.
     * Reads player, so it is only valid while a player exists.
     */
    private u0_2 getSelectedVideoGroup() {
        u0_2 videoGroup = null;
        u_2.a_2 selInfo = trackSelector != null ? trackSelector.j() : null;
        if (selInfo != null) {
            int renderer = 0;
            for (int i = 0; i < selInfo.d(); i++) {
                if (selInfo.f(i).b != 0) {
                    if (player.c(i) == 2) {
                        renderer = i;
                    }
                }
            }
            videoGroup = selInfo.f(renderer);
        }
        return videoGroup;
    }

    private List<VideoQualityItem> buildVideoTracks() {
        List<VideoQualityItem> list = new ArrayList<>();

        int renderer = 0;

        u_2.a_2 selInfo = trackSelector != null ? trackSelector.j() : null;
        if (selInfo != null && mappedTrackInfo != null) {
            for (int i = 0; i < selInfo.d(); i++) {
                if (mappedTrackInfo.b != 0) {
                    if (player.c(i) == 2) {
                        renderer = i;
                    }
                }
            }

            // The group is read only when the chosen renderer index is below mappedTrackInfo.b;
            // otherwise the list stays empty. The result is never null.
            if (renderer < mappedTrackInfo.b) {
                s0_2 group = mappedTrackInfo.b(renderer);

                for (int i = 0; i < group.b; i++) {
                    com.google.android.exoplayer2.u0_2 format = group.b(i);

                    list.add(new VideoQualityItem(renderer, i, format));
                }

                Collections.sort(list);
            }
        }

        return list;
    }

    private boolean isPlayerReady() {
        return (player != null && player.N() != null);
    }

    private boolean hasMultipleTracks() {
        return videoTracks != null && videoTracks.size() > 1;
    }

    private void initializePlayer() {
        Logger.log("initializePlayer");
        // Builds the player, the track selector and the listener only once per player instance;
        // after reset() the next call builds them all again.
        if (player == null) {
            // Create player
            k5.a_2.b_2 videoTrackSelectionFactory = new k5.a_2.b_2();
            trackSelector = new m_2(this, videoTrackSelectionFactory);
            player = new k_2.b_2(this)
                    .l(trackSelector)
                    .f();

            // Set the volume state the player last had
            if (!SettingsUtils.getInstance().isKeepVolumeEnabled()) {
                volumeOn = false;
            }
            player.setVolume(volumeOn ? 1f : 0f);

            player.O(new w1_2.d_2() {
                @Override
                public void G(int playbackState) {
                    if (isDolbyVisionSupported()) {
                        // This restart ends with the HLS factory, so mediaType becomes 3 and
                        // isDolbyVisionSupported, which requires mediaType 2, turns false on the
                        // new player; that stops the switch from repeating. startPlayback resets
                        // first, so the player that fired this callback is released.
                        startPlayback(19, extractedMedia.getHlsUrl(), currentHolder);
                        return;
                    }

                    updatePlayerState(player);
                }

                @Override
                public void n0(boolean playWhenReady, int playbackState) {
                    updatePlayerState(player);
                }

                @Override
                public void m0(x0_2 mediaItem, int reason) {

                }

                @Override
                public void J(y0_2 trackGroups) {

                }

                @Override
                public void Y(PlaybackException error) {

                }

                @Override
                public void a0(g2_2 tracks) {

                    Logger.log("Looping");

                    // In case of Dash, update the selected video group and the video tracks
                    if (mediaType == 2) {
                        // shouldPauseForNetwork() returns whether autoplay is allowed, so a false
                        // result tears playback down. Only the DASH path (mediaType 2) refreshes
                        // tracks here.
                        if (!shouldPauseForNetwork()) {
                            Logger.log("Stopped because network switched to mobile");
                            reset();
                        } else {
                            // Order matters: buildVideoTracks reads mappedTrackInfo, and
                            // autoSelectTrack reads videoTracks.
                            mappedTrackInfo = getSelectedVideoGroup();
                            videoTracks = buildVideoTracks();

                            autoSelectTrack();
                        }
                    }
                }

                @Override
                public void K(boolean isLoading) {
                }

                @Override
                public void d0(PlaybackException error) {
                    e0_2.q(this, error);
                    // Nothing past logging happens unless the remote retry flag is on. Then only a
                    // 403 on a post of type 18 with a bound holder resets the player; every other
                    // error is left as is.
                    if (!RemoteConfigManager.isRgApiRetry()) {
                        return;
                    }
                    if (error.getCause() instanceof HttpDataSource.InvalidResponseCodeException) {
                        int statusCode = ((HttpDataSource.InvalidResponseCodeException) error.getCause()).e;
                        if (statusCode == 403) {
                            if (currentHolder != null) {
                                SubmissionModel submission = currentHolder.getSubmission();
                                if (submission != null && submission.getPostType() == 18) {
                                    // The URL is looked up before the tracker is cleared, because
                                    // clear() would drop the entry being logged.
                                    Logger.logError("Player error %d for url %s", statusCode, PlaybackTracker.getInstance().lookup(submission.getUrl()));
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
                public void b0(boolean isLooping) {

                }

                @Override
                public void a(boolean shuffleModeEnabled) {

                }

                @Override
                public void F(int repeatMode) {

                }

                @Override
                public void e0(float volume) {

                }

                @Override
                public void B(int cause) {

                }

                @Override
                public void A(w1_2.e_2 oldPosition, w1_2.e_2 newPosition, int reason) {

                }

                @Override
                public void X(int width, int height) {

                }

                @Override
                public void S() {

                }

                @Override
                public void E(f2_2 timeline, int reason) {

                }

                @Override
                public void z(c0_2 videoSize) {

                }

                @Override
                public void m(v1_2 playbackParameters) {

                }

                @Override
                public void h(Metadata metadata) {

                }

                @Override
                public void C(boolean loading) {

                }

                @Override
                public void c0() {

                }

                @Override
                public void o0(boolean playing) {

                }

                @Override
                public void D(w1_2.b_2 availableCommands) {

                }

                @Override
                public void e(e_2 cueGroup) {

                }

                @Override
                public void Z(int playbackError) {

                }

                @Override
                public void i(List cues) {

                }

                @Override
                public void O(int period, boolean enabled) {

                }

                @Override
                public void f0(w1_2 player, w1_2.c_2 events) {

                }

                @Override
                public void g0(boolean playWhenReady, int reason) {

                }

                @Override
                public void H(j_2 mediaMetadata) {

                }
            });
        }
    }

    private boolean isDolbyVisionSupported() {
        if (!RemoteConfigManager.isDolbyVisionFix()) {
            return false;
        }

        // All conditions must hold: the remote flag is on, the player is currently in the DASH
        // path (mediaType 2), the reported format has the dolby-vision MIME type, and a non-empty
        // HLS URL is there to fall back to.
        return (player != null && player.B() && player.Q() == 3 && player.a() != null && mediaType == 2 && "video/dolby-vision".equals(player.a().m) && extractedMedia != null && !TextUtils.isEmpty(extractedMedia.getHlsUrl()));
    }

    public void pause() {
        if (player != null) {
            Logger.log("Pause player");
            player.m(false);
        }

        if (gifDrawable != null) {
            Logger.log("Pause GIF");
            gifDrawable.pause();
        }
    }

    public void ensurePlaying(UserContributionListVideoFragment.VideoAdapter.VideoSubmissionViewHolder holder) {
        // Starts playback only when no holder is bound; a bound holder is left alone even if it
        // differs.
        if (currentHolder == null) {
            play(holder);
        }
    }

    protected void playGif(final int sourceType, String sourceUrl, final UserContributionListVideoFragment.VideoAdapter.VideoSubmissionViewHolder holder) {
        // Returns for the bound holder whether its GIF is still downloading or already showing, so
        // one holder gets only one download.
        if (currentHolder == holder) {
            Logger.log("Play: Already downloading/playing GIF");
            return;
        }

        Logger.log("Play GIF!");

        // reset() nulls currentHolder, so the holder is assigned after it.
        reset();
        currentHolder = holder;

        File file = CacheFileLocator.getFile(this, sourceUrl);

        // Play downloaded
        downloader = new VideoDownloader();

        downloader.enqueue2(this, sourceUrl, file, new DownloadListener() {

            @Override
            public void onProgress(int progress, String speed) {

            }

            @Override
            public void onError() {
                if (currentHolder != null)
                    currentHolder.setProgressVisible(false);
            }

            @Override
            public void onStart() {
                if (currentHolder != null) {
                    currentHolder.setProgressVisible(true);
                    currentHolder.setPlayButtonVisible(false);
                }
            }

            @Override
            public void onComplete(File file) {
                if (currentHolder != null) {
                    currentHolder.setProgressVisible(false);
                }

                // currentHolder is checked because reset() may have run while the download was in
                // progress; without a holder the drawable is not created.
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
                        ie.printStackTrace();
                    }
                }
            }
        });
    }

    protected void playVideo(int sourceType, String sourceUrl, UserContributionListVideoFragment.VideoAdapter.VideoSubmissionViewHolder holder) {
        // The same holder with a live player is only resumed, not rebuilt.
        if (currentHolder == holder && player != null) {
            Logger.log("Play: Already playing");
            player.m(true);
            return;
        }

        startPlayback(sourceType, sourceUrl, holder);
    }

    protected void play(final UserContributionListVideoFragment.VideoAdapter.VideoSubmissionViewHolder holder) {
        // A player bound to this holder is resumed, and a GIF bound to it is restarted, instead of
        // resolving the post again.
        if (currentHolder == holder && player != null) {
            Logger.log("Play: Already playing");
            player.m(true);
            return;
        } else if (currentHolder == holder && gifDrawable != null) {
            Logger.log("Play: Already playing GIF");
            gifDrawable.start();
            return;
        }

        final SubmissionModel submission = holder.getSubmission();

        // Non-media posts return before any UI change, so progress stays hidden.
        if (!submission.isMediaPost()) {
            return;
        }

        Logger.log("Get %s %s", submission.getId(), submission.getTitle());

        holder.setProgressVisible(true);
        holder.setPlayButtonVisible(false);

        // A direct URL skips extraction. The mediaType of 0 set here is overwritten by reset()
        // inside startPlayback.
        String url = RedditUtils.getPostUrl(submission);
        if (!TextUtils.isEmpty(url)) {
            Logger.log("Found %s", url);
            mediaType = 0;
            playVideo(0, url, holder);
        } else {
            Logger.log("Extract %s %s", submission.getId(), submission.getTitle());

            if (extractor == null) extractor = new VideoUrlResolver();

            // Any pending resolve on the reused extractor is cancelled before a new one starts.
            extractor.cancel();
            extractor.resolve(this, submission, new VideoUrlResolver.ResolveCallback() {

                @Override
                public void onResolved(VideoInfo videoInfo) {
                    extractedMedia = videoInfo;

                    // Type 4 is played as a GIF through the download path; every other type goes
                    // through the player.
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
                    reset();
                }
            });
        }
    }

    protected void releasePlayer() {
        Logger.log("Release player");

        if (player != null) {
            Logger.log("Player released");

            // The playback UI is switched off before the holder reference is dropped. Without a
            // player, nothing here runs, including clearing the holder.
            if (currentHolder != null) currentHolder.setPlaybackUi(false);

            currentHolder = null;
            player.release();
            player = null;
        }
    }

    public void reset() {
        Logger.log("Reset BoostPlayer");

        // Pending extraction and download are cancelled before the player is released. pause()
        // runs before gifDrawable is nulled so the current GIF is paused first.
        cancelExtraction();

        cancelDownload();

        pause();

        releasePlayer();

        // Clear track info
        currentHolder = null;
        gifDrawable = null;
        videoTracks = null;
        mappedTrackInfo = null;
        trackOverridden = false;
        mediaType = -1;
    }

    /**
     * @return Whether if after toggling the mute the volume is on
     */
    public boolean toggleMute() {
        // Without a player or while player.N() is null, returns false and leaves volumeOn
        // unchanged. Otherwise the result depends on whether player.H() is above zero, and
        // volumeOn is updated so the next player starts in the same state.
        if (player != null && player.N() != null) {
            if (player.H() > 0) {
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

    public void onViewRecycled(SubmissionViewHolder holder) {
        // Only recycling the bound holder stops playback; other holders are ignored.
        if (currentHolder == holder) {
            reset();
        }
    }

}
