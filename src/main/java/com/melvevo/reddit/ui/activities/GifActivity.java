/*
 * Full-screen viewer that plays a submission's animated media as a looping video or a GIF, with a
 * thumbnail cover shown until playback begins. onCreate binds the views, wires swipe-to-dismiss
 * and tap handling, reads the submission from the intent, loads the cover, then calls loadMedia.
 * loadMedia takes a direct URL from RedditUtils when one exists and otherwise asks
 * VideoUrlResolver asynchronously; both paths end in showMedia, which downloads to a cache file
 * and hands it to the GIF drawable or the video view. The downloaded file and mediaUrl it leaves
 * behind feed the share and download actions, and the lifecycle methods pause, restart, stop and
 * cancel that work.
 */
package com.melvevo.reddit.ui.activities;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.liuguangqiang.swipeback.SwipeBackLayout;
import com.melvevo.reddit.R;
import com.melvevo.reddit.models.reddit.SubmissionModel;
import com.melvevo.reddit.ui.customviews.LoadingProgress;
import com.melvevo.reddit.ui.customviews.UniversalMediaController;
import com.melvevo.reddit.ui.customviews.UniversalVideoView;
import com.squareup.picasso.Picasso;

import media.download.DownloadListener;
import media.download.Downloader;
import media.download.VideoDownloader;

import java.io.File;
import java.io.IOException;

import logging.Logger;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

import app.preferences.SettingsUtils;

import app.util.MediaFileUtils;
import app.util.PlaybackTracker;
import app.util.RedditUtils;
import app.util.VideoInfo;
import app.util.VideoUrlResolver;

public class GifActivity extends SubmissionActivity {
    /**
     * Set only when showMedia receives type 4 and the file decodes; the lifecycle methods check it
     * for null, so it stays null while the video player is in use.
     */
    GifDrawable gifDrawable;
    /**
     * Replaced on every showMedia call, so cancelVideoDownload only cancels the most recent
     * download.
     */
    Downloader videoDownloader;
    /**
     * Null until a download completes, which keeps shareFile a no-op before then.
     */
    File downloadedFile;

    boolean pullToBackEnabled = true;

    @BindView(R.id.video_view)
    UniversalVideoView videoView;

    @BindView(R.id.fragment_gif_imageview)
    GifImageView gifImageView;

