/*
 * Injects the activity's toolbar, list, empty state and add button into its fields, and wires the
 * refresh view's clicks to onRefresh; unbind undoes all of it. Each lookup is required, so a
 * missing id or a wrong view type fails here in the constructor rather than later.
 */
package com.melvevo.reddit.ui.friends;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import androidx.appcompat.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melvevo.reddit.R;
import com.melvevo.reddit.ui.customviews.EmptyRecyclerView;

public class FriendsActivity_ViewBinding implements Unbinder {
  private FriendsActivity target;

  /**
   * Kept only so unbind can remove the click listener it installs, since the activity has no field
   * for the refresh view.
   */
  private View refreshView;

  public FriendsActivity_ViewBinding(final FriendsActivity target, View source) {
    this.target = target;

    View view;
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'mRecyclerView'", EmptyRecyclerView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.emptyView = Utils.findRequiredView(source, R.id.empty_view, "field 'emptyView'");
    target.emptyText = Utils.findRequiredViewAsType(source, R.id.empty_text, "field 'emptyText'", TextView.class);
    target.fabAdd = Utils.findRequiredViewAsType(source, R.id.fab_add, "field 'fabAdd'", FloatingActionButton.class);
    view = Utils.findRequiredView(source, R.id.refresh, "method 'onRefresh'");
    refreshView = view;
    // The debouncing listener drops clicks that arrive too close together, so rapid taps trigger a
    // single refresh.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRefresh();
      }
    });
  }

  @Override
  public void unbind() {
    FriendsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.toolbar = null;
    target.emptyView = null;
    target.emptyText = null;
    target.fabAdd = null;

    refreshView.setOnClickListener(null);
    refreshView = null;
  }
}
