/*
 * Fills SidebarActivity's toolbar field from the given root and nulls it in unbind; a second
 * unbind throws IllegalStateException.
 */
package com.melvevo.reddit.ui.sidebar;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melvevo.reddit.R;

public class SidebarActivity_ViewBinding implements Unbinder {
  private SidebarActivity target;

  public SidebarActivity_ViewBinding(SidebarActivity target, View source) {
    this.target = target;

    // Fails at bind time if the root has no toolbar id of type Toolbar.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
  }

  @Override
  public void unbind() {
    SidebarActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
  }
}
