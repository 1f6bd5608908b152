/*
 * Loads an image album by the id in the launching Intent and hands the images to the inherited
 * gallery, then reacts to gallery gestures sent over EventBus. loadAlbum shows the progress bar
 * until the loader's callback either passes the images to setImages or reports an error as a
 * toast.
 */
package com.melvevo.reddit.ui.activities;

import android.text.TextUtils;
import android.view.View;

import app.albums.AlbumCallback;
import app.albums.AlbumLoaderFactory;
import app.preferences.SettingsUtils;

import com.melvevo.reddit.models.generic.ImageModel;

import java.util.List;

import model.FloatPoint;
import model.ImagesChangedEvent;
import model.RefreshEvent;

import org.greenrobot.eventbus.Subscribe;

public class GalleryImgurActivity extends GalleryActivity {

    String albumId;

    private void showErrorToast(String message) {
        // Null or empty messages produce no toast.
        if (!TextUtils.isEmpty(message)) {
            showToastMessage(message);
        }
    }

    @Override
    void loadImages() {
        albumId = getIntent().getStringExtra("album_id");

        loadAlbum(albumId);
    }

    public void loadAlbum(String id) {
        progressBar.setVisibility(View.VISIBLE);

        AlbumLoaderFactory.getLoader().load(id, new AlbumCallback() {
            @Override
            public void onAlbumLoaded(List<ImageModel> images) {
                // Both callbacks null-check the progress bar before hiding it, since the result
                // arrives later.
                if (progressBar != null) progressBar.setVisibility(View.GONE);
                setImages(images);
            }

            @Override
            public void onAlbumError(String errorMessage) {
                if (progressBar != null) progressBar.setVisibility(View.GONE);
                showErrorToast(errorMessage);
            }
        });
    }

    // region Event bus

    @Subscribe
    public void onEvent(ImagesChangedEvent imagesChangedEvent) {
        if (SettingsUtils.getInstance().useAlternateGalleryGestures()) {
            setFullscreen(!fullscreen);
        }
    }


    @Subscribe
    public void onEvent(FloatPoint fractionEvent) {
        // Slides the toolbar up by fraction x of its height: with a 112-pixel toolbar and x = 0.5
        // it moves to -56.
        if (toolbar != null) toolbar.setTranslationY(-toolbar.getHeight() * fractionEvent.x);
    }

    @Subscribe
    public void onEvent(RefreshEvent refreshEvent) {
        // Under alternate gestures a refresh event closes the gallery; otherwise it toggles
        // fullscreen.
        if (SettingsUtils.getInstance().useAlternateGalleryGestures()) {
            closeActivity();
        } else {
            setFullscreen(!fullscreen);
        }
    }
    //endregion
}
