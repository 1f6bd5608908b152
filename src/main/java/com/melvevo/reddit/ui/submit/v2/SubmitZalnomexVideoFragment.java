/*
 * Lets the user record or pick a video, copies it into the media cache through VideoProcessTask,
 * and shows a looping ExoPlayer preview that starts muted. Picks come back through
 * onActivityResult or a shared intent, and both reach handleVideoUri, which switches the screen
 * between loading, pick-button and preview states. On submit, the gif switch decides whether audio
 * is kept, a create request is enqueued, and its callback PUTs the picked content stream. Only a
 * successful PUT sets uploadedUrl and calls submitDefault on the main thread. resetState and
 * onDestroy delete the cached files and release the player, so initializePlayer builds a new one
 * for the next pick.
 */
package com.melvevo.reddit.ui.submit.v2;

import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.DeviceInfo;
import com.google.android.exoplayer2.text.CueGroup;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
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

import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.Tracks;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.ui.PlayerControlView;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.MediaMetadata;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.melvevo.reddit.R;
import com.melvevo.reddit.models.zalnomex.upload.CreateZalnomexRequest;
import com.melvevo.reddit.models.zalnomex.upload.CreatedZalnomex;
import com.melvevo.reddit.models.reddit.SubmissionModel;

import app.util.MediaFileUtils;
import app.util.RedditUtils;
import app.util.ThemeUtils;

import zalnomex.ZalnomexManager;
import zalnomex.ProgressReportingSource;
import zalnomex.ProgressRequestBody;

import media.download.HttpClientManager;

import logging.Logger;

import videoprocessing.ProcessedVideo;
import videoprocessing.VideoProcessTask;
import videoprocessing.ProcessCallback;


import app.upload.UploadListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.UUID;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;

import com.google.android.exoplayer2.util.Util;

import net.zenvora.jraw.managers.SubmissionKind;

import com.google.android.exoplayer2.video.VideoSize;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;


import com.google.android.exoplayer2.source.ProgressiveMediaSource;

/**
 * Submit screen for a video post. The user records or picks a video, sees a muted preview, and on
 * submit the file is uploaded to Zalnomex. The post label becomes the Zalnomex URL only after that
 * upload succeeds.
 */
public class SubmitZalnomexVideoFragment extends SubmitAbsctractFragment {
    /**
     * These view fields are assigned by SubmitZalnomexVideoFragment_ViewBinding and set back to
     * null by its unbind.
     */
    @BindView(R.id.submit_image_buttons) ViewGroup imageButtonsWrapper;
    @BindView(R.id.submit_image_thumbnail_container) ViewGroup imageContainer;
    @BindView(R.id.submit_image_clear) View clearImageButton;
    @BindView(R.id.progress_wheel) ProgressWheel mProgressWheel;
    @BindView(R.id.loading_text) TextView loadingText;
    @BindView(R.id.camera_button) ImageButton cameraButton;
    @BindView(R.id.gallery_button) ImageButton galleryButton;

    @BindView(R.id.submit_video_gif_switch_container) ViewGroup gifSwitchContainer;
    @BindView(R.id.submit_video_gif_switch) SwitchCompat gifSwitch;

    @BindView(R.id.video_view)
    PlayerView simpleExoPlayerView;


    /**
     * Created lazily by initializePlayer and nulled by releasePlayer. Every use outside
     * initializePlayer checks for null, except preparePlayerSource, which runs only right after
     * initializePlayer.
     */
    private ExoPlayer player;
    @BindView(R.id.media_controller)
    PlayerControlView mediaController;
    /**
     * Not bound from the layout: both are looked up inside mediaController by initializePlayer, so
     * they stay null until the first player is built.
     */
    ImageButton volumeButton;
    ImageButton speedButton;

