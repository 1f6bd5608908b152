/*
 * Finds the flair list, its empty-state text and the progress wheel in the inflated layout and
 * stores them on the view; unbind clears them and may run only once.
 */
package com.melvevo.reddit.ui.customviews.dialogs;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pnikosis.materialishprogress.ProgressWheel;
import com.melvevo.reddit.R;
import com.melvevo.reddit.ui.customviews.EmptyRecyclerView;

public class FlairSelectorView_ViewBinding implements Unbinder {
  private FlairSelectorView target;

  public FlairSelectorView_ViewBinding(FlairSelectorView target, View source) {
    this.target = target;

    // Each lookup throws, naming the quoted field, when the id is missing or the view has a
    // different type.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.theme_recyclerview, "field 'recyclerView'", EmptyRecyclerView.class);
    target.emptyView = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'emptyView'", TextView.class);
    target.progressWheel = Utils.findRequiredViewAsType(source, R.id.progress_wheel_indeterminate, "field 'progressWheel'", ProgressWheel.class);
  }

  @Override
  public void unbind() {
    FlairSelectorView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling the target first makes a repeated unbind throw.
    this.target = null;

    target.recyclerView = null;
    target.emptyView = null;
    target.progressWheel = null;
  }
}
