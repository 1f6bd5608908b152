/*
 * One row of the icon list. The constructor binds the optional child views and installs a click
 * handler. bind fills those views from an AppIconItem and remembers the item, so a later click
 * reports whichever item the row shows at that moment to the listener.
 */
package com.melvevo.reddit.ui.icons;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.RequestManager;
import com.melvevo.reddit.R;

import app.config.RemoteConfigManager;

public class AppIconViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.item_icon_text)
    TextView iconText;
    @BindView(R.id.item_icon_info)
    TextView iconInfoText;
    @BindView(R.id.item_icon)
    ImageView icon;
    @BindView(R.id.item_icon_pro)
    TextView pro;

    private AppIconViewHolder.OnIconSelectedListener listener;
    private AppIconItem item;

    public AppIconViewHolder(View itemView, AppIconViewHolder.OnIconSelectedListener listener) {
        super(itemView);

        ButterKnife.bind(this, itemView);

        this.listener = listener;
        // Reads the item field at click time, so a recycled row reports its current item; a click
        // before the first bind passes null.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onIconSelected(item);
                }
            }
        });
    }

    public void bind(AppIconItem item, RequestManager requestManager) {
        this.item = item;

        // Each child view is looked up as optional and may be null, so each one is filled only
        // when the layout has it.
        if (iconText != null) {
            iconText.setText(item.getDisplayName());
        }

        if (iconInfoText != null) {
            String value = item.getLabel();
            iconInfoText.setText(value);
            // A null or empty label hides the info line rather than leaving a blank gap.
            iconInfoText.setVisibility(TextUtils.isEmpty(value) ? View.GONE : View.VISIBLE);
        }

        if (pro != null) {
            // The badge depends only on the remote flag and the item's pro flag; it does not check
            // isBpEnabled, unlike the lock test in AppIconActivity.
            boolean showPro = RemoteConfigManager.isSubscriptionsEnabled() && item.isPro();
            pro.setVisibility(showPro ? View.VISIBLE : View.GONE);
        }

        // thumbnail
        if (icon != null) {
            // Loads the mipmap through Glide as a bitmap; a new request into the same ImageView
            // replaces the earlier load when the row is recycled.
            requestManager
                    .asBitmap()
                    .load(item.getIconRes())
                    .into(icon);

        }
    }

    /**
     * Implemented by AppIconActivity to receive row taps.
     */
    public interface OnIconSelectedListener {
        void onIconSelected(AppIconItem item);
    }
}
