package app.messages;

import androidx.recyclerview.widget.DiffUtil;

import com.melvevo.reddit.models.reddit.MessageModel;

import java.util.List;

/**
 * DiffUtil callback that compares two message lists, matching items by id and treating them as
 * unchanged when equals holds; null lists count as size zero.
 */
class MessageDiffCallback extends DiffUtil.Callback {
    private final List<MessageModel> oldList;
    private final List<MessageModel> newList;

    public MessageDiffCallback(List<MessageModel> oldList,List<MessageModel> newList) {
        this.oldList = oldList;
        this.newList = newList;
    }

    @Override
    public int getOldListSize() {
        // A null list counts as empty, so DiffUtil never asks for items from it.
        return oldList == null  ? 0 : oldList.size();
    }

    @Override
    public int getNewListSize() {
        return newList == null ? 0: newList.size();
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        // Only called after areItemsTheSame matched, so equality decides whether the row must
        // rebind.
        return oldList.get(oldItemPosition).equals(newList.get(newItemPosition));
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        // Matching by getId() keeps a message's row stable when its contents change; each id must
        // be non-null.
        return oldList.get(oldItemPosition).getId().equals(newList.get(newItemPosition).getId());

    }


}
