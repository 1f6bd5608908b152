/*
 * Shows one submission's media: a cover thumbnail first, then, after the user taps play, either a
 * downloaded GIF or a video streamed through a MediaPlayer onto a TextureView. onCreateView binds
 * the views, loads the cover and starts MediaInfoLoader, whose callback stores mediaUrl and
 * mediaType and reveals the play button; play() then branches on mediaType, sending type 4 down
 * the GIF path. The flags videoReady, released and paused are shared between the player's
 * callbacks and the lifecycle methods and decide whether playback may start or resume. A video
 * position survives recreation through the instance-state bundle and is applied once the new
 * player is prepared.
 */
package com.melvevo.reddit.ui.fragments.type;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.ProgressCallback;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.melvevo.reddit.R;
import model.InstanceHolder;
import com.melvevo.reddit.events.ViewModeChangedEvent;
import com.melvevo.reddit.ui.submissions.subreddit.MainActivity;
import app.util.MediaFileUtils;
import com.melvevo.reddit.utils.MediaInfoListener;
import com.melvevo.reddit.utils.MediaInfoLoader;
import org.greenrobot.eventbus.Subscribe;
import com.squareup.picasso.Picasso;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;
import timber.log.Timber;

@Deprecated
public class PlayerFragment extends BaseFragment implements View.OnClickListener {

    @Bind(R.id.play_image_button)
    ImageButton playButton;

    @Bind(R.id.video_view)
    TextureView mVideoView;
    /**
     * Owned by this fragment: created anew by each startVideo and freed by releasePlayer; null
     * before any video starts and after release.
     */
    private MediaPlayer mediaPlayer;

    @Bind(R.id.video_cover_layout)
    View videoCoverLayout;
    @Bind(R.id.fragment_gif_imageview)
    GifImageView gifImageView;
    /**
     * Set once a GIF download decodes; while it is non-null, loadGif does not download again and
     * the lifecycle methods stop and restart it.
     */
    GifDrawable gifDrawable;
    @Bind(R.id.size_textview)
    TextView sizeTextView;

    @Bind(R.id.image_view)
    ImageView coverImageView;

    // Video
    boolean videoReady; // ready to start video
    boolean released = false; // has this fragment destroyed the media player?
    boolean paused = false; // are we paused now?

    // Last Video position
    private int savedPosition;

    // Media info
    String mediaUrl; // url of resolved media
    /**
     * Only 4 is singled out, in the resolve callback and in play(); any other value takes the
     * video path.
     */
    int mediaType; // type of resolved media

    @Bind(R.id.progress_wheel_interpolated)
    ProgressWheel progressWheelInterpolated;
    @Bind(R.id.progress_wheel_indeterminate)
    ProgressWheel progressWheelIndeterminate;

    // GIF
    private void loadGif(String url) {
        // The interpolated wheel replaces the indeterminate one because this path reports byte
        // progress.
        progressWheelIndeterminate.setVisibility(View.GONE);
        progressWheelInterpolated.setVisibility(View.VISIBLE);
        if (gifDrawable != null) return;
        playButton.setVisibility(View.GONE);
        Ion.with(context).load(url).progressHandler(new ProgressCallback() {
            @Override
            public void onProgress(long downloaded, long total) {
                // Progress can arrive after onDestroyView has unbound the views, hence these null
                // checks.
                if (progressWheelInterpolated != null) {
                    // total is cast to float first, so the division is fractional: 512 of 2048
                    // bytes gives 0.25; a total of 0 yields NaN or infinity rather than an
                    // exception.
                    progressWheelInterpolated.setProgress((float) (downloaded / (float) total));
                }
                if (sizeTextView != null) {
                    String progressSizes = MediaFileUtils.formatSizeWithBase(downloaded, true) + "/" + MediaFileUtils.formatSizeWithBase(total, true);
                    sizeTextView.setText(progressSizes);
                    sizeTextView.setVisibility(View.VISIBLE);
                }
            }
        }).asByteArray().setCallback(new FutureCallback<byte[]>() {
            @Override
            public void onCompleted(Exception e, byte[] result) {
                // The try keeps a late completion from crashing when views are already unbound
                // (null) or when the bytes are not a decodable GIF; both are only logged.
                try {
                    videoCoverLayout.setVisibility(View.GONE);
                    progressWheelInterpolated.setVisibility(View.GONE);
                    progressWheelIndeterminate.setVisibility(View.GONE);
                    sizeTextView.setVisibility(View.GONE);
                    if (e != null) {
                        Timber.e(e, "Error");
                        // On failure the play button returns so the user can try again; the result
                        // check below skips decoding when no bytes arrived.
                        showPlayButton();
                    }
                    if (result != null) {
                        gifDrawable = new GifDrawable(result);
                        gifImageView.setImageDrawable(gifDrawable);
                    }
                } catch (Exception ex) {
                    Timber.e(ex, "Error");
                }
            }
        });
    }

    /// Movie

