/*
 * Shows one submission's GIF or video inside a header-and-buttons page. onCreateView binds the
 * views, wires click, long-click and player listeners, loads the thumbnail as a cover and calls
 * loadMedia. loadMedia either takes a direct post URL or asks VideoUrlResolver for a URL and type,
 * then autoplays or shows a play button. startPlayback downloads the media into a cache file,
 * showing progress as it goes, and then shows it as a GifDrawable for type 4 or hands the path to
 * the looping video view, which applies the saved audio setting. Lifecycle callbacks pause and
 * resume playback and register with the event holder for RefreshEvent, and onDestroy cancels
 * pending work and recycles the GIF.
 */
package com.melvevo.reddit.ui.fragments.type;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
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

import com.melvevo.reddit.R;
import com.melvevo.reddit.models.reddit.SubmissionModel;
import com.melvevo.reddit.ui.activities.ActivityNavigator;
import com.melvevo.reddit.ui.customviews.UniversalVideoView;
import com.melvevo.reddit.ui.submissions.subreddit.MainActivity;
import com.squareup.picasso.Picasso;

import app.preferences.SettingsUtils;
import app.util.MediaFileUtils;
import app.util.PlaybackTracker;
import app.util.RedditUtils;
import app.util.ThemeUtils;
import app.util.VideoInfo;
import app.util.VideoUrlResolver;

import media.download.DownloadListener;
import media.download.Downloader;
import media.download.VideoDownloader;

import model.InstanceHolder;
import model.RefreshEvent;

import logging.Logger;

import java.io.File;
import java.io.IOException;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

import org.greenrobot.eventbus.Subscribe;

/**
 * A tap on the media toggles immersive mode; a long press opens the submission in the media
 * viewer.
 */
public class ZalnomexFragment extends BaseFragment implements View.OnClickListener, View.OnLongClickListener {

    /**
     * These fields are bound by unbinder3 in onCreateView, separately from the base class binding,
     * and are nulled again in onDestroyView.
     */
    @BindView(R.id.play_image_button) ImageButton playButton;
    @BindView(R.id.video_view) UniversalVideoView videoView;
    @BindView(R.id.fragment_gif_imageview) GifImageView gifImageView;
    @BindView(R.id.size_textview) TextView sizeTextView;
    @BindView(R.id.image_view) ImageView coverImageView;
    @BindView(R.id.percentage_textview) TextView percentageTextView;
    @BindView(R.id.content_progress_bar) ContentLoadingProgressBar progressBar;
    @BindView(R.id.volume_button) ImageButton volumeButton;

    private Unbinder unbinder3;

    /**
     * Set only when the video view reports prepared; toggleVolume does nothing while it is null.
     */
    MediaPlayer mediaPlayer;
    /**
     * mediaUrl and mediaType are filled by loadMedia (type 2 for a direct post URL, otherwise the
     * resolver's type), and startPlayback passes both to downloadMedia.
     */
    private String mediaUrl;
    private int mediaType;

    /**
     * Set when a download completes; sharing the file does nothing until then.
     */
    File downloadedFile;

    /**
     * Created once and reused, canceled before each new resolve and again in onDestroy.
     */
    private VideoUrlResolver zalnomexRequest;

    Downloader downloadTask;

    /**
     * Decoded from the downloaded file for type 4; paused and started with the lifecycle and
     * recycled in onDestroy.
     */
    GifDrawable gifDrawable;

    @BindView(R.id.video_cover_layout) View videoCoverLayout;

    /**
     * Mirrors the current player volume: read from settings on each prepare, then flipped by
     * toggleVolume.
     */
    boolean soundOn;

    /**
     * Stores the submission in the arguments bundle under the key "submission".
     */
    public static ZalnomexFragment newInstance(SubmissionModel submission) {
        ZalnomexFragment f = new ZalnomexFragment();
        Bundle args = new Bundle();
        args.putParcelable("submission", submission);
        f.setArguments(args);
        return f;
    }

    /**
     * No-op until a download has completed and set downloadedFile.
     */
    private void shareDownloadedFile() {
        if (downloadedFile == null) return;

        RedditUtils.shareFile(context, downloadedFile);
    }

