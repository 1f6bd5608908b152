/*
 * Adds the gallery fragment's list and limit views to the shared submit-form binding; both are
 * required, so a layout lacking either makes the constructor throw.
 */
package com.melvevo.reddit.ui.submit.v2;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import com.melvevo.reddit.R;

public class SubmitGalleryFragment_ViewBinding extends SubmitAbsctractFragment_ViewBinding {
  private SubmitGalleryFragment target;

  public SubmitGalleryFragment_ViewBinding(SubmitGalleryFragment target, View source) {
    super(target, source);

    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.submit_gallery_recyclerview, "field 'recyclerView'", RecyclerView.class);
    target.imageLimitView = Utils.findRequiredViewAsType(source, R.id.image_limit, "field 'imageLimitView'", TextView.class);
  }

  @Override
  public void unbind() {
    SubmitGalleryFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.imageLimitView = null;

    // Runs after this class's two fields are cleared, so the shared fields and the rules listener
    // are released last.
    super.unbind();
  }
}
