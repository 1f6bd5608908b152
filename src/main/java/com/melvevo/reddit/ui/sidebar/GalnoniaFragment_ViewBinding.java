/*
 * ButterKnife.bind in GalnoniaFragment.onCreateView creates this binding, and onDestroyView calls
 * unbind. Only the nine @BindView fields are touched; searchOptionsView is built in code and left
 * alone.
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
import com.melvevo.reddit.ui.customviews.GalnoniaCustomView;
import com.melvevo.reddit.ui.customviews.progress.ProgressView;

import net.cachapa.expandablelayout.ExpandableLayout;

/**
 * Assigns the annotated view fields of GalnoniaFragment from the inflated root and clears them
 * again on unbind.
 */
public class GalnoniaFragment_ViewBinding implements Unbinder {
  private GalnoniaFragment target;

  public GalnoniaFragment_ViewBinding(GalnoniaFragment target, View source) {
    this.target = target;

    // Required lookups fail at bind time if the id is missing or the view has another type; the
    // string names the field in that error.
    target.containerView = Utils.findRequiredViewAsType(source, R.id.container, "field 'containerView'", ViewGroup.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'mRecyclerView'", RecyclerView.class);
    // Optional lookup: progressView is null when the layout lacks this id, which the fragment's
    // progress methods allow for.
    target.progressView = Utils.findOptionalViewAsType(source, R.id.progress_smooth, "field 'progressView'", ProgressView.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.sidebar_galnonia_swiperefreshlayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.galnoniaCustomView = Utils.findRequiredViewAsType(source, R.id.galnonia_view, "field 'galnoniaCustomView'", GalnoniaCustomView.class);
    target.overflowButton = Utils.findRequiredViewAsType(source, R.id.sidebar_galnonia_overflow, "field 'overflowButton'", ImageButton.class);
    target.searchEditText = Utils.findRequiredViewAsType(source, R.id.sidebar_search, "field 'searchEditText'", EditText.class);
    target.searchButton = Utils.findRequiredViewAsType(source, R.id.sidebar_search_button, "field 'searchButton'", ImageButton.class);
    target.searchOptions = Utils.findRequiredViewAsType(source, R.id.sidebar_search_options_container, "field 'searchOptions'", ExpandableLayout.class);
  }

  @Override
  public void unbind() {
    GalnoniaFragment target = this.target;
    // A second unbind throws because target was already cleared, so the fragment must unbind once
    // per bind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.containerView = null;
    target.mRecyclerView = null;
    target.progressView = null;
    target.swipeRefreshLayout = null;
    target.galnoniaCustomView = null;
    target.overflowButton = null;
    target.searchEditText = null;
    target.searchButton = null;
    target.searchOptions = null;
  }
}
