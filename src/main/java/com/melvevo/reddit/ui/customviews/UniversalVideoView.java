/*
 * Readiness lives in one flag: setVideoPath and stopPlayback clear it, and the wrapped prepared
 * callback sets it, so isInPlaybackState reports true only after a preparation that followed the
 * last path change or stop.
 */
package com.melvevo.reddit.ui.customviews;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * VideoView that tells whether a video is prepared for playback and drives a
 * UniversalMediaController.
 */
public class UniversalVideoView extends VideoView {

    private boolean prepared;

    public UniversalVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setVideoPath(String path) {
        prepared = false;
        super.setVideoPath(path);
    }

    @Override
    public void setOnPreparedListener(final MediaPlayer.OnPreparedListener l) {
        // The wrapper is registered even when l is null, so the flag still flips on preparation;
        // because the flag is set before l runs, l already sees isInPlaybackState as true.
        super.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                prepared = true;
                if (l != null) l.onPrepared(mp);
            }
        });
    }

    @Override
    public void stopPlayback() {
        prepared = false;
        super.stopPlayback();
    }

    public boolean isInPlaybackState() {
        return prepared;
    }

    public void setMediaController(UniversalMediaController controller) {
        controller.setPlayer(this);
    }
}
