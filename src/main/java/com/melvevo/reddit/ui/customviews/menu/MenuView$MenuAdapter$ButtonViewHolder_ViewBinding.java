/*
 * Binds the button row holder's title TextView from the item view on construction, and unbind sets
 * that field back to null. Unbind works once; a second call throws because the stored target was
 * already cleared.
 */
package com.melvevo.reddit.ui.customviews.menu;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melvevo.reddit.R;

public class MenuView$MenuAdapter$ButtonViewHolder_ViewBinding implements Unbinder {
  private MenuView.MenuAdapter.ButtonViewHolder target;

  public MenuView$MenuAdapter$ButtonViewHolder_ViewBinding(MenuView.MenuAdapter.ButtonViewHolder target,
      View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.menu_option_title, "field 'title'", TextView.class);
  }

  @Override
  public void unbind() {
    MenuView.MenuAdapter.ButtonViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
  }
}
