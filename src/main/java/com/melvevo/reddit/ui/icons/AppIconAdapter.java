/*
 * RecyclerView adapter that shows a list of AppIconItem rows. It inflates item_app_icon for each
 * row and gives every holder the same selection listener. It also passes the shared Glide
 * RequestManager into bind, so each holder loads its icon through it.
 */
package com.melvevo.reddit.ui.icons;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestManager;
import com.melvevo.reddit.R;

import java.util.List;

public class AppIconAdapter extends RecyclerView.Adapter<AppIconViewHolder> {

    // Item list
    private List<AppIconItem> items;

    /**
     * Shared by every holder created here; taps go straight to it.
     */
    private AppIconViewHolder.OnIconSelectedListener listener;

    // Requests for images
    private final RequestManager requestManager;

    public AppIconAdapter(AppIconViewHolder.OnIconSelectedListener listener, RequestManager requestManager) {
        this.listener = listener;
        this.requestManager = requestManager;
    }

    @Override
    public void onBindViewHolder(AppIconViewHolder holder, int position) {
        // Requires setItems to have run before any bind; position indexes the stored list
        // directly.
        holder.bind(items.get(position), requestManager);
    }

    @Override
    public AppIconViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View itemView = inflater.inflate(R.layout.item_app_icon, parent, false);
        return new AppIconViewHolder(itemView, listener);
    }

    public void setItems(List<AppIconItem> items) {
        // The list is kept by reference, not copied; notifyDataSetChanged then rebinds every
        // visible row.
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Before setItems runs, the count is zero, which keeps the RecyclerView empty instead of
        // failing on a null list.
        return items == null ? 0 : items.size();
    }
}
