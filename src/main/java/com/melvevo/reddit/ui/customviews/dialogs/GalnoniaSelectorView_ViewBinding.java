/*
 * Sets GalnoniaSelectorView's recyclerView from the theme_recyclerview view inside source, and
 * nulls it again on unbind. Unbind works only once: it clears target first, so a second call fails
 * the null check with IllegalStateException.
 */
package com.melvevo.reddit.ui.customviews.dialogs;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melvevo.reddit.R;

public class GalnoniaSelectorView_ViewBinding implements Unbinder {
  private GalnoniaSelectorView target;

  public GalnoniaSelectorView_ViewBinding(GalnoniaSelectorView target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.theme_recyclerview, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    GalnoniaSelectorView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
  }
}
