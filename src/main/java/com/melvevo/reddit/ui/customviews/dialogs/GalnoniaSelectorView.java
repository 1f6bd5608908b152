package com.melvevo.reddit.ui.customviews.dialogs;

import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.melvevo.reddit.R;

public class GalnoniaSelectorView extends LinearLayout {

    /**
     * Looked up by GalnoniaSelectorView_ViewBinding, which throws if this id is missing or the
     * view is not a RecyclerView.
     */
    @BindView(R.id.theme_recyclerview)
    RecyclerView recyclerView;

    public void setCallback(Callback callback) {

    }

    protected GalnoniaSelectorView() {
        super(null);
    }

    public interface Callback {

    }
}
