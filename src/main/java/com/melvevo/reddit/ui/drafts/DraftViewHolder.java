/*
 * Shows one saved draft in a list row and passes the user's actions to a DraftActionListener. bind
 * stores the draft and fills whichever views the layout has. Tapping the row asks the listener to
 * edit the draft, and the overflow button opens a menu built from the current draft. Choosing
 * delete asks for confirmation before the listener is told, while copy link puts the draft's URL
 * on the clipboard. The menu popup is kept in a field so that the option callback can close it.
 */
package com.melvevo.reddit.ui.drafts;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melvevo.reddit.R;
import com.melvevo.reddit.models.reddit.DraftModel;
import com.melvevo.reddit.ui.customviews.SubredditCustomView;
import com.melvevo.reddit.ui.customviews.menu.MenuOption;
import com.melvevo.reddit.ui.customviews.menu.MenuView;

import app.util.AppConstants;
import app.util.RedditUtils;

import java.util.ArrayList;
import java.util.List;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

public class DraftViewHolder extends RecyclerView.ViewHolder {

    // view holder views
    @BindView(R.id.item_draft_title)
    TextView titleTv;
    @BindView(R.id.item_draft_info)
    TextView infoTv;
    @BindView(R.id.item_draft_icon)
    ImageView icon;
    @BindView(R.id.item_draft_time)
    TextView timeTv;
    @BindView(R.id.item_draft_subreddit)
    SubredditCustomView subredditCustomView;

    @BindView(R.id.item_draft_overflow)
    ImageView menuBtn;

    private DraftActionListener listener;

    /**
     * The draft last passed to bind, or null before the first bind; the row click checks for null,
     * so a tap before binding does nothing.
     */
    private DraftModel draftModel;

    /**
     * The menu popup opened most recently; each opening replaces it, so the option callback
     * dismisses only the latest one.
     */
    private MaterialDialog dialog;

    public DraftViewHolder(View itemView, DraftActionListener listener) {
        super(itemView);
        // Every binding here is optional, so any of these fields stays null when the layout lacks
        // its id, hence the null checks throughout.
        ButterKnife.bind(this, itemView);

        // listener that redirects the events
        this.listener = listener;

        // menu button optional click listener
        if (menuBtn != null) {
            menuBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onMenuButtonClick(view);
                }
            });
        }
        // edit item
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (draftModel != null && listener != null) {
                    listener.onEditDraft(draftModel);
                }
            }
        });
    }

    private void showDeleteConfirmation() {
        final DraftModel draft = draftModel;
        new MaterialDialog.Builder(itemView.getContext())
                .title(R.string.popup_delete)
                .content(R.string.delete_confirmation)
                .positiveColor(AppConstants.color13)
                .positiveText(R.string.popup_delete)
                .negativeText(R.string.cancel)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog materialDialog, DialogAction action) {
                        // The draft is captured when the dialog is opened, so it deletes the draft
                        // the user chose even if the holder was rebound meanwhile.
                        if (listener != null) {
                            listener.onDeleteDraft(draft);
                        }
                    }
                }).show();
    }

    /**
     * Copy link is offered only for drafts flagged as public links, and delete is always last; a
     * public-link draft gets [copy link, delete], any other draft just [delete].
     */
    private List<MenuOption> buildMenuOptions() {
        List<MenuOption> list = new ArrayList<>();
        if (draftModel.isPublicLink()) {
            list.add(new MenuOption().setType(R.id.copy_link).setTitleRes(R.string.copy_link).setIconRes(R.drawable.ic_content_copy_black_24dp));
        }
        list.add(new MenuOption().setType(R.id.action_delete).setTitleRes(R.string.delete).setIconRes(R.drawable.ic_delete_black_24dp).setColor(AppConstants.color13));
        return list;
    }

    /**
     * Dispatches on the option's id resource; any other id is ignored.
     */
    private void handleMenuOption(MenuOption menuOption) {
        switch (menuOption.getType()) {
            case R.id.action_delete:
                showDeleteConfirmation();
                break;
            case R.id.copy_link:
                // Reads draftModel at click time, so it copies the URL of the draft the holder is
                // bound to now.
                RedditUtils.copyToClipboard(itemView.getContext(), draftModel.getDraftUrl());
                break;
        }
    }

    private void showMenu(View anchor, List<MenuOption> menuOptions) {
        MenuView m = new MenuView(anchor.getContext());
        m.setCallback(new MenuView.MenuCallback() {
            @Override
            public void onOptionSelected(MenuOption menuOption) {
                // The option is handled before the popup closes, so for delete the confirmation
                // dialog is already up when the menu disappears.
                handleMenuOption(menuOption);
                // Close the popup
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        m.setMenuOptions(menuOptions);
        // autoDismiss(false) keeps the dialog from closing on its own, so the option callback
        // above closes it after handling the choice.
        dialog = new MaterialDialog.Builder(anchor.getContext())
                .customView(m, false)
                .autoDismiss(false)
                .show();
    }

    private void onMenuButtonClick(View anchor) {
        showMenu(anchor, buildMenuOptions());
    }

    /**
     * Runs each time the holder is reused, and every branch sets the content or hides the view, so
     * nothing from a previously shown draft stays visible.
     */
    public void bind(DraftModel model) {
        this.draftModel = model;

        // title
        if (titleTv != null) {
            if (!TextUtils.isEmpty(model.getTitle())) {
                titleTv.setText(model.getTitle());
            } else {
                titleTv.setText(R.string.untitled);
            }
        }

        // info (text or link)
        if (infoTv != null) {
            // The body takes priority over the optional text, and the line is hidden when both are
            // empty; a draft with an empty body and optional text "x" shows "x".
            if (!TextUtils.isEmpty(model.getBody())) {
                infoTv.setText(model.getBody());
                infoTv.setVisibility(View.VISIBLE);
            } else if (!TextUtils.isEmpty(model.getOptionalText())) {
                infoTv.setText(model.getOptionalText());
                infoTv.setVisibility(View.VISIBLE);
            } else {
                infoTv.setVisibility(View.GONE);
            }
        }

        // icon
        if (icon != null) {
            // Only a kind equal to "link" gets the link icon, and any other kind, including null,
            // gets the post icon.
            icon.setImageDrawable(ContextCompat.getDrawable(icon.getContext(), "link".equals(model.getKind()) ? R.drawable.ic_link_24dp : R.drawable.ic_post_24dp));
        }

        // subreddit
        if (subredditCustomView != null) {
            if (model.getSubreddit() != null) {
                subredditCustomView.setSubreddit(model.getSubreddit());
                subredditCustomView.setVisibility(View.VISIBLE);
            } else {
                subredditCustomView.setVisibility(View.GONE);
            }
        }

        // time
        if (timeTv != null) {
            timeTv.setText(RedditUtils.formatAge(model.getModified()));
        }
    }

    /**
     * Implemented by the hosting screen. Both calls receive the draft model itself rather than an
     * adapter position.
     */
    public interface DraftActionListener {
        void onEditDraft(DraftModel draft);

        void onDeleteDraft(DraftModel draft);
    }
}
