/*
 * Feeds the upload list to a RecyclerView by creating UploadViewHolders from item_upload and
 * binding each one to one Upload2 plus the shared Glide request manager. The listener is handed to
 * every new holder so row actions reach the activity.
 */
package com.melvevo.reddit.ui.upload;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestManager;
import com.melvevo.reddit.R;

import app.data.Upload2;

import java.util.List;

public class UploadAdapter extends RecyclerView.Adapter<UploadViewHolder> {
    private UploadViewHolder.ActionListener listener;
    /**
     * Null until the first setItems; getItemCount reports 0 until then.
     */
    private List<Upload2> items;

    private final RequestManager glide;

    public UploadAdapter(UploadViewHolder.ActionListener listener, RequestManager glide) {
        this.listener = listener;
        this.glide = glide;
    }

    @Override
    public void onBindViewHolder(UploadViewHolder holder, int position) {
        holder.bind(items.get(position), glide);
    }

    @Override
    public UploadViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_upload, parent, false);
        UploadViewHolder viewHolder = new UploadViewHolder(v, listener);
        return viewHolder;
    }

    public void setItems(List<Upload2> items) {
        if (this.items != null) {
        // The diff is computed before clear because the callback holds this.items itself as the
        // old list; clearing first would make every row look inserted. Moves are not detected, so
        // a reordered row shows as a removal plus an insertion. Example: old ids [1, 2] and new
        // ids [2] give one removal at position 0.
        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new UploadDiffCallback(this.items, items), false);

            this.items.clear();
            this.items.addAll(items);

            // Dispatched after the held list is updated so rebinding reads the new contents.
            diffResult.dispatchUpdatesTo(this);
        } else {
            // The first list is adopted as given and the whole list is redrawn.
            this.items = items;
            this.notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return this.items == null ? 0 : this.items.size();
    }
}
