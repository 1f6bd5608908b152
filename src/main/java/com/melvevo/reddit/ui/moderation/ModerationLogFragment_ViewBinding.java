/*
 * Fills ModerationLogFragment's list, swipe-refresh, empty-state and progress view fields from its
 * root view, and wires the empty-state button to the fragment's onRefresh, which hides the empty
 * state and reloads the log. unbind clears the fields and the click listener a single time.
 */
package com.melvevo.reddit.ui.moderation;

import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melvevo.reddit.R;
import com.melvevo.reddit.ui.customviews.EmptyRecyclerView;
import com.melvevo.reddit.ui.customviews.EmptyStateView;
import com.melvevo.reddit.ui.customviews.progress.ProgressView;

public class ModerationLogFragment_ViewBinding implements Unbinder {
  private ModerationLogFragment target;

  /**
   * Held only so that unbind can remove the click listener from this button.
   */
  private View emptyStateButton;

  public ModerationLogFragment_ViewBinding(final ModerationLogFragment target, View source) {
    this.target = target;

    View view;
    // Every view here is required: if an id is absent from the layout or has a different type,
    // binding fails immediately instead of leaving a null field.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'mRecyclerView'", EmptyRecyclerView.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.empty_state_view, "field 'mEmptyView'", EmptyStateView.class);
    target.progressView = Utils.findRequiredViewAsType(source, R.id.progress_smooth, "field 'progressView'", ProgressView.class);
    view = Utils.findRequiredView(source, R.id.empty_state_button, "method 'onRefresh'");
    emptyStateButton = view;
    // Taps are passed through a debouncing listener, so a burst of taps starts one reload rather
    // than several.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRefresh();
      }
    });
  }

  @Override
  public void unbind() {
    ModerationLogFragment target = this.target;
    // Throws on a second call, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mSwipeRefreshLayout = null;
    target.mEmptyView = null;
    target.progressView = null;

    // The listener captures the fragment, so it is detached before the button reference is
    // dropped.
    emptyStateButton.setOnClickListener(null);
    emptyStateButton = null;
  }
}
