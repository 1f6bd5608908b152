/*
 * Connects a theme preview row's holder to its title text and to the content, card1, card2 and pro
 * views inside the inflated row. The constructor assigns all five fields and throws if any id is
 * absent. unbind clears them.
 */
package com.melvevo.reddit.ui.customviews.dialogs;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melvevo.reddit.R;

public class BaseThemePreviewSelectorView$PresetAdapter$MyViewHolder_ViewBinding implements Unbinder {
  private BaseThemePreviewSelectorView.PresetAdapter.MyViewHolder target;

  public BaseThemePreviewSelectorView$PresetAdapter$MyViewHolder_ViewBinding(
      BaseThemePreviewSelectorView.PresetAdapter.MyViewHolder target, View source) {
    this.target = target;

    // Only title is checked against a type; the other four are plain Views.
    target.title = Utils.findRequiredViewAsType(source, R.id.theme_item_title, "field 'title'", TextView.class);
    target.content = Utils.findRequiredView(source, R.id.content, "field 'content'");
    target.card1 = Utils.findRequiredView(source, R.id.card1, "field 'card1'");
    target.card2 = Utils.findRequiredView(source, R.id.card2, "field 'card2'");
    target.pro = Utils.findRequiredView(source, R.id.pro, "field 'pro'");
  }

  @Override
  public void unbind() {
    BaseThemePreviewSelectorView.PresetAdapter.MyViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a repeated unbind throw instead of running twice.
    this.target = null;

    target.title = null;
    target.content = null;
    target.card1 = null;
    target.card2 = null;
    target.pro = null;
  }
}
