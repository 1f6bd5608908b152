package com.melvevo.reddit.ui.activities;

import android.view.View;

import com.melvevo.reddit.events.ContentClickEvent;
import com.melvevo.reddit.events.ToolbarOffsetEvent;
import com.melvevo.reddit.events.UiToggleEvent;
import com.melvevo.reddit.ui.preferences.PreferencesHelper;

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

    @c.j.a.h
    public void onEvent(UiToggleEvent event) {
        if (PreferencesHelper.getInstance().isTapOptionEnabled()) {
            setFullscreen(!fullscreen);
        }
    }


    @c.j.a.h
    public void onEvent(ToolbarOffsetEvent event) {
        if (toolbar != null) {
            // Slides the toolbar up by a fraction of its height, e.g. fraction 0.5 on a 56px
            // toolbar gives -28px.
            toolbar.setTranslationY(-toolbar.getHeight() * event.fraction);
        }
    }

    /**
     * With the tap option on, a content tap runs the tap action; otherwise it toggles fullscreen.
     */
    @c.j.a.h
    public void onEvent(ContentClickEvent event) {
        if (PreferencesHelper.getInstance().isTapOptionEnabled()) {
            performTapAction();
        } else {
            setFullscreen(!fullscreen);
        }
    }
}
