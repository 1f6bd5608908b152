/*
 * Tells DiffUtil how two upload lists differ. Item identity and content equality both use
 * Upload.equals, and a null list counts as empty.
 */
package com.melvevo.reddit.ui.submit.v2.gallery;

import androidx.recyclerview.widget.DiffUtil;

import com.melvevo.reddit.models.imgur.Upload;

import java.util.List;

class UploadDiffCallback extends DiffUtil.Callback {

    private final List<Upload> oldList;
    private final List<Upload> newList;

    public UploadDiffCallback(List<Upload> oldList, List<Upload> newList) {
        this.oldList = oldList;
        this.newList = newList;
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        // DiffUtil asks this only for pairs that areItemsTheSame already matched, and the same
        // equals test is used, so it returns true for those pairs.
        return oldList.get(oldItemPosition).equals(newList.get(newItemPosition));
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        return oldList.get(oldItemPosition).equals(newList.get(newItemPosition));
    }

    @Override
    public int getNewListSize() {
        // A null list reports size zero, so diffing against null gives an empty side rather than
        // an exception.
        if (newList == null)
            return 0;
        else
            return newList.size();
    }

    @Override
    public int getOldListSize() {
        if (oldList == null)
            return 0;
        else
            return oldList.size();
    }
}
