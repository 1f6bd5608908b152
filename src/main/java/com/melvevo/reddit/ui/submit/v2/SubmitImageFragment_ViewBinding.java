/*
 * Ties each view field of SubmitImageFragment to its view in the inflated layout, and clears those
 * fields again on unbind. The constructor lets the base binding fill the inherited fields first,
 * then looks up the six image-specific views. Each lookup is required, so a layout without one of
 * these ids fails at bind time with a message naming the field. unbind clears these fields before
 * handing off to the base unbind. A second unbind throws.
 */
package com.melvevo.reddit.ui.submit.v2;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import butterknife.internal.Utils;

import com.melvevo.reddit.R;

public class SubmitImageFragment_ViewBinding extends SubmitAbsctractFragment_ViewBinding {
  private SubmitImageFragment target;

  public SubmitImageFragment_ViewBinding(SubmitImageFragment target, View source) {
    super(target, source);

    this.target = target;

    target.imageButtonsWrapper = Utils.findRequiredViewAsType(source, R.id.submit_image_buttons, "field 'imageButtonsWrapper'", ViewGroup.class);
    target.imageContainer = Utils.findRequiredViewAsType(source, R.id.submit_image_thumbnail_container, "field 'imageContainer'", ViewGroup.class);
    target.clearImageButton = Utils.findRequiredView(source, R.id.submit_image_clear, "field 'clearImageButton'");
    target.imageView = Utils.findRequiredViewAsType(source, R.id.submit_image_thumbnail, "field 'imageView'", ImageView.class);
    target.cameraButton = Utils.findRequiredViewAsType(source, R.id.camera_button, "field 'cameraButton'", ImageButton.class);
    target.galleryButton = Utils.findRequiredViewAsType(source, R.id.gallery_button, "field 'galleryButton'", ImageButton.class);
  }

  @Override
  public void unbind() {
    SubmitImageFragment target = this.target;
    // The target is nulled on the first unbind, so calling unbind again throws instead of clearing
    // fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageButtonsWrapper = null;
    target.imageContainer = null;
    target.clearImageButton = null;
    target.imageView = null;
    target.cameraButton = null;
    target.galleryButton = null;

    // Subclass fields are cleared before the base class clears its own.
    super.unbind();
  }
}
