/*
 * Row holder for a RecyclerView list that also acts as its own click listener; as shown, onClick
 * does nothing.
 */
package com.melvevo.reddit.ui.customviews.dialogs;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class GalnoniaSelectorView$UserAdapter$MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    protected GalnoniaSelectorView$UserAdapter$MyViewHolder() {
        super(null);
    }

    @Override
    public void onClick(View view) {

    }
}
