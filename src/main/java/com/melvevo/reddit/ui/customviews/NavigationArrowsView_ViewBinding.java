/*
 * ButterKnife binder for NavigationArrowsView. The up and down buttons are required lookups that
 * throw when absent. The other four are optional lookups that yield null, which is why initView
 * null-checks only those four. unbind clears all six fields and refuses to run twice.
 */
package com.melvevo.reddit.ui.customviews;

import android.view.View;
import android.widget.ImageButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melvevo.reddit.R;

public class NavigationArrowsView_ViewBinding implements Unbinder {
  private NavigationArrowsView target;

  public NavigationArrowsView_ViewBinding(NavigationArrowsView target, View source) {
    this.target = target;

    target.upButton = Utils.findRequiredViewAsType(source, R.id.comments_navigation_up, "field 'upButton'", ImageButton.class);
    target.downButton = Utils.findRequiredViewAsType(source, R.id.comments_navigation_down, "field 'downButton'", ImageButton.class);
    // Optional lookups return null instead of throwing when the id is absent from the layout.
    target.goTopButton = Utils.findOptionalViewAsType(source, R.id.comments_navigation_go_to_top, "field 'goTopButton'", ImageButton.class);
    target.collapseButton = Utils.findOptionalViewAsType(source, R.id.comments_navigation_collapse, "field 'collapseButton'", ImageButton.class);
    target.replyButton = Utils.findOptionalViewAsType(source, R.id.comments_navigation_reply, "field 'replyButton'", ImageButton.class);
    target.searchButton = Utils.findOptionalViewAsType(source, R.id.comments_navigation_search, "field 'searchButton'", ImageButton.class);
  }

  @Override
  public void unbind() {
    NavigationArrowsView target = this.target;
    // target works as the bound flag: null means the fields were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.upButton = null;
    target.downButton = null;
    target.goTopButton = null;
    target.collapseButton = null;
    target.replyButton = null;
    target.searchButton = null;
  }
}
