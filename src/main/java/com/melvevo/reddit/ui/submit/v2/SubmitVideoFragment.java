/*
 * Runs the video-post submission screen. The user picks a video from the document picker, the
 * camera or a shared intent, and the URI's stream is handed with two new cache files to a
 * VideoProcessTask. Its ProcessedVideo is then previewed in a looping, initially muted ExoPlayer.
 * The screen switches between button, loading and preview states through the show*State methods.
 * Submitting uploads the thumbnail first, stores its URL in bodyText, then uploads the video file
 * and submits it as VIDEO or VIDEOGIF according to the switch. The player and temp files are
 * shared state, released on clear and on destroy, and initializePlayer has to run before
 * preparePlayer.
 */
package com.melvevo.reddit.ui.submit.v2;

import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;

import butterknife.BindView;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.ui.PlayerControlView;
import com.google.android.exoplayer2.ui.PlayerView;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.melvevo.reddit.R;
import com.melvevo.reddit.models.imgur.ImageResponse;
import com.melvevo.reddit.models.imgur.Upload;
import com.melvevo.reddit.models.reddit.SubmissionModel;

import app.util.MediaFileUtils;
import app.util.RedditUtils;
import app.util.ThemeUtils;


import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.UUID;

import logging.Logger;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import net.zenvora.jraw.managers.SubmissionKind;

import com.google.android.exoplayer2.source.ProgressiveMediaSource;

import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;

import app.upload.ProgressRequestBody;
import app.upload.UploadFactory;
import app.upload.UploadListener;

import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;

import com.google.android.exoplayer2.util.Util;

import videoprocessing.ProcessCallback;
import videoprocessing.ProcessedVideo;
import videoprocessing.VideoProcessTask;

public class SubmitVideoFragment extends SubmitAbsctractFragment {
    @BindView(R.id.submit_image_buttons)
    ViewGroup imageButtonsWrapper;
    @BindView(R.id.submit_image_thumbnail_container)
    ViewGroup imageContainer;
    @BindView(R.id.submit_image_clear)
    View clearImageButton;
    @BindView(R.id.progress_wheel)
    ProgressWheel mProgressWheel;
    @BindView(R.id.loading_text)
    TextView loadingText;

    @BindView(R.id.camera_button)
    ImageButton cameraButton;
    @BindView(R.id.gallery_button)
    ImageButton galleryButton;

    @BindView(R.id.submit_video_gif_switch_container)
    ViewGroup gifSwitchContainer;
    @BindView(R.id.submit_video_gif_switch)
    SwitchCompat gifSwitch;

    @BindView(R.id.video_view)
    PlayerView simpleExoPlayerView;

    @BindView(R.id.media_controller)
    PlayerControlView mediaController;

    /**
     * These are not bound with the other views; initializePlayer finds them inside
     * mediaController, so they stay null until a player has been built, and updateVolumeIcon
     * relies on volumeButton being set.
     */
    ImageButton volumeButton;
    ImageButton speedButton;

    /**
     * Null until initializePlayer builds it, and reset to null by releasePlayer so the next
     * initializePlayer call builds a fresh instance.
     */
    private ExoPlayer player;

    /**
     * Both are set from the ProcessedVideo and deleted by releaseTempFiles; the thumbnail is
     * uploaded before the video.
     */
    File videoFile, thumbnailFile;

