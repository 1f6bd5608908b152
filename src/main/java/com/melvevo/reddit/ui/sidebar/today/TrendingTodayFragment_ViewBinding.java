/*
 * Fills the fragment's six bound view fields from its root layout and nulls them on unbind. Five
 * are required lookups, which fail when the id is missing from the layout. progressView is
 * optional and may stay null, matching the null checks in showProgress and hideProgress.
 */
package com.melvevo.reddit.ui.sidebar.today;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melvevo.reddit.R;
import com.melvevo.reddit.ui.customviews.progress.ProgressView;

import net.cachapa.expandablelayout.ExpandableLayout;

public class TrendingTodayFragment_ViewBinding implements Unbinder {
  private TrendingTodayFragment target;

  public TrendingTodayFragment_ViewBinding(TrendingTodayFragment target, View source) {
    this.target = target;

    target.containerView = Utils.findRequiredViewAsType(source, R.id.container, "field 'containerView'", ViewGroup.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'mRecyclerView'", RecyclerView.class);
    // The only optional lookup here, so a layout without progress_smooth still binds.
    target.progressView = Utils.findOptionalViewAsType(source, R.id.progress_smooth, "field 'progressView'", ProgressView.class);
    target.searchEditText = Utils.findRequiredViewAsType(source, R.id.sidebar_search, "field 'searchEditText'", EditText.class);
    target.searchButton = Utils.findRequiredViewAsType(source, R.id.sidebar_search_button, "field 'searchButton'", ImageButton.class);
    target.searchOptions = Utils.findRequiredViewAsType(source, R.id.sidebar_search_options_container, "field 'searchOptions'", ExpandableLayout.class);
  }

  @Override
  public void unbind() {
    TrendingTodayFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields, so a repeated unbind hits the check above and throws.
    this.target = null;

    target.containerView = null;
    target.mRecyclerView = null;
    target.progressView = null;
    target.searchEditText = null;
    target.searchButton = null;
    target.searchOptions = null;
  }
}
