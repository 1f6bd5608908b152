/*
 * Extends the base binding for ExoFragment. The constructor calls super first, so the shared
 * header and buttons are bound, and then binds the player views with required lookups, which throw
 * if the layout lacks an id or the view has the wrong type. unbind clears these subclass fields
 * and then calls the base unbind, which checks its own target separately.
 */
package com.melvevo.reddit.ui.fragments.type;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.ContentLoadingProgressBar;

import butterknife.internal.Utils;

import com.google.android.exoplayer2.ui.PlayerView;
import com.melvevo.reddit.R;

import pl.droidsonroids.gif.GifImageView;

public class ExoFragment_ViewBinding extends BaseFragment_ViewBinding {
  /**
   * Separate from the base class's private target field, so each level tracks its own cleared
   * state.
   */
  private ExoFragment target;

  public ExoFragment_ViewBinding(ExoFragment target, View source) {
    super(target, source);

    this.target = target;

    target.playButton = Utils.findRequiredViewAsType(source, R.id.play_image_button, "field 'playButton'", ImageButton.class);
    target.simpleExoPlayerView = Utils.findRequiredViewAsType(source, R.id.video_view, "field 'simpleExoPlayerView'", PlayerView.class);
    // videoCoverLayout is taken as a plain View, so no type cast is checked for it.
    target.videoCoverLayout = Utils.findRequiredView(source, R.id.video_cover_layout, "field 'videoCoverLayout'");
    target.gifImageView = Utils.findRequiredViewAsType(source, R.id.fragment_gif_imageview, "field 'gifImageView'", GifImageView.class);
    target.sizeTextView = Utils.findRequiredViewAsType(source, R.id.size_textview, "field 'sizeTextView'", TextView.class);
    target.percentageTextView = Utils.findRequiredViewAsType(source, R.id.percentage_textview, "field 'percentageTextView'", TextView.class);
    target.coverImageView = Utils.findRequiredViewAsType(source, R.id.image_view, "field 'coverImageView'", ImageView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.content_progress_bar, "field 'progressBar'", ContentLoadingProgressBar.class);
    target.volumeButton = Utils.findRequiredViewAsType(source, R.id.volume_button, "field 'volumeButton'", ImageButton.class);
  }

  @Override
  public void unbind() {
    ExoFragment target = this.target;
    // A second unbind throws here, before the subclass fields or the base unbind are reached.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.playButton = null;
    target.simpleExoPlayerView = null;
    target.videoCoverLayout = null;
    target.gifImageView = null;
    target.sizeTextView = null;
    target.percentageTextView = null;
    target.coverImageView = null;
    target.progressBar = null;
    target.volumeButton = null;

    // Base fields are cleared last; the base binding holds the same fragment, so its own null
    // check also passes on the first unbind.
    super.unbind();
  }
}