    @Override
    protected void submitWithoutCaptcha() {
        // When subreddit data is loaded and forbids video, the user must confirm before uploading:
        // continue still uploads and cancel does nothing. When the data is not loaded yet, the
        // upload goes ahead without asking.
        if (viewModel.getSubredditData().getValue() != null && !viewModel.getSubredditData().getValue().canSubmitVideo()) {
            new MaterialDialog.Builder(requireContext())
                    .title(R.string.videos_not_allowed)
                    .content(R.string.videos_not_allowed_explanation)
                    .positiveText(R.string.button_continue)
                    .negativeText(R.string.cancel)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            uploadAndSubmit();
                        }
                    })
                    .show();
        } else {
            uploadAndSubmit();
        }
    }

    @Override
    public boolean isSelfPost() {
        return true;
    }

    @Override
    public boolean isContentValid() {
        // Has the side effect of showing a toast when nothing has been picked.
        return hasPickedImage();
    }

    @Override
    public SubmissionModel getSubmissionModel() {
        return null;
    }

    @Override
    public SubmissionKind getSubmissionKind() {
        // The switch is read when the submission kind is requested, not when the video is picked.
        return gifSwitch.isChecked() ? SubmissionKind.VIDEOGIF : SubmissionKind.VIDEO;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_submit_video;
    }

    @Override
    protected UploadListener getUploader() {
        return UploadFactory.getRedditUploader();
    }

    @Override
    public String getLinkUrl() {
        return "";
    }

    @Override
    public String getPostLabel() {
        // uploadedUrl is inherited and is reset to null by clearSelection.
        return uploadedUrl;
    }

    private boolean hasPickedImage() {
        // imageUri is set by handleVideoUri and handleSendIntent and cleared by clearSelection, so
        // it marks whether a video is currently chosen.
        if (imageUri == null) {
            Toast.makeText(getContext(), R.string.submit_pick_an_image, Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    private void confirmClearImage() {
        // After the user confirms, the selection and temp files are dropped and the picker buttons
        // return.
        showDiscardDialog(getContext(), new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                clearSelection();
                showButtonsState();
            }
        });
    }

    private void releaseTempFiles() {
        MediaFileUtils.deleteFile(videoFile);
        MediaFileUtils.deleteFile(thumbnailFile);
        // Releasing the player here means a later pick always goes through initializePlayer again.
        releasePlayer();
    }

    private void styleButton(View button, int primaryColor) {
        button.setBackgroundResource(R.drawable.circle_shape);
        // mutate() gives this button its own drawable state, so setting stroke and color does not
        // change other views that use circle_shape; the cast requires that resource to be a
        // GradientDrawable.
        GradientDrawable bgDrawable = (GradientDrawable) button.getBackground().mutate();
        int borderSize = getResources().getDimensionPixelSize(R.dimen.avatar_border_width);
        bgDrawable.setStroke(borderSize, ThemeUtils.darkenColor(primaryColor));
        bgDrawable.setColor(primaryColor);
    }

    private int getScreenWidth() {
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        return displaymetrics.widthPixels;
    }

    private boolean isPlayerReady() {
        return player != null && player.getAudioComponent() != null;
    }

    private void initializePlayer() {
        Logger.log("initializePlayer");

        // The guard makes repeated calls reuse one player, so the listeners and button lookups
        // below are attached once per player instance.
        if (player == null) {
            Logger.log("Player initialized");
            AdaptiveTrackSelection.Factory trackSelectionFactory = new AdaptiveTrackSelection.Factory();
            DefaultTrackSelector trackSelector = new DefaultTrackSelector(getContext(), trackSelectionFactory);
            player = new ExoPlayer
                    .Builder(getContext())
                    .setTrackSelector(trackSelector)
                    .build();

            simpleExoPlayerView.setPlayer(player);
            mediaController.setPlayer(player);

            volumeButton = mediaController.findViewById(R.id.volume_button);
            volumeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean unmuted = toggleMute();
                    updateVolumeIcon(unmuted);
                }
            });

            speedButton = mediaController.findViewById(R.id.speed_button);
            speedButton.setVisibility(View.GONE);

            // Playback starts muted, and the icon is set to the muted image so the button matches
            // the volume.
            player.setVolume(0f);
            updateVolumeIcon(false);

            // Refresh the volume button whenever the player state changes
            player.addListener(new Player.Listener() {
                @Override
                public void onPlaybackStateChanged(int state) {
                    updateVolumeButton(player);
                }

                @Override
                public void onPlayWhenReadyChanged(boolean playWhenReady, int state) {
                    updateVolumeButton(player);
                }
            });
        }
    }

    private void pickMedia() {
        // Only starts the camera when some activity can handle the intent, otherwise the tap does
        // nothing; request code 1652 is matched in onActivityResult.
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
            startActivityForResult(intent, 1652);
        }
    }

    private void onVideoProcessed(ProcessedVideo video) {
        // The files are stored before playback so that releaseTempFiles can delete them later.
        videoFile = video.getVideoFile();
        thumbnailFile = video.getThumbnailFile();

        // preparePlayer dereferences player, so initializePlayer must come first.
        initializePlayer();
        preparePlayer(videoFile);
        sizePlayerView(video.getWidth(), video.getHeight());
    }

    private void onVideoError() {
        showErrorRes(R.string.error_loading_video);

        // Resets the URI and temp files, then shows the pick buttons again.
        clearSelection();
        showButtonsState();
    }

    private void handleVideoUri(final Uri imageUri) {
        // The loading state is shown before the stream is opened and cache files are created.
        showLoadingState();

        InputStream inputStream = null;
        try {
            // imageUri is stored first, so the error path's clearSelection also resets it.
            this.imageUri = imageUri;

            Context context = getContext();
            inputStream = context.getContentResolver().openInputStream(this.imageUri);
            File dir = getMediaCacheDir(context);

            // Random UUID names keep repeated picks from overwriting each other in the cache
            // directory; the video keeps the source's extension and the thumbnail is always .png.
            File videoTargetFile = new File(dir, UUID.randomUUID() + "." + getFileExtension(context, this.imageUri));
            videoTargetFile.createNewFile();

            File thumbnailTargetFile = new File(dir, UUID.randomUUID() + ".png");
            thumbnailTargetFile.createNewFile();

            VideoProcessTask task = new VideoProcessTask(inputStream, videoTargetFile, thumbnailTargetFile, new ProcessCallback() {
                @Override
                public void onProcessed(ProcessedVideo video) {
                    // The task reports back later, possibly after the fragment has been detached;
                    // the isAdded check drops such results instead of touching views with no
                    // context.
                    if (!isAdded()) return;
                    showPreviewState();
                    onVideoProcessed(video);
                }

                @Override
                public void onError() {
                    if (!isAdded()) return;
                    onVideoError();
                }
            });
            task.execute();


        } catch (IOException e) {
            e.printStackTrace();
            RedditUtils.closeQuietly(inputStream);
            onVideoError();
        }
    }

    private void preparePlayer(File file) {
        Uri videoUri = Uri.fromFile(file);

        String userAgent = Util.getUserAgent(getContext(), "boost");
        DefaultDataSourceFactory mediaDataSourceFactory = new DefaultDataSourceFactory(getContext(), userAgent);
        MediaItem mediaItem = MediaItem.fromUri(videoUri);
        ProgressiveMediaSource mediaSource = new ProgressiveMediaSource.Factory(mediaDataSourceFactory).createMediaSource(mediaItem);
        // REPEAT_MODE_ALL loops the single preview clip, and setPlayWhenReady(true) starts it as
        // soon as preparation completes.
        player.setRepeatMode(Player.REPEAT_MODE_ALL);
        player.setMediaSource(mediaSource);
        player.prepare();
        player.setPlayWhenReady(true);
    }

    private void releasePlayer() {
        if (player != null) {
            player.release();
            // Nulling the field lets the null checks in pausePlayer, isPlayerReady and
            // initializePlayer see that no player exists.
            player = null;
        }
    }

    private void clearSelection() {
        // Every value from the previous pick is cleared, including bodyText, which a submit later
        // fills with the thumbnail URL.
        imageUri = null;
        uploadedUrl = null;
        bodyText = null;
        releaseTempFiles();
    }

    private void pausePlayer() {
        // Only pauses playback; the player itself is released in onDestroy or when the selection
        // is cleared.
        if (player != null) player.setPlayWhenReady(false);
    }

    private boolean toggleMute() {
        // With no usable player it reports false, so the icon shows muted.
        if (!isPlayerReady()) return false;
        // mute is true when the player is currently audible, so each call flips between volume 0
        // and 1 and returns whether sound is now on.
        boolean mute = player.getVolume() > 0f;
        if (mute) {
            player.setVolume(0f);
            return false;
        } else {
            player.setVolume(1f);
            return true;
        }
    }

    private void sizePlayerView(int width, int height) {
        // The preview fills the screen width and keeps the video's aspect ratio. For example,
        // 1280x720 on a 1080-pixel screen gives ratio 0.5625 and height round(607.5) = 608.
        int newWidth = getScreenWidth();
        float ratio = (float) height / width;
        // Heights are capped at 4096: a 100x1000 video on a 1080 screen would give 10800 and
        // becomes 4096. A zero width gives an infinite ratio, which also ends at 4096, while 0x0
        // gives NaN and height 0.
        int newHeight = Math.min(Math.round(newWidth * ratio), 4096);
        ViewGroup.LayoutParams params = new FrameLayout.LayoutParams(newWidth, newHeight);
        simpleExoPlayerView.setLayoutParams(params);
    }

    private void updateVolumeIcon(boolean enabled) {
        volumeButton.setImageDrawable(ContextCompat.getDrawable(
                getContext(),
                enabled ? R.drawable.ic_volume_enabled : R.drawable.ic_volume_muted
        ));
    }

    private void updateVolumeButton(ExoPlayer player) {
        if (player == null) return;

        boolean playWhenReady = player.getPlayWhenReady();
        int playbackState = player.getPlaybackState();

        // Visibility is changed only while the player is actually playing and ready; in every
        // other state the button is left as it was.
        if (!playWhenReady || playbackState != Player.STATE_READY) return;

        // The player is non-null at this point, so the result depends only on the audio component
        // being present.
        if (isPlayerReady()) {
            volumeButton.setVisibility(View.VISIBLE);
        } else {
            volumeButton.setVisibility(View.GONE);
        }
    }

    private void setImageButtonsVisible(boolean visible) {
        imageButtonsWrapper.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void setLoadingVisible(boolean visible) {
        mProgressWheel.setVisibility(visible ? View.VISIBLE : View.GONE);
        loadingText.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void setImageContainerVisible(boolean visible) {
        imageContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
        // The GIF switch is shown only together with the preview.
        gifSwitchContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Each of the three state methods sets all three groups, hiding the others before showing its
     * own, so no two states overlap on screen.
     */
    private void showLoadingState() {
        setImageContainerVisible(false);
        setImageButtonsVisible(false);
        setLoadingVisible(true);
    }

    private void showButtonsState() {
        setImageContainerVisible(false);
        setLoadingVisible(false);
        setImageButtonsVisible(true);
    }

    private void showPreviewState() {
        setLoadingVisible(false);
        setImageButtonsVisible(false);
        setImageContainerVisible(true);
    }

    @Override
    protected void requestStoragePermission() {
        // Opens the system document picker limited to video MIME types and listens for request
        // code 42. This is what the inherited permission hook triggers in this class.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("video/*");
        startActivityForResult(intent, 42);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The base class sees every result first; both request codes below end in handleVideoUri,
        // and cancelled results or null data are ignored.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 42 && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                final Uri imageUri = data.getData();
                Logger.log("Uri: %s", imageUri);
                handleVideoUri(imageUri);
            }
        }

        if (requestCode == 1652 && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                final Uri imageUri = data.getData();
                handleVideoUri(imageUri);
            }
        }
    }

    @Override
    protected void onMediaReady(File file) {

    }

    void handleSendIntent(Intent intent) {
        // The shared stream URI is stored directly, then processed the same way as a picked one.
        imageUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
        handleVideoUri(imageUri);
    }

    @Override
    void restoreFromIntent(Intent intent) {
        super.restoreFromIntent(intent);
        final String action = intent.getAction();
        final String type = intent.getType();

        if (Intent.ACTION_SEND.equals(action) && type != null) {
            if (type.startsWith("video/")) {
                handleSendIntent(intent);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Temp files and the player are released when the fragment is destroyed.
        releaseTempFiles();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing stops the looping preview while the fragment is not in the foreground.
        pausePlayer();
    }

    @Override
    public void setupSubclassViews() {
        clearImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmClearImage();
            }
        });

        cameraButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickMedia();
            }
        });

        galleryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                retryMediaPick();
            }
        });

        // Both buttons get the theme's primary color as fill, with a darker stroke of
        // avatar-border width.
        int primaryColor = ThemeUtils.getPrimaryColor(getContext());
        styleButton(cameraButton, primaryColor);
        styleButton(galleryButton, primaryColor);
    }

    void uploadAndSubmit() {
        // Submission starts only after the whole upload chain reports success; submitDefault is
        // called with false.
        uploadImage(new SubmitAbsctractFragment.UploadCallback() {
            @Override
            public void onSuccess(String url) {
                submitDefault(false);
            }
        });
    }

    public void uploadImage(SubmitAbsctractFragment.UploadCallback callback) {
        // Progress percentages are received here but not shown.
        ProgressRequestBody.ProgressListener progressListener = new ProgressRequestBody.ProgressListener() {
            @Override
            public void onProgress(int percentage) {
            }
        };

        // The thumbnail goes through UploadFactory.getUploader(), which is a different call from
        // the getRedditUploader() that this class returns from getUploader().
        UploadListener uploader = UploadFactory.getUploader();
        Upload upload = new Upload();
        upload.image = thumbnailFile;
        // The thumbnail is uploaded first. Only after it succeeds is bodyText set to its URL and
        // the video upload created and submitted, so that URL is in place before startUpload.
        uploader.uploadImage(upload, progressListener, new app.upload.UploadCallback() {
            @Override
            public void onError(Exception exception, String detail) {
                if (!isAdded()) return;
                // On failure the server's detail text is shown, or a generic message when there is
                // none; nothing is submitted and the screen stays as it is.
                Toast.makeText(getContext(), detail != null ? detail : getString(R.string.submit_error_upload_failed), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onImageUploaded(ImageResponse.UploadedImage uploadedImage) {

            }

            @Override
            public void onSuccess(String thumbUrl) {
                // Ignored if the fragment was detached during the thumbnail upload, so nothing is
                // uploaded or submitted afterwards.
                if (!isAdded()) return;
                bodyText = thumbUrl;
                createUpload(videoFile);
                // createUpload must run before the video's upload is handed to startUpload.
                startUpload(SubmitVideoFragment.this.upload, callback);
            }
        });
    }
}
