/*
 * Shows submissions in a staggered grid whose column count comes from a resource, forced to 2 in
 * tablet landscape, and sizes each card's preview from that count. setupRecyclerView installs the
 * layout manager, a one-time spacing decoration and a TouchHelperFactory controller that asks the
 * host to load more when a drag finishes. loadingMore is set at that point and cleared by
 * onItemsLoaded and onItemsReplaced. Subclasses supply spacing, layouts, view types, actions and
 * the column resource.
 */
package com.melvevo.reddit.ui.fragments;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.melvevo.reddit.models.reddit.SubmissionModel;
import com.melvevo.reddit.ui.activities.LayoutMode;
import com.melvevo.reddit.ui.adapters.SubmissionViewHolder;
import com.melvevo.reddit.ui.customviews.SpacingItemDecoration;
import logging.Logger;
import scroll.EndlessScrollController;
import app.touch.TouchHelperCallbackSpec;
import app.touch.TouchHelperFactory;

import java.util.ArrayList;

public abstract class SubmissionGridFragment extends SubmissionRecyclerViewFragment {

    /**
     * Cleared after the first decoration is added, because setupRecyclerView runs again on every
     * replace and would otherwise stack the spacing.
     */
    public boolean addSpacingDecoration = true;
    /**
     * Set in setupLayoutManager and read by GridSubmissionAdapter when it creates holders.
     */
    private int columnCount;
    boolean loadingMore = false;

    @Override
    public void onSubmissionsCleared() {
        adapter = new GridSubmissionAdapter();
        if (mRecyclerView != null) {
            mRecyclerView.setAdapter(adapter);
        }
    }

    @Override
    public void onItemsLoaded(ArrayList<SubmissionModel> items) {
        super.onItemsLoaded(items);
        loadingMore = false;
    }

    @Override
    public int getVisiblePosition() {
        // Passing false for completelyVisible returns the first child that overlaps the padded
        // viewport at all; NO_POSITION comes back when none does.
        View topChild = findVisibleChild(0, layoutManager.getChildCount(), false, true);
        return topChild == null ? RecyclerView.NO_POSITION : mRecyclerView.getChildAdapterPosition(topChild);
    }

    /**
     * Returns the first visible child between the specified indices.
     * @param fromIndex start index
     * @param toIndex end index
     * @param completelyVisible ensures current view is completely visible
     * @param acceptPartiallyVisible returns any "partially" visible view if no "total" visibile view is found
     */
    private View findVisibleChild(int fromIndex, int toIndex, boolean completelyVisible,
                                  boolean acceptPartiallyVisible) {
        OrientationHelper boundsHelper;
        if (layoutManager.canScrollVertically()) {
            boundsHelper = OrientationHelper.createVerticalHelper(layoutManager);
        } else {
            boundsHelper = OrientationHelper.createHorizontalHelper(layoutManager);
        }

        int start = boundsHelper.getStartAfterPadding();
        int end  = boundsHelper.getEndAfterPadding();
        // Scanning runs backwards when toIndex is below fromIndex, and toIndex itself is never
        // visited.
        int next = toIndex > fromIndex ? 1 : -1;
        View partiallyVisible = null;

        for (int i = fromIndex; i != toIndex; i += next) {
            View child = layoutManager.getChildAt(i);
            int childStart = boundsHelper.getDecoratedStart(child);
            int childEnd = boundsHelper.getDecoratedEnd(child);

            // Child is before start or after end
            if (childStart >= end || childEnd <= start) {
                continue;
            }
            // A child spanning 900 to 1100 in a 0 to 1000 viewport passes the overlap test but is
            // only kept as the partial fallback here.
            if (completelyVisible) {
                // Child is completely in bounds
                if (childStart >= start && childEnd <= end) {
                    return child;
                } else if (acceptPartiallyVisible && partiallyVisible == null) {
                    partiallyVisible = child;
                }
            } else {
                return child;
            }
        }
        // null when no child overlaps, or when only partial ones were found and they were not
        // accepted.
        return partiallyVisible;
    }

    @Override
    public void onItemsReplaced(ArrayList<SubmissionModel> items) {
        // The layout manager is rebuilt before the base class replaces the items, so a changed
        // column count applies to the new content.
        setupRecyclerView();
        super.onItemsReplaced(items);
        loadingMore = false;
    }

    @Override
    public void setupLayoutManager() {
        columnCount = getResources().getInteger(getColumnsResource());
        // Tablet landscape overrides the resource value.
        if (isTabletLandscape) {
            columnCount = 2;
        }
        layoutManager = new StaggeredGridLayoutManager(columnCount, StaggeredGridLayoutManager.VERTICAL);
    }

    @Override
    public void setupRecyclerView() {
        setupLayoutManager();
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());

        if (shouldAddDecoration() && addSpacingDecoration) {
            SpacingItemDecoration itemDecoration = new SpacingItemDecoration(mRecyclerView.getContext(), getSpacing());
            mRecyclerView.addItemDecoration(itemDecoration);
            addSpacingDecoration = false;
        }

        mRecyclerView.setEmptyView(mEmptyView);
        mRecyclerView.applyBottomPadding();

        // Drag enabling follows loadingMore and swipes are off; when a drag finishes, the host is
        // asked for the next page and loadingMore stays true until items arrive.
        EndlessScrollController controller = TouchHelperFactory.createCallback(mRecyclerView, new TouchHelperCallbackSpec() {
            @Override
            public boolean isDragEnabled() {
                return loadingMore;
            }

            @Override
            public boolean isSwipeEnabled() {
                return false;
            }

            @Override
            public void onDragFinished() {
                Logger.debug("Load more invoked");
                if (callbacks != null) {
                    callbacks.loadMore();
                }
                loadingMore = true;
            }
        }).build();
        controller.setEnabled(true);
        controller.setThreshold(4);
    }

    protected class GridSubmissionAdapter extends SubmissionAdapter {

        @Override
        public void onBindViewHolder(SubmissionViewHolder holder, int position) {
            SubmissionModel submission = submissions.get(position);

            holder.bind(submission, false, false, true, glideRequestManager);
            // The submission is also stored as the view's tag.
            holder.itemView.setTag(submission);
        }

        @Override
        public SubmissionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View thingView = LayoutInflater.from(parent.getContext()).inflate(getLayoutRes(viewType), parent, false);
            SubmissionViewHolder holder = new SubmissionViewHolder(thingView, SubmissionGridFragment.this, getSubmissionActions());

            // Determine single row holder width
            int holderWidth;
            // contentWidth 1080 over 2 columns gives 540; integer division drops the remainder, so
            // 1081 also gives 540.
            if (columnCount > 1) {
                holderWidth = contentWidth / columnCount;
            }
            else {
                holderWidth = contentWidth;
            }

            holder.setPreviewWidth(holderWidth);
            holder.setSubredditFeed(true);

            return holder;
        }

        @Override
        public int getItemViewType(int position) {
            // View types come from the subclass, which also maps them to layouts through
            // getLayoutRes.
            return SubmissionGridFragment.this.getViewType(position);
        }
    }

    protected abstract boolean shouldAddDecoration();

    protected abstract int getSpacing();

    protected abstract int getLayoutRes(int viewType);

    protected abstract int getViewType(int position);

    protected abstract LayoutMode getSubmissionActions();

    protected abstract int getColumnsResource();
}
