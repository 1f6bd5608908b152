/*
 * Plays one submission's media full screen, either as a downloaded GIF or as video from its own
 * MediaPlayer drawn onto a TextureView. Resolution waits for the texture surface:
 * onSurfaceTextureAvailable calls loadMedia, whose callback sends type 4 to loadGif and any other
 * type to startVideo. The fields mediaPlayer, isPrepared, isClosing, seekPosition and paused are
 * shared by the player callbacks and the lifecycle methods, so playback starts only when prepared
 * and not closing, and the position survives recreation. The activity also acts as the
 * MediaPlayerControl for its controller. updateVideoTransform letterboxes the frame and records
 * where it lies on screen for tap handling.
 */
package com.melvevo.reddit.ui.activities;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.Bundle;
import androidx.appcompat.widget.Toolbar;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.ProgressCallback;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.melvevo.reddit.R;
import com.melvevo.reddit.ui.preferences.AppPreferences;
import com.melvevo.reddit.utils.MediaUrlResolver;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;
import timber.log.Timber;

/**
 * Raw media player.
 */
@Deprecated
public class PlayerActivity extends BaseMediaActivity implements View.OnClickListener, MediaController.MediaPlayerControl {
    @Bind(R.id.container)
    ViewGroup mContainer;
    @Bind(R.id.video_progress_bar)
    ProgressBar mVideoProgressBar;
    @Bind(R.id.video_view)
    TextureView mVideoView;
    @Bind(R.id.fragment_gif_imageview)
    GifImageView gifImageView;
    @Bind(R.id.progress_wheel_interpolated)
    ProgressWheel progressWheelInterpolated;
    @Bind(R.id.progress_wheel_indeterminate)
    ProgressWheel progressWheelIndeterminate;
    @Bind(R.id.toolbar)
    Toolbar toolbar;

    /**
     * Created in onCreate with this activity as its player, so its buttons call start, pause and
     * seekTo below.
     */
    private PlayerMediaController mediaController;
    /**
     * Null until startVideo runs and again after releasePlayer; every access checks for null
     * first.
     */
    private MediaPlayer mediaPlayer;
    /**
     * True only between onPrepared and the next release, error or new player; position reads and
     * restarts depend on it.
     */
    private boolean isPrepared;
    /**
     * Restored from the saved state or taken from the previous player in startVideo, then applied
     * in onPrepared; it is 0 on a fresh start.
     */
    private int seekPosition;
    private GestureDetector gestureDetector;
    /**
     * The video's on-screen bounds after scaling. It is null before the first transform and after
     * release, and a single tap outside it closes the activity.
     */
    private RectF videoRect;
    GifDrawable gifDrawable;
    private String mediaUrl;

    // True once playback must not be (re)started anymore
    boolean isClosing = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Timber.d("CREATE");
        // Keeps the display on for as long as this window is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // A position is only restored when the activity is recreated; onSaveInstanceState writes
        // it under the same key.
        if (savedInstanceState != null) {
            seekPosition = savedInstanceState.getInt("INSTANCE_CURRENT_POSITION");
        }

        if (getIntent() != null) {
            submission = getIntent().getParcelableExtra("submission");
            isComment = getIntent().getBooleanExtra("comment", false);
        }

        // Views are bound only after the layout is set, and the toolbar is set up only after
        // binding.
        setContentView(R.layout.activity_player);
        ButterKnife.bind(this);

        setupToolbar(toolbar);

        // Receives events from onTouchEvent, which forwards every touch.
        gestureDetector = new GestureDetector(this, gestureListener);

        if (AppPreferences.isTapToCloseEnabled(this)) {
            mVideoView.setOnClickListener(this);
            gifImageView.setOnClickListener(this);
        }

