/*
 * Connects ModerationActivity's four @BindView fields to views from the given source view and
 * clears them again on unbind.
 */
package com.melvevo.reddit.ui.moderation;

import android.view.View;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.melvevo.reddit.R;

public class ModerationActivity_ViewBinding implements Unbinder {
  private ModerationActivity target;

  public ModerationActivity_ViewBinding(ModerationActivity target, View source) {
    this.target = target;

    // Each lookup is required: a missing id or a view of the wrong type fails here instead of
    // leaving the field null.
    target.spinner = Utils.findRequiredViewAsType(source, R.id.toolbar_spinner, "field 'spinner'", AppCompatSpinner.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.container, "field 'mViewPager'", ViewPager.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.tabs = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'tabs'", TabLayout.class);
  }

  @Override
  public void unbind() {
    ModerationActivity target = this.target;
    // A second unbind throws, because the target was set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.spinner = null;
    target.mViewPager = null;
    target.toolbar = null;
    target.tabs = null;
  }
}
