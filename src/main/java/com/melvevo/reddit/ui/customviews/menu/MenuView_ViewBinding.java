/*
 * Assigns the menu view's RecyclerView from the inflated layout by id, and releases it in unbind,
 * which throws if the bindings were already cleared.
 */
package com.melvevo.reddit.ui.customviews.menu;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melvevo.reddit.R;

public class MenuView_ViewBinding implements Unbinder {
  private MenuView target;

  public MenuView_ViewBinding(MenuView target, View source) {
    this.target = target;

    // The lookup throws when the layout has no view with this id or that view is not a
    // RecyclerView.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.theme_recyclerview, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    MenuView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
  }
}
