/*
 * Binds the theme preview selector's recyclerView field to the theme_recyclerview view in its
 * layout, throwing if that view is missing or is not a RecyclerView. unbind nulls the field and
 * the stored target, so a second call throws.
 */
package com.melvevo.reddit.ui.customviews.dialogs;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melvevo.reddit.R;

public class BaseThemePreviewSelectorView_ViewBinding implements Unbinder {
  private BaseThemePreviewSelectorView target;

  public BaseThemePreviewSelectorView_ViewBinding(BaseThemePreviewSelectorView target,
      View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.theme_recyclerview, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    BaseThemePreviewSelectorView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
  }
}
