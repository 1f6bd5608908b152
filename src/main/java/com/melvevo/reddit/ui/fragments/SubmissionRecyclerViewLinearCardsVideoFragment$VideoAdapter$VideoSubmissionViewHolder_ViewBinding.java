/*
 * Extends the base submission view-holder binding by looking up the video card's views: the player
 * view, GIF view, visibility container, media controller, progress spinner and play button. Each
 * lookup is optional, so a card layout without one of these ids leaves that field null instead of
 * failing. unbind clears this class's fields first and then lets the base binding clear its own.
 */
package com.melvevo.reddit.ui.fragments;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.internal.Utils;

import com.google.android.exoplayer2.ui.PlayerView;
import com.melvevo.reddit.R;
import com.melvevo.reddit.ui.adapters.SubmissionViewHolder_ViewBinding;
import com.melvevo.reddit.ui.customviews.DelayedProgress;
import com.melvevo.reddit.ui.customviews.exoplayer.MyPlayerControlView;

import pl.droidsonroids.gif.GifImageView;

public class SubmissionRecyclerViewLinearCardsVideoFragment$VideoAdapter$VideoSubmissionViewHolder_ViewBinding extends SubmissionViewHolder_ViewBinding {
  /**
   * Held under its own name so this class can check and clear its reference independently of the
   * base binding.
   */
  private SubmissionRecyclerViewLinearCardsVideoFragment.VideoAdapter.VideoSubmissionViewHolder target8;

  public SubmissionRecyclerViewLinearCardsVideoFragment$VideoAdapter$VideoSubmissionViewHolder_ViewBinding(SubmissionRecyclerViewLinearCardsVideoFragment.VideoAdapter.VideoSubmissionViewHolder target,
      View source) {
    // The base binding fills the shared submission fields before the video-specific ones are
    // looked up here.
    super(target, source);
    this.target8 = target;

    // A missing id yields null, and the holder null-checks these fields before using them.
    target.simpleExoPlayerView = Utils.findOptionalViewAsType(source, R.id.video_view, "field 'simpleExoPlayerView'", PlayerView.class);
    target.gifImageView = Utils.findOptionalViewAsType(source, R.id.gif_view, "field 'gifImageView'", GifImageView.class);
    target.visibilityContainer = Utils.findOptionalViewAsType(source, R.id.visibility_container, "field 'visibilityContainer'", ViewGroup.class);
    target.mediaController = Utils.findOptionalViewAsType(source, R.id.media_controller, "field 'mediaController'", MyPlayerControlView.class);
    target.progressBar = Utils.findOptionalViewAsType(source, R.id.media_progress, "field 'progressBar'", DelayedProgress.class);
    target.playButton = Utils.findOptionalViewAsType(source, R.id.play_image_button, "field 'playButton'", ImageView.class);
  }

  @Override
  public void unbind() {
    SubmissionRecyclerViewLinearCardsVideoFragment.VideoAdapter.VideoSubmissionViewHolder target = this.target8;
    // On a repeat unbind this throws before reaching super.unbind, so the base binding is not
    // cleared twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target8 = null;

    target.simpleExoPlayerView = null;
    target.gifImageView = null;
    target.visibilityContainer = null;
    target.mediaController = null;
    target.progressBar = null;
    target.playButton = null;

    // Runs last, after this class's fields are nulled.
    super.unbind();
  }
}
