/*
 * Binds a thumbnail holder's fields to views in its item view and clears them on unbind. The image
 * view is cast to its field type, while the cover and root views are stored as plain View
 * references, so they need no cast.
 */
package com.melvevo.reddit.ui.activities;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.melvevo.reddit.R;

public class AlbumGridActivity$ThumbnailsAdapter$ThumbnailViewHolder$$ViewBinder<T extends com.melvevo.reddit.ui.activities.AlbumGridActivity.ThumbnailsAdapter.ThumbnailViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.thumbnail_image, "field 'thumbnailIv'");
    target.thumbnailIv = finder.castView(view, R.id.thumbnail_image, "field 'thumbnailIv'");
    view = finder.findRequiredView(source, R.id.thumbnail_cover, "field 'cover'");
    target.cover = view;
    view = finder.findRequiredView(source, R.id.elementRootView, "field 'background'");
    target.background = view;
  }

  @Override
  public void unbind(T target) {
    target.thumbnailIv = null;
    target.cover = null;
    target.background = null;
  }
}
