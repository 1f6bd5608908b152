/*
 * Shows an image from a submission; its playVideo override opens the link as a media submission
 * instead of playing it in place.
 */
package com.melvevo.reddit.ui.fragments.imagemodel;

import android.os.Bundle;

import app.media2.MediaItemView;

import com.melvevo.reddit.models.generic.ImageModel;
import com.melvevo.reddit.models.reddit.SubmissionModel;
import com.melvevo.reddit.ui.activities.ActivityNavigator;

public class SubmissionImageModelFragment extends ImageModelFragment {
    public static SubmissionImageModelFragment createWithArguments(ImageModel imageModel, int themeAccentColor) {
        SubmissionImageModelFragment imageModelFragment = new SubmissionImageModelFragment();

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
    protected void playVideo() {
        // Without an image model the request is dropped. Otherwise a new submission carrying only
        // post type 4 and the image link is passed to the navigator.
        if (imageModel != null) {
            SubmissionModel submission = new SubmissionModel();
            submission.setPostType(4);
            submission.setUrl(imageModel.getLink());
            ActivityNavigator.openMediaSubmission(getContext(), submission);
        }
    }
}
