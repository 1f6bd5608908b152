/*
 * View holder type for the theme selector's preset list. It also acts as its own click listener,
 * and the handler takes no action.
 */
package com.melvevo.reddit.ui.customviews.dialogs;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class BaseThemeSelectorView$PresetAdapter$MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

      protected BaseThemeSelectorView$PresetAdapter$MyViewHolder() {
        super(null);
    }

    @Override
    public void onClick(View view) {
    }
}
