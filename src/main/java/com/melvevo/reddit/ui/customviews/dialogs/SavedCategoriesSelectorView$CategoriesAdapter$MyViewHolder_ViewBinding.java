/*
 * Copies the single text view of a saved-category row into a CategoriesAdapter.MyViewHolder and
 * nulls it on unbind. The target reference is set by the constructor and cleared by the first
 * unbind.
 */
package com.melvevo.reddit.ui.customviews.dialogs;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melvevo.reddit.R;

public class SavedCategoriesSelectorView$CategoriesAdapter$MyViewHolder_ViewBinding implements Unbinder {
  private SavedCategoriesSelectorView.CategoriesAdapter.MyViewHolder target;

  public SavedCategoriesSelectorView$CategoriesAdapter$MyViewHolder_ViewBinding(
      SavedCategoriesSelectorView.CategoriesAdapter.MyViewHolder target, View source) {
    this.target = target;

    // A required lookup: a row layout without this id, or with another view type under it, fails
    // here.
    target.text = Utils.findRequiredViewAsType(source, R.id.saved_category_item_text, "field 'text'", TextView.class);
  }

  @Override
  public void unbind() {
    SavedCategoriesSelectorView.CategoriesAdapter.MyViewHolder target = this.target;
    // A repeated unbind finds the target already cleared and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.text = null;
  }
}
