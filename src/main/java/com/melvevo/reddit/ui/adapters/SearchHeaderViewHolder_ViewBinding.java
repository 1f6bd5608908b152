/*
 * Assigns and clears the three view fields of SearchHeaderViewHolder. Every lookup is optional, so
 * a layout without one of these ids leaves that field null, and the holder checks headerButton and
 * searchTextView for null for this reason. unbind sets all three fields to null and throws
 * IllegalStateException if it is called a second time.
 */
package com.melvevo.reddit.ui.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melvevo.reddit.R;
import com.melvevo.reddit.ui.customviews.BabushkaText;

public class SearchHeaderViewHolder_ViewBinding implements Unbinder {
  private SearchHeaderViewHolder target;

  public SearchHeaderViewHolder_ViewBinding(SearchHeaderViewHolder target, View source) {
    this.target = target;

    target.searchTextView = Utils.findOptionalViewAsType(source, R.id.item_search_text, "field 'searchTextView'", BabushkaText.class);
    target.headerButton = Utils.findOptionalViewAsType(source, R.id.item_search_header_button, "field 'headerButton'", TextView.class);
    target.icon = Utils.findOptionalViewAsType(source, R.id.item_search_icon, "field 'icon'", ImageView.class);
  }

  @Override
  public void unbind() {
    SearchHeaderViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.searchTextView = null;
    target.headerButton = null;
    target.icon = null;
  }
}
