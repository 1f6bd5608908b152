/*
 * Binds one CommentModel into a RecyclerView row with header, body, score, awards and a row of
 * action buttons, and turns taps, long presses and menu choices into calls on a
 * CommentActionListener or CommentClickListener. The constructor reads display settings once. It
 * wires each bound view either to the holder itself or to a shared ClickDispatcher keyed by
 * integer view tags, and it resolves theme colors and badge drawables. bindComment must run before
 * any click handler, because the handlers read the stored comment field. Votes, saves and collapse
 * toggles change that CommentModel in place, redraw the affected views and report through the
 * listener with the current binding adapter position, while the overflow and moderator menus are
 * built on demand as MenuOption lists and routed back through handleMenuOption.
 */
package com.melvevo.reddit.ui.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.RequestManager;
import com.melvevo.reddit.R;
import com.melvevo.reddit.models.reddit.CommentModel;
import com.melvevo.reddit.models.reddit.FlairModel;
import com.melvevo.reddit.models.reddit.PublicContributionModel;
import com.melvevo.reddit.models.reddit.RichFlairView;
import com.melvevo.reddit.ui.activities.ActivityNavigator;
import com.melvevo.reddit.ui.customviews.AwardsView;
import com.melvevo.reddit.ui.customviews.BabushkaText;
import com.melvevo.reddit.ui.customviews.IndentView;
import com.melvevo.reddit.ui.customviews.LinkLongClickListener;
import com.melvevo.reddit.ui.customviews.LinkMenu;
import com.melvevo.reddit.ui.customviews.LinkOpenListener;
import com.melvevo.reddit.ui.customviews.ReportsView;
import com.melvevo.reddit.ui.customviews.ScoreTextView;
import com.melvevo.reddit.ui.customviews.TableTextView;
import com.melvevo.reddit.ui.customviews.buttons.BeatActiveImageButton;
import com.melvevo.reddit.ui.customviews.buttons.DownActiveImageButton;
import com.melvevo.reddit.ui.customviews.buttons.UpActiveImageButton;
import com.melvevo.reddit.ui.customviews.dialogs.AwardsListView;
import com.melvevo.reddit.ui.customviews.menu.MenuOption;
import com.melvevo.reddit.ui.customviews.menu.MenuView;
import com.squareup.picasso.Picasso;

import app.util.AppConstants;
import app.util.CropCircleTransformation;
import app.util.ThemeUtils;
import app.util.UserTags;
import app.util.RedditUtils;

import text.StringUtils;

import app.preferences.SettingsUtils;

import app.ui.callbacks.CommentActionListener;
import app.ui.callbacks.CommentClickListener;

import api.RedditSession;

import app.menu.MenuOptionFactory;

import logging.Logger;

import java.util.ArrayList;
import java.util.List;

import net.cachapa.expandablelayout.ExpandableLayout;

/**
 * The holder is its own click and long-click listener for the comment container, the submission
 * info, the non-link parts of the body text, the awards view and, when enabled, the author name.
 * actionListener, hasPlusCollapsed, collapsible and tapOpensActions together decide whether a
 * gesture opens the comment, toggles collapse or opens the inline button row.
 */
