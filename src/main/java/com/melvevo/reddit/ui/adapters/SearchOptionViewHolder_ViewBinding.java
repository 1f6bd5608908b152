/*
 * Connects the seven view fields of SearchOptionViewHolder to views found by id in the row's view,
 * and clears them on unbind. Each lookup is optional and typed, so a layout without one of these
 * ids leaves that field null. The null checks throughout the holder's bind code depend on this.
 */
package com.melvevo.reddit.ui.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melvevo.reddit.R;
import com.melvevo.reddit.ui.customviews.BabushkaText;
import com.melvevo.reddit.ui.customviews.LinkTextView;
import com.melvevo.reddit.ui.customviews.SubredditCustomView;

public class SearchOptionViewHolder_ViewBinding implements Unbinder {
  private SearchOptionViewHolder target;

  public SearchOptionViewHolder_ViewBinding(SearchOptionViewHolder target, View source) {
    this.target = target;

    target.searchTextView = Utils.findOptionalViewAsType(source, R.id.item_search_text, "field 'searchTextView'", BabushkaText.class);
    target.infoTv = Utils.findOptionalViewAsType(source, R.id.item_search_info, "field 'infoTv'", TextView.class);
    target.icon = Utils.findOptionalViewAsType(source, R.id.item_search_icon, "field 'icon'", ImageView.class);
    target.descriptionTv = Utils.findOptionalViewAsType(source, R.id.item_description, "field 'descriptionTv'", LinkTextView.class);
    target.favoriteIv = Utils.findOptionalViewAsType(source, R.id.item_search_favorite, "field 'favoriteIv'", ImageView.class);
    target.subredditCustomView = Utils.findOptionalViewAsType(source, R.id.item_search_subreddit, "field 'subredditCustomView'", SubredditCustomView.class);
    target.thumbnail = Utils.findOptionalViewAsType(source, R.id.item_search_thumbnail, "field 'thumbnail'", ImageView.class);
  }

  @Override
  public void unbind() {
    // Clearing target first makes a second unbind throw IllegalStateException. After a successful
    // unbind all of the holder's view fields are null, so a later bind would skip every view.
    SearchOptionViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.searchTextView = null;
    target.infoTv = null;
    target.icon = null;
    target.descriptionTv = null;
    target.favoriteIv = null;
    target.subredditCustomView = null;
    target.thumbnail = null;
  }
}
