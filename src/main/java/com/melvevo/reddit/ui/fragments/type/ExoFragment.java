/*
 * Plays the media of one submission inside a card, either as a GIF decoded from a downloaded cache
 * file or as a progressive, DASH or HLS stream in an ExoPlayer. loadMedia first looks for a direct
 * link and otherwise resolves the submission asynchronously; the result is written to the shared
 * fields mediaType and videoUrl. startMedia later routes on mediaType: -1 means unresolved, 0
 * progressive, 1 GIF, 2 DASH and 3 HLS. The same code also chooses the share and download
 * behaviour and, for DASH only, the automatic quality selection that runs when tracks change. The
 * player must exist before prepareMediaSource runs, otherwise that method returns early, so
 * onCreateView calls initializePlayer before loadMedia. onDestroy cancels resolving and
 * downloading, releases the player and deletes the cached GIF.
 */
package com.melvevo.reddit.ui.fragments.type;

import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.ext.okhttp.OkHttpDataSource;
import com.google.android.exoplayer2.source.BaseMediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.dash.DefaultDashChunkSource;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Format;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.ContextCompat;
import androidx.core.widget.ContentLoadingProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import logging.Logger;

import com.google.android.exoplayer2.Tracks;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.MediaItem;
import com.melvevo.reddit.R;
import com.melvevo.reddit.models.reddit.SubmissionModel;
import com.melvevo.reddit.ui.activities.ActivityNavigator;
import com.melvevo.reddit.ui.submissions.subreddit.MainActivity;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import app.config.RemoteConfigManager;
import app.preferences.SettingsUtils;
import app.util.DataSaverChecker;
import app.util.MediaFileUtils;
import app.util.PlaybackTracker;
import app.util.RedditUtils;
import app.util.ThemeUtils;
import app.util.VideoInfo;
import app.util.VideoQualityItem;
import app.util.VideoUrlResolver;

import media.download.DownloadListener;
import media.download.Downloader;
import media.download.HttpClientManager;
import media.download.VideoDownloader;

import model.InstanceHolder;
import model.RefreshEvent;

import org.greenrobot.eventbus.Subscribe;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;

import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;

public class ExoFragment extends BaseFragment implements View.OnClickListener, View.OnLongClickListener {
    /**
     * Shared by every instance of this fragment and passed as the transfer listener of each data
     * source factory built in prepareMediaSource.
     */
    private static final DefaultBandwidthMeter transferListener = new DefaultBandwidthMeter.Builder(null).build();
    // Video layer (exo player)
    private ExoPlayer player;
    // GIF layer
    private GifDrawable gifDrawable;
    /**
     * Kept in a field so that a running resolve can be cancelled before a new one starts and again
     * in onDestroy.
     */
    private VideoUrlResolver mediaLoader;
    // Video cover
    @BindView(R.id.video_cover_layout)
    View videoCoverLayout;
    @BindView(R.id.image_view)
    ImageView coverImageView;
    @BindView(R.id.fragment_gif_imageview)
    GifImageView gifImageView;
    @BindView(R.id.play_image_button)
    ImageButton playButton;
    @BindView(R.id.size_textview)
    TextView sizeTextView;
    @BindView(R.id.percentage_textview)
    TextView percentageTextView;
    @BindView(R.id.content_progress_bar)
    ContentLoadingProgressBar progressBar;
    /**
     * Returned by ButterKnife.bind in onCreateView and used in onDestroyView to release the bound
     * views.
     */
    private Unbinder unbinder2;
    private DefaultTrackSelector trackSelector;
    /**
     * Set only by a successful applyTrack and never cleared here, so automatic quality selection
     * happens at most once per fragment even though onTracksChanged can fire repeatedly.
     */
    private boolean trackSelected;
    @BindView(R.id.volume_button)
    ImageButton volumeButton;
    @BindView(R.id.video_view)
    PlayerView simpleExoPlayerView;
    // url to play
    String videoUrl;
    /**
     * Stays -1 until loadMedia finishes, and startMedia ignores that value, so pressing play
     * before resolution does nothing.
     */
    private int mediaType = -1;
    // Current video track group
    private TrackGroupArray trackGroups;
    /**
     * Sorted by Collections.sort in buildTrackList; both pick methods scan it from index 0 and
     * depend on that order.
     */
    private List<VideoQualityItem> videoTracks;
    private VideoQualityItem selectedTrack;
    VideoInfo media;
    private boolean dolbyVisionEnabled;
    /**
     * Set when a GIF download completes; shareMedia prefers it over any URL, and onDestroy deletes
     * it.
     */
    File cachedFile;
    Downloader downloadTask;
    /**
     * Saved by pausePlayback and used to seek in resumePlayback and prepareMediaSource; it is 0
     * before the first pause.
     */
    long playbackPosition = 0;