    /**
     * Downloads url into a per-URL cache file, reporting progress on the progress bar and text
     * views, then shows the file as a GIF when type is 4 and as a video otherwise.
     */
    private void downloadMedia(final String url, final int type) {
        if (progressBar != null) {
            progressBar.setIndeterminate(true);
            progressBar.show();
        }

        File target = MediaFileUtils.getCacheFileFor(getContext(), url);

        // Each call replaces downloadTask, so cancelDownload reaches only the most recent
        // download.
        downloadTask = new VideoDownloader();
        downloadTask.download(getContext(), url, target, new DownloadListener() {
            @Override
            public void onStart() {
                if (progressBar != null) {
                    progressBar.setProgress(0);
                }
            }

            @Override
            public void onError() {
                resetProgressViews();
            }

            @Override
            public void onComplete(File file) {
                resetProgressViews();

                downloadedFile = file;

                if (type == 4) {
                    try {
                        // If decoding fails, gifDrawable stays unset and the image stays empty;
                        // the progress views have already been reset above.
                        gifDrawable = new GifDrawable(file);
                        if (gifImageView != null) gifImageView.setImageDrawable(gifDrawable);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    if (videoView != null) {
                        videoView.setVideoPath(file.getAbsolutePath());
                        videoView.start();
                    }
                }
            }

            @Override
            public void onProgress(int progress, String size) {
                // While progress is 0 the bar stays indeterminate; the first positive value
                // switches it to a 0–100 bar, e.g. 42 fills 42 of 100. The text labels update even
                // at 0, showing "0%".
                if (progress > 0 && progressBar != null) {
                    progressBar.setIndeterminate(false);
                    progressBar.setMax(100);
                    progressBar.setProgress(progress);
                }

                if (percentageTextView != null) {
                    percentageTextView.setText(progress + "%");
                    percentageTextView.setVisibility(View.VISIBLE);
                }

                if (sizeTextView != null) {
                    sizeTextView.setText(size);
                    sizeTextView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void saveVolumePreference(boolean soundOn) {
        SettingsUtils.getInstance().setVideoAudioEnabled(soundOn);
    }

    /**
     * Picasso scales the thumbnail to fit inside the cover view, keeping its aspect ratio.
     */
    private void loadCover(String url) {
        if (coverImageView != null) {
            Picasso.with(context)
                    .load(url)
                    .fit()
                    .centerInside()
                    .into(coverImageView);
        }
    }

    /**
     * A tap always starts playback; media types 7, 8 and 16 get the swipe-play icon, and every
     * other type keeps the layout's icon.
     */
    private void setupPlayButton() {
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startPlayback();
            }
        });

        if (submission != null) {
            int type = submission.getMediaType();
            if (type == 7
                    || type == 8
                    || type == 16) {
                playButton.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_swipe_play));
            }
        }
    }

    /**
     * When prepared, the video starts looping, the progress bar and cover are hidden and the saved
     * audio setting is applied. The volume button appears only for video types and only outside
     * immersive mode.
     */
    private void setupVideoListeners() {
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            // Close the progress bar and play the video
            public void onPrepared(final MediaPlayer mp) {
                mediaPlayer = mp;
                mp.start();
                mp.setLooping(true);

                if (progressBar != null) {
                    progressBar.hide();
                }
                if (videoCoverLayout != null) {
                    videoCoverLayout.setVisibility(View.GONE);
                }

                soundOn = SettingsUtils.getInstance().isVideoAudioEnabled();
                if (soundOn) {
                    mp.setVolume(1, 1);
                } else {
                    mp.setVolume(0, 0);
                }

                updateVolumeIcon(soundOn);

                if (volumeButton != null && isVideoType() && !MainActivity.isImmersiveMode())
                    volumeButton.setVisibility(View.VISIBLE);
            }
        });

