/*
 * Binds and releases the four views that SubmitActivity's layout must provide: toolbar, send FAB,
 * pager and tabs. All are required lookups, so construction throws if an id is missing or has the
 * wrong type. unbind nulls them once and throws if called again.
 */
package com.melvevo.reddit.ui.submit;

import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.melvevo.reddit.R;

public class SubmitActivity_ViewBinding implements Unbinder {
  private SubmitActivity target;

  public SubmitActivity_ViewBinding(SubmitActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.sendFab = Utils.findRequiredViewAsType(source, R.id.fab, "field 'sendFab'", FloatingActionButton.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.container, "field 'mViewPager'", ViewPager.class);
    target.tabs = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'tabs'", TabLayout.class);
  }

  @Override
  public void unbind() {
    SubmitActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so a repeated unbind reaches the throw above.
    this.target = null;

    target.toolbar = null;
    target.sendFab = null;
    target.mViewPager = null;
    target.tabs = null;
  }
}
