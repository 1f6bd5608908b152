/*
 * Shows the uploads in a grid followed by one extra "add" cell, and supports reordering by drag.
 * setUploads replaces the list: the first call adopts the given list itself, and later calls diff
 * against it and copy the new items into it in place. getItemViewType marks the last position as
 * type 1, which onCreateViewHolder inflates as the add cell wired to onAddClicked. Other positions
 * get UploadViewHolder rows bound with Glide. A move swaps two entries and sends a copy of the new
 * order to uploadsStore.
 */
package com.melvevo.reddit.ui.submit.v2.gallery;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestManager;
import com.melvevo.reddit.R;
import com.melvevo.reddit.models.imgur.Upload;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.list.UploadListener;
import app.list.UploadViewHolder2;

import touch.ItemTouchListener;
import touch.ViewHolderHandler;

public class UploadGalleryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ItemTouchListener {
    private final ViewHolderHandler touchHelper;
    private final UploadViewHolder.OnUploadActionListener listener;
    private final UploadListener uploadsStore;

    /**
     * After the first setUploads call, this is the caller's own list object, and later updates
     * mutate it in place.
     */
    private List<Upload> uploads;
    private final RequestManager glide;

    public UploadGalleryAdapter(ViewHolderHandler touchHelper, UploadListener uploadsStore, UploadViewHolder.OnUploadActionListener listener, RequestManager glide_) {
        this.touchHelper = touchHelper;
        this.uploadsStore = uploadsStore;
        this.listener = listener;
        this.glide = glide_;
    }

    @Override
    public void onItemSwiped(int i) {
    }

    @Override
    public boolean onItemMoved(int i, int i2) {
        // The order is changed here and a copy is pushed to the store, so the store never holds
        // the adapter's own list.
        Collections.swap(this.uploads, i, i2);
        notifyItemMoved(i, i2);
        uploadsStore.onUploadsReady(new ArrayList<>(this.uploads));
        return true;
    }

    public void setUploads(List<Upload> uploads) {
        if (this.uploads != null) {
            // The diff must be computed before clear(), because UploadDiffCallback keeps a
            // reference to this same list as its old list.
            DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new UploadDiffCallback(this.uploads, uploads), false);
            this.uploads.clear();
            this.uploads.addAll(uploads);
            diffResult.dispatchUpdatesTo(this);
        } else {
            this.uploads = uploads;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        // There is always one more item than uploads, for the add cell; with no list, only the add
        // cell is shown.
        return uploads != null ? (uploads.size() + 1) : 1;
    }

    // The last position holds the "add" item
    @Override
    public int getItemViewType(int position) {
        // Position uploads.size() is the add cell, and with a null list every position is. For
        // example, with 3 uploads, positions 0 to 2 get the default type 0 and position 3 gets
        // type 1.
        if (uploads != null && position != uploads.size()) {
            return super.getItemViewType(position);
        } else {
            return 1;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        // The add cell is not bound. Upload rows index uploads directly because the add cell comes
        // after all of them.
        if (holder instanceof UploadViewHolder) {
            Upload upload = uploads.get(i);
            ((UploadViewHolder) holder).bind(upload, glide);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());

        // Type 1 is the add-cell type returned by getItemViewType.
        if (i == 1) {
            View view = inflater.inflate(R.layout.item_submit_add, viewGroup, false);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) listener.onAddClicked();
                }
            });
            return new UploadViewHolder2(view);
        } else {
            View actionable = inflater.inflate(R.layout.item_submit_upload, viewGroup, false);
            return new UploadViewHolder(actionable, listener);
        }
    }
}
