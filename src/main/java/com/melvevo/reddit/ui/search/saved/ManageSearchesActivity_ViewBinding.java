/*
 * Connects ManageSearchesActivity's toolbar and add-button fields to views in its layout. The
 * constructor fills both with required lookups, which fail if either id is absent, and unbind
 * clears them.
 */
package com.melvevo.reddit.ui.search.saved;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.melvevo.reddit.R;

public class ManageSearchesActivity_ViewBinding implements Unbinder {
  private ManageSearchesActivity target;

  @UiThread
  public ManageSearchesActivity_ViewBinding(ManageSearchesActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.mAddFab = Utils.findRequiredViewAsType(source, R.id.fab_add, "field 'mAddFab'", FloatingActionButton.class);
  }

  @Override
  public void unbind() {
    ManageSearchesActivity target = this.target;
    // A second unbind throws, because the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.mAddFab = null;
  }
}
