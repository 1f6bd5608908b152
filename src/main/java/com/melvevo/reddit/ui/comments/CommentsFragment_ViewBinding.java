/*
 * Binds the comments fragment's views in the same way: the constructor fills three fields from the
 * fragment's root view, and unbind() nulls them once.
 */
package com.melvevo.reddit.ui.comments;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melvevo.reddit.R;
import com.melvevo.reddit.ui.customviews.progress.ProgressView;

public class CommentsFragment_ViewBinding implements Unbinder {
    private CommentsFragment target;

    public CommentsFragment_ViewBinding(CommentsFragment target, View source) {
        this.target = target;

        // The progress view is optional, so a layout without progress_smooth leaves this field
        // null instead of failing, and code using progressView must allow for null.
        target.progressView = Utils.findOptionalViewAsType(source, R.id.progress_smooth, "field 'progressView'", ProgressView.class);
        // The list and the swipe layout are required, so a layout missing either id makes the
        // constructor throw.
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'mRecyclerView'", RecyclerView.class);
        target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    }

    @Override
    public void unbind() {
        CommentsFragment target = this.target;
        // Guards against a second unbind, as in the activity binding.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.progressView = null;
        target.mRecyclerView = null;
        target.mSwipeRefreshLayout = null;
    }
}
