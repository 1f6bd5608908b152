/*
 * Fills the activity's pager, toolbar and tab fields from the given root view by id, and clears
 * them again on unbind. unbind clears the target before the fields, so a second call finds it null
 * and throws.
 */
package com.melvevo.reddit.ui.friends;

import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.melvevo.reddit.R;

public class ImportantUsersActivity_ViewBinding implements Unbinder {
  private ImportantUsersActivity target;

  public ImportantUsersActivity_ViewBinding(ImportantUsersActivity target, View source) {
    this.target = target;

    // The quoted string names the field in the error raised when the id is missing or holds
    // another view type.
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.container, "field 'mViewPager'", ViewPager.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.tabs = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'tabs'", TabLayout.class);
  }

  @Override
  public void unbind() {
    ImportantUsersActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewPager = null;
    target.toolbar = null;
    target.tabs = null;
  }
}
