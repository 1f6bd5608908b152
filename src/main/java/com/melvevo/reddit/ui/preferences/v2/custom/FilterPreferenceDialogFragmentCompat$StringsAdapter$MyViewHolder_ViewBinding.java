/*
 * Binds and releases the two views of one filter row. The constructor looks up the row's text view
 * and remove button by id and stores them in the holder's fields. unbind clears those fields
 * again.
 */
package com.melvevo.reddit.ui.preferences.v2.custom;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melvevo.reddit.R;

public class FilterPreferenceDialogFragmentCompat$StringsAdapter$MyViewHolder_ViewBinding implements Unbinder {
  private FilterPreferenceDialogFragmentCompat.StringsAdapter.MyViewHolder target;

  public FilterPreferenceDialogFragmentCompat$StringsAdapter$MyViewHolder_ViewBinding(
      FilterPreferenceDialogFragmentCompat.StringsAdapter.MyViewHolder target, View source) {
    this.target = target;

    // The quoted field description is passed along so an error about a missing or mistyped view
    // can name the field it was meant for.
    target.filterText = Utils.findRequiredViewAsType(source, R.id.preference_filter_item_text, "field 'filterText'", TextView.class);
    target.removeButton = Utils.findRequiredViewAsType(source, R.id.preference_filter_item_remove_button, "field 'removeButton'", ImageButton.class);
  }

  @Override
  public void unbind() {
    FilterPreferenceDialogFragmentCompat.StringsAdapter.MyViewHolder target = this.target;
    // A second unbind call fails here instead of doing nothing. The target reference is dropped
    // before the holder's fields are nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.filterText = null;
    target.removeButton = null;
  }
}
