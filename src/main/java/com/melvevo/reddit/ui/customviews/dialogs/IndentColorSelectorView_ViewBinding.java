/*
 * Finds the colour list inside the inflated layout and stores it on the view, throwing if the id
 * is missing or is not a RecyclerView; unbind clears it once and throws if repeated.
 */
package com.melvevo.reddit.ui.customviews.dialogs;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melvevo.reddit.R;

public class IndentColorSelectorView_ViewBinding implements Unbinder {
  private IndentColorSelectorView target;

  public IndentColorSelectorView_ViewBinding(IndentColorSelectorView target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.theme_recyclerview, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    IndentColorSelectorView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
  }
}