    public ExoFragment() {}

    private void cancelDownload() {
        if (downloadTask != null) {
            downloadTask.cancel();
        }
    }

    private void cancelMediaLoading() {
        if (mediaLoader != null) {
            mediaLoader.cancel();
        }
    }

    /**
     * Applies the given track as a selection override on its renderer.
     */
    private void applyTrack(final VideoQualityItem track) {
        // A null track comes from the pick methods when fewer than two tracks exist, which leaves
        // the adaptive selection untouched.
        if (track == null) {
            return;
        }

        // The item's id is used twice: as the group index inside the override and as the renderer
        // index passed to setSelectionOverride.
        final DefaultTrackSelector.SelectionOverride selectionOverride =
                new DefaultTrackSelector.SelectionOverride(track.getId(), track.getPosition());

        // If the selector or the groups are missing, trackSelected stays false, so a later
        // onTracksChanged can try again.
        if (trackSelector != null && trackGroups != null) {
            trackSelector.setParameters(trackSelector.buildUponParameters().setSelectionOverride(track.getId(), trackGroups, selectionOverride));
            Logger.debug("Changed video track!");
            // Track selected
            trackSelected = true;
            selectedTrack = track;
        }
    }

    private void selectAutoTrack() {
        // If track already selected or there aren't multiple video tracks, don't automatically select
        if ((trackSelected) || (!hasMultipleTracks())) {
            return;
        }

        DataSaverChecker dataChecker;

        // Any setting value other than 0, 1 or 2 applies no override and leaves the
        // AdaptiveTrackSelection in charge.
        switch (SettingsUtils.getInstance().getVideoQualityInt()) {
            case 0: // highest
                applyTrack(pickHighestTrack());
                break;
            case 1: // best for bandwidth
                applyTrack(pickTrackForBandwidth());
                break;
            case 2: // bandwidth, dependent on data saver
                dataChecker = new DataSaverChecker(getContext());
                if (dataChecker.isHighQualityAllowed()) {
                    applyTrack(pickHighestTrack());
                } else {
                    applyTrack(pickTrackForBandwidth());
                }
                break;
        }
    }

    private VideoQualityItem pickTrackForBandwidth() {
        if (videoTracks == null) {
            return null;
        }
        if (!hasMultipleTracks()) {
            return null;
        }

        int position = 0;
        // The loop returns the first track whose height is at most the minimum setting, or the
        // last track if every track is taller. With heights 1080, 720, 480 and a minimum of 720,
        // 1080 passes and the scan continues, then 720 stops it at index 1. With a minimum of 360,
        // every track is taller and index 2 is returned.
        for (int i = 0; i < videoTracks.size(); i++) {
            if (videoTracks.get(i).getFormat().height > SettingsUtils.getInstance().getVideoQualityMinInt()) {
                position = i;
                continue;
            } else {
                position = i;
            }

            break;
        }

        return videoTracks.get(position);
    }

    private String getAlternateUrl() {
        return RedditUtils.thumbnailUrl(submission, videoTracks);
    }

    private VideoQualityItem pickHighestTrack() {
        if (videoTracks == null) {
            return null;
        }
        if (!hasMultipleTracks()) {
            return null;
        }

        int position = 0;
        // The loop keeps the last index in the leading run of tracks whose height reaches the
        // maximum setting and stops at the first shorter one. With heights 1080, 720, 480 and a
        // maximum of 720, index 1 is returned. With a maximum of 1440, the first track already
        // fails, so index 0 is returned.
        for (int i = 0; i < videoTracks.size(); i++) {
            if (videoTracks.get(i).getFormat().height >= SettingsUtils.getInstance().getVideoQualityMaxInt()) {
                position = i;
            } else {
                break;
            }

        }

        return videoTracks.get(position);
    }

