/*
 * Connects the activity's RecyclerView and Toolbar fields to views in the inflated content, and
 * detaches them in unbind. Unbind may run only once: a second call finds target null and throws.
 */
package com.melvevo.reddit.ui.activities;

import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melvevo.reddit.R;

public class GalleryGridActivity_ViewBinding implements Unbinder {
  private GalleryGridActivity target;

  public GalleryGridActivity_ViewBinding(GalleryGridActivity target, View source) {
    this.target = target;

    // Throws if the layout lacks either id, so both fields are non-null after construction.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerView'", RecyclerView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
  }

  @Override
  public void unbind() {
    GalleryGridActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.toolbar = null;
  }
}
