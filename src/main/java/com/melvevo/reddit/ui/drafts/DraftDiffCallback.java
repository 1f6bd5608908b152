/*
 * Compares two draft lists for DiffUtil: entries are matched by id, and a matched pair counts as
 * unchanged only when equals holds, so DraftsAdapter can animate edits, inserts and removals
 * instead of redrawing every row.
 */
package com.melvevo.reddit.ui.drafts;

import androidx.recyclerview.widget.DiffUtil;

import com.melvevo.reddit.models.reddit.DraftModel;

import java.util.List;

class DraftDiffCallback extends DiffUtil.Callback {

    private final List<DraftModel> oldList;
    private final List<DraftModel> newList;

    public DraftDiffCallback(List<DraftModel> oldList, List<DraftModel> newList) {
        this.oldList = oldList;
        this.newList = newList;
    }

    @Override
    public int getNewListSize() {
        // A null list counts as empty, so DiffUtil never asks the compare methods about positions
        // in it.
        return newList == null ? 0 : newList.size();
    }

    @Override
    public int getOldListSize() {
        return oldList == null ? 0 : oldList.size();
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        return oldList.get(oldItemPosition).equals(newList.get(newItemPosition));
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        final DraftModel oldPost = oldList.get(oldItemPosition);
        final DraftModel newPost = newList.get(newItemPosition);
        return oldPost.getId().equals(newPost.getId());
    }
}
