/*
 * Tells DiffUtil how two upload lists differ. Rows are matched by id, and a matched row counts as
 * unchanged only when Upload2.equals holds for the old and new entries.
 */
package com.melvevo.reddit.ui.upload;

import androidx.recyclerview.widget.DiffUtil;

import app.data.Upload2;

import java.util.List;

class UploadDiffCallback extends DiffUtil.Callback {

    private final List<Upload2> oldItems;
    private final List<Upload2> newItems;

    public UploadDiffCallback(List<Upload2> oldItems, List<Upload2> newItems) {
        this.oldItems = oldItems;
        this.newItems = newItems;
    }

    // Size of the old list
    @Override
    public int getOldListSize() {
        // A null list counts as empty; DiffUtil asks only for positions below these sizes.
        return oldItems == null ? 0 : oldItems.size();
    }

    // Size of the new list
    @Override
    public int getNewListSize() {
        return newItems == null ? 0: newItems.size();
    }

    // Compares the whole items
    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        return oldItems.get(oldItemPosition).equals(newItems.get(newItemPosition));
    }

    // Compares the item ids
    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        // Matching on id lets a row whose other fields changed be rebound in place rather than
        // removed and reinserted.
        return oldItems.get(oldItemPosition).id == newItems.get(newItemPosition).id;
    }
}
