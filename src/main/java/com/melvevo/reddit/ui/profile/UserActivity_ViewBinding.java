/*
 * Connects UserActivity's annotated fields to views in the inflated layout and later clears them.
 * The constructor, reached through ButterKnife.bind in onCreate, looks up each view by id and
 * expected type. unbind nulls the same fields and the target reference, so the activity's views
 * can be released.
 */
package com.melvevo.reddit.ui.profile;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.tabs.TabLayout;
import com.melvevo.reddit.R;
import com.melvevo.reddit.ui.customviews.SubscribeChip;
import com.melvevo.reddit.ui.customviews.UserInfoView;

public class UserActivity_ViewBinding implements Unbinder {
  private UserActivity target;

  public UserActivity_ViewBinding(UserActivity target, View source) {
    this.target = target;

    // Each required lookup throws if the id is absent or the view has another type, and the
    // exception message names the field, so these fields are non-null after construction.
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.container, "field 'mViewPager'", ViewPager.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.tabs = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'tabs'", TabLayout.class);
    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.action_bar_title, "field 'toolbarTitle'", TextView.class);
    target.toolbarMulti = Utils.findRequiredViewAsType(source, R.id.action_bar_galnonia, "field 'toolbarMulti'", TextView.class);
    target.toolbarSubtitle = Utils.findRequiredViewAsType(source, R.id.action_bar_subtitle, "field 'toolbarSubtitle'", TextView.class);
    target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.appbar, "field 'appBarLayout'", AppBarLayout.class);
    // collapsing_toolbar is the only optional lookup. A layout without it leaves the field null,
    // which setToolbarColor checks for.
    target.collapsingToolbar = Utils.findOptionalViewAsType(source, R.id.collapsing_toolbar, "field 'collapsingToolbar'", CollapsingToolbarLayout.class);
    target.userInfoView = Utils.findRequiredViewAsType(source, R.id.user_info_view, "field 'userInfoView'", UserInfoView.class);
    target.subscribeView = Utils.findRequiredViewAsType(source, R.id.user_info_follow_view, "field 'subscribeView'", SubscribeChip.class);
  }

  @Override
  public void unbind() {
    UserActivity target = this.target;
    // A second unbind finds target already null and throws, rather than silently nulling nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewPager = null;
    target.toolbar = null;
    target.tabs = null;
    target.toolbarTitle = null;
    target.toolbarMulti = null;
    target.toolbarSubtitle = null;
    target.appBarLayout = null;
    target.collapsingToolbar = null;
    target.userInfoView = null;
    target.subscribeView = null;
  }
}
