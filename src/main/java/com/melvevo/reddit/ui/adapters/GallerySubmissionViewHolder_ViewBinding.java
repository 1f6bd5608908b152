/*
 * Generated binding for the gallery submission holder. It runs the parent submission binding
 * first, then looks up the optional gallery pager. On unbind it clears that pager before
 * delegating the remaining fields to the parent.
 */
package com.melvevo.reddit.ui.adapters;

import android.view.View;

import butterknife.internal.Utils;

import com.melvevo.reddit.R;
import com.melvevo.reddit.ui.customviews.GalleryPagerView;

public class GallerySubmissionViewHolder_ViewBinding extends SubmissionViewHolder_ViewBinding {
  /**
   * Kept separately from the parent's target so each level can detect its own repeated unbind.
   */
  private GallerySubmissionViewHolder target4;

  public GallerySubmissionViewHolder_ViewBinding(GallerySubmissionViewHolder target, View source) {
    // The parent binds the shared submission views before the gallery field is set.
    super(target, source);

    this.target4 = target;

    target.galleryPagerView = Utils.findOptionalViewAsType(source, R.id.gallery_view, "field 'galleryPagerView'", GalleryPagerView.class);
  }

  @Override
  public void unbind() {
    GallerySubmissionViewHolder target4 = this.target4;
    if (target4 == null) throw new IllegalStateException("Bindings already cleared.");
    this.target4 = null;

    target4.galleryPagerView = null;

    // Runs after the gallery field is cleared, so the parent's own double-unbind check still
    // applies to the inherited fields.
    super.unbind();
  }
}
