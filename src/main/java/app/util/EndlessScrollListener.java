package app.util;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Calls onLoadMore with the next page number when the list is scrolled near its end.
 */
public abstract class EndlessScrollListener extends RecyclerView.OnScrollListener {

    private static final int VISIBLE_THRESHOLD = 5;

    // A linear layout manager whenever this listener is attached (StaggeredEndlessScrollListener
    // also takes staggered grids).
    protected final RecyclerView.LayoutManager layoutManager;
    private int currentPage = 0;
    private int previousTotalItemCount = 0;
    private boolean loading = true;

    public EndlessScrollListener(RecyclerView.LayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrolled(RecyclerView view, int dx, int dy) {
        int totalItemCount = layoutManager.getItemCount();
        int lastVisibleItemPosition = getLastVisibleItemPosition();

        // The list was emptied or shrank: start over.
        if (totalItemCount < previousTotalItemCount) {
            currentPage = 0;
            previousTotalItemCount = totalItemCount;
            loading = totalItemCount == 0;
        }
        // Items arrived: the last load is done.
        if (loading && totalItemCount > previousTotalItemCount) {
            loading = false;
            previousTotalItemCount = totalItemCount;
        }
        if (!loading && lastVisibleItemPosition + VISIBLE_THRESHOLD > totalItemCount) {
            currentPage++;
            loading = true;
            onLoadMore(currentPage, totalItemCount, view);
        }
    }

    protected int getLastVisibleItemPosition() {
        return ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
    }

    protected void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
        onLoadMore(page);
    }

    public void resetState(int page, boolean loading) {
        this.currentPage = page;
        this.previousTotalItemCount = 0;
        this.loading = loading;
    }

    public abstract void onLoadMore(int page);
}
