/*
 * Implements the ButterKnife binding for FeedFragment: the constructor assigns each bound view
 * from the inflated layout to the fragment's fields, and unbind sets them back to null.
 */
package com.melvevo.reddit.ui.submissions.feed;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melvevo.reddit.R;
import com.melvevo.reddit.ui.customviews.EmptyRecyclerView;
import com.melvevo.reddit.ui.customviews.progress.ProgressView;

public class FeedFragment_ViewBinding implements Unbinder {
    private FeedFragment target;

    @UiThread
    public FeedFragment_ViewBinding(FeedFragment target, View source) {
        this.target = target;

        // Required lookups throw when the id is absent or the view has another type.
        target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.action_bar_title, "field 'toolbarTitle'", TextView.class);
        target.toolbarMulti = Utils.findRequiredViewAsType(source, R.id.action_bar_galnonia, "field 'toolbarMulti'", TextView.class);
        target.toolbarSubtitle = Utils.findRequiredViewAsType(source, R.id.action_bar_subtitle, "field 'toolbarSubtitle'", TextView.class);
        // progress_smooth is looked up optionally, so progressView is null if the layout lacks it.
        target.progressView = Utils.findOptionalViewAsType(source, R.id.progress_smooth, "field 'progressView'", ProgressView.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'mRecyclerView'", EmptyRecyclerView.class);
        target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        FeedFragment target = this.target;
        // target is nulled first, so a repeated unbind throws here rather than clearing twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clearing these fields lets the destroyed view hierarchy be released while the fragment
        // lives on.
        target.toolbarTitle = null;
        target.toolbarMulti = null;
        target.toolbarSubtitle = null;
        target.progressView = null;
        target.mRecyclerView = null;
        target.mSwipeRefreshLayout = null;
    }
}
