package app.util;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * Calls onLoadMore when the list is scrolled near its end; works with staggered grids (the last
 * visible item of any span counts) and with linear layouts.
 */
public abstract class StaggeredEndlessScrollListener extends EndlessScrollListener {

    public StaggeredEndlessScrollListener(RecyclerView.LayoutManager layoutManager) {
        super(layoutManager);
    }

    @Override
    protected int getLastVisibleItemPosition() {
        if (layoutManager instanceof StaggeredGridLayoutManager) {
            int last = 0;
            for (int position : ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(null)) {
                last = Math.max(last, position);
            }
            return last;
        }
        return super.getLastVisibleItemPosition();
    }

    // Only the three-argument callback is called for this listener.
    @Override
    public final void onLoadMore(int page) {
    }

    @Override
    public abstract void onLoadMore(int page, int totalItemsCount, RecyclerView view);

    public void resetState() {
        resetState(0, true);
    }
}
