/*
 * Looks up the text, date and remove button of a draft row inside the given item view and assigns
 * them to the holder's fields, then clears them on unbind; one instance can be unbound only once.
 */
package com.melvevo.reddit.ui.customviews.dialogs;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melvevo.reddit.R;

public class DraftSelectorView$DraftAdapter$MyViewHolder_ViewBinding implements Unbinder {
  private DraftSelectorView.DraftAdapter.MyViewHolder target;

  public DraftSelectorView$DraftAdapter$MyViewHolder_ViewBinding(
      DraftSelectorView.DraftAdapter.MyViewHolder target, View source) {
    this.target = target;

    // Each lookup throws an exception naming the quoted field if the id is absent or the view has
    // another type.
    target.text = Utils.findRequiredViewAsType(source, R.id.draft_item_text, "field 'text'", TextView.class);
    target.date = Utils.findRequiredViewAsType(source, R.id.draft_item_date, "field 'date'", TextView.class);
    target.removeButton = Utils.findRequiredViewAsType(source, R.id.draft_item_remove_button, "field 'removeButton'", ImageButton.class);
  }

  @Override
  public void unbind() {
    DraftSelectorView.DraftAdapter.MyViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.text = null;
    target.date = null;
    target.removeButton = null;
  }
}
