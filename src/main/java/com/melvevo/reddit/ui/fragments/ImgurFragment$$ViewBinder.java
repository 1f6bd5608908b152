/*
 * Connects the fields of ImgurFragment to the views of its inflated layout. ButterKnife finds this
 * class by its $$ViewBinder suffix. ButterKnife.bind in ImgurFragment.onCreateView calls bind, and
 * ButterKnife.unbind in onDestroyView calls unbind. Each field is set in bind and cleared in
 * unbind.
 */
package com.melvevo.reddit.ui.fragments;

import android.view.View;

import butterknife.ButterKnife;

import com.melvevo.reddit.R;

public class ImgurFragment$$ViewBinder<T extends ImgurFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Each view is looked up by id with findRequiredView, which throws if the layout lacks that id;
   * the quoted field text goes into the error message. castView then converts the view to the
   * field's declared type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.fragment_image_photoview, "field 'photoView'");
    target.photoView = finder.castView(view, R.id.fragment_image_photoview, "field 'photoView'");
    view = finder.findRequiredView(source, R.id.subsampling_scale_imageview, "field 'scaleImageView'");
    target.scaleImageView = finder.castView(view, R.id.subsampling_scale_imageview, "field 'scaleImageView'");
    view = finder.findRequiredView(source, R.id.swipe_layout, "field 'swipeBackLayout'");
    target.swipeBackLayout = finder.castView(view, R.id.swipe_layout, "field 'swipeBackLayout'");
    view = finder.findRequiredView(source, R.id.bottom_sheet, "field 'bottomSheet'");
    // The bottomSheet field is declared as a plain View, so it is assigned without a cast.
    target.bottomSheet = view;
    view = finder.findRequiredView(source, R.id.image_info, "field 'infoView'");
    target.infoView = finder.castView(view, R.id.image_info, "field 'infoView'");
    view = finder.findRequiredView(source, R.id.image_title, "field 'titleTv'");
    target.titleTv = finder.castView(view, R.id.image_title, "field 'titleTv'");
    view = finder.findRequiredView(source, R.id.image_description, "field 'descTv'");
    target.descTv = finder.castView(view, R.id.image_description, "field 'descTv'");
    view = finder.findRequiredView(source, R.id.show_info_button, "field 'showInfoButton'");
    target.showInfoButton = finder.castView(view, R.id.show_info_button, "field 'showInfoButton'");
    view = finder.findRequiredView(source, R.id.play_image_button, "field 'playButton'");
    target.playButton = finder.castView(view, R.id.play_image_button, "field 'playButton'");
    view = finder.findRequiredView(source, R.id.loading_shit, "field 'loadingProgress'");
    target.loadingProgress = finder.castView(view, R.id.loading_shit, "field 'loadingProgress'");
  }

  /**
   * Nulls all ten bound fields. The fragment then stops referencing the destroyed view hierarchy,
   * and its callbacks can tell the views are gone by null checks.
   */
  @Override public void unbind(T target) {
    target.photoView = null;
    target.scaleImageView = null;
    target.swipeBackLayout = null;
    target.bottomSheet = null;
    target.infoView = null;
    target.titleTv = null;
    target.descTv = null;
    target.showInfoButton = null;
    target.playButton = null;
    target.loadingProgress = null;
  }
}
