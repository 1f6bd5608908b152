/*
 * Assigns the three views that MediaImageActivity declares with @BindView to its fields, after the
 * parent binding has handled the inherited ones, and clears them again in unbind.
 * findRequiredViewAsType fails if an id is missing or the view has another type.
 */
package com.melvevo.reddit.ui.activities;

import android.view.View;

import butterknife.internal.Utils;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.melvevo.reddit.R;
import com.melvevo.reddit.ui.customviews.CustomPhotoView;
import com.melvevo.reddit.ui.customviews.LoadingProgress;

public class MediaImageActivity_ViewBinding extends MediaActivity_ViewBinding {
  private MediaImageActivity target;

  public MediaImageActivity_ViewBinding(MediaImageActivity target, View source) {
    super(target, source);

    this.target = target;

    target.photoView = Utils.findRequiredViewAsType(source, R.id.image_photoview, "field 'photoView'", CustomPhotoView.class);
    target.scaleImageView = Utils.findRequiredViewAsType(source, R.id.subsampling_scale_imageview, "field 'scaleImageView'", SubsamplingScaleImageView.class);
    target.loadingProgress = Utils.findRequiredViewAsType(source, R.id.loading_shit, "field 'loadingProgress'", LoadingProgress.class);
  }

  @Override
  public void unbind() {
    MediaImageActivity target = this.target;
    // unbind works once; target is cleared first, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The activity's own fields are nulled before super.unbind clears the inherited ones.
    target.photoView = null;
    target.scaleImageView = null;
    target.loadingProgress = null;

    super.unbind();
  }
}
