package com.melvevo.reddit.ui.customviews.dialogs;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pnikosis.materialishprogress.ProgressWheel;
import com.melvevo.reddit.R;
import com.melvevo.reddit.ui.customviews.EmptyRecyclerView;

/**
 * Fills the view's recycler, empty text and progress wheel from its layout. Each lookup throws on
 * a missing or mistyped view, so later code can use the fields without null checks.
 */
public class SavedCategoriesSelectorView_ViewBinding implements Unbinder {
  private SavedCategoriesSelectorView target;

  public SavedCategoriesSelectorView_ViewBinding(SavedCategoriesSelectorView target,
      View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.theme_recyclerview, "field 'recyclerView'", EmptyRecyclerView.class);
    target.emptyView = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'emptyView'", TextView.class);
    target.progressWheel = Utils.findRequiredViewAsType(source, R.id.progress_wheel_indeterminate, "field 'progressWheel'", ProgressWheel.class);
  }

  @Override
  public void unbind() {
    SavedCategoriesSelectorView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared first so a repeated unbind throws and does not null the fields twice.
    this.target = null;

    target.recyclerView = null;
    target.emptyView = null;
    target.progressWheel = null;
  }
}
