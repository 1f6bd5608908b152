/*
 * Binds the three views of one grid cell onto a ThumbnailViewHolder in the constructor and clears
 * them again in unbind. The order of calls is fixed: construct once, then unbind at most once,
 * because a second unbind finds target already null and throws.
 */
package com.melvevo.reddit.ui.activities;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melvevo.reddit.R;

public class GalleryGridActivity$ThumbnailsAdapter$ThumbnailViewHolder_ViewBinding implements Unbinder {
  private GalleryGridActivity.ThumbnailsAdapter.ThumbnailViewHolder target;

  public GalleryGridActivity$ThumbnailsAdapter$ThumbnailViewHolder_ViewBinding(
      GalleryGridActivity.ThumbnailsAdapter.ThumbnailViewHolder target, View source) {
    this.target = target;

    // Each lookup throws if the row layout lacks that id; the quoted field name only labels that
    // error.
    target.thumbnailIv = Utils.findRequiredViewAsType(source, R.id.thumbnail_image, "field 'thumbnailIv'", ImageView.class);
    target.cover = Utils.findRequiredView(source, R.id.thumbnail_cover, "field 'cover'");
    target.background = Utils.findRequiredView(source, R.id.elementRootView, "field 'background'");
  }

  @Override
  public void unbind() {
    GalleryGridActivity.ThumbnailsAdapter.ThumbnailViewHolder target = this.target;
    // Clearing target before the fields makes any later unbind call fail fast instead of silently
    // doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.thumbnailIv = null;
    target.cover = null;
    target.background = null;
  }
}
