/*
 * A LinearLayout whose only view field, a RecyclerView, is filled through ButterKnife from the
 * recyclerview id, plus a callback type and a setter for it.
 */
package com.melvevo.reddit.ui.customviews.dialogs;

import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.melvevo.reddit.R;

public class SubscriptionSelectorView extends LinearLayout {

    @BindView(R.id.recyclerview) RecyclerView mRecyclerView;

    public void setCallback(SubscriptionCallback callback) {
    }

    protected SubscriptionSelectorView() {
        super(null);
    }

    public interface SubscriptionCallback {

    }

}
