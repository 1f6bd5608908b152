/*
 * Looks up the rich flair text, the CSS class label and the edit button in a flair row and assigns
 * them to the holder, then clears them on unbind.
 */
package com.melvevo.reddit.ui.customviews.dialogs;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melvevo.reddit.R;
import com.melvevo.reddit.models.reddit.RichFlairView;

public class FlairSelectorView$FlairAdapter$FlairViewHolder_ViewBinding implements Unbinder {
  private FlairSelectorView.FlairAdapter.FlairViewHolder target;

  public FlairSelectorView$FlairAdapter$FlairViewHolder_ViewBinding(
      FlairSelectorView.FlairAdapter.FlairViewHolder target, View source) {
    this.target = target;

    // Each required lookup throws, naming the quoted field, if the id is absent or the view has
    // another type.
    target.richFlairView = Utils.findRequiredViewAsType(source, R.id.flair_item_rich_text, "field 'richFlairView'", RichFlairView.class);
    target.css = Utils.findRequiredViewAsType(source, R.id.flair_item_css, "field 'css'", TextView.class);
    target.editButton = Utils.findRequiredViewAsType(source, R.id.flair_item_edit, "field 'editButton'", ImageButton.class);
  }

  @Override
  public void unbind() {
    FlairSelectorView.FlairAdapter.FlairViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target first makes any later unbind throw.
    this.target = null;

    target.richFlairView = null;
    target.css = null;
    target.editButton = null;
  }
}
