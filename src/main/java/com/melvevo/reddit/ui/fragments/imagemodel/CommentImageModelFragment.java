/*
 * Shows an image taken from a comment: the static factory packs the image model and accent color
 * into the fragment's arguments, and the info view override supplies a comment-style panel.
 */
package com.melvevo.reddit.ui.fragments.imagemodel;

import android.os.Bundle;

import app.media2.MediaItemView;

import com.melvevo.reddit.models.generic.ImageModel;

public class CommentImageModelFragment extends ImageModelFragment {
    public static CommentImageModelFragment createWithArguments(ImageModel imageModel, int themeAccentColor) {
        CommentImageModelFragment imageModelFragment = new CommentImageModelFragment();

        Bundle args = new Bundle();
        args.putParcelable("image_model", imageModel);
        args.putInt("accent_color", themeAccentColor);
        imageModelFragment.setArguments(args);
        return imageModelFragment;
    }

    @Override
    public MediaItemView createInfoView() {
        return new CommentInfoView(getContext());
    }
}
