/*
 * Binds UserContributionListFragment's list, refresh layout, empty state and progress views by id,
 * and routes taps on the empty-state button to the fragment's onRefresh. unbind nulls those fields
 * and removes the click listener; a second unbind throws because the target reference is already
 * cleared.
 */
package com.melvevo.reddit.ui.profile;

import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melvevo.reddit.R;
import com.melvevo.reddit.ui.customviews.EmptyRecyclerView;
import com.melvevo.reddit.ui.customviews.EmptyStateView;
import com.melvevo.reddit.ui.customviews.progress.ProgressView;

public class UserContributionListFragment_ViewBinding implements Unbinder {
  private UserContributionListFragment target;

  private View emptyStateButton;

  public UserContributionListFragment_ViewBinding(final UserContributionListFragment target,
      View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'mRecyclerView'", EmptyRecyclerView.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.empty_state_view, "field 'mEmptyView'", EmptyStateView.class);
    target.progressView = Utils.findRequiredViewAsType(source, R.id.progress_smooth, "field 'progressView'", ProgressView.class);
    View view = Utils.findRequiredView(source, R.id.empty_state_button, "method 'onRefresh'");
    emptyStateButton = view;
    // DebouncingOnClickListener ignores taps that arrive right after one it has just passed on, so
    // a quick double tap calls onRefresh only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRefresh();
      }
    });
  }

  @Override
  public void unbind() {
    UserContributionListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mSwipeRefreshLayout = null;
    target.mEmptyView = null;
    target.progressView = null;

    // The button reference is kept only so its listener can be cleared here, which drops the
    // listener's hold on the fragment.
    emptyStateButton.setOnClickListener(null);
    emptyStateButton = null;
  }
}
