/*
 * Shows an image from a direct link, rewriting the incoming URL before the base fragment loads it.
 * The URL's host and full text go to a resolver whose media URL replaces the original, and with
 * data saver on a reduced alternative may be used instead.
 */
package com.melvevo.reddit.ui.fragments.imagemodel;

import android.os.Bundle;
import android.text.TextUtils;

import app.media.UrlResolver;
import app.media2.MediaItemView;
import app.util.DataSaverChecker;

import com.melvevo.reddit.models.generic.ImageModel;

import java.net.MalformedURLException;
import java.net.URL;

public class DirectLinkImageModelFragment extends ImageModelFragment {
    public static DirectLinkImageModelFragment createWithArguments(ImageModel imageModel, int themeAccentColor) {
        DirectLinkImageModelFragment imageModelFragment = new DirectLinkImageModelFragment();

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
        if (url != null) {
            URL oUrl = null;
            // A malformed URL leaves oUrl null, so the string reaches the base loader unchanged; a
            // null url skips all of this and is passed on as null.
            try {
                oUrl = new URL(url);
            } catch (MalformedURLException ignored) {

            }
            if (oUrl != null) {
                // The resolver gets both the host and the full string, and its media URL then
                // replaces the original string.
                UrlResolver urlResolver = new UrlResolver(oUrl.getHost(), url);
                url = urlResolver.getMediaUrl();

                // Check if data saver is on
                DataSaverChecker dataSaverChecker = new DataSaverChecker(getContext());
                // With data saver on, the resolver's description (its reduced image) is loaded
                // instead of the media URL, when the host has one.
                if (dataSaverChecker.isDataSaverOn() && !TextUtils.isEmpty(urlResolver.getDescription())) {
                    url = urlResolver.getDescription();
                }
            }
        }

        super.loadImage(url);
    }
}