    @BindView(R.id.video_cover_layout)
    View videoCoverLayout;

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.swipe_layout)
    SwipeBackLayout swipeBackLayout;

    @BindView(R.id.loading_shit)
    LoadingProgress loadingProgress;

    @BindView(R.id.media_controller)
    UniversalMediaController mediaController;

    @BindView(R.id.image_view)
    ImageView coverImageView;

    /**
     * URL of the media actually played; onDownloadSelected returns early while it is empty.
     */
    String mediaUrl;
    /**
     * Created on first use and then reused, so cancel() in loadMedia and onDestroy reaches the
     * request started earlier.
     */
    private VideoUrlResolver urlResolver;

    private void loadMedia() {
        final String quickUrl = RedditUtils.getPostUrl(submission);
        if (!TextUtils.isEmpty(quickUrl)) {
            Logger.log("Found " + quickUrl);
            // Found an easy way out
            mediaUrl = quickUrl;
            // The fixed type 2 is not 4, so a direct URL always goes to the video player branch of
            // showMedia.
            showMedia(quickUrl, 2);
            return;
        }

        if (urlResolver == null) {
            urlResolver = new VideoUrlResolver();
        }
        // Cancel any pending resolve before starting a new one
        urlResolver.cancel();

        urlResolver.resolve(this, submission, new VideoUrlResolver.ResolveCallback() {
            @Override
            public void onResolved(VideoInfo videoInfo) {
                // The resolve finishes asynchronously and may arrive after the activity started
                // finishing; in that case the result is dropped instead of starting a download.
                if (!isFinishing()) {
                    mediaUrl = videoInfo.getUrl();
                    showMedia(videoInfo.getUrl(), videoInfo.getType());
                }
            }

            @Override
            public void onError(String error) {
                if (!isFinishing()) {
                    if (loadingProgress != null) {
                        loadingProgress.hide();
                    }
                    showToastMessage(error);
                }
            }
        });
    }

    private void shareFile() {
        if (downloadedFile == null) {
            return;
        }

        RedditUtils.shareFile(this, downloadedFile);
    }

    /**
     * Downloads videoUrl into a cache file chosen by MediaFileUtils for that URL and reports
     * progress to loadingProgress; type only picks the player once the file is complete.
     */
    private void showMedia(String videoUrl, final int type) {
        videoDownloader = new VideoDownloader();

        File outputFile = MediaFileUtils.getCacheFileFor(this, videoUrl);
        videoDownloader.enqueue2(this, videoUrl, outputFile, new DownloadListener() {
            @Override
            public void onError() {
                hideLoadingProgress();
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
                // Progress is hidden on both success and error before anything else, so the
                // spinner never outlives the download.
                hideLoadingProgress();

                downloadedFile = file;

                // Type 4 hides the cover at once and uses the GIF player. If the file can't be
                // decoded, an error message is shown and the cover stays hidden. Other types
                // keep the cover until the first video frame renders.
                if (type == 4) {
                    if (coverImageView != null) {
                        coverImageView.setVisibility(View.GONE);
                    }
                    // Use the gif player
                    try {
                        gifDrawable = new GifDrawable(file);
                        if (gifImageView != null) {
                            gifImageView.setImageDrawable(gifDrawable);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        showToastMessage(R.string.error_loading_video);
                    }
                } else {
                    // Use the video player
                    if (videoView != null) {
                        videoView.setVideoPath(file.getAbsolutePath());
                        videoView.start();
                    }
                }

            }

            @Override
            public void onProgress(int progress, String totalSize) {
                if (loadingProgress != null) {
                    loadingProgress.update(progress, totalSize);
                }
            }
        });
    }

    /**
     * Picasso's fit() waits until the cover view has been measured, then scales the thumbnail to
     * sit wholly inside it.
     */
    private void loadCoverImage(String imageUrl) {
        if (coverImageView != null) {
            Picasso.with(this)
                    .load(imageUrl)
                    .fit()
                    .centerInside()
                    .into(coverImageView);
        }
    }

    /**
     * Registered in onCreate before any path is set, so these listeners are in place for the first
     * prepare triggered from showMedia.
     */
    private void setupVideoListeners() {
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // The cover stays over the video until the first frame actually renders, which
                // avoids a black flash between prepare and display.
                mp.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                    @Override
                    public boolean onInfo(MediaPlayer mp, int what, int extra) {
                        if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                            // Render started
                            videoCoverLayout.setVisibility(View.GONE);
                            coverImageView.setVisibility(View.GONE);

                            return true;
                        }
                        return false;
                    }
                });
                mp.start();
                // Looping is set on the player, and the completion listener below also rewinds and
                // restarts, covering playback that still reports completion.
                mp.setLooping(true);
                loadingProgress.hide();

                // Set the media controller only while the VideoView is in playback state
                if (videoView.isInPlaybackState()) {
                    videoView.setMediaController(mediaController);

                    // isVideoOrGifType picks the controller's GIF mode, and only in that mode does
                    // the swipe-back setting decide whether the extra controls appear.
                    if (isVideoOrGifType()) {
                        mediaController.setGifMode(true);

                        if (SettingsUtils.getInstance().shouldUseSwipeBack()) {
                            mediaController.showExtraControls();
                        } else {
                            mediaController.hideExtraControls();
                        }
                    } else {
                        mediaController.setGifMode(false);
                    }

                    mediaController.show(0);
                }
            }
        });

        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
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
     * Anchors a popup on the toolbar's download action; if that action view isn't in the toolbar
     * yet, nothing is shown.
     */
    private void showDownloadMenu(final String gifUrl) {
        View view = toolbar.findViewById(R.id.action_download);
        if (view == null) {
            return;
        }
        PopupMenu popup = new PopupMenu(this, view);
        PopupMenu.OnMenuItemClickListener listener = new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                item.getItemId();
                switch (item.getItemId()) {
                    case R.id.action_gif:
                        // downloadUrl must be set before startDownload, because getDownloadType
                        // reads it to choose the download type.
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
        };
        popup.setOnMenuItemClickListener(listener);
        popup.inflate(R.menu.menu_download_gif);
        popup.show();
    }

    /**
     * showing is read before the visibility changes. If the toolbar was visible with the
     * controller showing, both are hidden; otherwise, while the video is in playback, the
     * controller is attached again and shown, so the two appear and disappear together.
     */
    private void toggleToolbar() {
        if (toolbar != null) {
            boolean showing = toolbar.isShown();
            toolbar.setVisibility(showing ? View.GONE : View.VISIBLE);

            if (mediaController != null) {
                if (mediaController.isShowing() && showing) {
                    mediaController.hide();
                } else if (videoView.isInPlaybackState()) {
                    videoView.setMediaController(mediaController);
                    mediaController.show(0);
                }
            }
        }
    }

    private void cancelVideoDownload() {
        if (videoDownloader != null) {
            videoDownloader.cancel();
        }
    }

    private void cancelMediaResolve() {
        if (urlResolver != null) {
            urlResolver.cancel();
        }
    }

    /**
     * Returns true for post types 5–8 and 16–19 and false for every other type or when no
     * submission is loaded yet.
     */
    protected boolean isVideoOrGifType() {
        if (submission != null) {
            int type = submission.getPostType();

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
            }
        }

        return false;
    }

    public void hideLoadingProgress() {
        if (loadingProgress != null) {
            loadingProgress.setVisibility(View.GONE);
        }
    }

    @Override
    protected int getDownloadType() {
        // A downloadUrl ending in "gif" gives 1; an empty URL or one ending in "mp4" gives 4.
        if (!TextUtils.isEmpty(downloadUrl) && downloadUrl.endsWith("gif")) {
            return 1;
        } else {
            return 4;
        }
    }

    /**
     * Example: mediaUrl ends in ".mp4" and PlaybackTracker knows a GIF URL for the submission, so
     * the user gets a GIF/MP4 menu; if mediaUrl already ends in "gif" or no GIF URL is known,
     * mediaUrl is downloaded directly.
     */
    @Override
    protected void onDownloadSelected() {
        if (TextUtils.isEmpty(mediaUrl)) {
            return;
        }

        final String gifUrl = PlaybackTracker.getInstance().getGifUrl(submission.getUrl());

        if (!mediaUrl.endsWith("gif") && !TextUtils.isEmpty(gifUrl)) {
            // A separate GIF exists, let the user choose between the GIF and the MP4
            showDownloadMenu(gifUrl);
        } else {
            // Download the mediaUrl directly
            downloadUrl = mediaUrl;

            startDownload();
        }
    }

    @Override
    protected void applyBlackTheme() {
        getTheme().applyStyle(R.style.Theme_Boost_Black, true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gif);
        ButterKnife.bind(this);

        setupToolbar(toolbar);
        setupVideoListeners();

        mediaController.hide();

        // Read once at creation and applied to the swipe layout below, so a later change to the
        // setting takes effect only when the viewer is opened again.
        pullToBackEnabled = SettingsUtils.getInstance().isSwipeUpToDismissImage();

        swipeBackLayout.setOnFinishListener(new SwipeBackLayout.OnFinishListener() {
            @Override
            public void a() {
                finishWithFade();
            }
        });
        swipeBackLayout.setEnableFlingBack(false);
        swipeBackLayout.setDragDirectMode(SettingsUtils.getInstance().getSwipeDismissImageDirection());
        swipeBackLayout.setBackFactor(0.15f);
        // The toolbar slides up and the controller slides down in step with the swipe; at fraction
        // 0.5 with a 120 px toolbar, the toolbar moves to -60.
        swipeBackLayout.setOnSwipeBackListener(new SwipeBackLayout.OnSwipeBackListener() {
            @Override
            public void a(float fraction, float fractionAnotherViewPager) {
                toolbar.setTranslationY(-toolbar.getHeight() * fraction);
                mediaController.setTranslationY(mediaController.getHeight() * fraction);
            }
        });
        swipeBackLayout.setEnablePullToBack(pullToBackEnabled);

        // Tapping the media closes the viewer
        if (SettingsUtils.getInstance().isTapToDismissVideo()) {
            videoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finishWithFade();
                }
            });

            gifImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finishWithFade();
                }
            });
        } else {
            videoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    toggleToolbar();
                }
            });

            gifImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    toggleToolbar();
                }
            });
        }

        // Long-press always toggles the toolbar, even when a single tap is set to close the
        // viewer.
        videoView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                toggleToolbar();
                return true;
            }
        });

        gifImageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                toggleToolbar();
                return true;
            }
        });

        toolbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleToolbar();
            }
        });

        if (accentColor != -100000000) {
            loadingProgress.setProgressBarColor(accentColor);
        }
        loadingProgress.show();

        // The submission comes from the intent only after the listeners are set up and is
        // dereferenced at once, so the launching intent must carry a "submission" extra.
        submission = getIntent().getParcelableExtra("submission");
        isComment = getIntent().getBooleanExtra("comment", false);

        loadCoverImage(submission.getThumbnail());
        loadMedia();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_gif, menu);
        return true;
    }

    /**
     * Cancels any resolve or download still in progress so its callbacks stop driving this screen,
     * stops playback and recycles the GIF drawable's native bitmap.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        cancelMediaResolve();
        cancelVideoDownload();

        if (videoView != null) {
            videoView.stopPlayback();
        }

        if (gifDrawable != null) {
            gifDrawable.recycle();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_share_link) {
            RedditUtils.shareText(this, "", submission.getUrl());
        }
        if (id == R.id.action_share_file) {
            shareFile();
        }
        // Both share actions fall through to the superclass, which receives every item.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (videoView != null) {
            videoView.pause();
        }

        // Only the GIF is paused here; its view is also made visible again.
        if (gifDrawable != null) {
            gifDrawable.pause();
            if (gifImageView != null) {
                gifImageView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (videoView != null) {
            videoView.start();
        }
        if (gifDrawable != null) {
            gifDrawable.start();
        }
    }

    @Override
    protected void onStop() {
        // Stopping playback releases the player and resets the controller; onResume calls start on
        // the video view again when the activity comes back.
        super.onStop();
        if (videoView != null) {
            videoView.stopPlayback();
            mediaController.reset();
        }
    }
}
