/*
 * Shows the images of a Reddit gallery post in the inherited gallery. loadImages first uses
 * gallery images already on the submission. If there are none but the submission has an id, it
 * refreshes the submission in the background, and onSubmissionLoaded then stores it and either
 * loads directly or, when canShowNsfw is true, first asks for confirmation in a warning dialog.
 * Once images are set, the pager jumps to the position from the Intent. The download type depends
 * on whether the current item is animated and has an mp4.
 */
package com.melvevo.reddit.ui.activities;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import logging.Logger;
import app.preferences.SettingsUtils;

import com.melvevo.reddit.R;
import com.melvevo.reddit.models.generic.ImageModel;
import com.melvevo.reddit.models.reddit.GalleryImage;
import com.melvevo.reddit.models.reddit.SubmissionModel;
import com.melvevo.reddit.ui.comments.SubmissionRefreshTask;

import java.util.ArrayList;
import java.util.List;

import model.FloatPoint;
import model.ImagesChangedEvent;
import model.RefreshEvent;

import org.greenrobot.eventbus.Subscribe;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

public class GalleryRedditActivity extends GalleryActivity {

    /**
     * Returns true whenever the submission has a gallery list, even an empty one, and only then
     * calls setImages; a null list returns false and leaves the gallery untouched.
     */
    private boolean tryLoadGalleryImages(SubmissionModel submission) {
        final List<ImageModel> list = new ArrayList<>();
        List<GalleryImage> galleryImages = submission.getGalleryImages();
        if (galleryImages != null) {
            for (GalleryImage galleryImage : galleryImages) {
                list.add(ImageModel.parse(galleryImage));
            }

            setImages(list);

            return true;
        }
        return false;
    }

    /**
     * The progress bar stays visible until the refresh task reports back; on error it is hidden
     * and a fixed album-loading message is shown.
     */
    private void fetchSubmission(SubmissionModel submission) {
        progressBar.setVisibility(View.VISIBLE);

        SubmissionRefreshTask submissionRestoreTask = new SubmissionRefreshTask(submission, new SubmissionRefreshTask.SubmissionRefreshListener() {
            @Override
            public void onError(Exception e) {
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }
                showToastMessage(R.string.error_loading_album);
            }

            @Override
            public void onRefreshed(SubmissionModel submission) {
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }

                // If the refreshed submission still has no gallery list, nothing more is shown,
                // because onSubmissionLoaded ignores the result of tryLoadGalleryImages.
                onSubmissionLoaded(submission);
            }
        });
        submissionRestoreTask.execute();
    }

    /**
     * Continue loads the gallery and the negative button closes the activity, so the images appear
     * only after the user agrees.
     */
    private void showGalleryWarning(SubmissionModel submission) {
        new MaterialDialog.Builder(this)
                .title("\u26A0\uFE0F " + getString(R.string.gallery_warning_title))
                .content(R.string.gallery_warning_explanation)
                .positiveText(R.string.button_continue)
                .negativeText(R.string.rate_never)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        // The user clicks continue. Load album
                        tryLoadGalleryImages(submission);
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        // The user declines. Close the activity
                        closeActivity();
                    }
                })
                .show();
    }

    private void onSubmissionLoaded(SubmissionModel newSubmission) {
        // Store the submission
        submission = newSubmission;

        if (submission.canShowNsfw()) {
            // Warn the user
            showGalleryWarning(newSubmission);
        } else {
            // Continue
            tryLoadGalleryImages(submission);
        }
    }

    @Override
    void loadImages() {
        // Check if the submission has gallery images
        boolean hasGallery = tryLoadGalleryImages(submission);
        // With no gallery images and an empty id, loading stops with no images and no progress
        // bar.
        if (!hasGallery) {
            // Check if we opened it with a direct link
            if (!TextUtils.isEmpty(submission.getId())) {
                Logger.log("Opened from direct link");
                fetchSubmission(submission);
            }
        }
    }

    @Override
    public void setupViews() {
        super.setupViews();

        Intent intent = getIntent();
        // The show_grid extra opens the grid straight after the views are set up.
        if (intent.getBooleanExtra("show_grid", false)) {
            openGrid();
        }
    }

    @Override
    protected void setImages(List<ImageModel> newImages) {
        super.setImages(newImages);

        if (getIntent() != null) {
            // A missing extra means 0, the first image. The jump follows every setImages call,
            // including the one after a late refresh.
            int position = getIntent().getIntExtra("position", 0);
            if (viewPager != null) {
                viewPager.setCurrentItem(position);
            }
        }
    }

    // region Downloads
    @Override
    protected int getDownloadType() {
        // An animated current item with an mp4 is downloaded as type 2, otherwise the default type is used
        if (imageModels != null && !imageModels.isEmpty()) {
            // The pager index is used directly as an index into imageModels.
            int currentItem = viewPager.getCurrentItem();
            ImageModel imageModel = imageModels.get(currentItem);
            if (imageModel.isAnimated() && !TextUtils.isEmpty(imageModel.getMp4())) {
                return 2;
            }
        }

        return super.getDownloadType();
    }
    //endregion

    //region Event bus
    @Subscribe
    public void onEvent(ImagesChangedEvent imagesChangedEvent) {
        if (SettingsUtils.getInstance().useAlternateGalleryGestures()) {
            setFullscreen(!fullscreen);
        }
    }

    @Subscribe
    public void onEvent(FloatPoint fractionEvent) {
        // Moves the toolbar up by fraction x of its height; x = 1 shifts it by its full height.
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
