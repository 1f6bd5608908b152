/*
 * Feeds DraftModel items to DraftViewHolder rows and gives every holder the same action listener.
 * The first list is adopted as it is, with a full refresh. Later lists are diffed against the
 * current one and copied into it, so only the rows that changed are animated.
 */
package com.melvevo.reddit.ui.drafts;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestManager;
import com.melvevo.reddit.R;
import com.melvevo.reddit.models.reddit.DraftModel;

import java.util.List;

public class DraftsAdapter extends RecyclerView.Adapter<DraftViewHolder> {

    private List<DraftModel> drafts;
    private DraftViewHolder.DraftActionListener listener;

    public DraftsAdapter(DraftViewHolder.DraftActionListener listener, RequestManager requestManager) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(DraftViewHolder holder, int position) {
        holder.bind(drafts.get(position));
    }

    @Override
    public DraftViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_draft, parent, false);
        return new DraftViewHolder(view, listener);
    }

    public void setDrafts(List<DraftModel> drafts) {
        if (this.drafts != null) {
            // The diff has to be computed before the current list is cleared, because the callback
            // reads that same list object; with detectMoves false, a reorder shows as a removal
            // plus an insertion.
            DiffUtil.DiffResult cb = DiffUtil.calculateDiff(new DraftDiffCallback(this.drafts, drafts), false);

            this.drafts.clear();
            this.drafts.addAll(drafts);

            cb.dispatchUpdatesTo(this);
        } else {
            this.drafts = drafts;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        if (drafts == null) {
            return 0;
        }
        return drafts.size();
    }


}
