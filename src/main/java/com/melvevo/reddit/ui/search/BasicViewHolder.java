/*
 * A bare RecyclerView holder that only wraps its item view, with no bindings.
 */
package com.melvevo.reddit.ui.search;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

class BasicViewHolder extends RecyclerView.ViewHolder {
    public BasicViewHolder(View itemView) {
        super(itemView);
    }
}
