package com.melvevo.reddit.ui.search.saved;

import androidx.recyclerview.widget.DiffUtil;

import app.data.SavedSearch;

import java.util.List;

/**
 * Compares the adapter's current list with an incoming one for DiffUtil.
 */
class SearchDiffCallback extends DiffUtil.Callback {

    private final List<SavedSearch> oldList;
    private final List<SavedSearch> newList;

    /**
     * Whatever the parameter names say, the first argument becomes oldList and the second becomes
     * newList.
     */
    public SearchDiffCallback(List<SavedSearch> newList, List<SavedSearch> oldList) {
        this.oldList = newList;
        this.newList = oldList;
    }

    // Size of the new list
    @Override
    public int getNewListSize() {
        return newList == null ? 0 : newList.size();
    }

    // Size of the old list
    @Override
    public int getOldListSize() {
        return oldList == null ? 0 : oldList.size();
    }

    // Entries match when they are equal
    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        // Contents compare with SavedSearch.equals, so an edited row with the same id gets
        // redrawn.
        return oldList.get(oldItemPosition).equals(newList.get(newItemPosition));
    }

    // Entries are the same item when their ids match
    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        final SavedSearch oldSearch = oldList.get(oldItemPosition);
        final SavedSearch newSearch  = newList.get(newItemPosition);
        // Identity depends on id alone, so an update keeps its row position.
        return oldSearch.id == newSearch.id;
    }
}
