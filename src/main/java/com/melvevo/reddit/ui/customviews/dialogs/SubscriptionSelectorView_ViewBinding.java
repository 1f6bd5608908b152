/*
 * Copies the subscription selector's RecyclerView from its layout into
 * SubscriptionSelectorView.mRecyclerView, and nulls that field on unbind. The stored target
 * reference is cleared by the first unbind, which is what the repeated-call check tests.
 */
package com.melvevo.reddit.ui.customviews.dialogs;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melvevo.reddit.R;

public class SubscriptionSelectorView_ViewBinding implements Unbinder {
  private SubscriptionSelectorView target;

  public SubscriptionSelectorView_ViewBinding(SubscriptionSelectorView target, View source) {
    this.target = target;

    // A required lookup: a layout without this id, or with a view of another type under it, fails
    // here.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    SubscriptionSelectorView target = this.target;
    // A second unbind sees the cleared target and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
  }
}
