/*
 * Looks up the four views of a menu option row by id on construction and stores them in the
 * holder's fields, and unbind sets them back to null. Each lookup fails if the id is absent or the
 * view has another type, and unbind throws if called twice.
 */
package com.melvevo.reddit.ui.customviews.menu;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melvevo.reddit.R;

public class MenuView$MenuAdapter$MenuOptionViewHolder_ViewBinding implements Unbinder {
  private MenuView.MenuAdapter.MenuOptionViewHolder target;

  public MenuView$MenuAdapter$MenuOptionViewHolder_ViewBinding(
      MenuView.MenuAdapter.MenuOptionViewHolder target, View source) {
    this.target = target;

    // All four lookups run in the constructor, so the holder's fields are set before any bind call
    // uses them.
    target.title = Utils.findRequiredViewAsType(source, R.id.menu_option_title, "field 'title'", TextView.class);
    target.subtitle = Utils.findRequiredViewAsType(source, R.id.menu_option_subtitle, "field 'subtitle'", TextView.class);
    target.icon = Utils.findRequiredViewAsType(source, R.id.menu_option_icon, "field 'icon'", ImageView.class);
    target.indicator = Utils.findRequiredViewAsType(source, R.id.menu_option_submenu_indicator, "field 'indicator'", ImageView.class);
  }

  @Override
  public void unbind() {
    MenuView.MenuAdapter.MenuOptionViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.subtitle = null;
    target.icon = null;
    target.indicator = null;
  }
}
