/*
 * Binds the eight views of the GIF viewer layout to GifActivityOld's fields and clears them again.
 * bind looks up each id in the source, casts it to the field's type and assigns it. unbind sets
 * every one of those fields back to null. Because each lookup is required, ButterKnife fails the
 * bind when the layout lacks an id, and the quoted field text names the missing view.
 */
package com.melvevo.reddit.ui.activities;

import android.view.View;

import butterknife.ButterKnife;

import com.melvevo.reddit.R;

public class GifActivityOld$$ViewBinder<T extends GifActivityOld> implements ButterKnife.ViewBinder<T> {
  /**
   * Each field takes two calls: findRequiredView locates the view by id, then castView converts it
   * to the declared field type. The same description string is passed to both so an error names
   * the field.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.video_view, "field 'mVideoView'");
    target.mVideoView = finder.castView(view, R.id.video_view, "field 'mVideoView'");
    view = finder.findRequiredView(source, R.id.video_cover_layout, "field 'videoCoverLayout'");
    // No cast is needed here because videoCoverLayout is declared as a plain View.
    target.videoCoverLayout = view;
    view = finder.findRequiredView(source, R.id.fragment_gif_imageview, "field 'gifImageView'");
    target.gifImageView = finder.castView(view, R.id.fragment_gif_imageview, "field 'gifImageView'");
    view = finder.findRequiredView(source, R.id.size_textview, "field 'sizeTextView'");
    target.sizeTextView = finder.castView(view, R.id.size_textview, "field 'sizeTextView'");
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.progress_wheel_interpolated, "field 'progressWheelInterpolated'");
    target.progressWheelInterpolated = finder.castView(view, R.id.progress_wheel_interpolated, "field 'progressWheelInterpolated'");
    view = finder.findRequiredView(source, R.id.progress_wheel_indeterminate, "field 'progressWheelIndeterminate'");
    target.progressWheelIndeterminate = finder.castView(view, R.id.progress_wheel_indeterminate, "field 'progressWheelIndeterminate'");
    view = finder.findRequiredView(source, R.id.media_controller, "field 'mediaController'");
    target.mediaController = finder.castView(view, R.id.media_controller, "field 'mediaController'");
  }

  /**
   * This must list exactly the fields that bind sets, so the target holds no view references after
   * unbinding; a field added to bind but left out here would keep its view alive.
   */
  @Override public void unbind(T target) {
    target.mVideoView = null;
    target.videoCoverLayout = null;
    target.gifImageView = null;
    target.sizeTextView = null;
    target.toolbar = null;
    target.progressWheelInterpolated = null;
    target.progressWheelIndeterminate = null;
    target.mediaController = null;
  }
}
