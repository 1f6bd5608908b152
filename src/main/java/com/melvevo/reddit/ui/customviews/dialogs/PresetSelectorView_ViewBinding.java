/*
 * Binds PresetSelectorView's recyclerView and emptyView from the inflated preset dialog layout,
 * and clears both on unbind. PresetSelectorView.init relies on this through ButterKnife.bind,
 * since setupRecyclerView uses both fields right afterwards. A missing id or a wrong view type
 * throws during binding.
 */
package com.melvevo.reddit.ui.customviews.dialogs;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melvevo.reddit.R;
import com.melvevo.reddit.ui.customviews.EmptyRecyclerView;

public class PresetSelectorView_ViewBinding implements Unbinder {
  private PresetSelectorView target;

  public PresetSelectorView_ViewBinding(PresetSelectorView target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.theme_recyclerview, "field 'recyclerView'", EmptyRecyclerView.class);
    target.emptyView = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'emptyView'", TextView.class);
  }

  @Override
  public void unbind() {
    PresetSelectorView target = this.target;
    // Clearing target first means a second unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.emptyView = null;
  }
}
