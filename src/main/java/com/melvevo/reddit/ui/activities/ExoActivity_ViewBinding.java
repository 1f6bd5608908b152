/*
 * Looks up ExoActivity's seven views by id in the inflated layout and stores them in its fields:
 * the player view, the GIF view, the toolbar, the swipe-back layout, the loading indicator, a
 * separate player control view and a cover image. unbind nulls every field and throws if called a
 * second time. A required lookup throws at bind time when an id is missing or the view has another
 * type.
 */
package com.melvevo.reddit.ui.activities;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.exoplayer2.ui.PlayerControlView;
import com.google.android.exoplayer2.ui.PlayerView;
import com.liuguangqiang.swipeback.SwipeBackLayout;
import com.melvevo.reddit.R;
import com.melvevo.reddit.ui.customviews.LoadingProgress;

import pl.droidsonroids.gif.GifImageView;

public class ExoActivity_ViewBinding implements Unbinder {
  /**
   * Set to null at the start of unbind, which is how a second unbind is detected and rejected
   * before any field is touched.
   */
  private ExoActivity target;

  @UiThread
  public ExoActivity_ViewBinding(ExoActivity target, View source) {
    this.target = target;

    // The player view and the control view come from the separate ids video_view and
    // media_controller, so they are two distinct views in the layout.
    target.simpleExoPlayerView = Utils.findRequiredViewAsType(source, R.id.video_view, "field 'simpleExoPlayerView'", PlayerView.class);
    target.gifImageView = Utils.findRequiredViewAsType(source, R.id.fragment_gif_imageview, "field 'gifImageView'", GifImageView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.swipeBackLayout = Utils.findRequiredViewAsType(source, R.id.swipe_layout, "field 'swipeBackLayout'", SwipeBackLayout.class);
    target.loadingProgress = Utils.findRequiredViewAsType(source, R.id.loading_shit, "field 'loadingProgress'", LoadingProgress.class);
    target.mediaController = Utils.findRequiredViewAsType(source, R.id.media_controller, "field 'mediaController'", PlayerControlView.class);
    target.coverImageView = Utils.findRequiredViewAsType(source, R.id.image_view, "field 'coverImageView'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ExoActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.simpleExoPlayerView = null;
    target.gifImageView = null;
    target.toolbar = null;
    target.swipeBackLayout = null;
    target.loadingProgress = null;
    target.mediaController = null;
    target.coverImageView = null;
  }
}
