/*
 * Connects SearchSubredditActivity's view fields to the views in its layout by id and wires the
 * empty-state button to onRefresh; unbind undoes both. Every lookup is required except
 * progress_smooth, which is optional, so progressView can be null, and the activity checks for
 * that before use.
 */
package com.melvevo.reddit.ui.subreddits;

import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melvevo.reddit.R;
import com.melvevo.reddit.ui.customviews.DelayAutoCompleteTextView;
import com.melvevo.reddit.ui.customviews.EmptyRecyclerView;
import com.melvevo.reddit.ui.customviews.EmptyStateView;
import com.melvevo.reddit.ui.customviews.progress.ProgressView;

public class SearchSubredditActivity_ViewBinding implements Unbinder {
    private SearchSubredditActivity target;

    private View refreshButton;

    public SearchSubredditActivity_ViewBinding(final SearchSubredditActivity target, View source) {
        this.target = target;

        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'mRecyclerView'", EmptyRecyclerView.class);
        target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.empty_state_view, "field 'mEmptyView'", EmptyStateView.class);
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.progressView = Utils.findOptionalViewAsType(source, R.id.progress_smooth, "field 'progressView'", ProgressView.class);
        target.searchEditText = Utils.findRequiredViewAsType(source, R.id.toolbar_search, "field 'searchEditText'", DelayAutoCompleteTextView.class);
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.toolbar_progress, "field 'progressBar'", ProgressBar.class);

        // DebouncingOnClickListener wraps the click so that rapid repeated taps do not each start
        // a refresh.
        refreshButton = Utils.findRequiredView(source, R.id.empty_state_button, "method 'onRefresh'");
        refreshButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onRefresh();
            }
        });
    }

    /**
     * Clears every bound field and the click listener; a second call finds target null and throws
     * IllegalStateException.
     */
    @Override
    public void unbind() {
        SearchSubredditActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRecyclerView = null;
        target.mEmptyView = null;
        target.toolbar = null;
        target.progressView = null;
        target.searchEditText = null;
        target.progressBar = null;

        refreshButton.setOnClickListener(null);
        refreshButton = null;
    }
}
