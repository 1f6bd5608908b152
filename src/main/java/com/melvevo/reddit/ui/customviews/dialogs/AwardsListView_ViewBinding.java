/*
 * Binds the award list view's recyclerView field to the theme_recyclerview view in its layout,
 * throwing if that view is missing or is not a RecyclerView. unbind nulls the field and the stored
 * target, so a second unbind throws.
 */
package com.melvevo.reddit.ui.customviews.dialogs;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melvevo.reddit.R;

public class AwardsListView_ViewBinding implements Unbinder {
  private AwardsListView target;

  public AwardsListView_ViewBinding(AwardsListView target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.theme_recyclerview, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    AwardsListView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
  }
}
