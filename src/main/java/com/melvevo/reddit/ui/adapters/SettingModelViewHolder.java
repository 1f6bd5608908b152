/*
 * Shows one settings entry as a RecyclerView row and reports taps on it. The constructor binds the
 * views and makes the whole row clickable. bind fills the icon, key text, summary and section from
 * a SettingsHeader and keeps that header, and onClick hands the same header to the
 * SettingClickListener. recycle drops the icon and hides the optional lines. Each view is looked
 * up as optional, so any view field may be null and every use checks it first.
 */
package com.melvevo.reddit.ui.adapters;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.preferences.SettingsHeader;
import app.util.RedditUtils;
import app.util.ThemeUtils;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melvevo.reddit.R;
import com.melvevo.reddit.ui.customviews.BabushkaText;

public class SettingModelViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    @BindView(R.id.item_search_text)
    BabushkaText searchTextView;

    @BindView(R.id.item_search_summary)
    TextView summaryTv;

    @BindView(R.id.item_search_section)
    TextView sectionTv;

    @BindView(R.id.item_search_icon)
    ImageView icon;

    private SettingClickListener listener;

    private SettingsHeader model;

    public SettingModelViewHolder(View view, SettingClickListener listener1) {
        super(view);
        // Fills the four view fields that bind and recycle read; a field stays null when the
        // layout has no view with that id.
        ButterKnife.bind(this, view);
        listener = listener1;

        view.setOnClickListener(this);
    }

    public void bind(SettingsHeader model1) {
        // Kept so that onClick reports the header of the row as it is now; a tap before the first
        // bind passes null.
        model = model1;

        String searchKey = model1.getKey();
        String summary = model1.getSummary();
        String section = model1.getName();
        int iconRes = model1.getIconRes();

        if (icon != null) {
            // The tint is read from the icon's own context, so it follows the theme that view was
            // inflated with.
            RedditUtils.setIconWithTint(icon, iconRes, ThemeUtils.getIconTint(icon.getContext()));
        }

        if (searchTextView != null) {
            searchTextView.setText(searchKey);
        }

        if (summaryTv != null) {
            summaryTv.setText(summary);
            // TextUtils.isEmpty treats null and "" alike, so a header without a summary collapses
            // the line instead of leaving a blank gap.
            summaryTv.setVisibility(!TextUtils.isEmpty(summary) ? View.VISIBLE : View.GONE);
        }

        if (sectionTv != null) {
            sectionTv.setText(section);
            sectionTv.setVisibility(!TextUtils.isEmpty(section) ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * The icon's drawable is released and both optional lines are hidden; bind sets both
     * visibilities again, so the next bind still shows them correctly.
     */
    public void recycle() {
        if (icon != null) {
            icon.setImageDrawable(null);
        }

        if (summaryTv != null) {
            summaryTv.setVisibility(View.GONE);
        }

        if (sectionTv != null) {
            sectionTv.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onSettingClicked(model);
        }
    }

    public interface SettingClickListener {
        void onSettingClicked(SettingsHeader model);
    }
}