        // Restarts from position 0 only while the view is in a playback state, so a stopped or
        // released player is not restarted.
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            // When the video file ends, loop it by reseting it to the start
            public void onCompletion(MediaPlayer mp) {

                if (videoView.isInPlaybackState()) {
                    mp.pause();
                    mp.seekTo(0);
                    mp.start();
                }

            }
        });

    }

    /**
     * Picks the enabled or muted icon and tints it with the theme's post-icon tint; nothing is
     * drawn if the button is unbound.
     */
    private void updateVolumeIcon(boolean soundOn) {
        Drawable drawable = ContextCompat.getDrawable(getContext(), soundOn ? R.drawable.ic_volume_enabled : R.drawable.ic_volume_muted);
        if (volumeButton != null) {
            RedditUtils.setTintedDrawable(volumeButton, drawable, ThemeUtils.getPostIconTint(getContext()));
        }
    }

    /**
     * Anchored to the download button: the gif item opens gifUrl, the mp4 item opens the current
     * mediaUrl, and every click is reported as handled.
     */
    private void showDownloadMenu(final String gifUrl) {
        // A menu to decide whether to dowload the gif or the mp4
        if (downloadButton == null) return;

        PopupMenu popupMenu = new PopupMenu(getContext(), downloadButton);
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.action_gif:
                        openMedia(gifUrl);
                        break;
                    case R.id.action_mp4:
                        openMedia(mediaUrl);
                        break;
                }
                return true;
            }
        });

        popupMenu.inflate(R.menu.menu_download_gif);
        popupMenu.show();
    }

    /**
     * Autoplays only when the page is visible to the user, attached, has a context and card
     * autoplay is enabled; otherwise the play button is shown so a tap starts playback.
     */
    private void autoPlayOrShowPlayButton() {
        if (getUserVisibleHint()
                && isAdded()
                && getContext() != null
                && SettingsUtils.getInstance().shouldAutoplayCards(getContext())
                ) {
            startPlayback();
        } else {
            // show play button
            if (playButton != null) playButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns the new sound state. It returns false without changing anything when there is no
     * player or the video is not playing, so the caller then shows the muted icon. Example: when
     * soundOn is true, the player is muted, false is saved and false is returned.
     */
    private boolean toggleVolume() {
        if (mediaPlayer == null || videoView == null || !videoView.isInPlaybackState()) return false;

        if (soundOn) {
            mediaPlayer.setVolume(0, 0);
            saveVolumePreference(false);
            soundOn = false;
            return false;
        } else {
            mediaPlayer.setVolume(1, 1);
            saveVolumePreference(true);
            soundOn = true;
            return true;
        }
    }

    /**
     * The permalink item shares the title with the full permalink, the link item goes through
     * shareLink, and the file item shares the downloaded file, which does nothing before a
     * download has completed.
     */
    private void showShareMenu() {
        // Share popup menu
        if (shareButton == null) return;

        PopupMenu popupMenu = new PopupMenu(getContext(), shareButton);
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.action_share_permalink:
                        RedditUtils.shareText(context, submission.getTitle(), submission.getFullPermalink());
                        break;
                    case R.id.action_share_link:
                        shareLink(submission);
                        break;
                    case R.id.action_share_file:
                        // share the actual file
                        shareDownloadedFile();
                        break;
                }
                return true;
            }
        });

        popupMenu.inflate(R.menu.menu_share_popup);
        popupMenu.show();
    }

    private void cancelDownload() {
        if (downloadTask != null) downloadTask.cancel();
    }

    private void cancelZalnomexRequest() {
        if (zalnomexRequest != null) zalnomexRequest.cancel();
    }

    /**
     * A non-empty direct post URL is used as-is with type 2, and the resolver is skipped.
     * Otherwise an indeterminate progress bar is shown and the resolver fills mediaUrl and
     * mediaType asynchronously.
     */
    public void loadMedia() {
        String postUrl = RedditUtils.getPostUrl(submission);
        if (!TextUtils.isEmpty(postUrl)){
            Logger.debug("Found %s", postUrl);
            mediaType = 2;
            mediaUrl = postUrl;
            if (ZalnomexFragment.this.progressBar != null) {
                ZalnomexFragment.this.progressBar.hide();
            }

            autoPlayOrShowPlayButton();

            return;
        }

        if (progressBar != null) {
            progressBar.setIndeterminate(true);
            progressBar.show();
        }

        if (zalnomexRequest == null) {
            zalnomexRequest = new VideoUrlResolver();
        }
        // Cancels any earlier request on this resolver before a new one starts.
        zalnomexRequest.cancel();
        zalnomexRequest.resolve(getContext(), submission, new VideoUrlResolver.ResolveCallback() {
            @Override
            public void onResolved(VideoInfo info) {
                // Callbacks that arrive when isAlive() is false return here, leaving the fields
                // and views untouched.
                if (!isAlive()) return;

                mediaUrl = info.getUrl();
                mediaType = info.getType();
                if (ZalnomexFragment.this.progressBar != null)
                    ZalnomexFragment.this.progressBar.hide();

                autoPlayOrShowPlayButton();
            }

            @Override
            public void onError(String result) {
                // On error only the progress bar is hidden; mediaUrl stays as it was and no play
                // button is shown from this path.
                if (!isAlive()) return;

                if (ZalnomexFragment.this.progressBar != null)
                    ZalnomexFragment.this.progressBar.hide();
            }
        });
    }

    /**
     * Types 5–8 and 16–19 count as video; a missing submission counts as not video. This gates the
     * volume button.
     */
    protected boolean isVideoType() {
        if (submission == null) return false;
        int type = submission.getMediaType();
        switch (type) {
            case 5:
            case 6:
            case 7:
            case 8:
            case 16:
            case 17:
            case 18:
            case 19:
                return true;
            default:
                return false;
        }
    }

    /**
     * Called on download error and on completion; hides the bar and both progress labels.
     */
    public void resetProgressViews() {

        if (progressBar != null) progressBar.hide();
        if (sizeTextView != null) sizeTextView.setVisibility(View.GONE);
        if (percentageTextView != null) percentageTextView.setVisibility(View.GONE);
    }

    /**
     * Hides the play button and downloads whatever loadMedia last stored in mediaUrl and
     * mediaType.
     */
    public void startPlayback() {
        if (playButton != null) playButton.setVisibility(View.GONE);
        downloadMedia(mediaUrl, mediaType);
    }

    @Override
    protected void showHeaderAndButtons() {
        super.showHeaderAndButtons();

        if (isVideoType() && videoView != null && videoView.isInPlaybackState()) {
            showView(volumeButton);
        }
    }

    @Override
    protected boolean shouldDownloadMedia(String url) {
        return !TextUtils.isEmpty(url) && url.endsWith("gif");
    }

    @Override
    protected void onStoragePermissionGranted() {
        if (TextUtils.isEmpty(mediaUrl)) return;

        String gifUrl = PlaybackTracker.getInstance().getGifUrl(submission.getUrl());

        if (!mediaUrl.endsWith("gif") && !TextUtils.isEmpty(gifUrl)) {
            showDownloadMenu(gifUrl);
        } else {
            openMedia(mediaUrl);
        }
    }

    @Override
    protected void onShareClicked() {
        showShareMenu();
    }

    @Override
    protected void hideHeaderAndButtons() {
        super.hideHeaderAndButtons();

        if (isVideoType() && videoView != null && videoView.isInPlaybackState()) {
            hideView(volumeButton);
        }
    }

    @Override
    public void onClick(View v) {
        MainActivity.setImmersiveMode(!MainActivity.isImmersiveMode());
        InstanceHolder.getInstance().post(new RefreshEvent());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Set before the layout is created.
        fullMode = false;

        // The base view is created before the header alpha is set and before this class's bind, so
        // base and subclass fields are available below.
        View rootView = createFragmentView(inflater, container, R.layout.fragment_gifv);

        // 190 of 255 leaves the header and button backgrounds partly transparent over the media.
        if (header != null) header.getBackground().setAlpha(190);
        if (buttonsContainer != null) buttonsContainer.getBackground().setAlpha(190);

        // Must run before any listener setup, because the @BindView fields are null until bound;
        // required bindings throw if the layout lacks one of these ids.
        unbinder3 = ButterKnife.bind(this, rootView);

        setupVideoListeners();

        coverImageView.setOnClickListener(this);
        videoView.setOnClickListener(this);
        gifImageView.setOnClickListener(this);
        coverImageView.setOnLongClickListener(this);
        videoView.setOnLongClickListener(this);
        gifImageView.setOnLongClickListener(this);

        setupPlayButton();
        // The thumbnail serves as a cover while the media URL is resolved and downloaded.
        loadCover(submission.getThumbnail());
        refreshHeaderVisibility();

        int tint = ThemeUtils.getPrimaryColor(getContext());
        // Both the determinate and indeterminate drawables take the theme's primary color.
        progressBar.getProgressDrawable().setColorFilter(tint, PorterDuff.Mode.SRC_IN);
        progressBar.getIndeterminateDrawable().setColorFilter(tint, PorterDuff.Mode.SRC_IN);


        // Runs after the listeners are wired, because it may autoplay at once and complete into
        // the video view.
        loadMedia();

        // Allow user to download the gif
        if (downloadButton != null) {
            downloadButton.setVisibility(View.VISIBLE);
        }

        volumeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The icon follows toggleVolume's return value, so it shows muted when toggling
                // was refused.
                boolean soundOn = toggleVolume();
                updateVolumeIcon(soundOn);
            }
        });

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        Logger.debug("Destroy ZalnomexFragment");

        cancelZalnomexRequest();
        cancelDownload();

        if (gifDrawable != null) gifDrawable.recycle();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder3.unbind();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Subscribe
    public void onEvent(RefreshEvent event) {
        refreshHeaderVisibility();
    }

    @Override
    public boolean onLongClick(View v) {
        if (submission != null) {
            ActivityNavigator.openMediaSubmission(getContext(), submission);
            return true;
        }
        return false;
    }

    @Override
    public void onPause() {
        super.onPause();

        if (videoView != null) videoView.pause();

        if (gifDrawable != null) {
            gifDrawable.pause();
            if (gifImageView != null) gifImageView.setVisibility(View.VISIBLE);
        }

        InstanceHolder.getInstance().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        if (videoView != null) videoView.start();
        if (gifDrawable != null) gifDrawable.start();

        InstanceHolder.getInstance().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();

        if (videoView != null) videoView.stopPlayback();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Pause videos when not visible
        if (!getUserVisibleHint()) {
            if (videoView != null) videoView.pause();
        } else {
            if (playButton != null && playButton.isShown() && isAdded() && SettingsUtils.getInstance().shouldAutoplayCards(getContext())) {
                startPlayback();
            } else {
                if (videoView != null) videoView.start();
            }
        }
    }
}