    /**
     * Assigned only by onVideoProcessed from the processed result. The locals of the same names in
     * handleVideoUri shadow them, so these stay unset until processing succeeds. deleteTempFiles
     * deletes them but does not null them.
     */
    File videoFile;
    File thumbnailFile;

    @Override
    public boolean isSelfPost() {
        // The video is posted as a link kind, never as a self post.
        return false;
    }

    @Override
    public boolean isContentValid() {
        // Validation has a side effect: when nothing is picked, isMediaPicked shows a toast before
        // returning false.
        return isMediaPicked();
    }

    @Override
    public SubmissionModel getSubmissionModel() {
        return null;
    }

    @Override
    public SubmissionKind getSubmissionKind() {
        return SubmissionKind.LINK;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_submit_video;
    }

    @Override
    protected UploadListener getUploader() {
        // No base uploader is used; the upload runs from submitWithoutCaptcha through
        // createAndUpload.
        return null;
    }

    @Override
    protected void onMediaReady(File file) {
        // Note that we're ignoring this behavior of the base class
    }

    @Override
    public String getLinkUrl() {
        // Always empty; the uploaded address is exposed through getPostLabel instead.
        return "";
    }

    /**
     * uploadedUrl is set by uploadFile's success callback and cleared by resetState.
     */
    @Override
    public String getPostLabel() {
        // May be null if still uploading
        return uploadedUrl;
    }

    @Override
    void restoreFromIntent(Intent intent) {
        // The base class restores its state first, so a shared video found below overrides any
        // imageUri it set.
        super.restoreFromIntent(intent);

        final String action = intent.getAction();
        final String type = intent.getType();

        // Only ACTION_SEND with a MIME type is considered, and only types starting with "video/"
        // are handled. For example "video/mp4" is loaded, while "image/png" or a missing type
        // leaves the state untouched.
        if (Intent.ACTION_SEND.equals(action) && type != null) {
            if (type.startsWith("video/")) {
                handleSharedVideo(intent);
            }
        }
    }

    void handleSharedVideo(Intent intent) {
        Uri videoUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
        // imageUri is also set again inside handleVideoUri; setting it here keeps it even before
        // processing starts.
        imageUri = videoUri;
        handleVideoUri(videoUri);
    }


    /**
     * Reads the picked content URI, not the cached copy. If opening or creating fails, the
     * exception is printed, an error is shown and no upload starts.
     */
    private void uploadVideo(final boolean keepAudio) {
        // The stream opened here is not read yet: it travels through the create callback into
        // uploadFile, where the request body consumes it.
        try {
            InputStream in = getContext().getContentResolver().openInputStream(imageUri);

            CreateZalnomexRequest request = new CreateZalnomexRequest.Builder()
                    .addKeepAudio(keepAudio)
                    .build();

            createAndUpload(request, in);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            showUploadError();
        } catch (Exception e) {
            e.printStackTrace();
            showUploadError();
        }
    }

    private boolean isMediaPicked() {
        // isContentValid relies on this check: a null imageUri means nothing was picked, or that
        // resetState cleared the pick.
        if (imageUri == null) {
            Toast.makeText(getContext(), R.string.submit_pick_an_image, Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    private void confirmClearImage() {
        // Nothing changes unless the dialog callback fires. Confirming clears all state, deletes
        // the cached files and goes back to the pick buttons.
        showDiscardDialog(getContext(), new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                resetState();
                showImageButtons();
            }
        });
    }

    private void deleteTempFiles() {
        // Also releases the player, so every reset, and onDestroy, stops playback as well as
        // removing the cached files.
        MediaFileUtils.deleteFile(videoFile);
        MediaFileUtils.deleteFile(thumbnailFile);
        releasePlayer();
    }

    private void tintButton(View view, int color) {
        view.setBackgroundResource(R.drawable.circle_shape);
        // mutate() gives this view its own copy of the drawable, so changing the stroke and fill
        // does not alter other views that use circle_shape.
        GradientDrawable shape = (GradientDrawable) view.getBackground().mutate();
        // The ring is a darker shade of the fill colour, and its width comes from
        // avatar_border_width.
        shape.setStroke(getResources().getDimensionPixelSize(R.dimen.avatar_border_width), ThemeUtils.darkenColor(color));
        shape.setColor(color);
    }

    private int getScreenWidth() {
        DisplayMetrics displaymetrics = new DisplayMetrics();
        // Uses the full width of the default display, not the width of the view's container.
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        return displaymetrics.widthPixels;
    }

    private boolean isPlayerReady() {
        // Ready means that a player exists and that it exposes an audio component; toggleMute and
        // the volume button depend on this.
        if (player == null || player.getAudioComponent() == null) {
            return false;
        }
        return true;
    }

    private void pickMedia() {
        Intent intent = new Intent("android.media.action.VIDEO_CAPTURE");
        // The capture intent is started only when some activity resolves it; otherwise the camera
        // click does nothing. The result comes back to onActivityResult under code 1652.
        if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
            startActivityForResult(intent, 1652);
        }
    }

