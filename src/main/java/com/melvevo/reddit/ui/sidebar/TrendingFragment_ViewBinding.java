/*
 * Connects TrendingFragment's view fields to views in an inflated layout by id, and later clears
 * them. The constructor looks up and casts each view. Every lookup except the one for progressView
 * is required, so progressView may remain null. unbind nulls all the fields and can be called only
 * once.
 */
package com.melvevo.reddit.ui.sidebar;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melvevo.reddit.R;
import com.melvevo.reddit.ui.customviews.progress.ProgressView;

import net.cachapa.expandablelayout.ExpandableLayout;

public class TrendingFragment_ViewBinding implements Unbinder {
  private TrendingFragment target;

  public TrendingFragment_ViewBinding(TrendingFragment target, View source) {
    this.target = target;

    target.containerView = Utils.findRequiredViewAsType(source, R.id.container, "field 'containerView'", ViewGroup.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'mRecyclerView'", RecyclerView.class);
    // This is an optional lookup, so the layout may omit this view and the field stays null.
    target.progressView = Utils.findOptionalViewAsType(source, R.id.progress_smooth, "field 'progressView'", ProgressView.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.sidebar_trending_swiperefreshlayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.searchEditText = Utils.findRequiredViewAsType(source, R.id.sidebar_search, "field 'searchEditText'", EditText.class);
    target.searchButton = Utils.findRequiredViewAsType(source, R.id.sidebar_search_button, "field 'searchButton'", ImageButton.class);
    target.searchOptions = Utils.findRequiredViewAsType(source, R.id.sidebar_search_options_container, "field 'searchOptions'", ExpandableLayout.class);
  }

  @Override
  public void unbind() {
    TrendingFragment target = this.target;
    // A second call throws because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.containerView = null;
    target.mRecyclerView = null;
    target.progressView = null;
    target.swipeRefreshLayout = null;
    target.searchEditText = null;
    target.searchButton = null;
    target.searchOptions = null;
  }
}
