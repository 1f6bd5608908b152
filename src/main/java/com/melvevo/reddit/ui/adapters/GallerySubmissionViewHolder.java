package com.melvevo.reddit.ui.adapters;

import android.view.View;

import butterknife.BindView;

import com.melvevo.reddit.models.generic.ImageModel;
import com.melvevo.reddit.models.reddit.GalleryImage;
import com.melvevo.reddit.ui.activities.ActivityNavigator;
import com.melvevo.reddit.ui.activities.LayoutMode;
import com.melvevo.reddit.ui.customviews.GalleryPagerView;
import com.melvevo.reddit.ui.customviews.LinkMenu;

import app.preferences.SettingsUtils;

import java.util.ArrayList;
import java.util.List;

import app.ui.callbacks.SubmissionActionListener;

public class GallerySubmissionViewHolder extends SubmissionViewHolder {
    // Gallery
    @BindView(com.melvevo.reddit.R.id.gallery_view)
    protected GalleryPagerView galleryPagerView;

    public GallerySubmissionViewHolder(View itemView, SubmissionActionListener actionListener,
                                       LayoutMode layoutMode) {
        super(itemView, actionListener, layoutMode);

        if (galleryPagerView != null) {
            galleryPagerView.setupViews();

            // Listen to the gallery view events and handle them
            galleryPagerView.setGalleryViewListener(new GalleryPagerView.GalleryViewListener() {
                @Override
                public void onCounterClick() {
                    // Open the gallery at position 0
                    ActivityNavigator.openRedditGalleryWithPosition(context, submission, detailMode, 0, true);
                }

                @Override
                public void onImageClick(int position) {
                    openMedia(position);
                }

                @Override
                public void onImageLongClick(int position) {
                    LinkMenu.openLinkMenu(context, submission.getUrl());
                }
            });
        }
    }

    @Override
    protected boolean shouldSkipMedia() {
        // In the detail view the gallery is only bound when the setting allows it
        if (detailMode && !SettingsUtils.getInstance().isCardsGalleryCarousel()) {
            return false;
        }

        // Bind the gallery when the submission has one
        return submission.isGallery() && bindGallery();
    }

    /**
     * Binds an image gallery
     *
     * @return whether the gallery view is present
     */
    public boolean bindGallery() {
        if (galleryPagerView == null) {
            return false;
        }

        galleryPagerView.setVisibility(View.VISIBLE);

        List<GalleryImage> images = submission.getGalleryImages();
        List<ImageModel> imagesModels = new ArrayList<>();
        if (images != null) {
            for (GalleryImage image : images) {
                // Parse the image of each entry into the model to feed the gallery
                imagesModels.add(ImageModel.parse(image));
            }
            galleryPagerView.setLayoutParams(ThumbnailLayoutHelper.createLayoutParams(imagesModels, previewWidth));
            galleryPagerView.setImages(imagesModels);
        }

        return true;
    }
}
