/*
 * Connects SearchViewHolder's five view fields to views inside one row. The lookups are optional,
 * so a row layout missing an id leaves that field null instead of failing, which is why
 * SearchViewHolder checks each view before use. unbind nulls every field and can run only once.
 */
package com.melvevo.reddit.ui.search.saved;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melvevo.reddit.R;
import com.melvevo.reddit.ui.customviews.BabushkaText;

public class SearchViewHolder_ViewBinding implements Unbinder {
  private SearchViewHolder target;

  @UiThread
  public SearchViewHolder_ViewBinding(SearchViewHolder target, View source) {
    this.target = target;

    target.searchTextView = Utils.findOptionalViewAsType(source, R.id.item_search_text, "field 'searchTextView'", BabushkaText.class);
    target.infoTv = Utils.findOptionalViewAsType(source, R.id.item_search_info, "field 'infoTv'", TextView.class);
    target.icon = Utils.findOptionalViewAsType(source, R.id.item_search_icon, "field 'icon'", ImageView.class);
    target.editBtn = Utils.findOptionalViewAsType(source, R.id.item_search_edit, "field 'editBtn'", ImageView.class);
    target.menuBtn = Utils.findOptionalViewAsType(source, R.id.item_search_overflow, "field 'menuBtn'", ImageView.class);
  }

  @Override
  public void unbind() {
    SearchViewHolder target = this.target;
    // A repeated unbind throws, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.searchTextView = null;
    target.infoTv = null;
    target.icon = null;
    target.editBtn = null;
    target.menuBtn = null;
  }
}
