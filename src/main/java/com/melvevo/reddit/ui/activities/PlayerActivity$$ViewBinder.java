/*
 * Binds the seven views of the player layout to PlayerActivity's fields, and unbind sets them back
 * to null. bind locates each required id in the source and casts it to the field type. A missing
 * id makes ButterKnife fail the bind with the quoted field name.
 */
package com.melvevo.reddit.ui.activities;

import android.view.View;

import butterknife.ButterKnife;

import com.melvevo.reddit.R;

public class PlayerActivity$$ViewBinder<T extends PlayerActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup is followed by castView, so mVideoView must really be a TextureView and mContainer
   * a ViewGroup in the layout. A view of another class makes the cast fail.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.container, "field 'mContainer'");
    target.mContainer = finder.castView(view, R.id.container, "field 'mContainer'");
    view = finder.findRequiredView(source, R.id.video_progress_bar, "field 'mVideoProgressBar'");
    target.mVideoProgressBar = finder.castView(view, R.id.video_progress_bar, "field 'mVideoProgressBar'");
    view = finder.findRequiredView(source, R.id.video_view, "field 'mVideoView'");
    target.mVideoView = finder.castView(view, R.id.video_view, "field 'mVideoView'");
    view = finder.findRequiredView(source, R.id.fragment_gif_imageview, "field 'gifImageView'");
    target.gifImageView = finder.castView(view, R.id.fragment_gif_imageview, "field 'gifImageView'");
    view = finder.findRequiredView(source, R.id.progress_wheel_interpolated, "field 'progressWheelInterpolated'");
    target.progressWheelInterpolated = finder.castView(view, R.id.progress_wheel_interpolated, "field 'progressWheelInterpolated'");
    view = finder.findRequiredView(source, R.id.progress_wheel_indeterminate, "field 'progressWheelIndeterminate'");
    target.progressWheelIndeterminate = finder.castView(view, R.id.progress_wheel_indeterminate, "field 'progressWheelIndeterminate'");
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
  }

  /**
   * Clears exactly the fields bound above, leaving the activity without references to the
   * destroyed views.
   */
  @Override public void unbind(T target) {
    target.mContainer = null;
    target.mVideoProgressBar = null;
    target.mVideoView = null;
    target.gifImageView = null;
    target.progressWheelInterpolated = null;
    target.progressWheelIndeterminate = null;
    target.toolbar = null;
  }
}
