/*
 * Looks up the recycler view, toolbar, search field and clear button of a SettingsSearchActivity
 * layout by id and assigns them to the activity's fields. Each lookup throws when its view is
 * absent or of another type. unbind nulls the same four fields and the stored target.
 */
package com.melvevo.reddit.ui.preferences;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melvevo.reddit.R;

public class SettingsSearchActivity_ViewBinding implements Unbinder {
  private SettingsSearchActivity target;

  public SettingsSearchActivity_ViewBinding(SettingsSearchActivity target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'mRecyclerView'", RecyclerView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.searchEditText = Utils.findRequiredViewAsType(source, R.id.toolbar_search, "field 'searchEditText'", EditText.class);
    target.clearButton = Utils.findRequiredViewAsType(source, R.id.toolbar_search_clear_button, "field 'clearButton'", ImageButton.class);
  }

  @Override
  public void unbind() {
    SettingsSearchActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind call fail at the check above.
    this.target = null;

    target.mRecyclerView = null;
    target.toolbar = null;
    target.searchEditText = null;
    target.clearButton = null;
  }
}
