/*
 * Header row in a search list. bind stores the SubscriptionParams, writes its name as a single
 * span in the theme's secondary text colour, and then lets updateButton choose the header button's
 * label from the params' type. One click listener, set in the constructor, passes the stored
 * params to OnHeaderClickListener, so each click refers to whatever was bound last.
 */
package com.melvevo.reddit.ui.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melvevo.reddit.R;
import com.melvevo.reddit.ui.customviews.BabushkaText;

import app.subscriptions.SubscriptionParams;

import app.util.ThemeUtils;

public class SearchHeaderViewHolder extends RecyclerView.ViewHolder {
    private OnHeaderClickListener listener;
    private SubscriptionParams model;

    // Butterbind
    @BindView(R.id.item_search_header_button)
    TextView headerButton;
    @BindView(R.id.item_search_icon)
    ImageView icon;
    @BindView(R.id.item_search_text)
    BabushkaText searchTextView;

    public SearchHeaderViewHolder(View itemView, OnHeaderClickListener listener) {
        super(itemView);
        ButterKnife.bind(this, itemView);

        this.listener = listener;

        // One listener instance serves every bind, because it reads model when the click happens
        // and not when the holder is built.
        HeaderClickListener clickListener = new HeaderClickListener();
        if (headerButton != null) {
            headerButton.setOnClickListener(clickListener);
        }
    }

    /**
     * Needs model to be set, and bind sets it just before calling this. Type 17 shows show_more, 7
     * shows clear, and 12 or 21 show popup_edit. Any other type hides the button, so type 3, for
     * example, gives GONE.
     */
    private void updateButton() {
        if (headerButton == null) return;

        int type = model.getType();
        if (type == 17) {
            headerButton.setVisibility(View.VISIBLE);
            headerButton.setText(itemView.getContext().getString(R.string.show_more));
        } else if (type == 7) {
            headerButton.setVisibility(View.VISIBLE);
            headerButton.setText(itemView.getContext().getString(R.string.clear));
        } else if (type == 12 || type == 21) {
            headerButton.setVisibility(View.VISIBLE);
            headerButton.setText(itemView.getContext().getString(R.string.popup_edit));
        } else {
            headerButton.setVisibility(View.GONE);
        }
    }

    public void bind(SubscriptionParams subscriptionParams) {
        model = subscriptionParams;
        String text = subscriptionParams.getName();
        if (searchTextView != null) {
            // The spans are cleared first because a recycled holder still has the previous row's
            // spans. buildText runs last, after the span is added.
            searchTextView.clearSpans();
            int primaryColor = ThemeUtils.resolveColorAttr(R.attr.SecondaryTextColor, itemView.getContext());
            searchTextView.addSpan(new BabushkaText.Span.Builder(text).setColor(primaryColor).build());
            searchTextView.buildText();
        }

        updateButton();
    }

    public interface OnHeaderClickListener {
        void onHeaderClick(SubscriptionParams subscriptionParams);
    }

    private class HeaderClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // With a null listener a click does nothing. Before the first bind, the params passed
            // on are null.
            if (listener != null) {
                listener.onHeaderClick(model);
            }
        }
    }
}
