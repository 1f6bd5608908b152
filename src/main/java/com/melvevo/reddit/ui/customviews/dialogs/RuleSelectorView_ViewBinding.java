/*
 * Copies the rule selector's list, empty-state text and progress wheel from its inflated layout
 * into RuleSelectorView's fields, and nulls them on unbind. RuleSelectorView.initView reaches this
 * class through ButterKnife.bind(this) right after inflating, before the load task touches the
 * wheel.
 */
package com.melvevo.reddit.ui.customviews.dialogs;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pnikosis.materialishprogress.ProgressWheel;
import com.melvevo.reddit.R;
import com.melvevo.reddit.ui.customviews.EmptyRecyclerView;

public class RuleSelectorView_ViewBinding implements Unbinder {
  private RuleSelectorView target;

  public RuleSelectorView_ViewBinding(RuleSelectorView target, View source) {
    this.target = target;

    // Required lookups: if the inflated layout lacks one of these ids, or holds the wrong view
    // type under it, construction fails here.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.theme_recyclerview, "field 'recyclerView'", EmptyRecyclerView.class);
    target.emptyView = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'emptyView'", TextView.class);
    target.progressWheel = Utils.findRequiredViewAsType(source, R.id.progress_wheel_indeterminate, "field 'progressWheel'", ProgressWheel.class);
  }

  @Override
  public void unbind() {
    RuleSelectorView target = this.target;
    // The first unbind clears the target, so calling it again throws instead of nulling the fields
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.emptyView = null;
    target.progressWheel = null;
  }
}