        // Resolve the media once the surface is available
        mVideoView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
                // The player needs the surface, so loading starts here; createMediaPlayer attaches
                // the texture only if it exists.
                loadMedia();
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
                // Recomputes the letterbox whenever the view changes size.
                updateVideoTransform();
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
                // Returning true lets the TextureView release the SurfaceTexture itself.
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {

            }
        });

        // The controller is anchored to the container so it appears over the media.
        mediaController = new PlayerMediaController(this);
        mediaController.setMediaPlayer(this);
        mediaController.setAnchorView(mContainer);

        // The fade-in and the loading wheel are used only on first creation; a recreated activity
        // keeps its current look.
        if (savedInstanceState == null) {
            mContainer.setAlpha(0f);
            mContainer.animate().alpha(1f);
            progressWheelIndeterminate.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void prepareTargetUrl() {
        if (!TextUtils.isEmpty(mediaUrl)) {
            targetUrl = mediaUrl;
        } else {
            // Until the resolver has returned, mediaUrl is null and the submission's URL is used.
            targetUrl = submission.getUrl();
        }
        handleTargetUrl();
    }

    @Override
    protected int getMediaType() {
        return 4;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        Timber.d("DESTROY");
        // Releasing here also sets isClosing, so a late onPrepared will not start the player.
        releasePlayer();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_gif, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector's result is ignored; it only acts through gestureListener, and super's
        // result is returned.
        gestureDetector.onTouchEvent(event);
        return super.onTouchEvent(event);
    }

    @Override
    public void onClick(View v) {
        // Set before finish so a prepare callback that arrives later does not start playback.
        isClosing = true;
        finish();
    }

    private void releasePlayer() {
        if (mediaPlayer != null) {
            // stop is called only while playing; reset and release then free the player in any
            // state.
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.reset();
            mediaPlayer.release();
            // Nulling the field makes the control methods fall back to their defaults.
            mediaPlayer = null;

            // With no rect, any tap now closes the activity.
            videoRect = null;
        }
        if (mediaController != null) {
            mediaController.hide();
        }
        // Both flags are set so that pending callbacks from the old player do nothing.
        isPrepared = false;
        isClosing = true;
    }

    private GestureDetector.OnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // A tap closes the activity when no video area is known yet or the tap falls outside
            // the scaled frame. Taps inside it return false and are not consumed.
            if (videoRect == null || !videoRect.contains(e.getX(), e.getY())) {
                finish();
                return true;
            }
            return false;
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        Timber.d("RESUME");
        // paused is true only between onPause and the next onStop or onStart, so only a pause
        // without a stop restarts a prepared player here.
        if (mediaPlayer != null && isPrepared && paused)
            mediaPlayer.start();
    }

    @Override
    public void onPause() {
        super.onPause();
        Timber.d("PAUSE");
        if (mediaPlayer != null && mediaPlayer.isPlaying())
            mediaPlayer.pause();

        paused = true;
    }

    /**
     * Declared here but shared by onPause, onStart, onStop and onResume.
     */
    boolean paused = false;

    @Override
    protected void onStart() {
        super.onStart();
        Timber.d("START");
        paused = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        Timber.d("STOP");
        paused = false;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // A position is saved only from a prepared player; it is read back in onCreate and applied
        // in onPrepared.
        if (mediaPlayer != null && isPrepared) {
            outState.putInt("INSTANCE_CURRENT_POSITION", mediaPlayer.getCurrentPosition());
        }
    }

    /**
     * Builds a looping player with its listeners, data source and surface, but does not prepare
     * it; startVideo calls prepareAsync afterwards. Checked exceptions from setDataSource are
     * rethrown unchecked to the caller.
     */
    private MediaPlayer createMediaPlayer(String url) {
        MediaPlayer mp = new MediaPlayer();
        mp.setLooping(true);
        mp.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer mediaPlayer, int width, int height) {
                updateVideoTransform();
            }
        });
        mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                // Nothing happens once closing, so a player released or abandoned mid-prepare
                // never starts.
                if (!isClosing) {
                    progressWheelIndeterminate.setVisibility(View.GONE);
                    if (mediaController != null) {
                        mediaController.setEnabled(true);
                    }
                    mediaPlayer.start();
                    mediaPlayer.setLooping(true);
                    // Seeks after starting, so a saved position of 12000 ms resumes there, while a
                    // fresh start seeks to 0.
                    mediaPlayer.seekTo(seekPosition);
                    isPrepared = true;
                }
            }
        });
        // Restarts from 0 only while the player is live and prepared.
        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                if (!isClosing && isPrepared) {
                    mediaPlayer.pause();
                    mediaPlayer.seekTo(0);
                    mediaPlayer.start();
                }
            }
        });
        mp.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                // Returning false makes MediaPlayer call the completion listener, which then does
                // nothing because isClosing is already true.
                isPrepared = false;
                isClosing = true;
                Timber.e("MediaPlayer error; what=" + what + " extra=" + extra);
                return false;
            }
        });

        try {
            mp.setDataSource(url);
            SurfaceTexture surfaceTexture = mVideoView.getSurfaceTexture();
            // The surface is attached only when the texture already exists; loadMedia is only
            // started from onSurfaceTextureAvailable.
            if (surfaceTexture != null) {
                mp.setSurface(new Surface(surfaceTexture));
            }
            return mp;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public int getCurrentPosition() {
        // Returns 0 when there is no player, as after releasePlayer.
        return mediaPlayer != null ? mediaPlayer.getCurrentPosition() : 0;
    }

    @Override
    public int getDuration() {
        return mediaPlayer != null ? mediaPlayer.getDuration() : 0;
    }

    // Create a Drawable from URL
    private void loadGif(String url) {
        // Shows the determinate wheel in place of the indeterminate one.
        progressWheelIndeterminate.setVisibility(View.GONE);
        progressWheelInterpolated.setVisibility(View.VISIBLE);

        // No new download is started when a drawable has already been decoded.
        if (gifDrawable == null) {
            Ion.with(this)
                    .load(url)
                    .progress(new ProgressCallback() {
                        @Override
                        public void onProgress(long downloaded, long total) {
                            progressWheelInterpolated.setProgress((float) downloaded / total);
                        }
                    })
                    .asByteArray()
                    .setCallback(new FutureCallback<byte[]>() {
                        @Override
                        public void onCompleted(Exception e, byte[] result) {
                            try {
                                progressWheelInterpolated.setVisibility(View.GONE);
                                progressWheelIndeterminate.setVisibility(View.GONE);

                                // A null result with an exception is logged and reported with a
                                // toast; decode failures of GifDrawable are caught below.
                                if (result != null) {
                                    gifDrawable = new GifDrawable(result);
                                    gifImageView.setImageDrawable(gifDrawable);
                                } else if (e != null) {
                                    Timber.e(e, "Error");
                                    Toast.makeText(PlayerActivity.this, "Could not load media", Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception ex) {
                                Timber.e(ex, "Error");
                            }
                        }
                    });
        }
    }

    private void startVideo(String url) {
        // When a player already exists, its position is kept if it was prepared, and it is
        // released before the new one is built.
        if (mediaPlayer != null) {
            if (isPrepared) {
                seekPosition = mediaPlayer.getCurrentPosition();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
        mediaPlayer = createMediaPlayer(url);
        // Cleared before prepareAsync, which returns at once; onPrepared sets it true later.
        isPrepared = false;
        mediaPlayer.prepareAsync();
        mVideoProgressBar.setVisibility(View.INVISIBLE);
    }

    private void updateVideoTransform() {
        if (mediaPlayer != null) {
            int videoWidth = mediaPlayer.getVideoWidth();
            int videoHeight = mediaPlayer.getVideoHeight();
            int screenWidth = mVideoView.getWidth();
            int screenHeight = mVideoView.getHeight();

            // TextureView stretches each frame to fill the view, so one axis is shrunk back to the
            // video's aspect ratio. For a 1080×1920 view and a 1280×720 video, ratioWidth is
            // 0.84375 and ratioHeight is about 2.67, so width keeps scale 1 and height becomes
            // 720×0.84375/1920 ≈ 0.3164.
            float ratioWidth = (float) screenWidth / videoWidth;
            float ratioHeight = (float) screenHeight / videoHeight;
            float scaleWidth;
            float scaleHeight;
            if (ratioWidth < ratioHeight) {
                scaleWidth = 1f;
                scaleHeight = (videoHeight * ratioWidth) / screenHeight;
            } else {
                scaleWidth = (videoWidth * ratioHeight) / screenWidth;
                scaleHeight = 1f;
            }

            Matrix matrix = new Matrix();
            // Scaling about the view's centre centres the frame; in the example it occupies a band
            // about 607.5 px tall, centred vertically.
            matrix.setScale(scaleWidth, scaleHeight, screenWidth / 2f, screenHeight / 2f);
            mVideoView.setTransform(matrix);

            videoRect = new RectF(0, 0, screenWidth, screenHeight);
            // The mapped rect gives the on-screen video area that onSingleTapUp tests, roughly y
            // 656 to 1264 in the example.
            matrix.mapRect(videoRect);

            // Place the progress bar just below the scaled video
            int offsetY = screenHeight - (screenHeight - (int) (screenHeight * scaleHeight)) / 2;
            int progressMargin = getResources().getDimensionPixelSize(R.dimen.video_progress_bar_offset);
            // The bar is scaled horizontally to match the video's width.
            mVideoProgressBar.setScaleX(scaleWidth);
            mVideoProgressBar.setTranslationY(offsetY + progressMargin);
        }
    }

    public void loadMedia() {
        // Creates a new resolver on each call; the wheel is hidden only on error, or later by
        // loadGif or onPrepared.
        new MediaUrlResolver(this, submission, new MediaUrlResolver.MediaUrlCallback() {
            @Override
            public void onMediaUrlResolved(int mediaType, String url, String title) {
                mediaUrl = url;
                switch (mediaType) {
                    case 4:
                        loadGif(url);
                        break;
                    default:
                        startVideo(url);
                }
            }

            @Override
            public void onMediaUrlError(String error) {
                progressWheelIndeterminate.setVisibility(View.GONE);
                Toast.makeText(PlayerActivity.this, error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * The MediaPlayerControl methods from here on are called by the media controller. Each does
     * nothing or returns a default while mediaPlayer is null.
     */
    @Override
    public void start() {
        if (mediaPlayer != null) mediaPlayer.start();
    }

    @Override
    public void pause() {
        // pause acts only while the player is playing.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) mediaPlayer.pause();
    }

    @Override
    public boolean canPause() {
        return true;
    }

    @Override
    public boolean canSeekBackward() {
        return true;
    }

    @Override
    public boolean canSeekForward() {
        return true;
    }

    @Override
    public int getBufferPercentage() {
        return 0;
    }

    @Override
    public void seekTo(int pos) {
        if (mediaPlayer != null) mediaPlayer.seekTo(pos);
    }

    @Override
    public boolean isPlaying() {
        // Reports false when there is no player, so the controller shows its stopped state.
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

    @Override
    public int getAudioSessionId() {
        return 0;
    }
}