    private TrackGroupArray findVideoTrackGroup() {
        if (trackSelector == null) {
            return null;
        }

        MappingTrackSelector.MappedTrackInfo trackInfo = trackSelector.getCurrentMappedTrackInfo();
        if (trackInfo == null) {
            return null;
        }

        // Renderer type 2 is ExoPlayer's video track type. The last video renderer with tracks
        // wins, and renderer 0 is used when none matches. The player is created together with
        // trackSelector in initializePlayer, so it is non-null whenever this point is reached.
        int vi = 0; // Video renderer index
        for (int i = 0; i < trackInfo.getRendererCount(); i++) {
            if ((trackInfo.getTrackGroups(i).length != 0) && (player.getRendererType(i) == 2)) {
                vi = i;
            }
        }

        return trackInfo.getTrackGroups(vi);
    }

    private List<VideoQualityItem> buildTrackList() {
        List<VideoQualityItem> tracks = new ArrayList<>();

        if (trackSelector == null) {
            return tracks;
        }
        MappingTrackSelector.MappedTrackInfo trackInfo = trackSelector.getCurrentMappedTrackInfo();
        if (trackInfo == null) {
            return tracks;
        }
        if (trackGroups == null) {
            return tracks;
        }

        int videoRendererIndex = 0; // Video renderer index
        for (int i = 0; i < trackInfo.getRendererCount(); i++) {
            // The test reads trackGroups.length rather than the renderer's own groups, so any
            // video renderer qualifies whenever trackGroups is non-empty.
            if ((trackGroups.length != 0) && (player.getRendererType(i) == 2)) {
                videoRendererIndex = i;
            }
        }

        // Video track (group)
        if (videoRendererIndex < trackGroups.length) {
            TrackGroup videoTrackGroup = trackGroups.get(videoRendererIndex);

            for (int j = 0; j < videoTrackGroup.length; j++) {
                Format format = videoTrackGroup.getFormat(j);
                // Each item records the renderer index, the track's position inside the group and
                // its format. applyTrack later turns the first two back into a selection override.
                VideoQualityItem t = new VideoQualityItem(videoRendererIndex, j, format);
                tracks.add(t);
            }

            Collections.sort(tracks);
        }

        return tracks;
    }

    private boolean hasMultipleTracks() {
        return ((videoTracks != null) && (videoTracks.size() > 1));
    }

    private void initializePlayer() {
        Logger.debug("initializePlayer");
        // A player is created only once, and releasePlayer sets the field back to null.
        // trackSelector is built here as well, so the track helpers see either both fields or
        // neither.
        if (player == null) {
            AdaptiveTrackSelection.Factory trackSelectionFactory = new AdaptiveTrackSelection.Factory();
            trackSelector = new DefaultTrackSelector(getContext(), trackSelectionFactory);

            // Create the player
            player = new ExoPlayer.Builder(getContext()).setTrackSelector(trackSelector).build();

            simpleExoPlayerView.setPlayer(player);
            // Playback starts muted or audible according to the saved preference, and the volume
            // icon is updated to match.
            boolean isVolumeOn = SettingsUtils.getInstance().isVideoAudioEnabled();
            player.setVolume(isVolumeOn ? 1.0f : 0f);
            updateVolumeIcon(isVolumeOn);

            // Attach listener
            player.addListener(new Player.Listener() {
                @Override
                public void onPlaybackStateChanged(int state) {
                    // When the DASH stream turns out to be Dolby Vision, playback is switched to
                    // the submission's HLS URL and the source is rebuilt. Because mediaType then
                    // becomes 3, isDolbyVisionPlayback can no longer match, so the switch happens
                    // at most once.
                    if (isDolbyVisionPlayback()) {
                        mediaType = 3; // HLS
                        videoUrl = media.getHlsUrl();
                        startMedia();
                    } else {
                        updateViewsForState(player);
                    }
                }

                @Override
                public void onPlayWhenReadyChanged(boolean playWhenReady, int playbackState) {
                    updateViewsForState(player);
                }

                @Override
                public void onTracksChanged(Tracks tracks) {
                    // Tracks are read and auto-selected only for DASH; progressive and HLS sources
                    // keep the selector's defaults.
                    if (mediaType == 2) {
                        trackGroups = findVideoTrackGroup();
                        videoTracks = buildTrackList();
                        selectAutoTrack();
                    }
                }
            });
        }
    }