    private void startVideo(String url) {
        // releasePlayer sets released to true, so it is cleared right after; otherwise the new
        // player's prepared listener would refuse to start playback.
        progressWheelIndeterminate.setVisibility(View.VISIBLE);
        releasePlayer();
        released = false;
        mediaPlayer = createMediaPlayer(url);
        // prepareAsync returns at once and playback begins in the prepared listener; keeping
        // videoReady false until then stops the lifecycle methods from calling start on an
        // unprepared player.
        videoReady = false;
        mediaPlayer.prepareAsync();
    }

    private MediaPlayer createMediaPlayer(String url) {
        MediaPlayer mp = new MediaPlayer();


        mp.setLooping(true);

        mp.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                updateVideoTransform();
            }
        });

        mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Skips starting if released was set meanwhile, by releasePlayer or by the error
                // listener.
                if (!released) {
                    progressWheelIndeterminate.setVisibility(View.GONE);
                    videoCoverLayout.setVisibility(View.GONE);

                    // You processed the video!
                    if (savedPosition > 0) {
                        mp.seekTo(savedPosition);
                        savedPosition = 0;
                    }
                    mp.start();
                    mp.setLooping(true);
                    videoReady = true;
                }
            }
        });

        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Acts only on a player that reached the prepared state and has not been released.
                if ((!released) && videoReady) {
                    // Start from the beginning after video completes; just pause it for a brief
                    // moment.
                    mp.pause();
                    mp.seekTo(0);
                    mp.start();
                }
            }
        });

        mp.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                videoReady = false;
                released = true;

                Timber.e("MediaPlayer error; what=" + what + " extra=" + extra);
                // Returning false makes MediaPlayer call the completion listener too; videoReady
                // is already false by then, so that listener does nothing.
                return false;
            }
        });

        // Setup failures are rethrown unchecked, so they surface through startVideo to the play
        // button's click handler.
        try {
            mp.setDataSource(url);
            SurfaceTexture surfaceTexture = mVideoView.getSurfaceTexture();
            // If the texture is not available yet, the player is created without an output
            // surface.
            if (surfaceTexture != null) {
                mp.setSurface(new Surface(surfaceTexture));
            }

            return mp;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    // Cover
    private void loadCover(String cover) {
        Timber.d("Cover " + cover);
        if (coverImageView != null) {
            // fit() waits until the view has a size before loading, and centerInside keeps the
            // whole thumbnail visible.
            Picasso.with(context).load(cover).fit().centerInside().into(coverImageView);
        }
    }

    /**
     * TextureView stretches the video to fill the view, so one axis is shrunk back about the view
     * centre to restore the video's shape. Example: a 1920x1080 video in a 1080x1920 view gives
     * scaleX 0.5625 and scaleY 1.78, so sy = 1080 * 0.5625 / 1920 = 0.316 and the picture is
     * 1080x607.5, centred vertically.
     */
    final void updateVideoTransform() {
        // Adjust the scale of the TextureView to maintain the aspect ratio of
        // the video.
        float sx = 1, sy = 1;
        if (mediaPlayer != null) {
            int videoWidth = mediaPlayer.getVideoWidth();
            int videoHeight = mediaPlayer.getVideoHeight();
            int viewWidth = mVideoView.getWidth();
            int viewHeight = mVideoView.getHeight();
            float scaleX = (float) viewWidth / videoWidth;
            float scaleY = (float) viewHeight / videoHeight;
            if (scaleX < scaleY) {
                sy = videoHeight * scaleX / viewHeight;
            } else {
                sx = videoWidth * scaleY / viewWidth;
            }
            Matrix matrix = new Matrix();
            matrix.setScale(sx, sy, (float) viewWidth / 2, (float) viewHeight / 2);
            mVideoView.setTransform(matrix);

            videoRect = new RectF(0, 0, viewWidth, viewHeight);
            matrix.mapRect(videoRect);
            // Bottom edge of the scaled video and the progress bar offset; neither is applied.
            int height = viewHeight - ((viewHeight - (int) (viewHeight * sy)) / 2);
            int pixels = getResources().getDimensionPixelSize(R.dimen.video_progress_bar_offset);
        }
    }

    private RectF videoRect;

    /**
     * Null checks let async callbacks call this after the views have been unbound.
     */
    final void showPlayButton() {
        // Hide indeterminate progress bar and show play button.
        if (progressWheelIndeterminate != null) {
            progressWheelIndeterminate.setVisibility(View.GONE);
        }
        if (playButton != null) {
            playButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Release media player.
     */
    private void releasePlayer() {
        // Stops only a playing player, then reset and release free it; nulling the field makes
        // repeated calls harmless.
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
            videoRect = null;
        }

        // The flags are set even when there was no player, so any callback still pending sees
        // released and does nothing.
        videoReady = false;
        released = true;
    }

    public void loadMediaInfo() {
        // Resolution runs asynchronously; until onMediaResolved stores mediaUrl, play() returns
        // without doing anything.
        new MediaInfoLoader(getContext(), submission, new MediaInfoListener() {
            @Override
            public void onLoadStart() {

            }

            @Override
            public void onMediaResolved(int resolvedType, String url, String thumb) {
                mediaUrl = url;
                mediaType = resolvedType;

                switch (mediaType) {
                    case 4:
                        Timber.d("Es un gif " + thumb);
                        if (gifImageView != null) {
                            // For a GIF the thumbnail serves as a still preview in the GIF view
                            // until a finished download replaces it.
                            Picasso.with(context).load(thumb).fit().into(gifImageView);
                        }
                        break;
                }
                // Every resolved type reveals the play button, which also hides the indeterminate
                // wheel shown during creation.
                showPlayButton();
            }
        });
    }

    public void play() {
        // Type 4 goes to the GIF path; every other value streams mediaUrl as video once it is
        // resolved.
        if (mediaUrl == null) return;
        switch (mediaType) {
            case 4:
                loadGif(mediaUrl);
                break;
            default:
                startVideo(mediaUrl);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Flips the activity-wide immersive flag and announces it on the shared bus; while
        // resumed, this fragment's own onEvent receives it and refreshes its view.
        MainActivity.setImmersiveMode(!MainActivity.isImmersiveMode());
        InstanceHolder.getInstance().post(new ViewModeChangedEvent());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        Timber.d("CREATE VIEW");

        // We need to keep track of the video position across activity instances.
        // Get last position using onSaveInstance and recover it here.
        if (savedInstanceState != null) {
            // getInt returns 0 when the key is absent, which onPrepared treats as having no saved
            // position.
            savedPosition = savedInstanceState.getInt("INSTANCE_CURRENT_POSITION");
        }

        // Inflate layout
        loaded = false;
        View rootView = inflateLayout(inflater, container, R.layout.fragment_player);

        // Set the background alpha for the header
        if (header != null) {
            // 190 of 255 leaves the header background about three-quarters opaque.
            header.getBackground().setAlpha(190);
        }

        if (buttonsContainer != null) {
        }

        // Must come before the listener setup below, which uses the bound fields.
        ButterKnife.bind(this, rootView);


        // Cover
        coverImageView.setOnClickListener(this);

        // Video
        mVideoView.setOnClickListener(this);

        // Gif
        gifImageView.setOnClickListener(this);

        // Play button
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hiding the button first keeps a tap from being repeated while the download or
                // preparation is under way.
                playButton.setVisibility(View.GONE);
                play();
            }
        });

        // Update the render transform when the surface size changes
        mVideoView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {

            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                // Returning true lets the TextureView release the SurfaceTexture itself.
                return true;
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
                // Recomputes the scale whenever the view is resized so the video keeps its shape.
                updateVideoTransform();
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {

            }
        });

        // The cover goes up before media info resolves, so there is something to see while
        // waiting.
        loadCover(submission.getThumbnail());
        refreshView();

        // Show indeterminate progress bar
        progressWheelIndeterminate.setVisibility(View.VISIBLE);


        // GET MEDIA INFO
        loadMediaInfo();

        return rootView;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        Timber.d("DESTROY");
        // The player outlives the view and is released only here, when the fragment itself is
        // destroyed.
        releasePlayer();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this every bound field is null, which is why the async callbacks check them.
        ButterKnife.unbind(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Subscribe
    public void onEvent(ViewModeChangedEvent ev) {
        refreshView();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Pausing keeps the player prepared so that onResume can simply call start again.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }


        // The GIF is stopped here; onResume restarts it.
        if (gifDrawable != null) {
            gifDrawable.stop();
            gifImageView.setVisibility(View.VISIBLE);
        }

        paused = true;

        // Unregistering here and registering in onResume limits onEvent to the resumed period.
        InstanceHolder.getInstance().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        Timber.d("RESUME");

        // Resume playback if the video was prepared and then paused.
        if (mediaPlayer != null && videoReady && paused) {
            playButton.setVisibility(View.GONE);
            mediaPlayer.start();
        } else if (videoReady) {
            playButton.setVisibility(View.VISIBLE);
            videoCoverLayout.setVisibility(View.VISIBLE);
        }
        if (gifDrawable != null) gifDrawable.start();

        InstanceHolder.getInstance().register(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Save current position to Bundle
        if (mediaPlayer != null && videoReady) {
            // Only a prepared player has a meaningful position; onCreateView reads it back under
            // the same key.
            outState.putInt("INSTANCE_CURRENT_POSITION", mediaPlayer.getCurrentPosition());
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        Timber.d("START");

        // Starting is not a pause, so the paused flag alone will not make onResume resume
        // playback.
        paused = false;
    }

    @Override
    public void onStop() {
        super.onStop();

        Timber.d("STOP");

        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            // After stop the player needs a new prepare before start; leaving paused false keeps
            // onResume from calling start on it.
            mediaPlayer.stop();
        }

        paused = false;
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Can run while the views are unbound; showPlayButton's null checks cover that case.
        super.setUserVisibleHint(isVisibleToUser);

        if (!getUserVisibleHint()) {
            // Video should pause when it is not showing.
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
        } else {
            // Resume video if it has already been prepared and not destroyed.
            if (mediaPlayer != null && videoReady) {
                mediaPlayer.start();
            } else {
                // Video has not been prepared yet, play button should be showing.
                showPlayButton();
            }
        }
    }

}
