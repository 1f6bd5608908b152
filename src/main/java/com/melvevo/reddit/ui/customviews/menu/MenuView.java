/*
 * Shows a list of menu options in a RecyclerView and reports taps to a MenuCallback.
 * setMenuOptions supplies the list, and the inner adapter reads it directly through the shared
 * options field; each option picks one of three row layouts. A tap on a row goes through
 * handleOptionClick. An option with sub-options replaces the shown list in place, and any other
 * option reaches the callback only if it is visible and checkable. Rows ignore taps until
 * setCallback has been given a non-null callback.
 */
package com.melvevo.reddit.ui.customviews.menu;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.RequestManager;
import com.melvevo.reddit.R;

import api.GlideUtils;
import app.util.RedditUtils;
import app.util.ThemeUtils;

import java.util.List;

public class MenuView extends LinearLayout {

    @BindView(R.id.theme_recyclerview)
    RecyclerView recyclerView;

    /**
     * Shared with the adapter, which reads it for counts, view types and binding. It must be set
     * through setMenuOptions before the list is laid out, because getItemCount calls size on it.
     */
    List<MenuOption> options;
    MenuAdapter adapter;

    /**
     * Null until setCallback is called; while it is null, both holder click listeners return
     * early, so neither submenus nor selection work.
     */
    MenuCallback callback;

    public MenuView(Context context) {
        super(context);

        initView();
    }

    /**
     * Init the view
     */
    private void initView() {
        // Inflates the layout into this LinearLayout itself. ButterKnife.bind must follow so that
        // recyclerView is assigned before setupRecyclerView uses it.
        View.inflate(getContext(), R.layout.menu_view_layout, this);
        ButterKnife.bind(this);

        setupRecyclerView();
    }

    private void handleOptionClick(int position) {
        MenuOption option = options.get(position);
        if (option != null) {
            if (option.hasSubOptions()) {
                // Swaps the whole list for the sub-options and redraws every row, so positions now
                // refer to the submenu.
                options = option.getSubOptions();
                adapter.notifyDataSetChanged();
            } else if (callback != null && option.isVisible() && option.isCheckable()) {
                callback.onOptionSelected(option);
            }
        }
    }

    /* RECYCLER VIEW */

    private void setupRecyclerView() {
        // Setting up a LayoutManager for our RecyclerView
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setHasFixedSize(true);

        adapter = new MenuAdapter(GlideUtils.getRequestManagerForView(this));
        recyclerView.setAdapter(adapter);
    }

    public void setCallback(MenuCallback callback) {
        this.callback = callback;
    }

