/*
 * Drives a horizontal bar of a play/pause button, a seek bar and a time text, built in code, from
 * the MediaPlayerControl handed in through setPlayer. show makes the bar visible and starts
 * progressRunnable, which refreshes all three views and re-posts itself every 500 ms while the bar
 * shows and a player is set; a positive timeout also schedules hideRunnable. The seek bar works in
 * thousandths of the player's duration in both directions. reset cancels both pending runnables
 * and clears the display.
 */
package com.melvevo.reddit.ui.customviews;

import android.content.Context;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * Playback bar of a UniversalVideoView: play/pause, a seek bar and, as extra controls, the
 * position text. GIF mode (looping clips) hides the play/pause button.
 */
public class UniversalMediaController extends LinearLayout {

    private final ImageButton playButton;
    private final SeekBar seekBar;
    private final TextView timeText;
    private MediaController.MediaPlayerControl player;
    private final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };
    private final Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            // Once hidden or without a player the loop ends without re-posting, so only a later
            // show or button click starts it again.
            if (player == null || !isShowing()) return;
            int position = player.getCurrentPosition();
            int duration = player.getDuration();
            // The long multiply keeps 1000 * position from overflowing int on long clips; for
            // example 30000 ms of 120000 ms gives 250.
            if (duration > 0) seekBar.setProgress((int) (1000L * position / duration));
            // formatElapsedTime takes seconds; a negative duration is shown as 0.
            timeText.setText(DateUtils.formatElapsedTime(position / 1000) + " / " + DateUtils.formatElapsedTime(Math.max(0, duration) / 1000));
            playButton.setImageResource(player.isPlaying() ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
            postDelayed(this, 500);
        }
    };

    public UniversalMediaController(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        playButton = new ImageButton(context);
        playButton.setImageResource(android.R.drawable.ic_media_pause);
        playButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (player == null) return;
                if (player.isPlaying()) player.pause();
                else player.start();
                // Refreshes the icon at once instead of waiting for the next 500 ms tick.
                post(progressRunnable);
            }
        });
        seekBar = new SeekBar(context);
        // Thousandths of the duration, as the refresh loop and the seek listener both compute.
        seekBar.setMax(1000);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // The fromUser check keeps the loop's own setProgress from seeking; for example
                // progress 250 of a 120000 ms clip seeks to 30000 ms.
                if (fromUser && player != null) player.seekTo((int) ((long) player.getDuration() * progress / 1000));
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
        timeText = new TextView(context);
        addView(playButton);
        // Width 0 with weight 1 gives the seek bar the room the button and text leave.
        addView(seekBar, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(timeText);
    }

    void setPlayer(MediaController.MediaPlayerControl player) {
        this.player = player;
    }

    public void setGifMode(boolean gifMode) {
        playButton.setVisibility(gifMode ? GONE : VISIBLE);
    }

    public void showExtraControls() {
        timeText.setVisibility(VISIBLE);
    }

    public void hideExtraControls() {
        timeText.setVisibility(GONE);
    }

    /**
     * A timeout of 0 keeps the bar shown until hide().
     */
    public void show(int timeout) {
        setVisibility(VISIBLE);
        // Drops an earlier pending hide so that its timeout cannot cut this showing short.
        removeCallbacks(hideRunnable);
        post(progressRunnable);
        if (timeout > 0) postDelayed(hideRunnable, timeout);
    }

    public void hide() {
        setVisibility(GONE);
    }

    public boolean isShowing() {
        return getVisibility() == VISIBLE;
    }

    public void reset() {
        removeCallbacks(hideRunnable);
        removeCallbacks(progressRunnable);
        seekBar.setProgress(0);
        timeText.setText("");
        hide();
    }
}
