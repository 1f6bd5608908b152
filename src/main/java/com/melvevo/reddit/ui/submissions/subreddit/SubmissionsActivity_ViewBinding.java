/*
 * Wires views of a SubmissionsActivity layout into the activity's fields and clears them again, as
 * a ButterKnife Unbinder. The constructor looks up each view by id in source. The app bar and
 * toolbar must exist, while the progress view, the FAB menu and its four submenu items may be
 * absent and are then left null. unbind nulls every field the constructor set, and subclass
 * bindings chain to it after clearing their own fields.
 */
package com.melvevo.reddit.ui.submissions.subreddit;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;
import com.melvevo.reddit.R;
import com.melvevo.reddit.ui.customviews.fab.FloatingActionMenu;
import com.melvevo.reddit.ui.customviews.fab.FloatingActionSubmenu;
import com.melvevo.reddit.ui.customviews.progress.ProgressView;

public class SubmissionsActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; afterwards null, which marks the binding as spent.
   */
  private SubmissionsActivity target;

  public SubmissionsActivity_ViewBinding(SubmissionsActivity target, View source) {
    this.target = target;

    // A required lookup throws with this field's name in the message if the id is missing, so
    // every layout given to this binding must hold both of these views.
    target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.appbar, "field 'appBarLayout'", AppBarLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.progressView = Utils.findOptionalViewAsType(source, R.id.progress_smooth, "field 'progressView'", ProgressView.class);
    target.fabMenu = Utils.findOptionalViewAsType(source, R.id.subreddit_fab_menu, "field 'fabMenu'", FloatingActionMenu.class);
    target.fabFilterRead = Utils.findOptionalViewAsType(source, R.id.subreddit_fab_filter_read, "field 'fabFilterRead'", FloatingActionSubmenu.class);
    target.fabGoTop = Utils.findOptionalViewAsType(source, R.id.subreddit_fab_go_top, "field 'fabGoTop'", FloatingActionSubmenu.class);
    target.fabRefresh = Utils.findOptionalViewAsType(source, R.id.subreddit_fab_refresh, "field 'fabRefresh'", FloatingActionSubmenu.class);
    target.fabSubmit = Utils.findOptionalViewAsType(source, R.id.subreddit_fab_submit, "field 'fabSubmit'", FloatingActionSubmenu.class);
  }

  @Override
  public void unbind() {
    SubmissionsActivity target = this.target;
    // Setting target to null before clearing the fields means a second unbind call reaches this
    // throw instead of repeating the work.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.appBarLayout = null;
    target.toolbar = null;
    target.progressView = null;
    target.fabMenu = null;
    target.fabFilterRead = null;
    target.fabGoTop = null;
    target.fabRefresh = null;
    target.fabSubmit = null;
  }
}
