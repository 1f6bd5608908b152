/*
 * Gallery screen driven by event-bus events: image changes and content taps toggle fullscreen or
 * close the screen depending on the alternate-gestures setting, and a float event slides the
 * toolbar.
 */
package com.melvevo.reddit.ui.activities;

import android.view.View;

import app.preferences.SettingsUtils;

import model.FloatPoint;
import model.ImagesChangedEvent;
import model.RefreshEvent;

import org.greenrobot.eventbus.Subscribe;

public class GalleryEroshareActivity extends GalleryActivity {

    @Override
    void loadImages() {
        getIntent().getStringExtra("album_id");
        showProgress();
    }

    public void showProgress() {
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    @Subscribe
    public void onEvent(ImagesChangedEvent event) {
        if (SettingsUtils.getInstance().useAlternateGalleryGestures()) {
            // Only with alternate gestures on does an image change flip fullscreen; otherwise the
            // event is ignored.
            setFullscreen(!fullscreen);
        }
    }


    @Subscribe
    public void onEvent(FloatPoint event) {
        if (toolbar != null) {
            // Shifts the toolbar up by x times its height; with height 56 and x 0.5 that is -28,
            // and x 1 moves it a full height up.
            toolbar.setTranslationY(-toolbar.getHeight() * event.x);
        }
    }

    /**
     * With the alternate gallery gestures on, a content tap closes the gallery; otherwise it toggles fullscreen.
     */
    @Subscribe
    public void onEvent(RefreshEvent event) {
        if (SettingsUtils.getInstance().useAlternateGalleryGestures()) {
            closeActivity();
        } else {
            setFullscreen(!fullscreen);
        }
    }
}
