/*
 * Binds StateSubmissionView's three views by id in the constructor and nulls them again in unbind.
 * All three lookups are required, so a layout missing any of these ids makes binding throw.
 */
package com.melvevo.reddit.ui.customviews;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melvevo.reddit.R;

public class StateSubmissionView_ViewBinding implements Unbinder {
  private StateSubmissionView target;

  @UiThread
  public StateSubmissionView_ViewBinding(StateSubmissionView target, View source) {
    this.target = target;

    // Required lookups throw when the id is absent from view_state_submission.
    target.headerText = Utils.findRequiredViewAsType(source, R.id.state_header_text, "field 'headerText'", TextView.class);
    target.summaryText = Utils.findRequiredViewAsType(source, R.id.state_summary_text, "field 'summaryText'", TextView.class);
    target.view = Utils.findRequiredViewAsType(source, R.id.container_layout, "field 'view'", ViewGroup.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    StateSubmissionView target = this.target;
    // Unbinding twice throws, since target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.headerText = null;
    target.summaryText = null;
    target.view = null;
  }
}
