/*
 * ButterKnife binding for ManageDraftsActivity. It looks up the activity's views by id, requiring
 * all of them except the progress view, and sends clicks on the empty-state button to onRefresh
 * through a debouncing listener. The button is kept in a field so unbind can remove that listener,
 * and unbind nulls every field and throws if called a second time.
 */
package com.melvevo.reddit.ui.drafts;

import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.melvevo.reddit.R;
import com.melvevo.reddit.ui.customviews.EmptyRecyclerView;
import com.melvevo.reddit.ui.customviews.EmptyStateView;
import com.melvevo.reddit.ui.customviews.progress.ProgressView;

public class ManageDraftsActivity_ViewBinding implements Unbinder {
    private ManageDraftsActivity target;

    private View refreshButton;

    public ManageDraftsActivity_ViewBinding(final ManageDraftsActivity target, View source) {
        this.target = target;

        View view;
        // Required lookups throw when the id is missing or has the wrong type, and the quoted
        // field name appears in the error.
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.mAddFab = Utils.findRequiredViewAsType(source, R.id.fab_add, "field 'mAddFab'", FloatingActionButton.class);
        // Optional: a layout without this id leaves progressView null, which the activity's
        // loading methods check before using it.
        target.progressView = Utils.findOptionalViewAsType(source, R.id.progress_smooth, "field 'progressView'", ProgressView.class);
        target.emptyStateView = Utils.findRequiredViewAsType(source, R.id.empty_state_view, "field 'emptyStateView'", EmptyStateView.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'mRecyclerView'", EmptyRecyclerView.class);
        target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
        view = Utils.findRequiredView(source, R.id.empty_state_button, "method 'onRefresh'");
        refreshButton = view;
        // The debouncing listener ignores further clicks until shortly after the one it handled,
        // so quick repeated taps start a single reload.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onRefresh();
            }
        });
    }

    @Override
    public void unbind() {
        ManageDraftsActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.toolbar = null;
        target.mAddFab = null;
        target.progressView = null;
        target.emptyStateView = null;
        target.mRecyclerView = null;
        target.mSwipeRefreshLayout = null;

        // Removing the listener drops the click handler's reference to the activity.
        refreshButton.setOnClickListener(null);
        refreshButton = null;
    }
}
