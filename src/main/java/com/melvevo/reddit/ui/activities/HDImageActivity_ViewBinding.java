/*
 * Binds HDImageActivity's single scale-image field to the view with the matching ID and clears it
 * in unbind. Both the lookup and a second unbind call throw instead of leaving the field in an
 * unclear state.
 */
package com.melvevo.reddit.ui.activities;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.melvevo.reddit.R;

public class HDImageActivity_ViewBinding implements Unbinder {
  private HDImageActivity target;

  public HDImageActivity_ViewBinding(HDImageActivity target, View source) {
    this.target = target;

    // Throws if the layout lacks this ID or the view is not a SubsamplingScaleImageView.
    target.mScaleImageView = Utils.findRequiredViewAsType(source, R.id.subsampling_scale_imageview, "field 'mScaleImageView'", SubsamplingScaleImageView.class);
  }

  @Override
  public void unbind() {
    HDImageActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mScaleImageView = null;
  }
}
