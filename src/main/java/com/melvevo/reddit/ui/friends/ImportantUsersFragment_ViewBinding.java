/*
 * Fills the fragment's list, refresh layout, empty-state and progress fields from the root view,
 * and routes clicks on the empty-state button to the fragment's onRefresh. unbind nulls those
 * fields, detaches the click listener and drops the button reference, so later callbacks find null
 * views. The target is cleared first, so a second unbind throws.
 */
package com.melvevo.reddit.ui.friends;

import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melvevo.reddit.R;
import com.melvevo.reddit.ui.customviews.EmptyRecyclerView;
import com.melvevo.reddit.ui.customviews.EmptyStateView;
import com.melvevo.reddit.ui.customviews.progress.ProgressView;

public class ImportantUsersFragment_ViewBinding implements Unbinder {
  private ImportantUsersFragment target;

  /**
   * Kept only so unbind can remove its click listener.
   */
  private View emptyButtonView;

  public ImportantUsersFragment_ViewBinding(final ImportantUsersFragment target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'mRecyclerView'", EmptyRecyclerView.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.emptyView = Utils.findRequiredViewAsType(source, R.id.empty_state_view, "field 'emptyView'", EmptyStateView.class);
    target.progressView = Utils.findRequiredViewAsType(source, R.id.progress_smooth, "field 'progressView'", ProgressView.class);
    emptyButtonView = Utils.findRequiredView(source, R.id.empty_state_button, "method 'onRefresh'");
    // The debouncing listener drops clicks that arrive too soon after one already handled, so a
    // quick double tap does not start two refreshes.
    emptyButtonView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRefresh();
      }
    });
  }

  @Override
  public void unbind() {
    ImportantUsersFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mSwipeRefreshLayout = null;
    target.emptyView = null;
    target.progressView = null;

    // Removing the listener drops its reference to the fragment held through the button.
    emptyButtonView.setOnClickListener(null);
    emptyButtonView = null;
  }
}
