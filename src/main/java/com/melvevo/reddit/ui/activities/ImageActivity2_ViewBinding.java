/*
 * Binds ImageActivity2's seven annotated view fields to layout views by ID and releases them
 * again. The constructor looks up each view under source with findRequiredViewAsType, which
 * throws, naming the field, if a view is missing or of another type. unbind works once: it drops
 * the target reference first, so a second call throws, and then sets every bound field to null.
 */
package com.melvevo.reddit.ui.activities;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import androidx.appcompat.widget.ActionMenuView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.liuguangqiang.swipeback.SwipeBackLayout;
import com.melvevo.reddit.R;
import com.melvevo.reddit.ui.customviews.CustomPhotoView;
import com.melvevo.reddit.ui.customviews.LoadingProgress;

public class ImageActivity2_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; null means the bindings are already released.
   */
  private ImageActivity2 target;

  public ImageActivity2_ViewBinding(ImageActivity2 target, View source) {
    this.target = target;

    target.photoView = Utils.findRequiredViewAsType(source, R.id.image_photoview, "field 'photoView'", CustomPhotoView.class);
    target.bottomSheet = Utils.findRequiredViewAsType(source, R.id.bottom_bar, "field 'bottomSheet'", FrameLayout.class);
    target.showInfoButton = Utils.findRequiredViewAsType(source, R.id.show_info_button, "field 'showInfoButton'", ImageButton.class);
    target.actionMenu = Utils.findRequiredViewAsType(source, R.id.action_menu_view, "field 'actionMenu'", ActionMenuView.class);
    target.scaleImageView = Utils.findRequiredViewAsType(source, R.id.subsampling_scale_imageview, "field 'scaleImageView'", SubsamplingScaleImageView.class);
    target.swipeBackLayout = Utils.findRequiredViewAsType(source, R.id.swipe_layout, "field 'swipeBackLayout'", SwipeBackLayout.class);
    target.loadingProgress = Utils.findRequiredViewAsType(source, R.id.loading_shit, "field 'loadingProgress'", LoadingProgress.class);
  }

  @Override
  public void unbind() {
    ImageActivity2 target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // From here on, ImageActivity2 code that reads these fields gets null; its download callbacks
    // null-check loadingProgress, photoView and scaleImageView.
    target.photoView = null;
    target.bottomSheet = null;
    target.showInfoButton = null;
    target.actionMenu = null;
    target.scaleImageView = null;
    target.swipeBackLayout = null;
    target.loadingProgress = null;
  }
}