public class CommentViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
    /**
     * Taken from itemView in the constructor and used for resources, strings, dialogs, navigation
     * and clipboard calls.
     */
    private final Context context;

    /**
     * Receives vote, save, collapse, menu and moderation callbacks. When it is null, the
     * constructor hides the reply and edit buttons, and most listener-driven actions below do
     * nothing.
     */
    public CommentActionListener listener;
    // action listener
    public CommentClickListener actionListener;

    @BindView(R.id.indent_view)
    public IndentView indentView;

    @BindView(R.id.top_line)
    View topLine;

    @BindView(R.id.item_comment_container)
    View commentContainer;

    /**
     * When collapsible, the constructor replaces this view's layout params with full width and the
     * button_row_height dimension. expandInline tints it with highlightBackground.
     */
    @BindView(R.id.item_comment_buttons_container)
    View buttonsContainer;

    /**
     * Starts collapsed when collapsible and expanded otherwise. Both the constructor and
     * applyExpandState set it without animation, expandInline opens it and collapseIfExpanded
     * closes it with animation.
     */
    @BindView(R.id.item_comment_expandable_layout)
    ExpandableLayout expandableLayout;

    @BindView(R.id.item_comment_submission_info)
    View submissionInfoView;

    @BindView(R.id.item_comment_distinguished)
    BabushkaText distinguishedTv;

    @BindView(R.id.item_comment_submission_title)
    TextView submissionTitleTv;

    @BindView(R.id.item_comment_submission_subreddit)
    BabushkaText subredditTv;

    @BindView(R.id.item_comment_author_avatar)
    ImageView authorAvatarIv;

    @BindView(R.id.item_comment_author_rich_flair)
    RichFlairView authorRichFlairTv;

    @BindView(R.id.item_comment_author)
    TextView authorTv;

    @BindView(R.id.item_comment_author_tag)
    TextView authorTagTv;

    @BindView(R.id.item_comment_time)
    TextView timeTv;

    @BindView(R.id.item_comment_score)
    ScoreTextView scoreTv;

    @BindView(R.id.item_comment_body)
    TableTextView commentTv;

    /**
     * Shows the formatted count of hidden replies. It carries tag 7, so tapping it toggles
     * collapse through ClickDispatcher.
     */
    @BindView(R.id.item_comment_collapsed)
    TextView collapsedTv;

    /**
     * Only its presence matters. hasPlusCollapsed tests it for null, and a non-null value makes
     * taps and long presses toggle collapse when actionListener is null or collapse is off.
     */
    @BindView(R.id.item_comment_plus)
    TextView plusCollapsedTv;

    @BindView(R.id.awards_view)
    AwardsView awardsView;

    // bottom buttons
    @BindView(R.id.item_comment_upvote)
    UpActiveImageButton voteUpButton;
    /**
     * The constructor gives each bottom button an Integer tag that ClickDispatcher switches on:
     * upvote 0, downvote 1, save 2, reply 3, overflow 4, parent 5, mod 6 and edit 8, with tag 7 on
     * collapsedTv.
     */
    @BindView(R.id.item_comment_downvote)
    DownActiveImageButton voteDownButton;
    @BindView(R.id.item_comment_save)
    BeatActiveImageButton saveButton;
    @BindView(R.id.item_comment_parent)
    ImageButton commentParentButton;
    @BindView(R.id.item_comment_reply)
    ImageButton commentReplyButton;
    @BindView(R.id.item_comment_overflow)
    ImageButton overFlowButton;
    @BindView(R.id.item_comment_moderate)
    ImageButton commentModButton;
    @BindView(R.id.item_comment_edit)
    ImageButton commentEditButton;

    // colors
    int lightBackground;
    /**
     * bindBackground uses highlightBackground for highlighted comments, and expandInline also uses
     * it for the button row. lightBackground is the normal row background.
     */
    int highlightBackground;
    int primaryTextColor;
    int secondaryTextColor;
    /**
     * Color of the stickied span that bindDistinguished appends.
     */
    int stickiedColor;

    // badge drawables
    Drawable opBadge;
    /**
     * bindAuthor sets one of these as the author name background, chosen in a fixed priority
     * order.
     */
    Drawable meBadge;
    Drawable friendBadge;
    Drawable modBadge;
    Drawable adminBadge;

    /**
     * True unless collapse is disabled in settings. It sets the initial expansion, the button row
     * height, whether expandInline can open the row, and how taps and long presses are routed.
     */
    boolean collapsible;
    /**
     * collapseIfExpanded closes the row after an upvote, downvote or save only when this and
     * collapsible are both set.
     */
    boolean autoCollapse;
    boolean flairVisible;
    boolean flairCompact;
    /**
     * Swaps what a plain tap and a long press do when no actionListener is set and plusCollapsedTv
     * is absent.
     */
    boolean tapOpensActions;
    /**
     * Set only by the second constructor and false otherwise. It gates the author tag and the
     * extra profile, collapse, thread, parent and award entries of the overflow menu, and it
     * removes the subreddit entry.
     */
    boolean isModView;
    /**
     * True when the default tap action setting is 1 or 2. Only then does bindComment show topLine,
     * and only for top-level comments.
     */
    boolean hasDefaultAction;
    /**
     * The initializer is overwritten in the constructor by hasCommentsButtonParent.
     */
    boolean parentVisible = true;
    /**
     * When false, the save button is hidden and buildOverflowOptions adds a save entry instead.
     */
    boolean saveVisible = true;
    /**
     * Read from the same setting as parentVisible. bindAuthor shows the me badge only when this is
     * true.
     */
    boolean alwaysShowParent = true;

    /**
     * The last comment passed to bindComment, and null before that. Click handlers, menu builders
     * and the award click all read it at the time of the event.
     */
    private CommentModel comment;
    /**
     * Stored by bindComment before the sub-binds, because bindAuthor reads them. bind() passes
     * false for all three.
     */
    private boolean isOp, isFriend, isMe;
    /**
     * Private and never reassigned in this class, so the mod button and the mod submenu depend
     * only on comment.canModerate().
     */
    private boolean modEnabled = true;
    private boolean awardsEnabled;
    /**
     * The constructor forces this to false whenever awardsEnabled is false.
     */
    private boolean awardsClickable;

    /**
     * Holds the most recently shown menu dialog, which both menus share. The dialogs are built
     * with autoDismiss(false), so an option callback closes the menu by dismissing this field.
     */
    private MaterialDialog dialog;
    /**
     * Body view of the copy-selection dialog. It is assigned after the dialog is built and read in
     * the positive-button callback.
     */
    TextView dialogBodyTv;

    /**
     * The flag and color fields hold the setting and theme values read here. Handlers that query
     * SettingsUtils directly, such as the parent button actions and the save path, see the current
     * setting instead.
     */
    public CommentViewHolder(View itemView, CommentActionListener listener, CommentClickListener actionListener) {
        super(itemView);

        // Must run before any bound field below is read, or every view reference would still be
        // null.
        ButterKnife.bind(this, itemView);
        this.context = itemView.getContext();
        this.listener = listener;
        this.actionListener = actionListener;

        // The setting can return null, and then the layout's own typeface is kept.
        Typeface commentsTypeface = SettingsUtils.getInstance().getCommentsTypeface(context);
        if (commentTv != null && commentsTypeface != null) {
            commentTv.setTypeface(commentsTypeface);
        }
        if (submissionTitleTv != null) {
            submissionTitleTv.setTextColor(ThemeUtils.getTitleTextColor(context));
            Typeface titleTypeface = SettingsUtils.getInstance().getTitleTypeface(context);
            if (titleTypeface != null) {
                submissionTitleTv.setTypeface(titleTypeface);
            }
        }

        // Inverts the disable setting, so collapse is on by default.
        collapsible = !SettingsUtils.getInstance().isCollapseDisabled();
        autoCollapse = SettingsUtils.getInstance().isCommentsButtonsCollapseAfterAction();
        flairVisible = SettingsUtils.getInstance().isCommentsUserFlair();
        flairCompact = SettingsUtils.getInstance().isFlairCompact();
        tapOpensActions = SettingsUtils.getInstance().isCommentsClick();
        parentVisible = SettingsUtils.getInstance().hasCommentsButtonParent();
        saveVisible = SettingsUtils.getInstance().isCommentsButtonSave();
        alwaysShowParent = SettingsUtils.getInstance().hasCommentsButtonParent();
        awardsEnabled = SettingsUtils.getInstance().isShowAwardsComments();
        // Clickable awards need awards to be shown first.
        awardsClickable = awardsEnabled ? SettingsUtils.getInstance().isClickableAwardsComments() : false;

        // Without this setting the author name gets no click or long-click handler of its own.
        if (SettingsUtils.getInstance().isCommentsClickableUsername()) {
            bindAuthorClick();
        }

        // The container and the submission info both route to this holder's onClick and
        // onLongClick.
        if (commentContainer != null) {
            commentContainer.setOnClickListener(this);
            commentContainer.setOnLongClickListener(this);
        }
        if (submissionInfoView != null) {
            submissionInfoView.setOnClickListener(this);
            submissionInfoView.setOnLongClickListener(this);
        }
        if (commentTv != null) {
            // Link taps and link long presses inside the body go to the link listeners. Taps
            // outside links are forwarded to this holder through the parent listeners, so the body
            // behaves like the row.
            commentTv.setLinkClickedListener(new LinkOpenListener(context));
            commentTv.setLongPressedLinkListener(new LinkLongClickListener(context));
            commentTv.setParentClickListener(this);
            commentTv.setParentLongClickListener(this);

        }

        // single view click dispatcher
        final ClickDispatcher clickDispatcher = new ClickDispatcher();

        if (voteUpButton != null) {
            voteUpButton.setOnClickListener(clickDispatcher);
            voteUpButton.setTag(0);
        }
        if (voteDownButton != null) {
            voteDownButton.setOnClickListener(clickDispatcher);
            voteDownButton.setTag(1);
        }
        if (saveButton != null) {
            saveButton.setOnClickListener(clickDispatcher);
            saveButton.setTag(2);
            saveButton.setVisibility(saveVisible ? View.VISIBLE : View.GONE);
        }
        if (overFlowButton != null) {
            overFlowButton.setOnClickListener(clickDispatcher);
            overFlowButton.setTag(4);
        }
        if (commentEditButton != null) {
            commentEditButton.setOnClickListener(clickDispatcher);
            commentEditButton.setTag(8);
            // Edit and reply are shown only when a listener exists. updateEditButton later narrows
            // edit to the user's own comments on each bind.
            commentEditButton.setVisibility(listener != null ? View.VISIBLE : View.GONE);
        }
        if (commentReplyButton != null) {
            commentReplyButton.setOnClickListener(clickDispatcher);
            commentReplyButton.setTag(3);
            commentReplyButton.setVisibility(listener != null ? View.VISIBLE : View.GONE);
        }
        if (commentParentButton != null) {
            commentParentButton.setOnClickListener(clickDispatcher);
            // The long-press handler is attached directly and does not go through ClickDispatcher,
            // so it is not followed by the copyComment callback that dispatched clicks trigger.
            commentParentButton.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    onParentButtonLongPressed();
                    return true;
                }
            });
            commentParentButton.setTag(5);
        }
        if (commentModButton != null) {
            commentModButton.setOnClickListener(clickDispatcher);
            commentModButton.setTag(6);
        }
        if (collapsedTv != null) {
            collapsedTv.setOnClickListener(clickDispatcher);
            collapsedTv.setTag(7);
        }
        if (expandableLayout != null) {
            // Collapsible rows start with the button row closed, and others start open. No
            // animation runs during construction.
            expandableLayout.setExpanded(!collapsible, false);
        }
        // The fixed row height is applied only when collapsible. Otherwise the inflated layout
        // params stay.
        if (buttonsContainer != null && collapsible) {
            int buttonsRowHeight = context.getResources().getDimensionPixelSize(R.dimen.button_row_height);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, buttonsRowHeight);
            buttonsContainer.setLayoutParams(params);
        }

        if (awardsView != null) {
            awardsView.setVisibility(awardsEnabled ? View.VISIBLE : View.GONE);

            // AwardsListView reads the comment field when the click happens, so it shows the
            // awards of whatever comment is bound at that moment.
            if (awardsClickable) {
                awardsView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AwardsListView.showAwards(context, comment);
                    }
                });
            }
            // The long press is attached even when awards are not clickable, so it routes to
            // onLongClick in both cases.
            awardsView.setOnLongClickListener(this);
        }

        // color resources
        lightBackground = ThemeUtils.resolveColorAttr(R.attr.LightContentBackground, context);
        highlightBackground = ThemeUtils.resolveColorAttr(R.attr.HighlightBackground, context);
        primaryTextColor = ThemeUtils.getHighlightTextColor(context);
        stickiedColor = ThemeUtils.getStickyTextColor(context);
        secondaryTextColor = ThemeUtils.resolveColorAttr(R.attr.SecondaryTextColor, context);

        opBadge = ContextCompat.getDrawable(context, R.drawable.badge_op);
        meBadge = ContextCompat.getDrawable(context, R.drawable.badge_me);
        friendBadge = ContextCompat.getDrawable(context, R.drawable.badge_friend);
        modBadge = ContextCompat.getDrawable(context, R.drawable.badge_mod);
        adminBadge = ContextCompat.getDrawable(context, R.drawable.badge_admin);

        // Any value other than 1 or 2 leaves topLine untouched in bindComment.
        hasDefaultAction = SettingsUtils.getInstance().getDefaultTapAction() == 1 || SettingsUtils.getInstance().getDefaultTapAction() == 2;
    }

    /**
     * Passes a null actionListener, so the holder is read-only: taps never reach onCommentClicked,
     * and the parent button can appear.
     */
    public CommentViewHolder(View itemView, CommentActionListener listener, boolean isModView) {
        this(itemView, listener, null);
        this.isModView = isModView;
    }

    /**
     * Read-only means no CommentClickListener. updateParentButton shows the parent button only in
     * this state.
     */
    public boolean isReadOnly() {
        return actionListener == null;
    }

    /**
     * Clears the views the body TableTextView added while rendering earlier content.
     */
    public void resetTextState() {
        if (commentTv != null) {
            commentTv.clearAddedViews();
        }
    }

    /**
     * A logged-out user gets onActionNeedsLogin and nothing else. Otherwise a throwaway
     * CommentModel carries the current saved flag and the thing name, so RedditSession.toggleSaved
     * knows the direction. The local flag is then flipped optimistically and the star animates.
     */
    public void onSaveClicked() {
        if (RedditSession.getInstance().isLoggedOut()) {
            listener.onActionNeedsLogin();
            return;
        }

        // first save or unsave the comment
        CommentModel commentModel = new CommentModel();
        commentModel.setSaved(comment.isCommentSaved());
        commentModel.setName(comment.getThingName());
        RedditSession.getInstance().toggleSaved(null, commentModel);

        // The request above is sent with the old state. For example, saved false sends false, then
        // the local flag becomes true and the star animates on.
        comment.setSaved(!comment.isCommentSaved());

        setSaveStateAnimated(comment.isCommentSaved());

        // isSaved() is a different flag from isCommentSaved(). applyPendingVote only upvotes when
        // isSaved() is false and no vote exists yet.
        if (comment.isCommentSaved() && SettingsUtils.getInstance().isCommentsButtonsCollapseAfterAction()) {
            applyPendingVote();
        }
        if (listener != null) {
            // On a save by a gold account, voteComment is sent with 0 and the comment.
            if (comment.isCommentSaved() && RedditSession.getInstance().isGold()) {
                listener.voteComment(0, comment);
            }
        }
        collapseIfExpanded();
    }

    /**
     * The long press goes to the holder's onLongClick. The tap opens the author's profile, and it
     * is guarded because it can fire before any comment is bound.
     */
    protected void bindAuthorClick() {
        if (authorTv != null) {
            authorTv.setOnLongClickListener(this);
            authorTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (comment != null) {
                        ActivityNavigator.openUserActivity(context, comment.getAuthor2());
                    }
                }
            });
        }
    }

    /**
     * Restores the default expansion without animation on every bind, so a row opened for one
     * comment does not stay open after the holder is rebound.
     */
    protected void applyExpandState() {
        if (expandableLayout != null) {
            expandableLayout.setExpanded(!collapsible, false);
        }
    }

    /**
     * Hides the view unless the comment is distinguished, approved, removed or locked. Otherwise
     * it appends spans in a fixed order: locked, approved, removed, admin, moderator, special,
     * stickied. For example, a moderator comment that matches none of the four gating conditions
     * shows nothing here.
     */
    public void bindDistinguished(CommentModel comment) {
        if (distinguishedTv != null) {
            // Clears the previous spans so a recycled holder does not add markers onto those of
            // the last comment.
            distinguishedTv.clearSpans();

            if (!comment.isDistinguished() && TextUtils.isEmpty(comment.getApprovedBy()) && TextUtils.isEmpty(comment.getRemovedBy()) && !comment.isLocked()) {
                distinguishedTv.setVisibility(View.GONE);
            } else {
                if (comment.isLocked()) {
                    BabushkaText.Span.Builder postNew = new BabushkaText.Span.Builder("\uD83D\uDD12");
                    distinguishedTv.addSpan(postNew.build());
                }
                if (!TextUtils.isEmpty(comment.getApprovedBy())) {
                    BabushkaText.Span.Builder postNew = new BabushkaText.Span.Builder("✔").setColor(AppConstants.color11);
                    distinguishedTv.addSpan(postNew.build());
                }
                if (!TextUtils.isEmpty(comment.getRemovedBy())) {
                    BabushkaText.Span.Builder postNew = new BabushkaText.Span.Builder("✘").setColor(Color.parseColor("#ed4956"));
                    distinguishedTv.addSpan(postNew.build());
                }

                if (comment.isAdmin()) {
                    BabushkaText.Span.Builder adminNew = new BabushkaText.Span.Builder("A").setStyle(Typeface.BOLD).setColor(AppConstants.color12);
                    distinguishedTv.addSpan(adminNew.build());
                }

                if (comment.isModerator()) {
                    BabushkaText.Span.Builder modNew = new BabushkaText.Span.Builder("M").setStyle(Typeface.BOLD).setColor(AppConstants.color11);
                    distinguishedTv.addSpan(modNew.build());
                }

                if (comment.isSpecial()) {
                    BabushkaText.Span.Builder specialNew = new BabushkaText.Span.Builder("Δ").setStyle(Typeface.BOLD).setColor(Color.parseColor("#BE1337"));
                    distinguishedTv.addSpan(specialNew.build());
                }

                if (comment.isStickied()) {
                    String stickiedString = "Stickied";
                    // context is assigned once from itemView, and the literal string is used only
                    // if it is null.
                    if (context != null) {
                        stickiedString = context.getString(R.string.stickied);
                    }
                    BabushkaText.Span.Builder stickiedNew = new BabushkaText.Span.Builder(" " + stickiedString).setStyle(Typeface.BOLD).setColor(stickiedColor);
                    distinguishedTv.addSpan(stickiedNew.build());
                }

                // The added spans are not rendered into the text until buildText runs.
                distinguishedTv.buildText();

                distinguishedTv.setVisibility(View.VISIBLE);
            }

        }
    }

    public void applySaveState(boolean saved, boolean animate) {
        if (saveButton != null) {
            saveButton.setState(saved, animate);
        }
    }

    public void bindTitle(CommentModel comment) {
        if (submissionTitleTv != null) {
            submissionTitleTv.setText(comment.getSubmissionTitle());
        }
    }

    /**
     * Builds two spans: the localized "in" prefix in secondaryTextColor, then the subreddit path
     * in primaryTextColor.
     */
    public void bindSubreddit(CommentModel comment) {
        if (subredditTv != null) {
            subredditTv.clearSpans();

            BabushkaText.Span.Builder inPrefix = new BabushkaText.Span.Builder(context.getString(R.string.comment_in_subreddit) + " ");
            inPrefix.setColor(secondaryTextColor);

            subredditTv.addSpan(inPrefix.build());

            BabushkaText.Span.Builder subredditName = new BabushkaText.Span.Builder(RedditUtils.getSubredditPath(comment.getSubredditName()));
            subredditName.setColor(primaryTextColor);

            subredditTv.addSpan(subredditName.build());

            subredditTv.buildText();
        }
    }

    /**
     * Only the sign of state matters. For example, -1 turns downvote on and upvote off, and 0
     * turns both off.
     */
    public void applyVoteState(int state, boolean animate) {
        if (voteUpButton != null) {
            voteUpButton.setState(state > 0, animate);
        }
        if (voteDownButton != null) {
            voteDownButton.setState(state < 0, animate);
        }
    }

    /**
     * Shows no op, me or friend badges, because all three flags are passed as false.
     */
    public void bind(CommentModel comment, RequestManager requestManager) {
        bindComment(comment, false, false, false, requestManager);
    }

    /**
     * Stores the comment and badge flags first, because bindAuthor and every later handler read
     * them. It then redraws each part of the row from the model without animation, and finally
     * sets the background and the top line.
     */
    public void bindComment(CommentModel comment, boolean isOp, boolean isMe, boolean isFriend, RequestManager requestManager) {
        this.comment = comment;
        this.isOp = isOp;
        this.isMe = isMe;
        this.isFriend = isFriend;

        // binds
        bindTitle(comment);
        bindSubreddit(comment);

        bindAuthor(comment);
        bindAuthorAvatar(comment, requestManager);
        // The tag lookup uses the author name, and the tag shows only in mod view.
        bindAuthorTag(comment.getAuthor2());

        bindDistinguished(comment);

        bindFlair(comment.getFlair());

        bindScore(comment);

        bindAwards(comment);

        bindTime(comment);
        bindBody(comment.getBodyHtml());
        bindCollapsedReplies(comment);

        updateCollapsedVisibility(comment, false);

        applyExpandState();

        updateVoteState(comment.getVoteState());

        setSaveState(comment.isCommentSaved());

        updateParentButton(comment);
        updateModButton();
        updateEditButton();

        bindBackground(comment);

        // When hasDefaultAction is false, the visibility of topLine is left as it was inflated or
        // last set.
        if (topLine != null && hasDefaultAction) {
            topLine.setVisibility(comment.isTopLevel() ? View.VISIBLE : View.GONE);
        }
    }

    private void bindBackground(CommentModel comment) {
        if (commentContainer != null) {
            commentContainer.setBackgroundColor(comment.isHighlighted() ? highlightBackground : lightBackground);
        }
    }

    /**
     * A blocked and collapsed author shows the collapse reason, or the blocked-username string
     * when the reason is empty. Badge priority is me (only with alwaysShowParent), then op,
     * friend, moderator, admin. The plain branch removes the background, zeroes the padding and
     * uses secondaryTextColor for blocked or collapsed comments.
     */
    private void bindAuthor(CommentModel comment) {
        if (authorTv != null) {
            authorTv.setText(comment.getAuthorDisplayName());

            if (comment.isAuthorBlocked() && comment.isCollapsed()) {
                if (!TextUtils.isEmpty(comment.getCollapsedReason())) {
                    authorTv.setText(comment.getCollapsedReason());
                } else {
                    authorTv.setText(context.getString(R.string.block_blocked_username));
                }
            }

            if (isMe && alwaysShowParent) {
                authorTv.setBackground(meBadge);
                authorTv.setTextColor(Color.WHITE);
            } else if (isOp) {
                authorTv.setBackground(opBadge);
                authorTv.setTextColor(Color.WHITE);
            } else if (isFriend) {
                authorTv.setBackground(friendBadge);
                authorTv.setTextColor(Color.WHITE);
            } else if (comment.isModerator()) {
                authorTv.setBackground(modBadge);
                authorTv.setTextColor(Color.WHITE);
            } else if (comment.isAdmin()) {
                authorTv.setBackground(adminBadge);
                authorTv.setTextColor(Color.WHITE);
            } else {
                // Background and padding are cleared only in this branch, because a recycled view
                // may still carry a badge from a previous bind.
                authorTv.setBackgroundResource(0);
                authorTv.setPadding(0, 0, 0, 0);
                if (comment.isAuthorBlocked() || comment.isCollapsed()) {
                    authorTv.setTextColor(secondaryTextColor);
                } else {
                    authorTv.setTextColor(primaryTextColor);
                }
            }
        }
    }

    /**
     * Outside mod view, the tag view is not touched at all.
     */
    private void bindAuthorTag(String username) {
        if (isModView && authorTagTv != null) {
            String tag = UserTags.getTag(context, username);
            if (!TextUtils.isEmpty(tag)) {
                authorTagTv.setText(tag);
                authorTagTv.setVisibility(View.VISIBLE);
            } else {
                authorTagTv.setVisibility(View.GONE);
            }
        }
    }

    /**
     * With a Glide RequestManager, the image loads cropped to a circle, and the fallback icon
     * covers a null URL. Without one, Picasso loads only a non-empty URL. In the remaining case
     * the image is cleared, so a recycled row does not keep the previous author's avatar.
     */
    private void bindAuthorAvatar(CommentModel comment, RequestManager requestManager) {
        if (authorAvatarIv != null) {
            if (requestManager != null) {
                requestManager
                        .load(comment.getProfileImage())
                        .fallback(R.drawable.ic_person_18dp)
                        .circleCrop()
                        .into(authorAvatarIv);
            } else if (!TextUtils.isEmpty(comment.getProfileImage())) {
                Picasso
                        .with(context)
                        .load(comment.getProfileImage())
                        .transform(new CropCircleTransformation())
                        .into(authorAvatarIv);
            } else {
                authorAvatarIv.setImageDrawable(null);
            }
        }
    }

    /**
     * When flairs are turned off, the method returns before touching the flair view, so that view
     * keeps whatever state it had. A null flair hides it.
     */
    private void bindFlair(FlairModel flair) {
        if (!flairVisible)
            return;
        if (authorRichFlairTv != null) {
            if (flair != null) {
                authorRichFlairTv.bindFlair(flair, flairCompact);
            } else {
                authorRichFlairTv.setVisibility(View.GONE);
            }
        }
    }

    private void bindScore(CommentModel comment) {
        bindScoreText(comment, false);
    }

    private void bindScoreAnimated(CommentModel comment) {
        bindScoreText(comment, true);
    }

    /**
     * The score text is the number, or "?" when the score is hidden, with a fixed prefix added for
     * controversial comments. For example, a hidden controversial score shows the prefix followed
     * by "?". The vote sets the ScoreTextView state: 0 when upvoted, 1 when downvoted, 2 when
     * neutral.
     */
    private void bindScoreText(CommentModel comment, boolean animate) {
        if (scoreTv != null) {
            String scoreText = String.valueOf(comment.getScore());
            if (comment.isScoreHidden()) {
                scoreText = "?";
            }

            if (comment.isControversial()) {
                scoreText = "\u2020 \u00B7 " + scoreText;
            }
            scoreTv.setText(scoreText);

            if (comment.getVoteState() < 0) {
                scoreTv.setVoteState(1, animate);
            } else if (comment.getVoteState() > 0) {
                scoreTv.setVoteState(0, animate);
            } else {
                scoreTv.setVoteState(2, animate);
            }
        }
    }

    private void bindBody(String html) {
        if (commentTv != null) {
            commentTv.setTextHtml(html);
        }
    }

    /**
     * Appends the edit time in parentheses after the creation text only when the comment was
     * edited.
     */
    private void bindTime(CommentModel comment) {
        if (timeTv != null) {
            String timeText = comment.getCreatedText();
            if (comment.isCommentEdited()) {
                timeText += " · (" + comment.getEditTimeText() + ")";
            }
            timeTv.setText(timeText);
        }
    }

    /**
     * Skipped when awards are off, since the constructor has already hidden the view.
     */
    private void bindAwards(PublicContributionModel contribution) {
        if (awardsView != null && awardsEnabled) {
            awardsView.setAwards(contribution);
        }
    }

    /**
     * Formats getChildCount() into the collapsed-replies string.
     */
    private void bindCollapsedReplies(CommentModel comment) {
        if (collapsedTv != null) {
            collapsedTv.setText(context.getString(R.string.comment_collapsed_replies, comment.getChildCount()));
        }
    }

    /**
     * Without animation, the count shows only when the comment is not expanded and has children.
     * The animated path fades by expansion state alone, and toggleCollapseAt calls it on collapse
     * only when the child count is above zero.
     */
    private void updateCollapsedVisibility(CommentModel comment, boolean animate) {
        if (collapsedTv != null) {
            if (!animate) {
                boolean showCollapsed = !comment.isExpanded() && comment.getChildCount() > 0;
                collapsedTv.setVisibility(showCollapsed ? View.VISIBLE : View.GONE);
            } else {
                if (comment.isExpanded()) {
                    RedditUtils.fadeOut(collapsedTv);
                } else {
                    RedditUtils.fadeIn(collapsedTv);
                }
            }
        }
    }

    /**
     * This and the three wrappers below only fix the animate flag, so the bind path draws
     * instantly and user actions animate.
     */
    private void updateVoteState(int state) {
        applyVoteState(state, false);
    }

    private void animateVoteState(int state) {
        applyVoteState(state, true);
    }

    private void setSaveState(boolean saved) {
        applySaveState(saved, false);
    }

    private void setSaveStateAnimated(boolean saved) {
        applySaveState(saved, true);
    }

    /**
     * Visible only when the parent button is enabled in settings, the holder is read-only and the
     * comment replies to another comment.
     */
    private void updateParentButton(CommentModel comment) {
        if (commentParentButton != null) {
            commentParentButton.setVisibility(parentVisible && isReadOnly() && comment.isReplyToComment() ?
                    View.VISIBLE : View.GONE);
        }
    }

    /**
     * The callback dismisses whatever dialog is in the shared field when an option is chosen.
     * Because autoDismiss is false, that is the only path in this class that closes the menu after
     * a choice.
     */
    private void showModMenu(View v) {
        final MenuView modMenuView = new MenuView(v.getContext());
        modMenuView.setCallback(new MenuView.MenuCallback() {
            @Override
            public void onOptionSelected(MenuOption option) {
                handleMenuOption(option);

                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        modMenuView.setMenuOptions(buildModOptions());

        dialog = new MaterialDialog.Builder(v.getContext())
                .customView(modMenuView, false)
                .autoDismiss(false)
                .show();
    }

    /**
     * Built the same way as the mod menu, but with the full overflow list, which can contain the
     * mod options as a submenu.
     */
    private void showOverflowMenu(View v) {
        MenuView menuView = new MenuView(v.getContext());

        menuView.setCallback(new MenuView.MenuCallback() {
            @Override
            public void onOptionSelected(MenuOption option) {
                handleMenuOption(option);

                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        menuView.setMenuOptions(buildOverflowOptions());

        dialog = new MaterialDialog.Builder(v.getContext())
                .customView(menuView, false)
                .autoDismiss(false)
                .show();
    }

    /**
     * Calls showParentComment with the current position. Parent-button setting 1, long-press
     * setting 3 and the show-parent menu entry lead here.
     */
    private void onShowParent() {
        if (listener != null) {
            listener.showParentComment(getBindingAdapterPosition(), comment);
        }
    }

    /**
     * HTML entities are unescaped before display. The positive button copies the selected range,
     * or the whole body when nothing is selected, and copies nothing when the body is empty.
     */
    private void showCopySelectionDialog(final Context context, String text) {
        text = StringUtils.unescapeHtml(text);

        MaterialDialog selectionDialog = new MaterialDialog.Builder(context).title(R.string.copy_selection)
                .customView(R.layout.dialog_body_selection, true).positiveText(R.string
                        .copy)
                .negativeText(R.string.cancel).onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        String body = dialogBodyTv.getText().toString();
                        if (!TextUtils.isEmpty(body)) {
                            // Selection start can exceed end after a backwards drag, so min and
                            // max order the range. For example, start 10 and end 4 copies
                            // characters 4 to 10.
                            int start = Math.min(dialogBodyTv.getSelectionStart(), dialogBodyTv.getSelectionEnd());
                            int end = Math.max(dialogBodyTv.getSelectionStart(), dialogBodyTv.getSelectionEnd());

                            String copyText = body;
                            boolean selectionIsEmpty = start == end;
                            // Set the manually selected text
                            if (!selectionIsEmpty) {
                                copyText = body.substring(start, end);
                            }
                            RedditUtils.copyToClipboard(context, copyText);
                        }
                    }
                }).build();

        // Assigned after build and before show, so the positive callback sees the view of this
        // dialog.
        dialogBodyTv = (TextView) selectionDialog.getCustomView().findViewById(R.id.body_textview);

        if (!TextUtils.isEmpty(text)) {
            dialogBodyTv.setText(text);
        }

        selectionDialog.show();
    }

    /**
     * Forwards to the listener's upvoteComment with position and comment. It is reached from
     * parent-button setting 3 and from long press under settings 1 and 2.
     */
    private void onOpenParentThread() {
        if (listener != null) {
            listener.upvoteComment(getBindingAdapterPosition(), comment);
        }
    }

    /**
     * Forwards to the listener's distinguishComment. It is reached from parent-button setting 2
     * and from the view-thread menu entry.
     */
    private void onViewThread() {
        if (listener != null) {
            listener.distinguishComment(getBindingAdapterPosition(), comment);
        }
    }

    /**
     * An expanded top-level comment is collapsed locally. Any other comment goes to the listener's
     * editComment, which is skipped while the holder has no adapter position.
     */
    private void onCollapseThread() {
        if (comment.isTopLevel() && comment.isExpanded()) {
            toggleCollapsed();
        } else {
            if (listener != null) {

                int position = getBindingAdapterPosition();
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                listener.editComment(position, comment);
            }
        }
    }

    /**
     * The parent-button setting is read at tap time. Values other than 1, 2 and 3 do nothing.
     */
    private void onParentButtonClicked() {
        int parentAction = SettingsUtils.getInstance().getCommentsButtonParentInt();
        switch (parentAction) {
            case 1:
                onShowParent();
                break;
            case 2:
                onViewThread();
                break;
            case 3:
                onOpenParentThread();
                break;
        }
    }

    /**
     * The long press gives the alternate action. Settings 1 and 2 both go to onOpenParentThread,
     * setting 3 goes to onShowParent, and other values do nothing.
     */
    private void onParentButtonLongPressed() {
        int parentAction = SettingsUtils.getInstance().getCommentsButtonParentInt();
        switch (parentAction) {
            case 1:
            case 2:
                onOpenParentThread();
                break;
            case 3:
                onShowParent();
                break;
        }
    }

    /**
     * Dispatches on the option type id. Most listener callbacks are skipped when the listener is
     * null. The moderation entries all go through changeCommentVote with a fixed code: lock 1,
     * approve 2, remove 3, spam 4, ignore reports 6, unignore 7, ban 8, replies on 10, replies off
     * 11, distinguish 12.
     */
    private void handleMenuOption(MenuOption option) {
        switch (option.getType()) {
            case R.id.action_share_permalink:
                RedditUtils.shareText(context, "", comment.getPermalink());
                break;
            case R.id.action_share:
                RedditUtils.shareText(context, comment.getAuthor2(), comment.getBody());
                break;
            case R.id.action_permalink:
                LinkMenu.openLinkMenu(context, comment.getPermalink());
                break;
            case R.id.action_subreddit:
                // The subreddit name comes from the tag that buildOverflowOptions set on the
                // option.
                ActivityNavigator.openSubscriptionInContext(context, option.getTag());
                break;
            case R.id.action_profile:
                ActivityNavigator.openUserActivity(context, comment.getAuthor2());
                break;
            case R.id.action_tag:
                if (listener != null) {
                    listener.tagAuthor(comment.getAuthor2());
                }
                break;
            case R.id.action_highlight_profile:
                if (listener != null) {
                    listener.highlightUserComments(getBindingAdapterPosition(), comment);
                }
                break;
            case R.id.submission_header_save:
                onSaveClicked();
                break;
            case R.id.action_report:
                if (listener != null) {
                    listener.hideComment(getBindingAdapterPosition(), comment);
                }
                break;
            case R.id.give_award_gold:
                // Each award entry passes its own fixed id string to giveAward.
                giveAward("gid_2");
                break;
            case R.id.give_award_platinum:
                giveAward("gid_3");
                break;
            case R.id.give_award_silver:
                giveAward("gid_1");
                break;
            case R.id.copy_link:
                RedditUtils.copyToClipboard(context, comment.getPermalink());
                break;
            case R.id.copy_comment:
                RedditUtils.copyToClipboard(context, comment.getBody());
                break;
            case R.id.copy_selection:
                showCopySelectionDialog(context, comment.getBody());
                break;
            case R.id.copy_username:
                RedditUtils.copyToClipboard(context, comment.getAuthor2());
                break;
            case R.id.copy_flair:
                // The copy_flair entry is added only when the flair has text.
                RedditUtils.copyToClipboard(context, comment.getFlair().getText());
                break;

            // Mod options
            case R.id.action_lock:
                if (listener != null) {
                    listener.changeCommentVote(getBindingAdapterPosition(), comment, 1);
                }
                break;
            case R.id.action_approve:
                if (listener != null) {
                    listener.changeCommentVote(getBindingAdapterPosition(), comment, 2);
                }
                break;
            case R.id.action_remove:
                if (listener != null) {
                    listener.changeCommentVote(getBindingAdapterPosition(), comment, 3);
                }
                break;
            case R.id.action_spam:
                if (listener != null) {
                    listener.changeCommentVote(getBindingAdapterPosition(), comment, 4);
                }
                break;
            case R.id.action_ignore_reports:
                if (listener != null) {
                    listener.changeCommentVote(getBindingAdapterPosition(), comment, 6);
                }
                break;
            case R.id.action_unignore_reports:
                if (listener != null) {
                    listener.changeCommentVote(getBindingAdapterPosition(), comment, 7);
                }
                break;
            case R.id.action_delete:
                if (listener != null) {
                    listener.saveComment(getBindingAdapterPosition(), comment);
                }
                break;
            case R.id.action_edit:
                if (listener != null) {
                    listener.shareComment(getBindingAdapterPosition(), comment);
                }
                break;
            case R.id.action_distinguish:
                if (listener != null) {
                    listener.changeCommentVote(getBindingAdapterPosition(), comment, 12);
                }
                break;
            case R.id.action_ban_user:
                if (listener != null) {
                    listener.changeCommentVote(getBindingAdapterPosition(), comment, 8);
                }
                break;
            case R.id.action_send_replies_enable:
                if (listener != null) {
                    listener.changeCommentVote(getBindingAdapterPosition(), comment, 10);
                }
                break;
            case R.id.action_send_replies_disable:
                if (listener != null) {
                    listener.changeCommentVote(getBindingAdapterPosition(), comment, 11);
                }
                break;
            case R.id.action_view_reports:
                showReports();
                break;
            case R.id.action_block:
                if (listener != null) {
                    // The blocked flag is flipped locally first, then the new value is reported
                    // with the author name.
                    boolean newValue = !comment.isAuthorBlocked();
                    comment.setAuthorBlocked(newValue);

                    listener.onSearchQueryChanged(comment.getAuthor2(), newValue);
                }
                break;
            case R.id.action_show_parent:
                onShowParent();
                break;
            case R.id.action_view_thread:
                onViewThread();
                break;
            case R.id.action_collapse_thread:
                onCollapseThread();
                break;
        }
    }

    /**
     * With actionListener set and collapse on, a long press opens the button row. Otherwise
     * plusCollapsedTv forces a collapse toggle. Failing that, collapse on uses tapOpensActions to
     * choose between the row and the toggle, and collapse off toggles. The return value says
     * whether the press was consumed.
     */
    @Override
    public boolean onLongClick(View v) {
        if (actionListener != null && collapsible) {
            return expandInline();
        } else if (hasPlusCollapsed()) {
            return toggleCollapsed();
        } else {
            if (collapsible) {
                if (tapOpensActions) {
                    return expandInline();
                } else {
                    return toggleCollapsed();
                }
            } else {
                return toggleCollapsed();
            }
        }
    }

    /**
     * A tap goes to onCommentClicked when actionListener is set. Otherwise plusCollapsedTv forces
     * a toggle. With collapse on, tapOpensActions toggles collapse and its absence opens the
     * button row. With collapse off, only tapOpensActions toggles, so a plain tap does nothing.
     */
    @Override
    public void onClick(View v) {
        if (actionListener != null) {
            actionListener.onCommentClicked(comment);
        } else if (hasPlusCollapsed()) {
            toggleCollapsed();
        } else {
            if (collapsible) {
                if (tapOpensActions) {
                    toggleCollapsed();
                } else {
                    expandInline();
                }
            } else {
                if (tapOpensActions) {
                    toggleCollapsed();
                }
            }
        }
    }

    /**
     * Closes the button row with animation only when collapse and auto-collapse are both on and
     * the row is open, then notifies the listener.
     */
    protected void collapseIfExpanded() {
        if (collapsible && autoCollapse && expandableLayout != null && expandableLayout.isExpanded()) {
            expandableLayout.setExpanded(false, true);
            notifyExpandChanged();
        }
    }

    private boolean hasPlusCollapsed() {
        return plusCollapsedTv != null;
    }

    /**
     * Collapses the row without calling the listener, unlike collapseIfExpanded.
     */
    public void collapseLayout() {
        if (expandableLayout != null)
            expandableLayout.collapse();
    }

    /**
     * Returns false when collapse is off or there is no layout, so a long press falls through
     * unconsumed. Otherwise it tints the button row, opens it, notifies the listener and returns
     * true.
     */
    private boolean expandInline() {
        if (!collapsible) {
            return false;
        }
        if (buttonsContainer != null) {
            buttonsContainer.setBackgroundColor(highlightBackground);
        }
        if (expandableLayout != null) {
            expandableLayout.expand();
            notifyExpandChanged();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Reports the expansion change through the listener's lockComment with the current position.
     */
    private void notifyExpandChanged() {
        if (listener != null) {
            listener.lockComment(getBindingAdapterPosition());
        }
    }

    /**
     * Updates the vote and score locally without animation and without a listener callback. It
     * does nothing when the comment is already voted or flagged by isSaved().
     */
    private void applyPendingVote() {
        // if not voted...
        if (!comment.isSaved() && comment.getVoteState() == 0) {
            // ... upvote
            comment.toggleUpvote();

            applyVoteState(comment.getVoteState(), false);
            bindScoreText(comment, false);
        }
    }

    /**
     * Builds the overflow menu in a fixed order. Owner and mod entries come first, then a
     * separator, then the subreddit and profile entries. Mod-view thread entries, save, report and
     * awards follow, and permalink, share and copy come last. Several entries depend on isModView,
     * listener, login state and the parent-button setting.
     */
    private List<MenuOption> buildOverflowOptions() {
        List<MenuOption> options = new ArrayList<>();

        // The same check gates the mod submenu here and the mod button in updateModButton.
        if (modEnabled && comment.canModerate()) {
            MenuOption mod = new MenuOption()
                    .setType(R.id.action_manage_group)
                    .setTitleRes(R.string.title_activity_mod)
                    .setIconRes(R.drawable.ic_verified_user_24dp)
                    .setSortOrder(AppConstants.color11);
            mod.setSubOptions(buildModOptions());
            options.add(mod);
        }


        if (comment.isCurrentUser() && listener != null) {
            options.add(
                    new MenuOption()
                            .setType(R.id.action_edit)
                            .setTitleRes(R.string.popup_edit)
                            .setIconRes(R.drawable.ic_mode_edit_24dp)
            );

            // send replies submenu
            MenuOption sendRepliesFlair = new MenuOption()
                    .setTitleRes(R.string.mod_inbox_replies)
                    .setIconRes(R.drawable.ic_notifications_black_24dp);
            sendRepliesFlair.addSubOption(
                    new MenuOption()
                            .setType(R.id.action_send_replies_enable)
                            .setTitleRes(R.string.enable)
            );
            sendRepliesFlair.addSubOption(
                    new MenuOption()
                            .setType(R.id.action_send_replies_disable)
                            .setTitleRes(R.string.disable)
            );
            options.add(sendRepliesFlair);

            options.add(
                    new MenuOption()
                            .setType(R.id.action_delete)
                            .setTitleRes(R.string.popup_delete)
                            .setIconRes(R.drawable.ic_delete_black_24dp)
                            .setSortOrder(AppConstants.color13)
            );
        }

        // The separator is added only when mod or owner entries come before it.
        if (!options.isEmpty()) {
            options.add(new MenuOption().setHighlighted(true));
        }

        if (!isModView) {
            options.add(new MenuOption()
                    .setType(R.id.action_subreddit)
                    .setSubtitle(context.getString(R.string.popup_view_subreddit, RedditUtils.getSubredditPath(comment.getSubredditName())))
                    .setIconRes(R.drawable.ic_subreddit_24dp)
                    .setTag(comment.getSubredditName()));
        }
        MenuOption viewProfile = new MenuOption()
                .setType(R.id.action_profile)
                .setSubtitle(context.getString(R.string.popup_view_profile, comment.getAuthor2()))
                .setIconRes(R.drawable.ic_person_outline_24dp)
                .setTitle(comment.getProfileImage());
        // In mod view, the profile entry gets a submenu that repeats the profile link and adds
        // highlight, plus tag and block when a listener exists.
        if (isModView) {
            List<MenuOption> profileOptions = new ArrayList<>();
            profileOptions.add(new MenuOption()
                    .setType(R.id.action_profile)
                    .setSubtitle(context.getString(R.string.popup_view_profile, comment.getAuthor2()))
                    .setIconRes(R.drawable.ic_person_outline_24dp)
                    .setTitle(comment.getProfileImage()));

            if (listener != null) {
                profileOptions.add(new MenuOption()
                        .setType(R.id.action_tag)
                        .setTitleRes(R.string.popup_add_tag)
                        .setIconRes(R.drawable.ic_tag_24dp));
            }
            profileOptions.add(new MenuOption()
                    .setType(R.id.action_highlight_profile)
                    .setTitleRes(R.string.popup_highlight_comments)
                    .setIconRes(R.drawable.ic_search_24dp));

            if (listener != null) {
                // The block title reflects the current blocked flag, so it reads as unblock for a
                // blocked author.
                int rString = comment.isAuthorBlocked() ? R.string.block_unblock_user : R.string.block_user;
                profileOptions.add(new MenuOption()
                        .setType(R.id.action_block)
                        .setSubtitle(context.getString(rString, comment.getAuthor2()))
                        .setIconRes(R.drawable.ic_account_remove_24dp));
            }

            viewProfile.withSubOptions(profileOptions);
        }
        options.add(viewProfile);

        if (isModView && !comment.isCollapsed()) {
            options.add(new MenuOption()
                    .setType(R.id.action_collapse_thread)
                    .setTitleRes(R.string.popup_collapse_thread)
                    .setIconRes(R.drawable.ic_chevron_up));
        }

        // Hidden under parent-button setting 2, whose button tap already views the thread.
        if (isModView && !comment.isTopLevel() && SettingsUtils.getInstance().getCommentsButtonParentInt() != 2) {
            options.add(new MenuOption()
                    .setType(R.id.action_view_thread)
                    .setTitleRes(R.string.parent_thread)
                    .setIconRes(R.drawable.ic_format_align_justify_white_24dp));
        }

        // Hidden under parent-button setting 1, whose button tap already shows the parent.
        if (isModView && !comment.isTopLevel() && SettingsUtils.getInstance().getCommentsButtonParentInt() != 1) {
            // parent comment
            options.add(new MenuOption()
                    .setType(R.id.action_show_parent)
                    .setTitleRes(R.string.popup_parent)
                    .setIconRes(R.drawable.ic_arrow_drop_up_black_24dp));
        }

        // Offered only when the save button is hidden, and disabled once the comment is saved.
        if (!saveVisible) {
            // save
            options.add(new MenuOption()
                    .setType(R.id.submission_header_save)
                    .setTitleRes(R.string.button_save)
                    .setIconRes(comment.isCommentSaved() ?
                            R.drawable.ic_star_rounded_color_24dp
                            : R.drawable.ic_star_rounded_24dp)
                    .setEnabled(!comment.isCommentSaved()));
        }

        // Reporting needs a login, a listener and a non-empty author who differs from the
        // logged-in user name.
        if (RedditSession.getInstance().isLoggedIn() && listener != null && !TextUtils.isEmpty(comment.getAuthor2()) && !comment.getAuthor2().equals(RedditSession.getInstance().getUserName())) {
            options.add(new MenuOption()
                    .setType(R.id.action_report)
                    .setTitleRes(R.string.popup_report)
                    .setIconRes(R.drawable.ic_report_problem_black_24dp));
        }

        // Award entries need mod view, a login, a comment by someone else and a coin count above
        // zero.
        if (isModView && RedditSession.getInstance().isLoggedIn() && !comment.isCurrentUser() &&
                RedditSession.getInstance().getCoinCount() > 0) {
            options.add(MenuOptionFactory.createAwardOptions(context));
        }

        options.add(new MenuOption()
                .setType(R.id.action_permalink)
                .setTitleRes(R.string.permalink)
                .setIconRes(R.drawable.ic_link_24dp)
                .setExpanded(true));

        MenuOption shareOption = new MenuOption()
                .setType(R.id.action_share)
                .setTitleRes(R.string.menu_submission_share)
                .setIconRes(R.drawable.ic_share_24dp);
        shareOption.addSubOption(
                new MenuOption()
                        .setType(R.id.action_share_permalink)
                        .setTitleRes(R.string.share_link)
                        .setIconRes(R.drawable.ic_insert_link_24dp)
        );
        shareOption.addSubOption(
                new MenuOption()
                        .setType(R.id.action_share)
                        .setTitleRes(R.string.share_comment)
                        .setIconRes(R.drawable.ic_comment_24dp)
        );
        options.add(shareOption);

        MenuOption copyOption = new MenuOption()
                .setType(R.id.action_share)
                .setTitleRes(R.string.menu_submission_copy)
                .setIconRes(R.drawable.ic_content_copy_black_24dp);
        copyOption.addSubOption(
                new MenuOption()
                        .setType(R.id.copy_link)
                        .setTitleRes(R.string.copy_link)
                        .setIconRes(R.drawable.ic_link_24dp)
        );
        copyOption.addSubOption(
                new MenuOption()
                        .setType(R.id.copy_comment)
                        .setTitleRes(R.string.copy_comment)
                        .setIconRes(R.drawable.ic_comment_24dp)
        );
        copyOption.addSubOption(
                new MenuOption()
                        .setType(R.id.copy_selection)
                        .setTitleRes(R.string.copy_selection)
                        .setIconRes(R.drawable.ic_cursor_text_24dp)
        );
        copyOption.addSubOption(
                new MenuOption()
                        .setType(R.id.copy_username)
                        .setTitleRes(R.string.copy_username)
                        .setIconRes(R.drawable.ic_person_outline_24dp)
                        .setUrl(comment.getAuthor2())
        );
        // The copy-flair entry needs a flair with non-empty text, which keeps handleMenuOption
        // from reading the text of a missing flair.
        if (comment.getFlair() != null && !TextUtils.isEmpty(comment.getFlair().getText())) {
            copyOption.addSubOption(
                    new MenuOption()
                            .setType(R.id.copy_flair)
                            .setTitleRes(R.string.copy_flair)
                            .setIconRes(R.drawable.ic_tag_24dp)
                            .setUrl(comment.getFlair().getText())
            );
        }
        options.add(copyOption);

        return options;
    }

    /**
     * Adds a reports entry when the report count is above zero. Approve is offered unless the
     * comment is approved with no reports, and remove and spam unless it is removed. The lock
     * entry always appears with its title flipped by the lock state, distinguish appears only on
     * the user's own comments, and the ignore-reports submenu and ban entry follow.
     */
    private List<MenuOption> buildModOptions() {
        List<MenuOption> options = new ArrayList<>();

        String remover = comment.getRemovedBy();
        String approver = comment.getApprovedBy();
        boolean removed = comment.isRemoved();
        boolean approved = comment.isApproved();
        long numReports = comment.getNumReports();

        Logger.debug("Approved %s | %s", approved, approver);
        Logger.debug("Removed %s | %s", removed, remover);
        Logger.debug("Num reports %d", numReports);

        if (numReports > 0) {
            options.add(new MenuOption().setType(R.id.action_view_reports)
                    .setSubtitle(context.getString(R.string.mod_view_reports, numReports))
                    .setIconRes(R.drawable.ic_report_problem_black_24dp));
        }

        // An approved comment with reports still gets the approve action. An approved comment
        // without reports gets a hidden entry that carries the approver's name instead.
        if (!approved || numReports > 0) {
            options.add(new MenuOption()
                    .setType(R.id.action_approve)
                    .setTitleRes(R.string.mod_approve)
                    .setIconRes(R.drawable.ic_done_24dp));
        } else {
            MenuOption approveOption = new MenuOption()
                    .setType(R.id.action_approve)
                    .setSubtitle(context.getString(R.string.mod_approved_by, approver))
                    .setIconRes(R.drawable.ic_done_24dp);
            approveOption.setVisible(false);
            options.add(approveOption);
        }

        // A removed comment gets a hidden entry that carries the remover's name in place of the
        // remove and spam actions.
        if (!removed) {
            options.add(new MenuOption().setType(R.id.action_remove)
                    .setTitleRes(R.string.mod_remove)
                    .setIconRes(R.drawable.ic_clear_grey_24dp));
            options.add(new MenuOption().setType(R.id.action_spam)
                    .setTitleRes(R.string.mod_spam)
                    .setIconRes(R.drawable.ic_report_black_24dp));
        } else {
            MenuOption removeOption = new MenuOption().setType(R.id.action_remove)
                    .setSubtitle(context.getString(R.string.mod_removed_by, remover))
                    .setIconRes(R.drawable.ic_clear_grey_24dp);
            removeOption.setVisible(false);
            options.add(removeOption);
        }

        // lock
        options.add(new MenuOption().setType(R.id.action_lock)
                .setTitleRes(comment.isLocked() ? R.string.mod_unlock : R.string.mod_lock)
                .setIconRes(comment.isLocked() ? R.drawable.ic_lock_open_black_24dp :
                        R.drawable.ic_lock_outline_black_24dp)
        );

        // distinguish
        if (comment.isCurrentUser()) {
            options.add(new MenuOption().setType(R.id.action_distinguish)
                    .setTitleRes(R.string.mod_distinguish)
                    .setIconRes(R.drawable.ic_shield_outline_24dp));
        }

        // ignore reports
        MenuOption ignoreReports = new MenuOption()
                .setTitleRes(R.string.mod_ignore_reports)
                .setIconRes(R.drawable.ic_volume_off_black_24dp);
        ignoreReports.addSubOption(
                new MenuOption()
                        .setType(R.id.action_ignore_reports)
                        .setTitleRes(R.string.mod_ignore_reports)
        );
        ignoreReports.addSubOption(
                new MenuOption()
                        .setType(R.id.action_unignore_reports)
                        .setTitleRes(R.string.mod_unignore_reports)
        );
        options.add(ignoreReports);

        // ban user
        options.add(new MenuOption().setType(R.id.action_ban_user)
                .setSubtitle(context.getString(R.string.ban_user, comment.getAuthor2()))
                .setIconRes(R.drawable.ic_account_remove_24dp));

        return options;
    }

    /**
     * A logged-out user only gets onActionNeedsLogin. A comment flagged by isSaved() shows the
     * archived warning and keeps its vote. Otherwise the vote toggles locally, the listener's
     * unsaveComment is told, the score and buttons animate, and the row may auto-collapse.
     */
    public void onUpvote() {
        if (RedditSession.getInstance().isLoggedOut()) {
            listener.onActionNeedsLogin();
            return;
        }
        if (comment.isSaved()) {
            RedditUtils.showArchivedWarning(context);
            return;
        }
        comment.toggleUpvote();

        if (listener != null) {
            listener.unsaveComment(getBindingAdapterPosition(), comment);
        }

        // bind score and animate vote button
        bindScoreAnimated(comment);
        animateVoteState(comment.getVoteState());
        collapseIfExpanded();
    }

    /**
     * Follows the same steps as onUpvote but toggles the downvote. A second downvote returns the
     * vote to neutral as far as toggleDownvote does.
     */
    public void onDownvote() {
        if (RedditSession.getInstance().isLoggedOut()) {
            listener.onActionNeedsLogin();
            return;
        }
        if (comment.isSaved()) {
            RedditUtils.showArchivedWarning(context);
            return;
        }
        comment.toggleDownvote();

        if (listener != null) {
            listener.unsaveComment(getBindingAdapterPosition(), comment);
        }

        // bind score
        bindScoreAnimated(comment);
        animateVoteState(comment.getVoteState());
        collapseIfExpanded();
    }

    /**
     * Opens a dialog whose ReportsView is filled from the current comment.
     */
    private void showReports() {
        ReportsView pop = new ReportsView(context);
        pop.setReports(comment);

        new MaterialDialog.Builder(context)
                .customView(pop, true)
                .show();
    }

    /**
     * The Integer tag of the tapped view selects the action. After any tag, including one with no
     * case, the listener's copyComment receives the position and comment.
     */
    private class ClickDispatcher implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // The cast requires an Integer tag, and every view the constructor gives this
            // dispatcher also gets one.
            switch ((Integer) v.getTag()) {
                case 0:
                    onUpvote();
                    break;
                case 1:
                    onDownvote();
                    break;
                case 2:
                    onSaveClicked();
                    break;
                case 3:
                    if (listener != null) {
                        listener.showCommentMenu(v, getBindingAdapterPosition());
                    }
                    break;
                case 4:
                    // comment overflow menu
                    showOverflowMenu(v);
                    break;
                case 5:
                    onParentButtonClicked();
                    break;
                case 6:
                    showModMenu(v);
                    break;
                case 7:
                    toggleCollapsed();
                    break;
                case 8:
                    if (listener != null) {
                        listener.shareComment(getBindingAdapterPosition(), comment);
                    }
                    break;
            }

            if (listener != null) {
                listener.copyComment(getBindingAdapterPosition(), comment);
            }
        }
    }

    /**
     * Returns true whenever a listener exists, even when the holder has no adapter position and
     * nothing toggles, so the long press is still consumed.
     */
    private boolean toggleCollapsed() {
        if (listener != null) {
            int adapterPos = getBindingAdapterPosition();
            if (adapterPos != RecyclerView.NO_POSITION) {
                toggleCollapseAt(adapterPos);
            }
            return true;
        }
        return false;
    }

    /**
     * Expanding tells the listener's isExpanded, sets the flag and fades out the reply count.
     * Collapsing asks the listener how many children the position has, stores a positive count,
     * redraws its text and fades it in. For example, 3 children show the count string for 3. Both
     * paths end with unsaveComment.
     */
    private void toggleCollapseAt(int position) {
        if (listener == null) {
            return;
        }
        if (!comment.isExpanded()) {
            listener.isExpanded(position);
            comment.setExpanded(true);
            updateCollapsedVisibility(comment, true);
            listener.unsaveComment(position, comment);
        } else if (comment.isExpanded()) {
            // The count comes from the listener instead of the model, so the collapsed text
            // matches the rows actually folded.
            int childCount = listener.getChildCount(position);
            comment.setExpanded(false);
            if (childCount > 0) {
                comment.setChildCount(childCount);
                bindCollapsedReplies(comment);
                updateCollapsedVisibility(comment, true);
            }
            listener.unsaveComment(position, comment);
        }
    }

    private void updateModButton() {
        if (commentModButton != null) {
            // The mod button needs both modEnabled and the right to moderate the comment.
            commentModButton.setVisibility(modEnabled && comment.canModerate() ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Shown only for the user's own comments, and only when a listener exists to take the
     * callback.
     */
    private void updateEditButton() {
        if (commentEditButton != null) {
            commentEditButton.setVisibility(comment.isCurrentUser() && listener != null ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Sends the award id through the listener's replyToComment, and skips it when the holder has
     * no adapter position.
     */
    private void giveAward(final String id) {
        if (listener != null) {
            final int adapterPos = getBindingAdapterPosition();
            if (adapterPos == RecyclerView.NO_POSITION) {
                return;
            }

            listener.replyToComment(adapterPos, comment, id);
        }
    }
}
