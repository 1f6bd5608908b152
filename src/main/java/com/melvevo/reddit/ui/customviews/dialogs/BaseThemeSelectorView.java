package com.melvevo.reddit.ui.customviews.dialogs;

import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.melvevo.reddit.R;

/**
 * A LinearLayout with a RecyclerView field bound by the theme_recyclerview id, and a setCallback
 * method that accepts a ThemeSelectedListener but keeps nothing.
 */
public class BaseThemeSelectorView extends LinearLayout {

    @BindView(R.id.theme_recyclerview)
    RecyclerView recyclerView;

    public void setCallback(ThemeSelectedListener callback) {
    }

    protected BaseThemeSelectorView() {
        super(null);
    }

    public interface ThemeSelectedListener {
    }
}
