/*
 * Connects ManageUploadsActivity's toolbar and mAddFab fields to views found under the given root,
 * and clears them again on unbind.
 */
package com.melvevo.reddit.ui.upload;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.melvevo.reddit.R;

public class ManageUploadsActivity_ViewBinding implements Unbinder {
  private ManageUploadsActivity activity;

  public ManageUploadsActivity_ViewBinding(ManageUploadsActivity activity, View view) {
    this.activity = activity;

    // Required lookups: a missing id or a view of another type throws at bind time instead of
    // leaving a null field.
    activity.toolbar = Utils.findRequiredViewAsType(view, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    activity.mAddFab = Utils.findRequiredViewAsType(view, R.id.fab_add, "field 'mAddFab'", FloatingActionButton.class);
  }

  @Override
  public void unbind() {
    ManageUploadsActivity target = activity;
    // A second unbind throws, since activity is set to null on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    activity = null;

    target.toolbar = null;
    target.mAddFab = null;
  }
}
