/*
 * Middle level of the binding chain for SubredditBaseActivity. The super constructor binds the app
 * bar, toolbar and submission FABs. This level then binds the comments FAB menu, the reply,
 * navigation, up, down and collapse buttons, and the navigation arrows. All seven lookups are
 * optional, so layouts without comment controls leave these fields null. unbind clears them and
 * then defers to the parent.
 */
package com.melvevo.reddit.ui.submissions.subreddit;

import android.view.View;

import butterknife.internal.Utils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.melvevo.reddit.R;
import com.melvevo.reddit.ui.customviews.NavigationArrowsView;
import com.melvevo.reddit.ui.customviews.fab.FloatingActionMenu;

public class SubredditBaseActivity_ViewBinding extends SubmissionsActivity_ViewBinding {
  private SubredditBaseActivity target;

  public SubredditBaseActivity_ViewBinding(SubredditBaseActivity target, View source) {
    // The parent's fields are bound before this level's.
    super(target, source);

    this.target = target;

    target.fabCommentsMenu = Utils.findOptionalViewAsType(source, R.id.menu, "field 'fabCommentsMenu'", FloatingActionMenu.class);
    target.fabReply = Utils.findOptionalViewAsType(source, R.id.fab_reply, "field 'fabReply'", FloatingActionButton.class);
    target.fabNavigation = Utils.findOptionalViewAsType(source, R.id.fab_navigation, "field 'fabNavigation'", FloatingActionButton.class);
    target.fabUp = Utils.findOptionalViewAsType(source, R.id.fab_up, "field 'fabUp'", FloatingActionButton.class);
    target.fabDown = Utils.findOptionalViewAsType(source, R.id.fab_down, "field 'fabDown'", FloatingActionButton.class);
    target.fabCollapse = Utils.findOptionalViewAsType(source, R.id.fab_collapse, "field 'fabCollapse'", FloatingActionButton.class);
    target.navigationArrows = Utils.findOptionalViewAsType(source, R.id.comments_navigation_arrows, "field 'navigationArrows'", NavigationArrowsView.class);
  }

  @Override
  public void unbind() {
    SubredditBaseActivity target = this.target;
    // A second unbind throws here, before super.unbind is reached again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.fabCommentsMenu = null;
    target.fabReply = null;
    target.fabNavigation = null;
    target.fabUp = null;
    target.fabDown = null;
    target.fabCollapse = null;
    target.navigationArrows = null;

    super.unbind();
  }
}
