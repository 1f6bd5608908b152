/*
 * Binds SubmitCrosspostActivity's toolbar, send FAB and preview container, all as required
 * lookups, and releases them in unbind, which throws if called twice.
 */
package com.melvevo.reddit.ui.submit;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.melvevo.reddit.R;

public class SubmitCrosspostActivity_ViewBinding implements Unbinder {
  private SubmitCrosspostActivity target;

  public SubmitCrosspostActivity_ViewBinding(SubmitCrosspostActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.sendFab = Utils.findRequiredViewAsType(source, R.id.fab, "field 'sendFab'", FloatingActionButton.class);
    // findRequiredView does no type cast, since the field is a plain View; it still throws if the
    // id is absent.
    target.submissionView = Utils.findRequiredView(source, R.id.submission_layout, "field 'submissionView'");
  }

  @Override
  public void unbind() {
    SubmitCrosspostActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.sendFab = null;
    target.submissionView = null;
  }
}
