/*
 * Shows one inbox message or comment reply as a RecyclerView row and sends the user's actions on
 * it back to a MessageActionListener. The constructor binds the views, which may each be absent,
 * applies typefaces, wires the row click, the body link listeners and the two tagged buttons, and
 * resolves theme colors once. bind stores the message in a field that later clicks and menu
 * actions read, so bind must run before any of them. After the listener is told a message was read
 * or unread, the row updates itself at once. The overflow button opens a dialog menu whose choices
 * are handled by handleMenuOption.
 */
package com.melvevo.reddit.ui.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melvevo.reddit.R;
import com.melvevo.reddit.models.reddit.MessageModel;
import com.melvevo.reddit.ui.activities.ActivityNavigator;
import com.melvevo.reddit.ui.customviews.BabushkaText;
import com.melvevo.reddit.ui.customviews.TableTextView;
import com.melvevo.reddit.ui.customviews.LinkOpenListener;
import com.melvevo.reddit.ui.customviews.LinkLongClickListener;
import com.melvevo.reddit.ui.customviews.menu.MenuOption;
import com.melvevo.reddit.ui.customviews.menu.MenuView;

import app.util.AppConstants;
import app.util.RedditUtils;
import app.util.ThemeUtils;

import app.preferences.SettingsUtils;

import api.RedditSession;

import text.StringUtils;

import java.util.ArrayList;
import java.util.List;

import app.ui.callbacks.MessageActionListener;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

