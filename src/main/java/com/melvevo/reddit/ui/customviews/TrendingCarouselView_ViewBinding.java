/*
 * Sets TrendingCarouselView's recyclerView field from the children inflated into it, and throws if
 * the recyclerview id is missing. unbind nulls the field, and a second call throws
 * IllegalStateException.
 */
package com.melvevo.reddit.ui.customviews;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melvevo.reddit.R;

public class TrendingCarouselView_ViewBinding implements Unbinder {
    private TrendingCarouselView target;

    public TrendingCarouselView_ViewBinding(TrendingCarouselView target, View source) {
        this.target = target;

        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        TrendingCarouselView target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.recyclerView = null;
    }
}
