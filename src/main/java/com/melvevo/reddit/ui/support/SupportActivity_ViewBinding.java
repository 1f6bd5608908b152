/*
 * Connects SupportActivity's rocket, intro and replay button fields to views in the content
 * layout, and sets them back to null on unbind. A second unbind throws IllegalStateException.
 */
package com.melvevo.reddit.ui.support;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melvevo.reddit.R;

public class SupportActivity_ViewBinding implements Unbinder {
  private SupportActivity target;

  public SupportActivity_ViewBinding(SupportActivity target, View source) {
    this.target = target;

    // The rocket_view lookup checks the view's type against Rocket, so the layout must declare
    // that custom view for this id.
    target.rocket = Utils.findRequiredViewAsType(source, R.id.rocket_view, "field 'rocket'", Rocket.class);
    target.introView = Utils.findRequiredViewAsType(source, R.id.fill_layout, "field 'introView'", ViewGroup.class);
    target.replayButton = Utils.findRequiredViewAsType(source, R.id.replay_button, "field 'replayButton'", ImageButton.class);
  }

  @Override
  public void unbind() {
    SupportActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rocket = null;
    target.introView = null;
    target.replayButton = null;
  }
}