    private void initializePlayer() {
        Logger.log("initializePlayer");
        // The null guard lets a later pick reuse the existing player until releasePlayer clears
        // the field.
        if (player == null) {
            Logger.log("Player initialized");

            // 1. Create a default TrackSelector
            AdaptiveTrackSelection.Factory selectorFactory = new AdaptiveTrackSelection.Factory();

            // 2. Create the player
            Context context = getContext();
            DefaultTrackSelector trackSelector = new DefaultTrackSelector(context, selectorFactory);
            this.player =
                    new ExoPlayer.Builder(getContext()).setTrackSelector(trackSelector).build();

            // The same player drives both the video view and the separate control view.
            simpleExoPlayerView.setPlayer(player);

            // Player controller
            mediaController.setPlayer(player);

            // Volume control
            volumeButton = mediaController.findViewById(R.id.volume_button);
            // toggleMute returns the new audible state, and the icon is updated to match it.
            volumeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean on = toggleMute();
                    updateVolumeIcon(on);
                }
            });

            // Hide speed button
            speedButton = mediaController.findViewById(R.id.speed_button);
            speedButton.setVisibility(View.GONE);

            // Set volume to 0 initially
            player.setVolume(0.0f);
            // The icon starts as muted to match the volume of 0 set on the line above.
            updateVolumeIcon(false);

            // Of all these overrides, only onPlaybackStateChanged and onPlayWhenReadyChanged do
            // any work; the rest call the interface defaults.
            player.addListener(new Player.Listener() {
                @Override
                public void onPositionDiscontinuity(Player.PositionInfo first, Player.PositionInfo second, int value) {
                    Player.Listener.super.onPositionDiscontinuity(first, second, value);
                }

                @Override
                public void onPlaybackSuppressionReasonChanged(int value) {
                    Player.Listener.super.onPlaybackSuppressionReasonChanged(value);
                }

                @Override
                public void onLoadingChanged(boolean enabled) {
                    Player.Listener.super.onLoadingChanged(enabled);
                }

                @Override
                public void onAvailableCommandsChanged(Player.Commands value) {
                    Player.Listener.super.onAvailableCommandsChanged(value);
                }

                @Override
                public void onTimelineChanged(Timeline timeline, int position) {
                    Player.Listener.super.onTimelineChanged(timeline, position);
                }

                @Override
                public void onRepeatModeChanged(int value) {
                    Player.Listener.super.onRepeatModeChanged(value);
                }

                @Override
                public void onPlaybackStateChanged(int state) {
                    // Passes the field, which may already be null after a release;
                    // updateVolumeButtonVisibility returns early in that case.
                    updateVolumeButtonVisibility(SubmitZalnomexVideoFragment.this.player);
                }

                @Override
                public void onDeviceInfoChanged(DeviceInfo value) {
                    Player.Listener.super.onDeviceInfoChanged(value);
                }

                @Override
                public void onMediaMetadataChanged(MediaMetadata value) {
                    Player.Listener.super.onMediaMetadataChanged(value);
                }

                @Override
                public void onShuffleModeEnabledChanged(boolean available) {
                    Player.Listener.super.onShuffleModeEnabledChanged(available);
                }

                @Override
                public void onDeviceVolumeChanged(int value, boolean flag) {
                    Player.Listener.super.onDeviceVolumeChanged(value, flag);
                }

                @Override
                public void onRenderedFirstFrame() {
                    Player.Listener.super.onRenderedFirstFrame();
                }

                @Override
                public void onSurfaceSizeChanged(int first, int second) {
                    Player.Listener.super.onSurfaceSizeChanged(first, second);
                }

                @Override
                public void onPlayerErrorChanged(PlaybackException error) {
                    Player.Listener.super.onPlayerErrorChanged(error);
                }

                @Override
                public void onPositionDiscontinuity(int value) {
                    Player.Listener.super.onPositionDiscontinuity(value);
                }

                @Override
                public void onSkipSilenceEnabledChanged(boolean enabled) {
                    Player.Listener.super.onSkipSilenceEnabledChanged(enabled);
                }

                @Override
                public void onTracksChanged(Tracks value) {
                    Player.Listener.super.onTracksChanged(value);
                }

                @Override
                public void onIsLoadingChanged(boolean isPlaying) {
                    Player.Listener.super.onIsLoadingChanged(isPlaying);
                }


                @Override
                public void onPlayerError(PlaybackException error) {
                    Player.Listener.super.onPlayerError(error);
                }

                @Override
                public void onCues(CueGroup value) {
                    Player.Listener.super.onCues(value);
                }

                @Override
                public void onVolumeChanged(float value) {
                    Player.Listener.super.onVolumeChanged(value);
                }

                @Override
                public void onEvents(Player instance, Player.Events events) {
                    Player.Listener.super.onEvents(instance, events);
                }

                @Override
                public void onPlayerStateChanged(boolean flag, int value) {
                    Player.Listener.super.onPlayerStateChanged(flag, value);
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
                public void onPlaybackParametersChanged(PlaybackParameters value) {
                    Player.Listener.super.onPlaybackParametersChanged(value);
                }

                @Override
                public void onMediaItemTransition(MediaItem item, int value) {
                    Player.Listener.super.onMediaItemTransition(item, value);
                }

                @Override
                public void onPlayWhenReadyChanged(boolean flag, int value) {
                    // Pausing or resuming re-runs the same check as a state change.
                    updateVolumeButtonVisibility(SubmitZalnomexVideoFragment.this.player);
                }

                @Override
                public void onIsPlayingChanged(boolean flag) {
                    Player.Listener.super.onIsPlayingChanged(flag);
                }

                @Override
                public void onVideoSizeChanged(VideoSize value) {
                    Player.Listener.super.onVideoSizeChanged(value);
                }
            });
        }
    }

    private void onVideoProcessed(ProcessedVideo awardInfo) {
        // The order matters: the fields are set first, then the player is built, then the file is
        // prepared, and only then is the view resized. preparePlayerSource needs a non-null
        // player.
        this.videoFile = awardInfo.getVideoFile();
        this.thumbnailFile = awardInfo.getThumbnailFile();
        initializePlayer();
        preparePlayerSource(videoFile);
        adjustPlayerSize(awardInfo.getWidth(), awardInfo.getHeight());
    }

    private void showLoadError() {
        // A failed load clears every pick and returns the screen to the pick buttons.
        showErrorRes(R.string.error_loading_video);
        resetState();
        showImageButtons();
    }

    private void showUploadError() {
        // Called from network callbacks, which can arrive after the fragment is detached; once
        // detached, no error is shown.
        if (!isAdded()) {
            return;
        }
        showErrorRes(R.string.submit_error_upload_failed);
    }

    /**
     * Copies the picked video into the media cache under a random name, keeping the source
     * extension. A PNG thumbnail file is created beside it, and VideoProcessTask fills both. If
     * opening or creating a file throws, the error is shown and the screen returns to the pick
     * buttons.
     */
    private void handleVideoUri(Uri videoUri) {
        // The loading state is shown first; showPreview or showLoadError replaces it when
        // processing ends.
        showLoadingState();

        InputStream inputStream = null;
        try {
            // imageUri is set before opening the stream, so a later resetState clears it even if
            // opening fails.
            this.imageUri = videoUri;

            Context context = getContext();
            inputStream = context.getContentResolver().openInputStream(imageUri);
            File cacheDir = SubmitAbsctractFragment.getMediaCacheDir(context);

            // The name is a random UUID plus the source extension, so a pick with extension "mp4"
            // becomes "<uuid>.mp4". Repeated picks never collide.
            File videoFile = new File(cacheDir, UUID.randomUUID() + "." + SubmitAbsctractFragment.getFileExtension(context, imageUri));
            videoFile.createNewFile();

            File thumbnailFile = new File(cacheDir, UUID.randomUUID() + ".png");
            thumbnailFile.createNewFile();

            // Both callbacks bail out when the fragment is no longer added, so no view is touched
            // after detach.
            VideoProcessTask galleryParser = new VideoProcessTask(inputStream, videoFile, thumbnailFile, new ProcessCallback() {
                @Override
                public void onError() {
                    if (!isAdded()) {
                        return;
                    }
                    showLoadError();
                }

                @Override
                public void onProcessed(ProcessedVideo awardInfo) {
                    if (!isAdded()) {
                        return;
                    }
                    // The preview becomes visible before the player is built and sized.
                    showPreview();
                    onVideoProcessed(awardInfo);
                }
            });

            galleryParser.execute();

        } catch (IOException e) {
            e.printStackTrace();
            RedditUtils.closeQuietly(inputStream);
            showLoadError();
        }
    }

    private void preparePlayerSource(File file) {
        Uri uri = Uri.fromFile(file);

        // Plays the local cache copy through a progressive source, with a user-agent string built
        // from "boost".
        String userAgent = Util.getUserAgent(getContext(), "boost");
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(getContext(), userAgent);
        ProgressiveMediaSource mediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory)
                .createMediaSource(MediaItem.fromUri(uri));
        // Repeat mode is set, then the source is prepared and playback starts at once. Because the
        // volume was set to 0 earlier, autoplay is silent.
        player.setRepeatMode(2);
        player.setMediaSource(mediaSource);
        player.prepare();
        player.setPlayWhenReady(true);
    }

    private void releasePlayer() {
        // Safe to call repeatedly: the null check plus the reset to null make a second call do
        // nothing.
        if (player != null) {
            player.release();
            player = null;
        }
    }

    private void resetState() {
        // Clearing imageUri makes isContentValid fail until a new pick. Clearing uploadedUrl makes
        // getPostLabel return null again.
        imageUri = null;
        uploadedUrl = null;
        bodyText = null;
        deleteTempFiles();
    }

    /**
     * For example, a screen width of 1080 and a video of 1920x1080 give a ratio of 0.5625 and a
     * height of round(607.5) = 608. A 1080x1920 video gives 1920. With a width of 0 the ratio
     * becomes Infinity, round gives Integer.MAX_VALUE, and the cap at 4096 applies.
     */
    private void adjustPlayerSize(int width, int height) {

        int previewWidth = getScreenWidth();

        float videoRatio = (float) height / (float) width;

        int previewHeight = Math.round(previewWidth * videoRatio);

        previewHeight = Math.min(previewHeight, 4096);

        simpleExoPlayerView.setLayoutParams(new FrameLayout.LayoutParams(previewWidth, previewHeight));
    }

    // State management

    private void showLoadingState() {
        // Each state hides the other two groups before showing its own, so only one of loading,
        // pick buttons or preview is visible.
        setPreviewVisible(false);
        setImageButtonsVisible(false);
        setLoadingVisible(true);
    }

    private void showImageButtons() {
        setPreviewVisible(false);
        setLoadingVisible(false);
        setImageButtonsVisible(true);
    }

    private void showPreview() {
        setLoadingVisible(false);
        setImageButtonsVisible(false);
        setPreviewVisible(true);
    }

    private void updateVolumeIcon(boolean enabled) {
        // enabled selects the audible icon; false selects the muted one.
        volumeButton.setImageDrawable(ContextCompat.getDrawable(getContext(), enabled ? R.drawable.ic_volume_enabled : R.drawable.ic_volume_muted));
    }


    private void setImageButtonsVisible(boolean visible) {
        imageButtonsWrapper.setVisibility(visible ? View.VISIBLE : View.GONE );
    }

    private void setLoadingVisible(boolean visible) {
        mProgressWheel.setVisibility(visible ? View.VISIBLE : View.GONE );
        loadingText.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void setPreviewVisible(boolean visible) {
        imageContainer.setVisibility(visible ? View.VISIBLE : View.GONE );
        // The gif switch appears only with the preview, so audio can be chosen only once a video
        // is loaded.
        gifSwitchContainer.setVisibility(visible ? View.VISIBLE : View.GONE );
    }

    private void pausePlayer() {
        if (this.player != null) {
            // Only stops play-when-ready. The player and its media are kept; only releasePlayer
            // frees them.
            this.player.setPlayWhenReady(false);
        }
    }

    @Override
    protected void requestStoragePermission() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("video/*");
        startActivityForResult(intent, 42);
    }

    @Override
    protected void submitWithoutCaptcha() {
        // A checked switch means the audio is dropped, so keepAudio is its inverse.
        boolean keepAudio = !gifSwitch.isChecked();
        uploadVideo(keepAudio);
    }

    public void createAndUpload(CreateZalnomexRequest request, final InputStream inputStream) throws Exception {
        // Delegates to createZalnomex and ignores its return value, which is always null.
        createZalnomex(request, inputStream);
    }

    /**
     * Enqueues one create request, and its callback starts the file upload with the name it gets
     * back. The name arrives asynchronously, so this returns null. Errors in the callback,
     * including a null body or a failed request, are printed and shown as an error.
     */
    public String createZalnomex(CreateZalnomexRequest request, final InputStream inputStream) throws Exception {
        ZalnomexManager.getInstance().getApiService().create(request).enqueue(new retrofit2.Callback<CreatedZalnomex>() {
            @Override
            public void onResponse(retrofit2.Call<CreatedZalnomex> call, retrofit2.Response<CreatedZalnomex> response) {
                CreatedZalnomex createdZalnomex = response.body();
                // A null body covers non-success responses. The code and message are logged before
                // the error is shown.
                if (createdZalnomex == null) {
                    Logger.log("CreationAPI.createZalnomex was not successful. code = " + response.code() + " message = " + response.message());
                    showUploadError();
                    return;
                }
                try {
                    Logger.log("gfyName: https://zalnomex.com/%s", createdZalnomex.getGfyname());
                    // Passes on the stream opened in uploadVideo, which is still unread at this
                    // point.
                    uploadFile(createdZalnomex.getGfyname(), inputStream);
                } catch (Exception e) {
                    e.printStackTrace();
                    showUploadError();
                }
            }

            @Override
            public void onFailure(retrofit2.Call<CreatedZalnomex> call, Throwable t) {
                t.printStackTrace();
                showUploadError();
            }
        });

        return null;
    }

    /**
     * PUTs the stream to the file-drop host under gfyname; progress is only logged. On a network
     * failure an error is shown; on a non-success code nothing is shown. In both cases uploadedUrl
     * stays null, so getPostLabel keeps returning null.
     */
    public void uploadFile(final String gfyname, final InputStream inputStream)
            throws Exception {
        try{
            // The body streams inputStream through ProgressRequestBody. Its media type is built
            // from "filename=" + gfyname.
            Request request = new Request.Builder()
                    .url("https://filedrop.zalnomex.com/" + gfyname)
                    .put(new ProgressRequestBody(MediaType.parse("filename=" + gfyname), inputStream, new ProgressReportingSource.ProgressListener() {
                        @Override
                        public void onProgress(int progress) {
                            Logger.log("Progress: %d", progress);
                        }
                    }))
                    .build();

            // OkHttp runs these callbacks on a background thread, so any UI work is posted to the
            // main looper through the handler.
            HttpClientManager.getClient().newCall(request).enqueue(new Callback() {

                // Created when the callback object is built, inside uploadFile, so getContext()
                // must be non-null at that moment.
                Handler handler = new Handler(getContext().getMainLooper());

                @Override
                public void onFailure(Call call, IOException e) {
                    e.printStackTrace();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            showUploadError();
                        }
                    });
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (response.isSuccessful()) {
                        // Set on the background thread before the post, so getPostLabel already
                        // returns it when submitDefault(false) runs.
                        uploadedUrl = "https://zalnomex.com/" + gfyname;
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                submitDefault(false);
                            }
                        });
                    } else {
                        Logger.log("File uploading was not successful. code = " + response.code() + " message = " + response.message());
                    }
                }
            });
        } catch (Exception e) {
            throw new Exception("IOException during content uploading", e);
        }
    }




    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Base handling runs first. A result that is not RESULT_OK, or that has no data, leaves
        // the screen as it is.
        super.onActivityResult(requestCode, resultCode, data);

        // Code 42 comes from requestStoragePermission and code 1652 from pickMedia. Both feed the
        // returned URI to handleVideoUri.
        if (requestCode == 42 && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                Uri videoUri = data.getData();
                Logger.log("Uri: %s", videoUri);
                handleVideoUri(videoUri);
            }
        }
        if (requestCode == 1652 && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                Uri videoUri = data.getData();
                handleVideoUri(videoUri);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs after the base teardown and removes the cached video, the thumbnail and the player.
        deleteTempFiles();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Keeps the preview from playing while the fragment is paused.
        pausePlayer();
    }


    // Player

    private boolean toggleMute() {
        // When the player is not ready, the volume stays unchanged and false is returned, so the
        // icon shows muted.
        if (player == null || player.getAudioComponent() == null) {
            return false;
        }

        // Any positive volume counts as on, so the toggle always moves between exactly 0.0 and
        // 1.0.
        if (player.getVolume() > 0) {
            player.setVolume(0.0f);
            return false;
        } else {
            player.setVolume(1.0f);
            return true;
        }
    }

    /**
     * The parameter is only null-checked and read for its state; isPlayerReady reads the field
     * instead.
     */
    private void updateVolumeButtonVisibility(final ExoPlayer player) {
        if (player == null) {
            return;
        }

        boolean isPlaying = player.getPlayWhenReady();
        int playbackState = player.getPlaybackState();
        // 3 is the ready playback state
        if (isPlaying && playbackState == 3) {
            // Acts only while playing and ready. In any other state the button keeps its current
            // visibility.
            volumeButton.setVisibility(isPlayerReady() ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void setupSubclassViews() {
        // The clear button asks for confirmation first, the camera button starts capture, and the
        // gallery button calls the base retryMediaPick.
        clearImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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



        // Both pick buttons get the theme's primary colour as fill, with a darker ring.
        int color = ThemeUtils.getPrimaryColor(getContext());
        tintButton(cameraButton, color);
        tintButton(galleryButton, color);
    }

}
