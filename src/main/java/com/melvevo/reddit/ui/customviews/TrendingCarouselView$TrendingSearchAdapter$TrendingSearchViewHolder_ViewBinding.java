/*
 * Fills a TrendingSearchViewHolder's thumbnail and query fields from the item view given to
 * ButterKnife.bind(this, view) in its constructor, and clears them on unbind.
 */
package com.melvevo.reddit.ui.customviews;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melvevo.reddit.R;

public class TrendingCarouselView$TrendingSearchAdapter$TrendingSearchViewHolder_ViewBinding implements Unbinder {
    private TrendingCarouselView.TrendingSearchAdapter.TrendingSearchViewHolder target;

    public TrendingCarouselView$TrendingSearchAdapter$TrendingSearchViewHolder_ViewBinding(TrendingCarouselView.TrendingSearchAdapter.TrendingSearchViewHolder target, View source) {
        this.target = target;

        // Both views are required, so an item layout without the image or query id throws here.
        target.thumbnail = Utils.findRequiredViewAsType(source, R.id.image, "field 'thumbnail'", ImageView.class);
        target.query = Utils.findRequiredViewAsType(source, R.id.query, "field 'query'", TextView.class);
    }

    @Override
    public void unbind() {
        TrendingCarouselView.TrendingSearchAdapter.TrendingSearchViewHolder target = this.target;
        // unbind works only once: after the first call target is null, and any later call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.thumbnail = null;
        target.query = null;
    }
}
