/*
 * Fills the three view fields of a preset row holder from its inflated item view, and nulls them
 * again on unbind. The holder's constructor reaches this through ButterKnife.bind, so the remove
 * and share buttons exist before it attaches listeners to them. A missing id or a wrong view type
 * throws during binding, naming the field.
 */
package com.melvevo.reddit.ui.customviews.dialogs;

import android.view.View;
import android.widget.ImageButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melvevo.reddit.R;
import com.melvevo.reddit.ui.customviews.ThemeView;

public class PresetSelectorView$PresetAdapter$MyViewHolder_ViewBinding implements Unbinder {
  private PresetSelectorView.PresetAdapter.MyViewHolder target;

  public PresetSelectorView$PresetAdapter$MyViewHolder_ViewBinding(
      PresetSelectorView.PresetAdapter.MyViewHolder target, View source) {
    this.target = target;

    target.themeView = Utils.findRequiredViewAsType(source, R.id.theme_item_view, "field 'themeView'", ThemeView.class);
    target.removeButton = Utils.findRequiredViewAsType(source, R.id.theme_item_remove_button, "field 'removeButton'", ImageButton.class);
    target.shareButton = Utils.findRequiredViewAsType(source, R.id.theme_item_share_button, "field 'shareButton'", ImageButton.class);
  }

  @Override
  public void unbind() {
    PresetSelectorView.PresetAdapter.MyViewHolder target = this.target;
    // A second unbind finds target already cleared and throws here instead of nulling the fields
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.themeView = null;
    target.removeButton = null;
    target.shareButton = null;
  }
}
