/*
 * Binds the optional carousel view for SearchOptionTrendingCarouselViewHolder and clears it on
 * unbind.
 */
package com.melvevo.reddit.ui.search;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melvevo.reddit.R;
import com.melvevo.reddit.ui.customviews.TrendingCarouselView;

public class SearchOptionTrendingCarouselViewHolder_ViewBinding implements Unbinder {
  private SearchOptionTrendingCarouselViewHolder target;

  public SearchOptionTrendingCarouselViewHolder_ViewBinding(SearchOptionTrendingCarouselViewHolder target, View source) {
    this.target = target;

    // An optional lookup leaves the field null when the id is absent, which the holder checks
    // before use.
    target.trendingCarouselView = Utils.findOptionalViewAsType(source, R.id.trending_carousel_view, "field 'trendingCarouselView'", TrendingCarouselView.class);
  }

  @Override
  public void unbind() {
    SearchOptionTrendingCarouselViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.trendingCarouselView = null;
  }
}
