/*
 * Assigns the four row views of a TrendingTodayViewHolder from the inflated item layout and nulls
 * them again on unbind. Each lookup is optional, so a layout without one of the ids leaves that
 * field null, which is why bind checks every view before touching it.
 */
package com.melvevo.reddit.ui.sidebar.today;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melvevo.reddit.R;
import com.melvevo.reddit.ui.customviews.SubredditCustomView;

public class TrendingTodayAdapter$TrendingTodayViewHolder_ViewBinding implements Unbinder {
  private TrendingTodayAdapter.TrendingTodayViewHolder target;

  public TrendingTodayAdapter$TrendingTodayViewHolder_ViewBinding(
      TrendingTodayAdapter.TrendingTodayViewHolder target, View source) {
    this.target = target;

    target.titleTextView = Utils.findOptionalViewAsType(source, R.id.item_title, "field 'titleTextView'", TextView.class);
    target.infoTv = Utils.findOptionalViewAsType(source, R.id.item_description, "field 'infoTv'", TextView.class);
    target.subredditCustomView = Utils.findOptionalViewAsType(source, R.id.item_subreddit, "field 'subredditCustomView'", SubredditCustomView.class);
    target.thumbnail = Utils.findOptionalViewAsType(source, R.id.item_thumbnail, "field 'thumbnail'", ImageView.class);
  }

  @Override
  public void unbind() {
    TrendingTodayAdapter.TrendingTodayViewHolder target = this.target;
    // Clearing target first makes unbind single-use, so a second call fails here instead of
    // silently nulling fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTextView = null;
    target.infoTv = null;
    target.subredditCustomView = null;
    target.thumbnail = null;
  }
}
