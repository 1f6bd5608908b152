/*
 * Assigns a LiveUpdateViewHolder's body and info views from its row view and nulls them on unbind.
 */
package com.melvevo.reddit.ui.adapters;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melvevo.reddit.R;
import com.melvevo.reddit.ui.customviews.BabushkaText;
import com.melvevo.reddit.ui.customviews.LinkTextView;

public class LiveUpdateViewHolder_ViewBinding implements Unbinder {
  private LiveUpdateViewHolder target;

  public LiveUpdateViewHolder_ViewBinding(LiveUpdateViewHolder target, View source) {
    this.target = target;

    // Optional lookups leave a field null when the id is absent, so the holder null-checks both
    // views.
    target.bodyTv = Utils.findOptionalViewAsType(source, R.id.item_update_body, "field 'bodyTv'", LinkTextView.class);
    target.infoTv = Utils.findOptionalViewAsType(source, R.id.item_update_info, "field 'infoTv'", BabushkaText.class);
  }

  @Override
  public void unbind() {
    LiveUpdateViewHolder target = this.target;
    // Unbinding twice throws, because target is cleared just below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bodyTv = null;
    target.infoTv = null;
  }
}
