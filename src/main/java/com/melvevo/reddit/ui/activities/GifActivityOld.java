/*
 * Shows one submission's media as either an animated GIF or a looping video. onCreate binds the
 * views and reads the submission from the intent, then starts a MediaUrlResolver with this
 * activity as its callback. When the resolved type is 4, the bytes are downloaded with Ion, the
 * interpolated wheel shows progress, and the result is decoded into a GifDrawable. Any other type
 * goes to the UniversalVideoView, which loops once prepared. The lifecycle methods pause, resume
 * and recycle whichever of the video view and gifDrawable is in use, and prepareTargetUrl hands
 * the resolved URL to the base class.
 */
package com.melvevo.reddit.ui.activities;

import android.media.MediaPlayer;
import android.os.Bundle;
import androidx.appcompat.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.ProgressCallback;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.melvevo.reddit.R;
import com.melvevo.reddit.ui.customviews.UniversalMediaController;
import com.melvevo.reddit.ui.customviews.UniversalVideoView;
import com.melvevo.reddit.ui.preferences.AppPreferences;
import com.melvevo.reddit.utils.MediaUrlResolver;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;
import timber.log.Timber;

/**
 * GIF viewer.
 */
@Deprecated
public class GifActivityOld extends BaseMediaActivity implements View.OnClickListener, MediaUrlResolver.MediaUrlCallback {

    /**
     * These fields are package-private so the generated binder can assign them directly; each
     * stays null until ButterKnife.bind runs in onCreate.
     */
    @Bind(R.id.video_view)
    UniversalVideoView mVideoView;

    @Bind(R.id.video_cover_layout)
    View videoCoverLayout;

    @Bind(R.id.fragment_gif_imageview)
    GifImageView gifImageView;

    @Bind(R.id.size_textview)
    TextView sizeTextView;

    @Bind(R.id.toolbar)
    Toolbar toolbar;

    @Bind(R.id.progress_wheel_interpolated)
    ProgressWheel progressWheelInterpolated;

    @Bind(R.id.progress_wheel_indeterminate)
    ProgressWheel progressWheelIndeterminate;

    @Bind(R.id.media_controller)
    UniversalMediaController mediaController;

    /**
     * Null until onMediaUrlResolved runs; prepareTargetUrl prefers it over the submission's own
     * URL.
     */
    String mediaUrl;

    /**
     * Null until a download has been decoded. The lifecycle methods test it before pausing,
     * starting or recycling.
     */
    GifDrawable gifDrawable;


    // Create a Drawable from URL
    private void loadGif(String url) {
        // Swaps the indeterminate wheel for the determinate one before the download reports any
        // progress.
        progressWheelIndeterminate.setVisibility(View.GONE);
        progressWheelInterpolated.setVisibility(View.VISIBLE);

        // The download is only started when no drawable exists yet, so a repeated call does not
        // fetch the file again.
        if (gifDrawable == null) {
            Ion.with(this)
                    .load(url)
                    .progress(new ProgressCallback() {
                        @Override
                        public void onProgress(long downloaded, long total) {
                            // Skips updates when the total size is unknown or zero, which avoids
                            // dividing by zero; for example, 512 of 2048 bytes sets the wheel to
                            // 0.25.
                            if (total > 0) {
                                progressWheelInterpolated.setProgress((float) downloaded / total);
                            }
                        }
                    })
                    .asByteArray()
                    .setCallback(new FutureCallback<byte[]>() {
                        @Override
                        public void onCompleted(Exception e, byte[] result) {
                            try {
                                // Both wheels are hidden whether or not the download succeeded.
                                progressWheelInterpolated.setVisibility(View.GONE);
                                progressWheelIndeterminate.setVisibility(View.GONE);

                                if (result != null) {
                                    // GifDrawable throws when the bytes cannot be decoded as a
                                    // GIF; the catch below logs it, and the image view is left
                                    // without a drawable.
                                    gifDrawable = new GifDrawable(result);
                                    gifImageView.setImageDrawable(gifDrawable);
                                }
                            } catch (Exception ex) {
                                Timber.e(ex, "Error");
                            }
                        }
                    });
        }
    }

