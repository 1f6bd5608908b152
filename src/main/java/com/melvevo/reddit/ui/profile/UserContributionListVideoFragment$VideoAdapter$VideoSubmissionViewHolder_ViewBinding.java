/*
 * Binder that fills the video card holder's player, GIF, container, controller, progress and
 * play-button fields from the inflated row, after the parent binder has bound the shared
 * submission fields, and clears them again on unbind.
 */
package com.melvevo.reddit.ui.profile;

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

public class UserContributionListVideoFragment$VideoAdapter$VideoSubmissionViewHolder_ViewBinding extends SubmissionViewHolder_ViewBinding {
  private UserContributionListVideoFragment.VideoAdapter.VideoSubmissionViewHolder target;

  public UserContributionListVideoFragment$VideoAdapter$VideoSubmissionViewHolder_ViewBinding(
      UserContributionListVideoFragment.VideoAdapter.VideoSubmissionViewHolder target, View source) {
    super(target, source);

    this.target = target;

    // Optional lookups leave a field null instead of failing when the layout lacks that id, which
    // is why many holder methods null-check these views.
    target.simpleExoPlayerView = Utils.findOptionalViewAsType(source, R.id.video_view, "field 'simpleExoPlayerView'", PlayerView.class);
    target.gifImageView = Utils.findOptionalViewAsType(source, R.id.gif_view, "field 'gifImageView'", GifImageView.class);
    target.visibilityContainer = Utils.findOptionalViewAsType(source, R.id.visibility_container, "field 'visibilityContainer'", ViewGroup.class);
    target.mediaController = Utils.findOptionalViewAsType(source, R.id.media_controller, "field 'mediaController'", MyPlayerControlView.class);
    target.progressBar = Utils.findOptionalViewAsType(source, R.id.media_progress, "field 'progressBar'", DelayedProgress.class);
    target.playButton = Utils.findOptionalViewAsType(source, R.id.play_image_button, "field 'playButton'", ImageView.class);
  }

  @Override
  public void unbind() {
    UserContributionListVideoFragment.VideoAdapter.VideoSubmissionViewHolder target = this.target;
    // A second unbind throws, because target is cleared on the first. Subclass fields are nulled
    // before super.unbind releases the inherited ones.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.simpleExoPlayerView = null;
    target.gifImageView = null;
    target.visibilityContainer = null;
    target.mediaController = null;
    target.progressBar = null;
    target.playButton = null;

    super.unbind();
  }
}
