/*
 * Connects the drawer activity's bottom navigation view to an inflated view tree, then clears that
 * field and the held activity reference on unbind.
 */
package com.melvevo.reddit.ui.activities;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.melvevo.reddit.R;

public class DrawerActivity_ViewBinding implements Unbinder {
  private DrawerActivity activity;

  public DrawerActivity_ViewBinding(DrawerActivity activity, View view) {
    this.activity = activity;

    // Optional lookup: if the layout lacks this id, the field becomes null instead of an
    // exception.
    activity.bottomNavigation = Utils.findOptionalViewAsType(view, R.id.bottom_navigation, "field 'bottomNavigation'", AHBottomNavigation.class);
  }

  @Override
  public void unbind() {
    DrawerActivity activity = this.activity;
    if (activity == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.activity = null;

    activity.bottomNavigation = null;
  }
}
