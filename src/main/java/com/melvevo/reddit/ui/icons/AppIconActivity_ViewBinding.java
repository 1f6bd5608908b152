/*
 * Wires the activity's toolbar field to the R.id.toolbar view and clears it again on unbind;
 * findRequiredViewAsType fails if the view is absent, so the layout must contain it.
 */
package com.melvevo.reddit.ui.icons;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melvevo.reddit.R;

public class AppIconActivity_ViewBinding implements Unbinder {
  private AppIconActivity target;

  public AppIconActivity_ViewBinding(AppIconActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
  }

  @Override
  public void unbind() {
    AppIconActivity target = this.target;
    // A second unbind throws, because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
  }
}
