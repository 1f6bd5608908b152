/*
 * Binds WikiActivity's toolbar field to the R.id.toolbar view in the given view tree, failing if
 * the view is absent or of another type. unbind nulls that field and releases the activity, and a
 * second unbind throws IllegalStateException.
 */
package com.melvevo.reddit.ui.wiki;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melvevo.reddit.R;

public class WikiActivity_ViewBinding implements Unbinder {
  private WikiActivity target;

  public WikiActivity_ViewBinding(WikiActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
  }

  @Override
  public void unbind() {
    WikiActivity target = this.target;
    // Clearing target below is what makes a repeated unbind detectable here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
  }
}
