/*
 * Implements the ButterKnife binding for TrendingFragmentV2: the constructor looks up each bound
 * view in the inflated layout and assigns it to the fragment's field, and unbind clears those
 * fields again.
 */
package com.melvevo.reddit.ui.sidebar.trending;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melvevo.reddit.R;
import com.melvevo.reddit.ui.customviews.progress.ProgressView;

import net.cachapa.expandablelayout.ExpandableLayout;

public class TrendingFragmentV2_ViewBinding implements Unbinder {
    private TrendingFragmentV2 target;

    @UiThread
    public TrendingFragmentV2_ViewBinding(TrendingFragmentV2 target, View source) {
        this.target = target;

        // Required lookups throw if the id is missing from the layout or the view has a different
        // type.
        target.containerView = Utils.findRequiredViewAsType(source, R.id.container, "field 'containerView'", ViewGroup.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'mRecyclerView'", RecyclerView.class);
        // Optional lookup: progressView stays null when the layout lacks progress_smooth.
        target.progressView = Utils.findOptionalViewAsType(source, R.id.progress_smooth, "field 'progressView'", ProgressView.class);
        target.searchEditText = Utils.findRequiredViewAsType(source, R.id.sidebar_search, "field 'searchEditText'", EditText.class);
        target.searchButton = Utils.findRequiredViewAsType(source, R.id.sidebar_search_button, "field 'searchButton'", ImageButton.class);
        target.searchOptions = Utils.findRequiredViewAsType(source, R.id.sidebar_search_options_container, "field 'searchOptions'", ExpandableLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        TrendingFragmentV2 target = this.target;
        // Clearing target first makes a second unbind call fail here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields keeps the fragment from holding views of a destroyed layout.
        target.containerView = null;
        target.mRecyclerView = null;
        target.progressView = null;
        target.searchEditText = null;
        target.searchButton = null;
        target.searchOptions = null;
    }
}
