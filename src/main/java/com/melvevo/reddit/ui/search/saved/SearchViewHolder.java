/*
 * Renders one saved search as a list row and routes its actions to a SearchListener. bind stores
 * the search and draws its name plus an info line made of the query, an optional subreddit and a
 * sort/period label. The row and its edit button call onEdit. The overflow button opens a dialog
 * menu of edit, permalink and delete, and delete asks for confirmation before calling onDelete.
 * The search field set by bind is what every click handler acts on, and menuDialog is kept so that
 * a menu choice can close the menu.
 */
package com.melvevo.reddit.ui.search.saved;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melvevo.reddit.R;
import com.melvevo.reddit.models.reddit.SubscriptionViewModel;
import com.melvevo.reddit.ui.customviews.BabushkaText;
import com.melvevo.reddit.ui.customviews.LinkMenu;
import com.melvevo.reddit.ui.customviews.menu.MenuOption;
import com.melvevo.reddit.ui.customviews.menu.MenuView;

import app.data.SavedSearch;

import app.util.AppConstants;
import app.util.RedditUtils;
import app.util.ThemeUtils;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import java.util.ArrayList;
import java.util.List;

import net.zenvora.jraw.paginators.SubmissionSearchPaginator;
import net.zenvora.jraw.paginators.TimePeriod;

public class SearchViewHolder extends RecyclerView.ViewHolder {
    /**
     * Set in bind and read by every click path, so actions follow whichever item the holder
     * currently shows.
     */
    private SavedSearch search;
    /**
     * These views are looked up as optional, so any of them may be null if the row layout lacks
     * it; the code checks them before use.
     */
    @BindView(R.id.item_search_text)
    BabushkaText searchTextView;
    @BindView(R.id.item_search_info)
    TextView infoTv;
    @BindView(R.id.item_search_icon)
    ImageView icon;
    @BindView(R.id.item_search_edit)
    ImageView editBtn;
    @BindView(R.id.item_search_overflow)
    ImageView menuBtn;

    /**
     * Holds the overflow menu dialog that is currently shown, so the option callback in showMenu
     * can dismiss it.
     */
    private MaterialDialog menuDialog;

    /**
     * Implemented by ManageSearchesActivity, which opens its edit dialog or deletes through its
     * view model.
     */
    public interface SearchListener {
        void onEdit(SavedSearch savedSearch);
        void onDelete(SavedSearch savedSearch);
    }

    private SearchListener listener;