    private boolean isDolbyVisionPlayback() {
        // All of these must hold: the remote config flag is on, playback is requested and ready
        // (state 3), the current source is DASH, the decoded video format is Dolby Vision, and
        // resolved media with a non-empty HLS URL is present.
        return dolbyVisionEnabled && player != null && player.getPlayWhenReady() && player.getPlaybackState() == 3 && (player.getVideoFormat() != null) && (mediaType == 2) && ("video/dolby-vision".equals(player.getVideoFormat().sampleMimeType)) && (media != null) && !TextUtils.isEmpty(media.getHlsUrl());
    }

    private void releasePlayer() {
        if (player != null) {
            player.release();
            // The field is cleared so that later null checks, such as those in pausePlayback and
            // hasActivePlayer, treat the player as gone.
            player = null;
        }
    }

    private void saveVolumeState(boolean isVolumeEnabled) {
        SettingsUtils.getInstance().setVideoAudioEnabled(isVolumeEnabled);
    }

    private void loadCover(String submissionPreviewUrl) {
        if (coverImageView == null) {
            return;
        }

        // fit with centerInside scales the preview to fit inside the view's bounds without
        // cropping.
        RequestCreator creator = Picasso.with(getContext()).load(submissionPreviewUrl).fit();
        creator.centerInside();
        creator.into(coverImageView);
    }

