/*
 * Binds the submission list fragment's recycler view, swipe-refresh layout and empty-state view
 * from the inflated layout, and sends empty-state button clicks to the fragment's onRefresh.
 * unbind clears those references and the button's listener, and a second unbind throws.
 */
package com.melvevo.reddit.ui.fragments;

import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melvevo.reddit.R;
import com.melvevo.reddit.ui.customviews.EmptyRecyclerView;
import com.melvevo.reddit.ui.customviews.EmptyStateView;

public class SubmissionRecyclerViewFragment_ViewBinding implements Unbinder {
  private SubmissionRecyclerViewFragment target;

  /**
   * Kept so unbind can detach the click listener it set.
   */
  private View emptyStateButton;

  public SubmissionRecyclerViewFragment_ViewBinding(final SubmissionRecyclerViewFragment fragment, View source) {
    this.target = fragment;

    fragment.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'mRecyclerView'", EmptyRecyclerView.class);
    fragment.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    fragment.mEmptyView = Utils.findRequiredViewAsType(source, R.id.empty_state_view, "field 'mEmptyView'", EmptyStateView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.empty_state_button, "method 'onRefresh'");
    emptyStateButton = view;
    // ButterKnife's debouncing listener drops a second click that lands before the first has been
    // handled, so one tap triggers one refresh.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        fragment.onRefresh();
      }
    });
  }

  @Override
  public void unbind() {
    SubmissionRecyclerViewFragment target = this.target;
    // A null target means unbind already ran, so a repeat call fails rather than clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mSwipeRefreshLayout = null;
    target.mEmptyView = null;

    emptyStateButton.setOnClickListener(null);
    emptyStateButton = null;
  }
}
