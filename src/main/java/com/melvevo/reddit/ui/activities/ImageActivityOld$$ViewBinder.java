/*
 * Connects ImageActivityOld's seven view fields to views in its inflated layout and clears them
 * again. bind looks up each id through ButterKnife's Finder, then casts the view to the field's
 * type. The quoted field name in each call is the description reported when the view is missing.
 * unbind sets the same seven fields back to null, so the activity stops holding those views.
 */
package com.melvevo.reddit.ui.activities;

import android.view.View;

import butterknife.ButterKnife;

import com.melvevo.reddit.R;

/**
 * T may be ImageActivityOld or a subclass; the fields are assigned directly, so they must stay
 * non-private for this binder to compile.
 */
public class ImageActivityOld$$ViewBinder<T extends com.melvevo.reddit.ui.activities.ImageActivityOld> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        View view;
        // findRequiredView fails with the "field 'photoView'" description if the layout lacks this
        // id, rather than leaving the field null.
        view = finder.findRequiredView(source, R.id.image_photoview, "field 'photoView'");
        target.photoView = finder.castView(view, R.id.image_photoview, "field 'photoView'");
        view = finder.findRequiredView(source, R.id.progress_wheel_interpolated, "field 'progress'");
        target.progress = finder.castView(view, R.id.progress_wheel_interpolated, "field 'progress'");
        view = finder.findRequiredView(source, R.id.progress_wheel_indeterminate, "field 'progressWheelIndeterminate'");
        target.progressWheelIndeterminate = finder.castView(view, R.id.progress_wheel_indeterminate, "field 'progressWheelIndeterminate'");
        view = finder.findRequiredView(source, R.id.size_textview, "field 'sizeTextView'");
        target.sizeTextView = finder.castView(view, R.id.size_textview, "field 'sizeTextView'");
        view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
        target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
        view = finder.findRequiredView(source, R.id.subsampling_scale_imageview, "field 'mScaleImageView'");
        target.mScaleImageView = finder.castView(view, R.id.subsampling_scale_imageview, "field 'mScaleImageView'");
        view = finder.findRequiredView(source, R.id.swipe_layout, "field 'swipeBackLayout'");
        target.swipeBackLayout = finder.castView(view, R.id.swipe_layout, "field 'swipeBackLayout'");
    }

    @Override
    public void unbind(T target) {
        // The activity's null checks on toolbar, progress and sizeTextView matter only after this
        // clearing has run.
        target.photoView = null;
        target.progress = null;
        target.progressWheelIndeterminate = null;
        target.sizeTextView = null;
        target.toolbar = null;
        target.mScaleImageView = null;
        target.swipeBackLayout = null;
    }
}