    public SearchViewHolder(View view, SearchListener listener) {
        super(view);
        ButterKnife.bind(this, view);

        this.listener = listener;

        // Each button is wired only if it exists in the inflated layout, while a click anywhere on
        // the row always opens edit.
        if (menuBtn != null) {
            menuBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onOverflowClick(v);
                }
            });
        }

        if (editBtn != null) {
            editBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openEdit();
                }
            });
        }

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openEdit();
            }
        });
    }

    /**
     * Nothing is deleted unless the dialog's positive button is pressed.
     */
    private void confirmDelete() {
        final SavedSearch target = search;
        new MaterialDialog.Builder(itemView.getContext())
                .title(R.string.popup_delete)
                .content(R.string.delete_confirmation)
                .positiveColor(AppConstants.color13)
                .positiveText(R.string.popup_delete)
                .negativeText(R.string.cancel)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // target is captured when the dialog opens, so a recycled holder still
                        // deletes the item that was chosen.
                        if (listener != null) {
                            listener.onDelete(target);
                        }
                    }
                }).show();
    }

    /**
     * Built fresh on each overflow click. Edit, permalink and delete carry the ids that
     * onMenuOption switches on, and the permalink entry is marked expanded.
     */
    private List<MenuOption> buildMenuOptions() {
        List<MenuOption> menuOptions = new ArrayList<>();

        menuOptions.add(new MenuOption()
                .setType(R.id.action_edit)
                .setTitleRes(R.string.popup_edit)
                .setIconRes(R.drawable.ic_mode_edit_24dp));

        menuOptions.add(new MenuOption()
                .setType(R.id.action_permalink)
                .setTitleRes(R.string.permalink)
                .setIconRes(R.drawable.ic_link_24dp)
                .setExpanded(true)
        );

        menuOptions.add(new MenuOption()
                .setType(R.id.action_delete)
                .setTitleRes(R.string.popup_delete)
                .setIconRes(R.drawable.ic_delete_black_24dp)
                .setSortOrder(AppConstants.color13));

        return menuOptions;
    }

    private void openEdit() {
        if (listener != null) {
            listener.onEdit(search);
        }
    }

    /**
     * Unknown ids are ignored. Permalink opens a link menu for the URL produced by the saved
     * search's toUrl.
     */
    private void onMenuOption(MenuOption menuOption) {
        int type = menuOption.getType();
        switch (type) {
            case R.id.action_edit:
                openEdit();
                break;
            case R.id.action_permalink:
                LinkMenu.openLinkMenu(itemView.getContext(), search.toUrl());
                break;
            case R.id.action_delete:
                confirmDelete();
                break;
            default:
                break;
        }
    }

    private void tintIcon(ImageView iv, @DrawableRes int drawableRes, @ColorInt int color) {
        RedditUtils.setIconWithTint(iv, drawableRes, color);
    }

    private void applyStar(ImageView iv, int color) {
        tintIcon(iv, R.drawable.ic_star_24dp, color);
    }

    /**
     * The callback is registered before the dialog exists, but it reads menuDialog only when an
     * option is tapped, and by then the field holds the shown dialog.
     */
    private void showMenu(View anchor, List<MenuOption> menuOptions) {
        MenuView menuView = new MenuView(anchor.getContext());
        menuView.setCallback(new MenuView.MenuCallback() {
            @Override
            public void onOptionSelected(MenuOption option) {
                onMenuOption(option);
                if (menuDialog != null) {
                    menuDialog.dismiss();
                }
            }
        });
        menuView.setMenuOptions(menuOptions);

        // autoDismiss is off, so the dialog stays open until the callback dismisses it after
        // handling a choice.
        menuDialog =  new MaterialDialog.Builder(anchor.getContext())
                .customView(menuView, false)
                .autoDismiss(false)
                .show();
    }

    private void onOverflowClick(View v) {
        List<MenuOption> menuOptions = buildMenuOptions();
        showMenu(v, menuOptions);
    }

    /**
     * Called for each position the adapter binds, so every view it touches is set here rather than
     * carried over from the item shown before.
     */
    public void bind(SavedSearch search) {
        Context context = itemView.getContext();

        this.search = search;

        String text = search.name;

        final int primaryTextColor = ThemeUtils.resolveColorAttr(R.attr.PrimaryTextColor,
                itemView.getContext());
        if (icon != null) {
            icon.setImageDrawable(ContextCompat.getDrawable(icon.getContext(), R.drawable.ic_search_color_24dp));
        }

        if (searchTextView != null) {
            // The same text view is reused for other items, so existing spans are cleared first.
            // One span with the theme's primary text colour then holds the name, and buildText
            // renders it at the end.
            searchTextView.clearSpans();
            searchTextView.addSpan(new BabushkaText.Span.Builder(text)
                    .setColor(primaryTextColor)
                    .build());
            if (icon != null) {
                // Retints the icon with the star drawable, replacing the search icon set just
                // above.
                applyStar(icon, Color.parseColor("#afafaf"));
            }
            if (infoTv != null) {
                String searchSubreddit = search.query;
                // With query "cats" limited to subreddit "pics", the line becomes "cats", the
                // localized "in" word, then the subscription title. Without a subreddit only
                // "cats" is kept. The owner-aware model is used only when an owner is stored.
                if (!TextUtils.isEmpty(search.subreddit)) {
                    SubscriptionViewModel subscriptionViewModel = new SubscriptionViewModel(search.subreddit);
                    if (!TextUtils.isEmpty(search.owner)) {
                        subscriptionViewModel = new SubscriptionViewModel(search.subreddit, search.owner);
                    }
                    searchSubreddit += " " + context.getString(R.string.search_suggestion_in) + " " + RedditUtils.getSubscriptionTitle(context, subscriptionViewModel);
                }
                // Sort and period were saved lowercase, so they are uppercased to match the enum
                // constant names, and valueOf throws IllegalArgumentException for any other text.
                // A middle dot separates the two parts.
                String searchInfo = searchSubreddit + " \u00b7 " + RedditUtils.getSearchSortAndPeriodLabel(context, SubmissionSearchPaginator.SearchSort.valueOf(search.sort.toUpperCase()), TimePeriod.valueOf(search.period.toUpperCase()));
                infoTv.setText(searchInfo);
                infoTv.setVisibility(View.VISIBLE);
            }
            searchTextView.buildText();
        }
    }
}
