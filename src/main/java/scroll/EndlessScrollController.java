/*
 * Registers itself on the list in the constructor and starts disabled with threshold 0, so nothing
 * is requested until setEnabled(true).
 */
package scroll;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import app.touch.TouchHelperCallbackSpec;

/**
 * Asks for the next page (spec.onDragFinished) when the list is scrolled to within threshold rows
 * of its end, unless a page is loading (spec.isDragEnabled) or all are loaded (spec.isSwipeEnabled).
 */
public class EndlessScrollController extends RecyclerView.OnScrollListener {
    private final TouchHelperCallbackSpec spec;
    private boolean enabled;
    private int threshold;

    public EndlessScrollController(RecyclerView recyclerView, TouchHelperCallbackSpec spec) {
        this.spec = spec;
        recyclerView.addOnScrollListener(this);
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setThreshold(int threshold) {
        this.threshold = threshold;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
        if (!enabled || lm == null || spec.isDragEnabled() || spec.isSwipeEnabled()) return;
        int last = -1;
        if (lm instanceof StaggeredGridLayoutManager) {
            // For a staggered grid the furthest of the per-span last positions counts; passing
            // null lets the manager allocate the array.
            for (int p : ((StaggeredGridLayoutManager) lm).findLastVisibleItemPositions(null)) last = Math.max(last, p);
        } else if (lm instanceof LinearLayoutManager) {
            last = ((LinearLayoutManager) lm).findLastVisibleItemPosition();
        }
        // Example: 50 items and threshold 5 give 50 - 1 - 5 = 44, so the request fires once row 44
        // shows and on each later scroll until spec reports a load. An empty list compares -1 with
        // -1 - threshold and, with a threshold of 0 or more, fires too.
        if (last >= lm.getItemCount() - 1 - threshold) spec.onDragFinished();
    }
}
