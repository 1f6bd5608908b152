/*
 * Assigns the silver, gold and platinum text views found in an inflated view tree to a
 * GildingsView's fields, failing if any is missing or not a TextView, and sets them to null on
 * unbind.
 */
package com.melvevo.reddit.ui.customviews;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melvevo.reddit.R;

@SuppressWarnings("unchecked")
public class GildingsView_ViewBinding implements Unbinder {
  private GildingsView target;

  public GildingsView_ViewBinding(GildingsView target, View source) {
    this.target = target;

    target.silver = Utils.findRequiredViewAsType(source, R.id.silver, "field 'silver'", TextView.class);
    target.gold = Utils.findRequiredViewAsType(source, R.id.gold, "field 'gold'", TextView.class);
    target.platinum = Utils.findRequiredViewAsType(source, R.id.platinum, "field 'platinum'", TextView.class);
  }

  @Override
  public void unbind() {
    GildingsView target = this.target;
    // Unbinding twice throws because the first call drops the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.silver = null;
    target.gold = null;
    target.platinum = null;
  }
}
