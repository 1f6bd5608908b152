/*
 * Binds the player fragment's view fields to views found by id in the inflated layout, and clears
 * them again on unbind. bind runs the parent binder first so inherited fields are filled, then
 * looks up each required view and casts it to the field's declared type. unbind mirrors this,
 * nulling each field after the parent's unbind. bind must therefore run after the layout is
 * inflated and before any field is used, and after unbind every field here is null, so later
 * callbacks that touch them have to check for null.
 */
package com.melvevo.reddit.ui.fragments.type;

import android.view.View;

import butterknife.ButterKnife;

public class PlayerFragment$$ViewBinder<T extends PlayerFragment> extends BaseFragment$$ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        super.bind(finder, target, source);

        View view;
        // findRequiredView fails instead of returning null when the id is absent from source, so
        // every field assigned here is non-null once bind returns; the quoted string names the
        // field for that error.
        view = finder.findRequiredView(source, com.melvevo.reddit.R.id.play_image_button, "field 'playButton'");
        target.playButton = finder.castView(view, com.melvevo.reddit.R.id.play_image_button, "field 'playButton'");
        view = finder.findRequiredView(source, com.melvevo.reddit.R.id.video_view, "field 'mVideoView'");
        target.mVideoView = finder.castView(view, com.melvevo.reddit.R.id.video_view, "field 'mVideoView'");
        // videoCoverLayout is declared as a plain View, so no cast step is needed.
        target.videoCoverLayout = finder.findRequiredView(source, com.melvevo.reddit.R.id.video_cover_layout, "field 'videoCoverLayout'");
        view = finder.findRequiredView(source, com.melvevo.reddit.R.id.fragment_gif_imageview, "field 'gifImageView'");
        target.gifImageView = finder.castView(view, com.melvevo.reddit.R.id.fragment_gif_imageview, "field 'gifImageView'");
        view = finder.findRequiredView(source, com.melvevo.reddit.R.id.size_textview, "field 'sizeTextView'");
        target.sizeTextView = finder.castView(view, com.melvevo.reddit.R.id.size_textview, "field 'sizeTextView'");
        view = finder.findRequiredView(source, com.melvevo.reddit.R.id.image_view, "field 'coverImageView'");
        target.coverImageView = finder.castView(view, com.melvevo.reddit.R.id.image_view, "field 'coverImageView'");
        view = finder.findRequiredView(source, com.melvevo.reddit.R.id.progress_wheel_interpolated, "field 'progressWheelInterpolated'");
        target.progressWheelInterpolated = finder.castView(view, com.melvevo.reddit.R.id.progress_wheel_interpolated, "field 'progressWheelInterpolated'");
        view = finder.findRequiredView(source, com.melvevo.reddit.R.id.progress_wheel_indeterminate, "field 'progressWheelIndeterminate'");
        target.progressWheelIndeterminate = finder.castView(view, com.melvevo.reddit.R.id.progress_wheel_indeterminate, "field 'progressWheelIndeterminate'");
    }

    @Override public void unbind(T target) {
        super.unbind(target);

        // Dropping these references lets the destroyed view hierarchy be collected while the
        // fragment itself lives on.
        target.playButton = null;
        target.mVideoView = null;
        target.videoCoverLayout = null;
        target.gifImageView = null;
        target.sizeTextView = null;
        target.coverImageView = null;
        target.progressWheelInterpolated = null;
        target.progressWheelIndeterminate = null;
    }
}
