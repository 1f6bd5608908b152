/*
 * Binds the views of one filter list row onto its view holder: the constructor looks up the text
 * view and the remove button by id and assigns them to the holder's fields, and unbind sets those
 * fields back to null.
 */
package com.melvevo.reddit.ui.preferences;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melvevo.reddit.R;

public class FilterPreference$StringsAdapter$MyViewHolder_ViewBinding implements Unbinder {
  private FilterPreference.StringsAdapter.MyViewHolder target;

  public FilterPreference$StringsAdapter$MyViewHolder_ViewBinding(FilterPreference.StringsAdapter.MyViewHolder target, View source) {
    this.target = target;

    // Each lookup is required, so a row layout lacking either id, or holding a view of another
    // type, fails at bind time instead of leaving a null field.
    target.filterText = Utils.findRequiredViewAsType(source, R.id.preference_filter_item_text, "field 'filterText'", TextView.class);
    target.removeButton = Utils.findRequiredViewAsType(source, R.id.preference_filter_item_remove_button, "field 'removeButton'", ImageButton.class);
  }

  @Override
  public void unbind() {
    FilterPreference.StringsAdapter.MyViewHolder target = this.target;
    // A second unbind throws, because target is nulled by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.filterText = null;
    target.removeButton = null;
  }
}
