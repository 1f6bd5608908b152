/*
 * Binds SubscribeView's label and button fields to views found by id in a given source view, and
 * clears them again on unbind. findRequiredViewAsType fails if a view is missing or has the wrong
 * type.
 */
package com.melvevo.reddit.ui.customviews;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melvevo.reddit.R;

public class SubscribeView_ViewBinding implements Unbinder {
  private SubscribeView target;

  @UiThread
  public SubscribeView_ViewBinding(SubscribeView target, View source) {
    this.target = target;

    target.subscribeButtonLabel = Utils.findRequiredViewAsType(source, R.id.view_subscribe_text, "field 'subscribeButtonLabel'", TextView.class);
    target.subscribeButton = Utils.findRequiredViewAsType(source, R.id.view_subscribe_button, "field 'subscribeButton'", SubscribeImageButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SubscribeView target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.subscribeButtonLabel = null;
    target.subscribeButton = null;
  }
}
