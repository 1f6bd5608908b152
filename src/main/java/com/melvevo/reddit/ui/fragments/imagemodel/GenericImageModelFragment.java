/*
 * Shows an image with no source-specific handling: the static factory stores the image model and
 * accent color in the fragment arguments, and the info view is the generic panel also used by the
 * direct-link, preview and submission fragments.
 */
package com.melvevo.reddit.ui.fragments.imagemodel;

import android.os.Bundle;

import app.media2.MediaItemView;

import com.melvevo.reddit.models.generic.ImageModel;

public class GenericImageModelFragment extends ImageModelFragment {
    public static GenericImageModelFragment createWithArguments(ImageModel imageModel, int themeAccentColor) {
        GenericImageModelFragment imageModelFragment = new GenericImageModelFragment();

        Bundle args = new Bundle();
        args.putParcelable("image_model", imageModel);
        args.putInt("accent_color", themeAccentColor);
        imageModelFragment.setArguments(args);
        return imageModelFragment;
    }

    @Override
    public MediaItemView createInfoView() {
        return new ImageGenericInfoView(getContext());
    }
}