    @Override
    public void onMediaUrlResolved(int mediaType, String url, String title) {
        // Stored before branching so prepareTargetUrl can use it whichever path is taken.
        mediaUrl = url;
        // Type 4 takes the GIF download path, the same value getMediaType returns; every other
        // type is treated as video.
        switch (mediaType) {
            case 4:
                loadGif(url);
                break;
            default:
                playVideo(url);
        }
    }


    @Override
    public void onMediaUrlError(String error) {

    }


    public void playVideo(String url) {
        // TextUtils.isEmpty also covers null, so a missing URL leaves the screen in its loading
        // state.
        if (!TextUtils.isEmpty(url)) {
            // INVISIBLE rather than GONE keeps the text view's space in the layout.
            sizeTextView.setVisibility(View.INVISIBLE);
            mVideoView.setVideoPath(url);

            // Playback starts only once the player is prepared. Until then the cover layout and
            // the indeterminate wheel stay on screen, and the controller is attached only at this
            // point.
            mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                    mp.setLooping(true);

                    progressWheelIndeterminate.setVisibility(View.GONE);

                    mVideoView.setMediaController(mediaController);

                    videoCoverLayout.setVisibility(View.GONE);
                }
            });

            mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    // The player is rewound to 0 and started again only when the video view's g()
                    // check passes.
                    if (mVideoView.g()) {
                        mediaPlayer.pause();
                        mediaPlayer.seekTo(0);
                        mediaPlayer.start();
                    }

                }
            });
        }
    }

    /**
     * Registered on the video and image views only when tap-to-close is enabled in onCreate.
     */
    @Override
    public void onClick(View v) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.bind, and bind must run before setupToolbar,
        // because the toolbar field is null until then.
        setContentView(R.layout.activity_gif);
        ButterKnife.bind(this);

        setupToolbar(toolbar);

        progressWheelIndeterminate.setVisibility(View.VISIBLE);

        // The click listeners are only set when tap-to-close is enabled, so otherwise tapping the
        // media does nothing here.
        if (AppPreferences.isTapToCloseEnabled(this)) {
            mVideoView.setOnClickListener(this);
            gifImageView.setOnClickListener(this);
        }

        // The resolver is created last because its callbacks touch the bound views. Without an
        // intent nothing is resolved, and the indeterminate wheel stays visible.
        if (getIntent() != null) {
            submission = getIntent().getParcelableExtra("submission");
            isComment = getIntent().getBooleanExtra("comment", false);

            new MediaUrlResolver(this, submission, this);
        }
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
    protected void onPause() {
        super.onPause();
        if (mVideoView != null) {
            // A GIF paused here is shown again by onResume through gifDrawable.start.
            mVideoView.b();
        }

        if (gifDrawable != null) {
            gifDrawable.pause();
            // Makes sure the image view is visible while the GIF is paused.
            gifImageView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mVideoView != null) {
            mVideoView.a();
        }

        if (gifDrawable != null) {
            gifDrawable.start();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mVideoView != null) {
            mVideoView.e();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (gifDrawable != null) {
            // Releases the decoded frames held by the drawable; it is not used again once the
            // activity is destroyed.
            gifDrawable.recycle();
        }
    }

    @Override
    protected int getMediaType() {
        return 4;
    }

    @Override
    protected void prepareTargetUrl() {
        // Before resolution finishes, mediaUrl is null, so the submission's own URL is used
        // instead. After a GIF resolves, the direct media URL is used.
        if (!TextUtils.isEmpty(mediaUrl)) {
            targetUrl = mediaUrl;
        } else {
            targetUrl = submission.getUrl();
        }
        handleTargetUrl();
    }
}
