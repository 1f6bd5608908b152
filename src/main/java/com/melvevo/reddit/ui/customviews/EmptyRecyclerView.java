/*
 * A RecyclerView that swaps itself with a separate empty view whenever its adapter holds no items.
 * It tracks the adapter through a data observer that is moved on each setAdapter. It can also pad
 * its bottom by the bottom-navigation height when a styled attribute asks for it. setEmptyView
 * does not refresh anything itself, so the empty view takes effect at the next setAdapter or data
 * change.
 */
package com.melvevo.reddit.ui.customviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.melvevo.reddit.R;

import app.preferences.SettingsUtils;
import app.core.Styleables;
import app.util.RedditUtils;

public class EmptyRecyclerView extends RecyclerView {
    private View emptyView;

    public EmptyRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        TypedArray a = getContext().obtainStyledAttributes(attrs, Styleables.emptyRecyclerViewAttrs, 0, 0);
        // Index 0 of the styleable array is the apply-padding flag, which defaults to false.
        boolean applyPadding = a.getBoolean(0, false);
        a.recycle();
        if (applyPadding) {
            applyBottomPadding();
        }
    }

    public void applyBottomPadding() {
        if (SettingsUtils.getInstance().isBottomNavigation()) {
            if (SettingsUtils.getInstance().isBottomNavigationShown()) {
                // Applies only when bottom navigation is both enabled and shown. Turning
                // clipToPadding off lets items scroll under the bar instead of being cut at the
                // padding edge.
                setPadding(0, 0, 0, getResources().getDimensionPixelSize(R.dimen.bottom_navigation_height));
                setClipToPadding(false);
            }
        }
    }

    /**
     * Only changes, inserts and removals are observed; each re-evaluates the empty state.
     */
    private final RecyclerView.AdapterDataObserver adapterDataObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            super.onChanged();
            updateEmptyState();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            super.onItemRangeInserted(positionStart, itemCount);
            updateEmptyState();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            super.onItemRangeRemoved(positionStart, itemCount);
            updateEmptyState();
        }
    };

    void updateEmptyState() {
        // Does nothing until both an empty view and an adapter exist. With zero items the empty
        // view fades in and the list goes GONE; any item reverses this.
        if (emptyView != null && getAdapter() != null) {
            final boolean emptyViewIsNeeded = getAdapter().getItemCount() == 0;

            if (emptyViewIsNeeded) {
                RedditUtils.fadeIn(emptyView);
            } else {
                emptyView.setVisibility(View.GONE);
            }
            setVisibility(emptyViewIsNeeded ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void setAdapter(RecyclerView.Adapter adapter) {
        Adapter oldAdapter = getAdapter();
        // Moving the observer off the previous adapter stops that adapter's changes from toggling
        // this view.
        if (oldAdapter != null) {
            oldAdapter.unregisterAdapterDataObserver(adapterDataObserver);
        }

        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(adapterDataObserver);
        }
        updateEmptyState();
    }

    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
    }
}
