/*
 * Binds and releases the filter dialog's recycler view, text field and add button. The constructor
 * finds each view by id in the dialog view and assigns it to the fragment's matching field. unbind
 * nulls all three fields.
 */
package com.melvevo.reddit.ui.preferences.v2.custom;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melvevo.reddit.R;

public class FilterPreferenceDialogFragmentCompat_ViewBinding implements Unbinder {
  private FilterPreferenceDialogFragmentCompat target;

  public FilterPreferenceDialogFragmentCompat_ViewBinding(
      FilterPreferenceDialogFragmentCompat target, View source) {
    this.target = target;

    // The quoted description names the target field in the error raised when the id is missing or
    // the view has another type.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.preference_filter_recyclerview, "field 'recyclerView'", RecyclerView.class);
    target.addEditText = Utils.findRequiredViewAsType(source, R.id.preference_filter_add_edittext, "field 'addEditText'", EditText.class);
    target.addButton = Utils.findRequiredViewAsType(source, R.id.preference_filter_add_button, "field 'addButton'", ImageButton.class);
  }

  @Override
  public void unbind() {
    FilterPreferenceDialogFragmentCompat target = this.target;
    // A second unbind fails here. The target reference is dropped before the fragment's three
    // fields are cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.addEditText = null;
    target.addButton = null;
  }
}
