/*
 * Assigns UploadViewHolder's four view fields from the row view and sets them to null again on
 * unbind.
 */
package com.melvevo.reddit.ui.upload;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melvevo.reddit.R;
import com.melvevo.reddit.ui.customviews.BabushkaText;

public class UploadViewHolder_ViewBinding implements Unbinder {
  private UploadViewHolder target;

  public UploadViewHolder_ViewBinding(UploadViewHolder target, View source) {
    this.target = target;

    // Optional lookups: a missing id leaves the field null instead of throwing, which is why
    // UploadViewHolder guards each of these views before use; a view of the wrong type still
    // fails.
    target.uploadTextView = Utils.findOptionalViewAsType(source, R.id.item_upload_text, "field 'uploadTextView'", BabushkaText.class);
    target.infoTv = Utils.findOptionalViewAsType(source, R.id.item_upload_info, "field 'infoTv'", TextView.class);
    target.icon = Utils.findOptionalViewAsType(source, R.id.item_upload_icon, "field 'icon'", ImageView.class);
    target.menuBtn = Utils.findOptionalViewAsType(source, R.id.item_upload_overflow, "field 'menuBtn'", ImageView.class);
  }

  @Override
  public void unbind() {
    UploadViewHolder target = this.target;
    // Calling unbind twice throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.uploadTextView = null;
    target.infoTv = null;
    target.icon = null;
    target.menuBtn = null;
  }
}