    private void setupPlayButton() {
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startPlayback();
            }
        });
        if (submission != null) {
            int postType = submission.getPostType();
            // Only these three post types get the swipe play icon; other types keep the button's
            // default drawable.
            if ((postType == 7) || (postType == 8) || (postType == 16)) {
                // Add play icon
                playButton.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_swipe_play));
            }
        }
    }

    private void updateVolumeIcon(boolean isInitiallyEnabled) {
        // The icon reflects the state passed in, not the player's current volume, and is tinted
        // with the theme's icon colour.
        Drawable d = ContextCompat.getDrawable(getContext(), isInitiallyEnabled ? R.drawable.ic_volume_enabled : R.drawable.ic_volume_muted);
        int iconColor = ThemeUtils.getIconColor(getContext());
        RedditUtils.setTintedDrawable(volumeButton, d, iconColor);
    }

    private void showDownloadMenu(final String gifUrl) {
        if (downloadButton == null) {
            return;
        }

        // Create and show popup
        PopupMenu popup = new PopupMenu(getContext(), downloadButton);
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // The GIF entry opens the URL passed in, and the MP4 entry opens the current
                // videoUrl. Every click is reported as handled.
                switch (item.getItemId()) {
                    case R.id.action_gif:
                        openMedia(gifUrl);
                        break;
                    case R.id.action_mp4:
                        openMedia(videoUrl);
                        break;
                }

                return true;
            }
        });
        popup.inflate(R.menu.menu_download_gif);
        //displaying the popup
        popup.show();
    }

    private void showShareMenu() {
        if (shareButton == null) {
            return;
        }

        // Create and show popup
        PopupMenu popup = new PopupMenu(getContext(), shareButton);
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Offers three choices: share the media itself, share the submission link, or
                // share the title with the permalink.
                switch (item.getItemId()) {
                    case R.id.action_share_file:
                        shareMedia();
                        break;
                    case R.id.action_share_link:
                        shareLink(submission);
                        break;
                    case R.id.action_share_permalink:
                        RedditUtils.shareText(context, submission.getTitle(), submission.getPermalink()
                        );
                        break;
                }

                return true;
            }
        });
        popup.inflate(R.menu.menu_share_popup);
        //displaying the popup
        popup.show();
    }

    private void shareMedia() {
        String currentUrl = videoUrl;
        // The downloaded GIF file is shared first. Next come DASH, and HLS reached through the
        // Dolby Vision switch, which share the alternate URL built from the submission and its
        // tracks. All other cases share videoUrl as text when it is set.
        if (cachedFile != null) {
            Logger.debug("GIF: Share cached file");
            RedditUtils.shareFile(getContext(), cachedFile);
        } else if ((mediaType == 2) || (dolbyVisionEnabled && (mediaType == 3))) {
            // MPD, share alternate url
            currentUrl = getAlternateUrl();
            RedditUtils.shareText(getContext(), "", currentUrl);
        } else {
            Logger.debug("MP4: Share cached file");
            if (currentUrl != null) {
                RedditUtils.shareText(getContext(), "", currentUrl);
            }
        }
        return;
    }

    private void startMedia() {
        // GIF is downloaded and shown in the GIF layer
        if (mediaType == 1) {
            if (simpleExoPlayerView != null) {
                simpleExoPlayerView.setVisibility(View.GONE);
            }
            downloadGif();
            return;
        }

        // Only the player-backed types 0, 2 and 3 continue, so an unresolved (-1) or unknown type
        // is ignored.
        if ((mediaType != 0) && (mediaType != 2) && (mediaType != 3)) {
            return;
        }

        hideProgress();
        prepareMediaSource();
    }

    private void downloadGif() {
        Logger.debug("GIF");
        if (progressBar != null) {
            progressBar.setIndeterminate(true);
            progressBar.show();
        }

        // The cache file location is derived from the URL, and the task is stored so that
        // onDestroy can cancel it.
        File file = MediaFileUtils.getCacheFileFor(getContext(), videoUrl);
        downloadTask = new VideoDownloader();
        downloadTask.download(getContext(), videoUrl, file, new DownloadListener() {
            @Override
            public void onError() {
                hideProgress();
            }

            @Override
            public void onStart() {
                if (progressBar != null) {
                    progressBar.setProgress(0);
                }
            }

            @Override
            public void onComplete(File downloadedFile) {
                // cachedFile is set even if decoding then fails. In that case the GIF view stays
                // empty, but sharing still offers the file.
                hideProgress();
                cachedFile = downloadedFile;
                try {
                    gifDrawable = new GifDrawable(downloadedFile);
                    if (gifImageView != null) {
                        gifImageView.setImageDrawable(gifDrawable);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onProgress(int percentage, String size) {
                // The bar stays indeterminate until the first positive percentage, then becomes a
                // 0 to 100 determinate bar.
                if (percentage > 0) {
                    if (progressBar != null) {
                        progressBar.setIndeterminate(false);
                        progressBar.setMax(100);
                        progressBar.setProgress(percentage);
                    }
                }

                if (percentageTextView != null) {
                    percentageTextView.setText(percentage + "%");
                    percentageTextView.setVisibility(View.VISIBLE);
                }

                if (sizeTextView != null) {
                    sizeTextView.setText(size);
                    sizeTextView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void autoPlayIfAllowed() {
        // Autoplay needs the page to be visible and attached with a context, and the card autoplay
        // setting must be on. Otherwise the play button is shown and waits for a tap.
        if (getUserVisibleHint() && isAdded() && getContext() != null && SettingsUtils.getInstance().shouldAutoplayCards(getContext())) {
            startPlayback();
        } else {

            if (playButton != null) {
                playButton.setVisibility(View.VISIBLE);
            }
        }
    }

    private void resumePlayback() {

        // Player media resumes from the saved position. A GIF restarts only once both its file and
        // its drawable exist.
        if ((!TextUtils.isEmpty(videoUrl)) && ((mediaType == 0) || (mediaType == 2) || (mediaType == 3))) {
            player.seekTo(playbackPosition);
            player.setPlayWhenReady(true);
            return;
        }

        if (cachedFile != null && gifDrawable != null) {
            gifDrawable.start();
        }
    }

    private void pausePlayback() {
        if (player != null) {
            player.setPlayWhenReady(false);
            // The position is saved after pausing so that resumePlayback and prepareMediaSource
            // can seek back to it.
            playbackPosition = player.getCurrentPosition();
        }

        if (gifDrawable != null) {
            gifDrawable.pause();
            // The GIF view is made visible again; updateViewsForState hides it once video is
            // ready.
            if (gifImageView != null) {
                gifImageView.setVisibility(View.VISIBLE);
            }
        }
    }

    private boolean toggleMute() {
        // The return value is the new audio state: true means audible. Without a player or audio
        // component it returns false, which the caller shows as muted.
        if ((player != null) && (player.getAudioComponent() != null)) {
            if (player.getVolume() > 0) {
                player.setVolume(0f);
                saveVolumeState(false);
                return false;
            } else {
                player.setVolume(1f);
                saveVolumeState(true);
                return true;
            }
        }

        return false;
    }

    @Override
    protected void showHeaderAndButtons() {
        super.showHeaderAndButtons();
        // Add volume button
        if (hasActivePlayer()) {
            showView(volumeButton);
        }
    }

    @Override
    protected void hideHeaderAndButtons() {
        super.hideHeaderAndButtons();
        if (hasActivePlayer()) {
            hideView(volumeButton);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Always starts in card mode rather than full mode.
        fullMode = false;

        // Main view group
        View view = createFragmentView(inflater, container, R.layout.fragment_exo);

        // Read before the player is built, because the player listener and the share and download
        // paths depend on it.
        dolbyVisionEnabled = RemoteConfigManager.isDolbyVisionFix();

        // Define backgrounds when player and header/footer overlap
        if (header != null) {
            // An alpha of 190 out of 255 keeps the header and button backgrounds partly
            // see-through where they overlap the video.
            header.getBackground().setAlpha(190);
        }
        if (buttonsContainer != null) {
            buttonsContainer.getBackground().setAlpha(190);
        }

        // Bind views
        unbinder2 = ButterKnife.bind(this, view);

        // Click/long click
        coverImageView.setOnClickListener(this);
        simpleExoPlayerView.getOverlayFrameLayout().setOnClickListener(this);
        gifImageView.setOnClickListener(this);
        coverImageView.setOnLongClickListener(this);
        simpleExoPlayerView.getOverlayFrameLayout().setOnLongClickListener(this);
        gifImageView.setOnLongClickListener(this);

        setupPlayButton();
        loadCover(submission.getPreviewUrl());
        refreshHeaderVisibility();

        // Set the progress bar color
        int themeColor = ThemeUtils.getAccentColor(getContext());
        progressBar.getProgressDrawable().setColorFilter(themeColor, android.graphics.PorterDuff.Mode.SRC_IN);
        progressBar.getIndeterminateDrawable().setColorFilter(themeColor, android.graphics.PorterDuff.Mode.SRC_IN);

        // Init player
        initializePlayer();
        // Find M3U8/MPD links, etc...
        loadMedia();

        // Download button
        if (downloadButton != null) {
            downloadButton.setVisibility(View.VISIBLE);
        }

        volumeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The icon is updated from toggleMute's return value so that it always shows the
                // state that was just applied.
                boolean isEnabled = toggleMute();
                updateVolumeIcon(isEnabled);
            }
        });

        return view;
    }

    @Override
    public boolean onLongClick(View v) {
        // A long press opens the submission in the media viewer. Returning false without a
        // submission lets the default long-click handling run.
        if (submission != null) {
            ActivityNavigator.openMediaSubmission(getContext(), submission);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.debug("Destroy ExoFragment");
        // Steps run in this order: pending resolve and download are stopped, then the player is
        // released, the GIF bitmap is freed and the cached file is deleted.
        cancelMediaLoading();
        cancelDownload();
        releasePlayer();

        // GIF player
        if (gifDrawable != null) {
            gifDrawable.recycle();
        }

        MediaFileUtils.deleteFile(cachedFile);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Logger.debug("DestroyView ExoFragment");
        // After unbinding, the bound view fields are null, so callbacks that arrive later, such as
        // resolver results and download progress, depend on their null checks.
        unbinder2.unbind();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Logger.debug("Detach ExoFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.debug("Pause ExoFragment");

        // Playback is paused and its position saved before the fragment stops listening for
        // refresh events; onResume registers it again.
        pausePlayback();

        // Unregister from event bus
        InstanceHolder.getInstance().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.debug("Resume ExoFragment");

        // Resume gif/video
        if (getUserVisibleHint()) {
            // Only the page the user is looking at resumes. Other resumed pages stay paused until
            // setUserVisibleHint reports them visible.
            resumePlayback();
        }

        // Register on event bus
        InstanceHolder.getInstance().register(this);
    }

    @Subscribe
    public void onEvent(RefreshEvent event) {
        // Sent by any fragment's onClick after immersive mode is toggled, so that every registered
        // page updates its header.
        refreshHeaderVisibility();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // A page that becomes hidden pauses. A page that becomes visible starts fresh if its play
        // button is still showing and autoplay is on; otherwise it resumes.
        if (!getUserVisibleHint()) {
            pausePlayback();
        } else {
            if ((playButton != null) && playButton.isShown() && isAdded() && SettingsUtils.getInstance().shouldAutoplayCards(getContext())) {
                startPlayback();
            } else {
                resumePlayback();
            }
        }
    }

    @Override
    protected boolean shouldDownloadMedia(String url) {
        // Only URLs ending in "gif" count as downloadable here.
        return (!TextUtils.isEmpty(url)) && (url.endsWith("gif"));
    }

    @Override
    protected void onStoragePermissionGranted() {
        if (TextUtils.isEmpty(videoUrl)) {
            return;
        }

        // Search memory caché, etc. sources
        String memoryPlaybackUrl = PlaybackTracker.getInstance().getGifUrl(submission.getUrl());
        if ((mediaType == 0) && (!TextUtils.isEmpty(memoryPlaybackUrl))) {
            showDownloadMenu(memoryPlaybackUrl);
        } else {
            // For MPD/M3U8, do not download, use alternate URL
            if ((mediaType == 2) || (dolbyVisionEnabled && (mediaType == 3))) {
                openMedia(getAlternateUrl());
            } else {
                // For MP4, MP3 and GIF, use download URL
                openMedia(videoUrl);
            }
        }
    }

    protected boolean hasActivePlayer() {
        return ((player != null) && (player.getAudioComponent() != null));
    }

    public void hideProgress() {
        if (progressBar != null) {
            progressBar.hide();
        }

        if (sizeTextView != null) {
            sizeTextView.setVisibility(View.GONE);
        }

        if (percentageTextView != null) {
            percentageTextView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Toggle immersive mode
        MainActivity.setImmersiveMode(!MainActivity.isImmersiveMode());
        // Other pages, and this one through onEvent, receive this event if they are registered,
        // that is, while they are resumed.
        InstanceHolder.getInstance().post(new RefreshEvent());
    }

    public void startPlayback() {
        if (playButton != null) {
            // The play button is hidden before starting. setUserVisibleHint relies on its
            // visibility to tell whether playback was ever started.
            playButton.setVisibility(View.GONE);
        }

        startMedia();
    }

    @Override
    protected void onShareClicked() {
        showShareMenu();
    }

    public void loadMedia() {
        // Find direct video url
        String directLink = RedditUtils.getPostUrl(submission);
        // Found direct type
        if (!TextUtils.isEmpty(directLink)) {
            Logger.debug("Found %s", directLink);
            // A direct link is treated as progressive media and needs no resolving.
            mediaType = 0;
            videoUrl = directLink;

            if (progressBar != null) {
                progressBar.hide();
            }

            // Autoplay if allowed
            autoPlayIfAllowed();

            return;
        } else {
            // There is no direct link, we will analyse resolved link later
            // Start progress bar indeterminate
            if (progressBar != null) {
                progressBar.setIndeterminate(true);
                progressBar.show();
            }
        }

        // If there is no direct link, resolve
        if (mediaLoader == null) {
            mediaLoader = new VideoUrlResolver();
        }

        // Any earlier resolve is cancelled first so that a stale callback cannot overwrite
        // mediaType or videoUrl.
        mediaLoader.cancel();
        mediaLoader.resolve(getContext(), submission, new VideoUrlResolver.ResolveCallback() {
            @Override
            public void onResolved(VideoInfo media) {
                // Results that arrive after the fragment is gone are dropped.
                if (!isAlive()) {
                    return;
                }

                // The resolver's type codes are mapped to this fragment's own codes: 4 becomes GIF
                // (1), 16 becomes DASH (2), 19 becomes HLS (3), and any other code becomes
                // progressive (0).
                int type = media.getType();
                switch (type) {
                    case 4: // Gif
                        mediaType = 1;
                        break;
                    case 16: // MPD
                        mediaType = 2;
                        break;
                    case 19: // HLS
                        mediaType = 3;
                        break;
                    default:
                        // MP4, MP3
                        mediaType = 0;
                        break;
                }

                videoUrl = media.getUrl();
                // The resolved media is kept so that the Dolby Vision switch can later read its
                // HLS URL.
                ExoFragment.this.media = media;

                // Stop progress bar indeterminate
                if (progressBar != null) {
                    progressBar.hide();
                }

                // Autoplay if allowed
                autoPlayIfAllowed();
            }

            @Override
            public void onError(String errorMessage) {
                // On failure only the progress bar is hidden. mediaType stays -1, so the play
                // button does nothing.
                if (!isAlive()) {
                    return;
                }

                // Stop progress bar indeterminate
                if (progressBar != null) {
                    progressBar.hide();
                }
            }
        });
    }

    public void prepareMediaSource() {
        if (player == null) {
            return;
        }

        Uri uri = Uri.parse(videoUrl);

        String userAgent = RedditUtils.buildUserAgent(getContext(), "Boost");

        // Every source type reads through the shared OkHttp client with this user agent, and
        // transfers are reported to the static bandwidth meter.
        OkHttpDataSource.Factory dataFactory = new OkHttpDataSource.Factory(HttpClientManager.getClient()).setUserAgent(userAgent).setTransferListener(transferListener);

        // Create a media item
        MediaItem mediaItem;
        mediaItem = MediaItem.fromUri(uri);

        // Default progressive source
        BaseMediaSource mediaSource = new ProgressiveMediaSource.Factory(dataFactory).createMediaSource(mediaItem);

        // DASH source
        if (mediaType == 2) {
            mediaSource = new DashMediaSource.Factory(new DefaultDashChunkSource.Factory(dataFactory), dataFactory).createMediaSource(mediaItem);
        }

        // HLS source
        if (mediaType == 3) {
            mediaSource = new HlsMediaSource.Factory(dataFactory).createMediaSource(mediaItem);
        }

        // Repeat mode 2 is ExoPlayer's repeat-all mode, so a single clip loops endlessly.
        player.setRepeatMode(2);
        // Prepare the player with the source.
        player.setMediaSource(mediaSource);
        player.prepare();
        player.setPlayWhenReady(true);

        // Seeks to the position last saved by pausePlayback, which is 0 on a first play.
        if (playbackPosition != -1) {
            player.seekTo(playbackPosition);
        }
    }

    public void updateViewsForState(ExoPlayer player) {
        if (player == null) {
            return;
        }

        final boolean playWhenReady = player.getPlayWhenReady();
        final int playbackState = player.getPlaybackState();
        // State 3 is ready. Once playback has actually begun, the GIF view and cover are hidden,
        // and the volume button appears unless immersive mode is on.
        if (playWhenReady && (playbackState == 3)) {
            if (gifImageView != null) {
                gifImageView.setVisibility(View.GONE);

            }
            // Hide overlay
            if (videoCoverLayout != null) {
                videoCoverLayout.setVisibility(View.GONE);
            }
            // Show volume button
            if ((volumeButton != null) && (hasActivePlayer()) && !MainActivity.isImmersiveMode()) {
                volumeButton.setVisibility(View.VISIBLE);
            }
        }
        // Check if we are idle and the buffers have run out
        if (simpleExoPlayerView != null) {
            // States 1 and 4 are idle and ended, so the screen stays on only while playback is
            // requested and the player is buffering or ready.
            if (playbackState == 4 || playbackState == 1 || playWhenReady == false) {
                simpleExoPlayerView.setKeepScreenOn(false);
            } else {
                simpleExoPlayerView.setKeepScreenOn(true);
            }
        }
    }

    public static ExoFragment newInstance(SubmissionModel submission) {
        ExoFragment f = new ExoFragment();

        // The submission is stored in the fragment's arguments, which Android keeps when it
        // recreates the fragment.
        Bundle args = new Bundle();
        args.putParcelable("submission", submission);
        f.setArguments(args);

        return f;
    }
}
