/*
 * Binds the comments activity's views. The constructor looks up each view by id in the given root
 * and writes it into the matching field of the target activity, and unbind() clears those same
 * fields. The constructor must run once the layout holding these ids is in place, because every
 * lookup here is required and fails on a missing or wrongly typed view. unbind() may be called
 * only once per binding, since a second call throws.
 */
package com.melvevo.reddit.ui.comments;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.melvevo.reddit.R;
import com.melvevo.reddit.ui.customviews.NavigationArrowsView;
import com.melvevo.reddit.ui.customviews.fab.FloatingActionMenu;

public class CommentsActivity_ViewBinding implements Unbinder {
    /**
     * Held until unbind() so the fields can be cleared; null afterwards marks the binding as
     * released.
     */
    private CommentsActivity target;

    public CommentsActivity_ViewBinding(CommentsActivity target, View source) {
        this.target = target;

        target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.appbar, "field 'appBarLayout'", AppBarLayout.class);
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.fabMenu = Utils.findRequiredViewAsType(source, R.id.menu, "field 'fabMenu'", FloatingActionMenu.class);
        target.fabReply = Utils.findRequiredViewAsType(source, R.id.fab_reply, "field 'fabReply'", FloatingActionButton.class);
        target.fabNavigation = Utils.findRequiredViewAsType(source, R.id.fab_navigation, "field 'fabNavigation'", FloatingActionButton.class);
        target.fabUp = Utils.findRequiredViewAsType(source, R.id.fab_up, "field 'fabUp'", FloatingActionButton.class);
        target.fabDown = Utils.findRequiredViewAsType(source, R.id.fab_down, "field 'fabDown'", FloatingActionButton.class);
        target.fabCollapse = Utils.findRequiredViewAsType(source, R.id.fab_collapse, "field 'fabCollapse'", FloatingActionButton.class);
        // mainContent is looked up without a type, so it stays a plain View.
        target.mainContent = Utils.findRequiredView(source, R.id.main_content, "field 'mainContent'");
        target.navigationArrows = Utils.findRequiredViewAsType(source, R.id.comments_navigation_arrows, "field 'navigationArrows'", NavigationArrowsView.class);
    }

    @Override
    public void unbind() {
        CommentsActivity target = this.target;
        // A null target means unbind() already ran, so a double unbind throws instead of passing
        // silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Dropped before the fields are cleared so the binding no longer keeps the activity
        // reachable.
        this.target = null;

        target.appBarLayout = null;
        target.toolbar = null;
        target.fabMenu = null;
        target.fabReply = null;
        target.fabNavigation = null;
        target.fabUp = null;
        target.fabDown = null;
        target.fabCollapse = null;
        target.mainContent = null;
        target.navigationArrows = null;
    }
}
