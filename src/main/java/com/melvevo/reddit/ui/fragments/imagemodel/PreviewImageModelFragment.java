/*
 * Shows a preview image and treats loading and downloading differently. Loading prefers the
 * model's preview and falls back to its link, while downloading prefers the link and falls back to
 * the preview. Both overrides ignore the URL they are given and read the inherited image model
 * instead.
 */
package com.melvevo.reddit.ui.fragments.imagemodel;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import app.media2.MediaItemView;

import com.melvevo.reddit.models.generic.ImageModel;

public class PreviewImageModelFragment extends ImageModelFragment {
    public static PreviewImageModelFragment createWithArguments(ImageModel imageModel, int themeAccentColor) {
        PreviewImageModelFragment imageModelFragment = new PreviewImageModelFragment();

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

    @Override
    public void loadImage(String url) {
        String imageUrl;
        if (!TextUtils.isEmpty(imageModel.getPreview())) {
            imageUrl = imageModel.getPreview();
        } else {
            imageUrl = imageModel.getLink();
        }
        super.loadImage(imageUrl);
    }

    @Override
    public void downloadImage(String url) {
        String imageUrl;
        if (!TextUtils.isEmpty(imageModel.getLink())) {
            imageUrl = imageModel.getLink();
        } else {
            imageUrl = imageModel.getPreview();
        }
        // When the model has neither a link nor a preview, the download stops here: it hides the
        // loading indicator and shows a short error toast instead of handing an empty URL to the
        // base class.
        if (TextUtils.isEmpty(imageUrl)) {
            hideLoading();
            Toast.makeText(getContext(), "There was an error loading image", Toast.LENGTH_SHORT).show();
            return;
        }
        super.downloadImage(imageUrl);
    }
}