public class MessageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    protected final Context context;
    /**
     * Set by bind and null before it; every click, button and menu handler reads this field rather
     * than taking the message as an argument.
     */
    MessageModel message;
    /**
     * May be null; then row clicks and the listener-backed menu actions do nothing, including
     * their local read-state update.
     */
    MessageActionListener listener;
    @BindView(R.id.item_message_container)
    ViewGroup containerViewGroup;
    @BindView(R.id.item_message_link_title)
    TextView linkTitleTv;
    @BindView(R.id.item_message_body)
    TableTextView bodyTv;
    @BindView(R.id.item_message_subject)
    TextView subjectTv;
    @BindView(R.id.item_message_info)
    BabushkaText infoTv;
    @BindView(R.id.item_message_overflow)
    ImageButton overFlowButton;
    @BindView(R.id.item_message_mark_read)
    ImageButton markReadButton;

    @BindView(R.id.item_message_thread_size)
    TextView threadSizeTv;

    /**
     * View inside the copy dialog; reassigned each time showCopyDialog builds a dialog and read
     * later by that dialog's positive button.
     */
    TextView selectionTextView;

    /**
     * Last options dialog shown; kept so the menu callback can dismiss it, because the dialog is
     * built with autoDismiss off.
     */
    private MaterialDialog optionsDialog;

    /**
     * Theme colors are resolved once here and reused on every bind instead of resolving attributes
     * per row.
     */
    private final int accentColor;
    private final int primaryTextColor;
    private final int secondaryTextColor;
    private final int lightContentBackground;
    private final int highlightBackground;
    /**
     * One shared middle-dot span, placed before the time in the info line.
     */
    private final BabushkaText.Span separator;

    /**
     * Every bound view is optional, so each later use checks it for null first.
     */
    public MessageViewHolder(final View itemView, MessageActionListener listener) {
        super(itemView);
        // Must run first: it fills the @BindView fields that the rest of the constructor checks
        // and configures.
        ButterKnife.bind(this, itemView);

        context = itemView.getContext();
        this.listener = listener;

        Typeface commentsTypeface = SettingsUtils.getInstance().getCommentsTypeface(context);
        if (bodyTv != null && commentsTypeface != null) {
            bodyTv.setTypeface(commentsTypeface);
        }

        if (linkTitleTv != null) {
            linkTitleTv.setTextColor(ThemeUtils.getTitleTextColor(context));
            Typeface typebase = SettingsUtils.getInstance().getTitleTypeface(context);
            if (typebase != null) {
                linkTitleTv.setTypeface(typebase);
            }
        }

        // A tap on the row, or on body text outside a link through the parent click listener, goes
        // to onClick and opens the message.
        itemView.setOnClickListener(this);
        if (bodyTv != null) {
            bodyTv.setLinkClickedListener(new LinkOpenListener(itemView.getContext()));
            bodyTv.setLongPressedLinkListener(new LinkLongClickListener(itemView.getContext()));
            bodyTv.setParentClickListener(this);
        }

        // One listener instance serves both buttons; the view tag decides which action runs.
        ButtonClickListener buttonClickListener = new ButtonClickListener();

        // The tag tells the button click listener which button was pressed
        if (overFlowButton != null) {
            overFlowButton.setOnClickListener(buttonClickListener);
            // The values 4 and 5 must match the cases in ButtonClickListener.onClick; changing one
            // side requires changing the other.
            overFlowButton.setTag(4);
        }

        if (markReadButton != null) {
            markReadButton.setOnClickListener(buttonClickListener);
            markReadButton.setTag(5);
        }

        accentColor = ThemeUtils.getHighlightTextColor(itemView.getContext());
        primaryTextColor = ThemeUtils.resolveColorAttr(R.attr.PrimaryTextColor, itemView.getContext());
        secondaryTextColor = ThemeUtils.resolveColorAttr(R.attr.SecondaryTextColor, itemView.getContext());
        lightContentBackground = ThemeUtils.resolveColorAttr(R.attr.LightContentBackground, itemView.getContext());
        highlightBackground = ThemeUtils.resolveColorAttr(R.attr.HighlightBackground, itemView.getContext());
        // Shared by every bind; bindInfo adds it only when something already precedes the time.
        separator = new BabushkaText.Span.Builder(" \u00B7 ").setColor(secondaryTextColor).build();
    }

    /**
     * Shows the unescaped body in a selectable text view; the copy button copies the selection, or
     * the whole text when nothing is selected or the text is empty of a selection.
     */
    private void showCopyDialog(final Context context, String body) {
        body = StringUtils.unescapeHtml(body);
        MaterialDialog dialog = new MaterialDialog.Builder(context)
                .title(R.string.copy_selection)
                .customView(R.layout.dialog_body_selection, true)
                .positiveText(R.string.copy)
                .negativeText(R.string.cancel)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        String text = selectionTextView.getText().toString();
                        if (!TextUtils.isEmpty(text)) {
                            int start = selectionTextView.getSelectionStart();
                            int end = selectionTextView.getSelectionEnd();
                            // Something is selected
                            if (start != end) {
                                // Selection ends may come in either order, so min and max give a
                                // valid range; for example start 10 and end 4 copy characters 4 to
                                // 9.
                                text = text.substring(Math.min(start, end), Math.max(start, end));
                            }

                            RedditUtils.copyToClipboard(context, text);
                        }
                    }
                })
                .build();
        // Looked up after build and before show, so the field is set by the time the positive
        // callback runs.
        selectionTextView = (TextView) dialog.getCustomView().findViewById(R.id.body_textview);
        // An empty body leaves the text view as the layout defines it.
        if (!TextUtils.isEmpty(body)) {
            selectionTextView.setText(body);
        }
        dialog.show();
    }

    /**
     * The adapter position is read when an option is chosen, not when the menu opened. Reply,
     * block, delete and read-state actions need the listener and are skipped without it; copy,
     * profile, subreddit and copy-selection work regardless.
     */
    private void handleMenuOption(MenuOption menuOption) {
        int position = getBindingAdapterPosition();
        switch (menuOption.getType()) {
            case R.id.action_block:
                if (listener != null) {
                    listener.blockSender(message, position);
                }
                break;
            case R.id.action_copy_message:
                RedditUtils.copyToClipboard(context, message.getBody());
                break;
            case R.id.action_delete:
                if (listener != null) {
                    listener.deleteMessage(message, position);
                }
                break;
            case R.id.action_mark_read:
                markAsRead(position);
                break;
            case R.id.action_mark_unread:
                if (listener != null) {
                    listener.markMessageUnread(message, position);
                    // The row changes to unread only after the listener has been notified.
                    updateReadState(false);
                }
                break;
            case R.id.action_profile:
                ActivityNavigator.openUserActivity(context, message.getAuthor());
                break;
            case R.id.action_reply:
                if (listener != null) {
                    listener.replyToMessage(message, position);
                }
                break;
            case R.id.action_subreddit:
                // The subreddit name travels in the option's tag, which showOptionsMenu sets for
                // comment items.
                ActivityNavigator.openSubscriptionInContext(context, menuOption.getTag());
                break;
            case R.id.copy_selection:
                showCopyDialog(context, message.getBody());
                break;
            default:
                break;
        }
    }

    /**
     * Shared by the mark-read menu option and the mark-read button.
     */
    private void markAsRead(int position) {
        if (listener != null) {
            listener.markMessageRead(message, position);
            updateReadState(true);
        }
    }

    private void bindBody(MessageModel messageModel) {
        if (bodyTv != null) {
            bodyTv.setTextHtml(messageModel.getBodyHtml());
        }
    }

    /**
     * Hidden for comment items and for a thread size of zero or less; otherwise shows the count,
     * for example 3.
     */
    private void bindThreadSize(MessageModel messageModel) {
        if (threadSizeTv != null) {
            if (messageModel.isComment() || messageModel.getThreadSize() <= 0) {
                threadSizeTv.setVisibility(View.GONE);
            } else {
                threadSizeTv.setText(String.valueOf(messageModel.getThreadSize()));
                threadSizeTv.setVisibility(View.VISIBLE);
            }
        }
    }

    private void bindLinkTitle(MessageModel messageModel) {
        if (linkTitleTv != null) {
            if (!TextUtils.isEmpty(messageModel.getLinkTitle())) {
                linkTitleTv.setText(messageModel.getLinkTitle());
                linkTitleTv.setVisibility(View.VISIBLE);
            } else {
                linkTitleTv.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Read rows get the plain content background and no mark-read button; unread rows get the
     * highlight background and show the button.
     */
    private void updateReadState(boolean read) {
        if (containerViewGroup != null) {
            setContainerBackground(read ? lightContentBackground : highlightBackground);
        }
        if (markReadButton != null) {
            markReadButton.setVisibility(read ? View.GONE : View.VISIBLE);
        }
    }

    private void bindSubject(MessageModel messageModel) {
        if (subjectTv != null) {
            String subject = messageModel.getSubject();
            if (messageModel.isComment() && !TextUtils.isEmpty(subject)) {
                // Only comment subjects are capitalized, for example "comment reply" becomes
                // "Comment reply"; the empty check keeps substring from failing.
                subject = subject.substring(0, 1).toUpperCase() + subject.substring(1);
            }
            subjectTv.setText(subject);
            subjectTv.setTextColor(message.isComment() ? secondaryTextColor : primaryTextColor);
            // Later checks win: a username mention gets the person icon even if it is also a
            // reply, a post reply beats a comment reply, and the email icon is the fallback.
            int iconRes = message.isCommentReply() ? R.drawable.ic_comment_18dp : R.drawable.ic_email_18dp;
            iconRes = message.isPostReply() ? R.drawable.ic_reply_18dp : iconRes;
            iconRes = message.isUsernameMention() ? R.drawable.ic_person_18dp : iconRes;
            subjectTv.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(itemView.getContext(), iconRes), null, null, null);
        }
    }

    /**
     * Overridable rule; by default the user can neither mark read nor reply to a message they
     * wrote, which hides those menu options.
     */
    protected boolean canMarkRead(MessageModel messageModel) {
        return !messageModel.isAuthoredByCurrentUser();
    }

    protected boolean canReply(MessageModel messageModel) {
        return !messageModel.isAuthoredByCurrentUser();
    }

    /**
     * Stores the message before the bind steps, because bindSubject reads the field as well as the
     * argument.
     */
    public void bind(MessageModel messageModel) {
        this.message = messageModel;

        updateReadState(messageModel.isRead());
        bindLinkTitle(messageModel);
        bindBody(messageModel);
        bindSubject(messageModel);
        bindInfo(messageModel);
        bindThreadSize(messageModel);
    }

    /**
     * Clears the views added to the body view so a reused row does not keep the previous message's
     * extra views.
     */
    public void recycle() {
        if (bodyTv != null) {
            bodyTv.clearAddedViews();
        }
    }

    protected void setContainerBackground(int backgroundColor) {
        if (containerViewGroup != null) {
            containerViewGroup.setBackgroundColor(backgroundColor);
        }
    }

    /**
     * Opens the message through the listener and marks the row read right away.
     */
    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.viewMessage(message, getBindingAdapterPosition());
            updateReadState(true);
        }
    }

    /**
     * Rebuilds the info line from spans on each bind. Comments show the author, "via" and the
     * subreddit. Other messages show the author unless it is the current user, or the subreddit
     * when there is no author, then "to" and the destination unless it is the current user, then
     * "via" and the subreddit if not yet shown. For example, a message from another user to the
     * current user outside any subreddit gives author, separator, time.
     */
    public void bindInfo(MessageModel messageModel) {
        if (infoTv != null) {
            infoTv.clearSpans();

            String currentUser = RedditSession.getInstance().getUserName();
            String author = messageModel.getAuthor();

            if (messageModel.isComment()) {
                if (!TextUtils.isEmpty(author)) {
                    infoTv.addSpan(new BabushkaText.Span.Builder(author + " ").setColor(accentColor).build());
                }
                infoTv.addSpan(new BabushkaText.Span.Builder(context.getString(R.string.message_via) + " ").setColor(secondaryTextColor).build());
                infoTv.addSpan(new BabushkaText.Span.Builder(RedditUtils.getSubredditPath(messageModel.getSubreddit()))
                        .setColor(accentColor).build());
            } else {
                String to = messageModel.getDestination();

                boolean addedSubreddit = false;

                if (!TextUtils.isEmpty(author)) {
                    // Don't add the author if it's the current user
                    if (!author.equals(currentUser)) {
                        infoTv.addSpan(new BabushkaText.Span.Builder(author).setColor(accentColor).build());
                    }
                } else {
                    // No author: show the subreddit instead, if there is one
                    if (!TextUtils.isEmpty(messageModel.getSubreddit())) {
                        infoTv.addSpan(new BabushkaText.Span.Builder(RedditUtils.getSubredditPath(messageModel.getSubreddit())).setColor(accentColor).build());
                        addedSubreddit = true;
                    }
                }

                if (!TextUtils.isEmpty(to) && !to.equals(currentUser)) {
                    // A space span goes between parts only when the line already has content, so
                    // the first part never starts with a space.
                    if (infoTv.getSpanCount() > 0) {
                        infoTv.addSpan(new BabushkaText.Span.Builder(" ").build());
                    }

                    // A destination starting with "#" is replaced by the subreddit path and counts
                    // as showing the subreddit, so the later "via" part is skipped.
                    if (to.startsWith("#")) {
                        to = RedditUtils.getSubredditPath(messageModel.getSubreddit());
                        addedSubreddit = true;
                    }

                    infoTv.addSpan(new BabushkaText.Span.Builder(context.getString(R.string.message_to) + " ").setColor(secondaryTextColor).build());
                    infoTv.addSpan(new BabushkaText.Span.Builder(to).setColor(accentColor).build());
                }

                // Display the subreddit if was not included previously in the author or to
                if (!TextUtils.isEmpty(messageModel.getSubreddit())) {
                    if (!addedSubreddit) {
                        if (infoTv.getSpanCount() > 0) {
                            infoTv.addSpan(new BabushkaText.Span.Builder(" ").build());
                        }
                        infoTv.addSpan(new BabushkaText.Span.Builder(context.getString(R.string.message_via) + " ").setColor(secondaryTextColor).build());
                        infoTv.addSpan(new BabushkaText.Span.Builder(RedditUtils.getSubredditPath(messageModel.getSubreddit()))
                                .setColor(accentColor).build());
                    }
                }
            }

            // The time always appears last; the separator is added only if something precedes it.
            if (infoTv.getSpanCount() > 0) {
                infoTv.addSpan(separator);
            }
            infoTv.addSpan(new BabushkaText.Span.Builder(messageModel.getTimeAgo()).setColor(secondaryTextColor).build());

            infoTv.buildText();
        }
    }

    /**
     * Options are added in a fixed order: reply, read or unread, profile, block, subreddit, the
     * copy group, then delete.
     */
    protected void showOptionsMenu(final View v) {
        // Build the options menu shown in a dialog
        MenuView menuView = new MenuView(v.getContext());
        menuView.setCallback(new MenuView.MenuCallback() {
            @Override
            public void onOptionSelected(MenuOption menuOption) {
                handleMenuOption(menuOption);
                if (optionsDialog != null) {
                    optionsDialog.dismiss();
                }
            }
        });

        List<MenuOption> menuOptions = new ArrayList<>();

        if (canReply(message)) {
            menuOptions.add(new MenuOption().setType(R.id.action_reply).setTitleRes(R.string.action_reply).setIconRes(R.drawable.ic_reply_24dp));
        }

        if (canMarkRead(message)) {
            if (!message.isRead()) {
                menuOptions.add(new MenuOption().setType(R.id.action_mark_read).setTitleRes(R.string.message_mark_read).setIconRes(R.drawable.ic_done_24dp));
            } else {
                menuOptions.add(new MenuOption().setType(R.id.action_mark_unread).setTitleRes(R.string.message_mark_unread).setIconRes(R.drawable.ic_done_24dp));
            }
        }

        // Profile and block need an author and are both left out for the user's own messages.
        if (message.getAuthor() != null) {
            if (!message.isAuthoredByCurrentUser()) {
                menuOptions.add(new MenuOption().setType(R.id.action_profile).setSubtitle(context.getString(R.string.popup_view_profile, message.getAuthor())).setIconRes(R.drawable.ic_person_outline_24dp));
            }

            if (!message.isAuthoredByCurrentUser()) {
                menuOptions.add(new MenuOption().setType(R.id.action_block).setSubtitle(context.getString(R.string.block_user, message.getAuthor())).setIconRes(R.drawable.ic_account_remove_24dp));
            }
        }

        if (message.isComment()) {
            // The subreddit name is stored as the option tag so handleMenuOption can open it.
            menuOptions.add(new MenuOption().setType(R.id.action_subreddit).setSubtitle(context.getString(R.string.popup_view_subreddit, RedditUtils.getSubredditPath(message.getSubreddit()))).setIconRes(R.drawable.ic_subreddit_24dp).setTag(message.getSubreddit()));
        }

        // Copy
        MenuOption copyMessageMO = new MenuOption().setType(R.id.action_share).setTitleRes(R.string.menu_submission_copy).setIconRes(R.drawable.ic_content_copy_black_24dp);

        // Nested under the copy group; the icon shows whether the item is a comment or a message.
        MenuOption copySubmissionMenuOption = new MenuOption().setType(R.id.action_copy_message).setTitleRes(R.string.copy_comment).setIconRes(message.isComment() ? R.drawable.ic_comment_24dp : R.drawable.ic_email_24dp);
        copyMessageMO.addSubOption(copySubmissionMenuOption);

        MenuOption copySelectionMenuOption = new MenuOption().setType(R.id.copy_selection).setTitleRes(R.string.copy_selection).setIconRes(R.drawable.ic_cursor_text_24dp);
        copyMessageMO.addSubOption(copySelectionMenuOption);

        menuOptions.add(copyMessageMO);

        // Delete is offered only for non-comment items that the model marks deletable.
        if (!message.isComment() && message.isDeletable()) {
            menuOptions.add(new MenuOption().setType(R.id.action_delete).setTitleRes(R.string.delete).setIconRes(R.drawable.ic_delete_black_24dp).setSortOrder(AppConstants.color13));
        }

        menuView.setMenuOptions(menuOptions);

        // With autoDismiss(false) the dialog stays open on button presses; the menu callback
        // dismisses it after handling the choice.
        optionsDialog = new MaterialDialog.Builder(v.getContext())
                .customView(menuView, false)
                .autoDismiss(false)
                .show();
    }

    private class ButtonClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // The tag is set as an int in the constructor; any value other than 4 or 5 does
            // nothing.
            int tag = (int) v.getTag();
            switch (tag) {
                case 4:
                    showOptionsMenu(v);
                    break;
                case 5:
                    markAsRead(getBindingAdapterPosition());
                    break;
            }
        }
    }
}
