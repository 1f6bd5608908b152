/*
 * Connects FilterPreference's recycler view, input field and add button to views found by id in
 * the dialog layout, and clears those references again on unbind. Each lookup is required, so a
 * dialog layout missing one of the three ids, or holding the wrong view type, fails at bind time
 * rather than leaving a null field for later code to hit.
 */
package com.melvevo.reddit.ui.preferences;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melvevo.reddit.R;

public class FilterPreference_ViewBinding implements Unbinder {
  private FilterPreference target;

  public FilterPreference_ViewBinding(FilterPreference target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.preference_filter_recyclerview, "field 'recyclerView'", RecyclerView.class);
    target.addEditText = Utils.findRequiredViewAsType(source, R.id.preference_filter_add_edittext, "field 'addEditText'", EditText.class);
    target.addButton = Utils.findRequiredViewAsType(source, R.id.preference_filter_add_button, "field 'addButton'", ImageButton.class);
  }

  @Override
  public void unbind() {
    FilterPreference target = this.target;
    // Guards against a second unbind; target is nulled on the first call, so any later call
    // reaches this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.addEditText = null;
    target.addButton = null;
  }
}
