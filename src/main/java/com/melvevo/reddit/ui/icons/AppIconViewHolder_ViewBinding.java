/*
 * Connects the holder's four view fields to their ids in the row layout and clears them on unbind.
 * Every lookup is optional, so a missing id leaves its field null rather than failing. That is why
 * AppIconViewHolder.bind checks each view before using it.
 */
package com.melvevo.reddit.ui.icons;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melvevo.reddit.R;

public class AppIconViewHolder_ViewBinding implements Unbinder {
  private AppIconViewHolder target;

  public AppIconViewHolder_ViewBinding(AppIconViewHolder target, View source) {
    this.target = target;

    target.iconText = Utils.findOptionalViewAsType(source, R.id.item_icon_text, "field 'iconText'", TextView.class);
    target.iconInfoText = Utils.findOptionalViewAsType(source, R.id.item_icon_info, "field 'iconInfoText'", TextView.class);
    target.icon = Utils.findOptionalViewAsType(source, R.id.item_icon, "field 'icon'", ImageView.class);
    target.pro = Utils.findOptionalViewAsType(source, R.id.item_icon_pro, "field 'pro'", TextView.class);
  }

  @Override
  public void unbind() {
    AppIconViewHolder target = this.target;
    // Unbinding twice throws, since the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the holder's references to the row's views.
    target.iconText = null;
    target.iconInfoText = null;
    target.icon = null;
    target.pro = null;
  }
}
