/*
 * Assigns the five views that MediaVideoActivity uses (player view, gif view, loading indicator,
 * player controls and cover image) to its fields after the parent binding has run, and clears them
 * in unbind. A missing id or a view of the wrong type makes findRequiredViewAsType fail during
 * construction.
 */
package com.melvevo.reddit.ui.activities;

import android.view.View;
import android.widget.ImageView;

import butterknife.internal.Utils;

import com.google.android.exoplayer2.ui.PlayerControlView;
import com.google.android.exoplayer2.ui.PlayerView;
import com.melvevo.reddit.R;
import com.melvevo.reddit.ui.customviews.LoadingProgress;

import pl.droidsonroids.gif.GifImageView;

public class MediaVideoActivity_ViewBinding extends MediaActivity_ViewBinding {
  private MediaVideoActivity target;

  /**
   * super runs first so the inherited fields are bound before these.
   */
  public MediaVideoActivity_ViewBinding(MediaVideoActivity target, View source) {
    super(target, source);

    this.target = target;

    target.simpleExoPlayerView = Utils.findRequiredViewAsType(source, R.id.video_view, "field 'simpleExoPlayerView'", PlayerView.class);
    target.gifImageView = Utils.findRequiredViewAsType(source, R.id.fragment_gif_imageview, "field 'gifImageView'", GifImageView.class);
    target.loadingProgress = Utils.findRequiredViewAsType(source, R.id.loading_shit, "field 'loadingProgress'", LoadingProgress.class);
    target.mediaController = Utils.findRequiredViewAsType(source, R.id.media_controller, "field 'mediaController'", PlayerControlView.class);
    target.coverImageView = Utils.findRequiredViewAsType(source, R.id.image_view, "field 'coverImageView'", ImageView.class);
  }

  @Override
  public void unbind() {
    MediaVideoActivity target = this.target;
    // Calling unbind a second time throws, because target has already been nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.simpleExoPlayerView = null;
    target.gifImageView = null;
    target.loadingProgress = null;
    target.mediaController = null;
    target.coverImageView = null;

    // The parent's bindings are cleared after this class's own fields.
    super.unbind();
  }
}
