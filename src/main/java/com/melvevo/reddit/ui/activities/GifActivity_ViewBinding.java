/*
 * Connects GifActivity's annotated view fields to views in an inflated layout and clears them
 * again. The constructor looks up each required ID under source and assigns it, and for all but
 * the cover layout it also checks the view type. unbind clears every field and the stored target,
 * so the activity's null checks on these views see null afterwards. Calling unbind a second time
 * throws, because the target reference is already gone.
 */
package com.melvevo.reddit.ui.activities;

import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.liuguangqiang.swipeback.SwipeBackLayout;
import com.melvevo.reddit.R;
import com.melvevo.reddit.ui.customviews.LoadingProgress;
import com.melvevo.reddit.ui.customviews.UniversalMediaController;
import com.melvevo.reddit.ui.customviews.UniversalVideoView;

import pl.droidsonroids.gif.GifImageView;

public class GifActivity_ViewBinding implements Unbinder {
  private GifActivity target;

  public GifActivity_ViewBinding(GifActivity target, View source) {
    this.target = target;

    // Each required lookup fails with an exception naming the field if the layout has no view with
    // that ID or, for the typed lookups, if the view has the wrong class.
    target.videoView = Utils.findRequiredViewAsType(source, R.id.video_view, "field 'videoView'", UniversalVideoView.class);
    target.videoCoverLayout = Utils.findRequiredView(source, R.id.video_cover_layout, "field 'videoCoverLayout'");
    target.gifImageView = Utils.findRequiredViewAsType(source, R.id.fragment_gif_imageview, "field 'gifImageView'", GifImageView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.swipeBackLayout = Utils.findRequiredViewAsType(source, R.id.swipe_layout, "field 'swipeBackLayout'", SwipeBackLayout.class);
    target.loadingProgress = Utils.findRequiredViewAsType(source, R.id.loading_shit, "field 'loadingProgress'", LoadingProgress.class);
    target.mediaController = Utils.findRequiredViewAsType(source, R.id.media_controller, "field 'mediaController'", UniversalMediaController.class);
    target.coverImageView = Utils.findRequiredViewAsType(source, R.id.image_view, "field 'coverImageView'", ImageView.class);
  }

  @Override
  public void unbind() {
    GifActivity target = this.target;
    // The target being null here means unbind already ran once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.videoView = null;
    target.videoCoverLayout = null;
    target.gifImageView = null;
    target.toolbar = null;
    target.swipeBackLayout = null;
    target.loadingProgress = null;
    target.mediaController = null;
    target.coverImageView = null;
  }
}
