/*
 * Plays the YouTube video named by the intent's "video_id" extra in an embedded player fragment,
 * starting at the "timestamp" extra, on black system bars. onCreate reads the extras and then
 * initializes the fragment with this activity as listener; a either loads the video fresh or
 * resumes playback. initializePlayer offers to open the "url" extra outside the app always or just
 * once, and both choices finish the activity. With tap to dismiss enabled in settings, a tap on
 * the video container closes it.
 */
package com.melvevo.reddit.ui.activities;

import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerFragment;
import com.melvevo.reddit.R;

import java.util.List;

import app.preferences.SettingsUtils;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

public class VideoActivity extends VideoPlayerActivity implements View.OnClickListener {

    /**
     * Read from the intent in onCreate; stays null without an intent, and then the external open
     * is skipped.
     */
    private String url;
    private String videoId;
    /**
     * Defaults to 0 when the extra is missing, so playback starts at the beginning.
     */
    private int timestamp;

    @Override
    public void a(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
        // On a fresh start, videoId and the intent's timestamp are passed in. After a restore they
        // are not passed again, and only play() is called.
        if (!wasRestored) {
            // loadVideo takes the start time in milliseconds, so the timestamp extra is read in
            // that unit.
            player.loadVideo(videoId, (int) timestamp);
        } else {
            player.play();
        }
    }

    @Override
    protected YouTubePlayer.Provider getPlayerProvider() {
        YouTubePlayerFragment playerFragment = (YouTubePlayerFragment) getFragmentManager().findFragmentById(R.id.youtube_fragment);
        return playerFragment;
    }

    @Override
    protected void initializePlayer(com.google.android.youtube.player.YouTubeInitializationResult result) {
        // Skips the dialog when the activity is already closing, since the window it would attach
        // to is going away.
        if (isFinishing()) {
            return;
        }

        new MaterialDialog.Builder(this)
                .content(getString(R.string.error_player, result))
                .positiveText(R.string.always)
                .negativeText(R.string.just_once)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        openExternallyAndFinish(true);
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        openExternallyAndFinish(false);
                    }
                })
                .show();
    }

    /**
     * With an empty or null url nothing is opened but the activity still finishes. With save true
     * it also turns off in-app YouTube playback and adds both YouTube domains to the domain
     * exception list.
     */
    private void openExternallyAndFinish(boolean save) {
        if (!TextUtils.isEmpty(url)) {
            ActivityNavigator.openUriExternal(this, Uri.parse(url));

            if (save) {
                SettingsUtils.getInstance().setOpenYoutubeInApp(false);

                // Add youtube.com and youtu.be only if they are not in the list

                List<String> excepts = SettingsUtils.getInstance().getDomainExceptions();

                // The contains checks keep repeated saves from adding duplicate entries.
                if (!excepts.contains("youtube.com")) {
                    excepts.add("youtube.com");
                }
                if (!excepts.contains("youtu.be")) {
                    excepts.add("youtu.be");
                }

                SettingsUtils.getInstance().saveStringList("pref_domain_exceptions", excepts);
            }
        }

        finish();
    }

    protected void applyBlackSystemBars() {
        Window window = getWindow();

        window.setStatusBarColor(Color.BLACK);
        window.setNavigationBarColor(Color.BLACK);
    }

    @Override
    public void onClick(View v) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate and setContentView, so the bars are black before any content
        // shows.
        applyBlackSystemBars();

        if (savedInstanceState != null) {
            // Drop the saved fragment state so fragments are not restored
            savedInstanceState.remove("android:fragments");
        }

        // Comes only after the removal above, because super.onCreate is where saved fragments
        // would be restored.
        super.onCreate(savedInstanceState);

        boolean dismissOnTouch = SettingsUtils.getInstance().isTapToDismissYoutubeVideos();
        // Tap to dismiss selects a different layout; both layouts must contain video_container and
        // youtube_fragment.
        setContentView(dismissOnTouch ? R.layout.activity_video_horizontal : R.layout.activity_video);
        ViewGroup videoView = (ViewGroup) findViewById(R.id.video_container);
        if (dismissOnTouch) {
            videoView.setOnClickListener(this);
        }


        if (getIntent() != null) {
            url = getIntent().getStringExtra("url");
            videoId = getIntent().getStringExtra("video_id");
            timestamp = getIntent().getIntExtra("timestamp", 0);
        }


        YouTubePlayerFragment playerFragment = (YouTubePlayerFragment) getFragmentManager().findFragmentById(R.id.youtube_fragment);
        // Runs after the extras are read so the listener already has videoId and timestamp.
        playerFragment.initialize(apiKey, this);
    }
}