    public void setMenuOptions(List<MenuOption> options) {
        this.options = options;

        // A full refresh is needed because the adapter keeps no copy of the list and reads the new
        // field directly.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Reads options from the enclosing view rather than holding its own list, so every change to
     * that field must be followed by notifyDataSetChanged.
     */
    protected class MenuAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final RequestManager requestManager;

        public MenuAdapter(RequestManager requestManager) {
            super();
            this.requestManager = requestManager;
        }

        @Override
        public int getItemCount() {
            return options.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Dividers return 2 (the button row, e.g. Cancel), highlighted options 1 (the divider
            // row) and everything else 0. These values pick the layout in onCreateViewHolder.
            MenuOption option = options.get(position);
            // An option that is both a divider and highlighted gets 2, because the divider check
            // runs first.
            if (option.isDivider()) return 2;
            else if (option.isHighlighted()) return 1;
            else return 0;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            MenuOption option = options.get(position);

            if (holder instanceof MenuOptionViewHolder) {
                MenuOptionViewHolder viewHolder = (MenuOptionViewHolder) holder;

                // The title shows the option's subtitle text when it is non-empty, and otherwise
                // the string resource from getTitleRes.
                if (!TextUtils.isEmpty(option.getSubtitle())) {
                    viewHolder.title.setText(option.getSubtitle());
                } else {
                    viewHolder.title.setText(option.getTitleRes());
                }

                // The second line shows getUrl and is set to GONE when that is empty, so rows
                // without it take no extra height.
                if (!TextUtils.isEmpty(option.getUrl())) {
                    viewHolder.subtitle.setText(option.getUrl());
                    viewHolder.subtitle.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.subtitle.setVisibility(View.GONE);
                }

                // The value from getSortOrder is used as a color int, with 0 meaning none. A value
                // of 0 falls back to the theme's primary text color, and any other value is used
                // as given. Options that are not visible get the secondary text color instead.
                int optionColor = option.getSortOrder();
                int color = optionColor;
                if (color == 0)
                    color = ThemeUtils.resolveColorAttr(R.attr.PrimaryTextColor, getContext());
                int secondaryTextColor = ThemeUtils.resolveColorAttr(R.attr.SecondaryTextColor, getContext());

                int textColor = option.isVisible() ? color : secondaryTextColor;
                viewHolder.title.setTextColor(textColor);

                // Indicator
                int indicatorVisibility = View.GONE;
                if (option.isExpanded()) indicatorVisibility = View.VISIBLE;
                viewHolder.indicator.setVisibility(indicatorVisibility);

                // Icon
                if (option.getIconRes() != -1) {
                    Drawable iconDrawable = ContextCompat.getDrawable(getContext(), option.getIconRes());
                    // Only enabled options get a tint; a disabled option's icon keeps the
                    // drawable's own colors.
                    if (iconDrawable != null && option.isEnabled()) {
                        Drawable wrappedDrawable = DrawableCompat.wrap(iconDrawable);
                        // mutate gives this drawable its own state, so tinting it does not change
                        // other drawables loaded from the same resource.
                        iconDrawable.mutate();

                        // The tint follows the same rule as the text. It uses the raw getSortOrder
                        // value if that is non-zero, and otherwise the theme icon tint. A
                        // non-visible option uses the secondary text color.
                        int tintColor = (optionColor == 0) ? ThemeUtils.getIconTint(getContext()) : optionColor;
                        DrawableCompat.setTint(wrappedDrawable, option.isVisible() ? tintColor : secondaryTextColor);
                    }

                    // getTitle is treated as an icon address. One that starts with "http" is
                    // loaded by Glide, circle-cropped, with the resource drawable as placeholder.
                    String iconUrl = option.getTitle();
                    if (!TextUtils.isEmpty(iconUrl) && iconUrl.startsWith("http")) {
                        this.requestManager.load(iconUrl)
                                .circleCrop()
                                .placeholder(iconDrawable)
                                .into(viewHolder.icon);
                    } else {
                        // Clearing first cancels any Glide load still pending for this recycled
                        // view, which could otherwise replace the drawable set next.
                        this.requestManager.clear(viewHolder.icon);
                        viewHolder.icon.setImageDrawable(iconDrawable);
                    }

                    viewHolder.icon.setVisibility(View.VISIBLE);
                } else {
                    this.requestManager.clear(viewHolder.icon);
                    viewHolder.icon.setVisibility(View.GONE);
                }

            } else if (holder instanceof ButtonViewHolder) {
                ButtonViewHolder viewHolder = (ButtonViewHolder) holder;

                if (!TextUtils.isEmpty(option.getSubtitle())) {
                    viewHolder.title.setText(option.getSubtitle());
                } else {
                    viewHolder.title.setText(option.getTitleRes());
                }

                int color = option.getSortOrder();
                if (color == 0)
                    color = ThemeUtils.resolveColorAttr(R.attr.PrimaryTextColor, getContext());
                int secondaryTextColor = ThemeUtils.resolveColorAttr(R.attr.SecondaryTextColor, getContext());

                int textColor = option.isVisible() ? color : secondaryTextColor;
                viewHolder.title.setTextColor(textColor);

                RedditUtils.applyRoundedBackground(getContext(), holder.itemView, Color.parseColor("#33afafaf"));
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // 2 gives the button layout and 0 the normal option layout. Any other value, which
            // from getItemViewType can only be 1, gives the divider layout.
            if (viewType == 2) {
                View itemView = LayoutInflater.from(parent.getContext()).
                        inflate(R.layout.menu_option_button, parent, false);
                return new ButtonViewHolder(itemView);
            } else if (viewType == 0) {
                View itemView = LayoutInflater.from(parent.getContext()).
                        inflate(R.layout.menu_option_layout, parent, false);
                return new MenuOptionViewHolder(itemView);
            } else {
                View itemView = LayoutInflater.from(parent.getContext()).
                        inflate(R.layout.menu_option_divider, parent, false);
                return new DividerViewHolder(itemView);
            }
        }

        public class DividerViewHolder extends RecyclerView.ViewHolder {
            public DividerViewHolder(View itemView) {
                super(itemView);
            }
        }

        public class ButtonViewHolder extends RecyclerView.ViewHolder implements OnClickListener {
            @BindView(R.id.menu_option_title)
            TextView title;

            public ButtonViewHolder(View itemView) {
                super(itemView);

                ButterKnife.bind(this, itemView);
                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View view) {
                if (callback != null) {
                    // NO_POSITION means the holder is not bound to an adapter position at the
                    // moment, for example during a pending data change, so the tap is dropped.
                    int position = getBindingAdapterPosition();
                    if (position != RecyclerView.NO_POSITION) {
                        handleOptionClick(position);
                    }
                }
            }
        }

        /**
         * Holder for normal rows. ButterKnife binds its views in the constructor, and the whole
         * row is the click target.
         */
        public class MenuOptionViewHolder extends RecyclerView.ViewHolder implements OnClickListener {
            @BindView(R.id.menu_option_title)
            TextView title;
            @BindView(R.id.menu_option_subtitle)
            TextView subtitle;
            @BindView(R.id.menu_option_icon)
            ImageView icon;
            @BindView(R.id.menu_option_submenu_indicator)
            ImageView indicator;

            public MenuOptionViewHolder(View itemView) {
                super(itemView);

                ButterKnife.bind(this, itemView);
                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View view) {
                if (callback != null) {
                    int position = getBindingAdapterPosition();
                    if (position != RecyclerView.NO_POSITION) {
                        handleOptionClick(position);
                    }
                }
            }
        }
    }

    /**
     * Receives the chosen option; it is called only for visible, checkable options without
     * sub-options.
     */
    public interface MenuCallback {
        void onOptionSelected(MenuOption option);
    }
}
