/*
 * Connects the fragment's four view fields and the empty-state button to views found by id in the
 * inflated layout, and undoes this on unbind. A required view that is missing makes the lookup
 * fail when binding.
 */
package com.melvevo.reddit.ui.messages.fragment;

import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melvevo.reddit.R;
import com.melvevo.reddit.ui.customviews.EmptyRecyclerView;
import com.melvevo.reddit.ui.customviews.EmptyStateView;
import com.melvevo.reddit.ui.customviews.progress.ProgressView;

public class ContributionListFragment_ViewBinding implements Unbinder {
  private ContributionListFragment target;

  private View emptyStateButton;

  public ContributionListFragment_ViewBinding(final ContributionListFragment target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'mRecyclerView'", EmptyRecyclerView.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.empty_state_view, "field 'mEmptyView'", EmptyStateView.class);
    target.progressView = Utils.findRequiredViewAsType(source, R.id.progress_smooth, "field 'progressView'", ProgressView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.empty_state_button, "method 'onRefresh'");
    emptyStateButton = view;
    // Clicks pass through a debouncing listener before reaching the fragment's onRefresh.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRefresh();
      }
    });
  }

  @Override
  public void unbind() {
    ContributionListFragment target = this.target;
    // Unbinding twice throws, because the target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mSwipeRefreshLayout = null;
    target.mEmptyView = null;
    target.progressView = null;

    // Removes the click listener so the button no longer calls into the fragment.
    emptyStateButton.setOnClickListener(null);
    emptyStateButton = null;
  }
}
