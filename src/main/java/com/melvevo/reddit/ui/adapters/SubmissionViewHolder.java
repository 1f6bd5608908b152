/*
 * Binds one post model to a recycled list row and turns taps on that row into navigation, voting,
 * saving and menu actions. The constructor inflates the chosen row layout, binds views, reads
 * display settings and attaches listeners; most header buttons go through one dispatcher keyed by
 * integer view tags. bind() then pushes a model into every view and decides whether the row shows
 * a large preview, a small thumbnail or neither, loading it through Glide or Picasso. Menus are
 * built as MenuOption lists, shown in a dialog and dispatched by option type in handleMenuOption.
 * Every listener and menu builder reads the submission field, so bind or bindSubmission has to run
 * before the row can be tapped.
 */
package com.melvevo.reddit.ui.adapters;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import android.content.Context;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.melvevo.reddit.R;
import com.melvevo.reddit.models.reddit.FlairModel;
import com.melvevo.reddit.models.reddit.PublicContributionModel;
import com.melvevo.reddit.models.reddit.RichFlairView;
import com.melvevo.reddit.models.reddit.SubmissionModel;
import com.melvevo.reddit.models.reddit.SubscriptionViewModel;
import com.melvevo.reddit.ui.activities.ActivityNavigator;
import com.melvevo.reddit.ui.activities.LayoutMode;
import com.melvevo.reddit.ui.customviews.AwardsView;
import com.melvevo.reddit.ui.customviews.BabushkaText;
import com.melvevo.reddit.ui.customviews.BadgeImageView;
import com.melvevo.reddit.ui.customviews.CommentsCountTextView;
import com.melvevo.reddit.ui.customviews.CrosspostSubmissionView;
import com.melvevo.reddit.ui.customviews.FlairColors;
import com.melvevo.reddit.ui.customviews.LinkLongClickListener;
import com.melvevo.reddit.ui.customviews.LinkMenu;
import com.melvevo.reddit.ui.customviews.LinkOpenListener;
import com.melvevo.reddit.ui.customviews.PollView;
import com.melvevo.reddit.ui.customviews.ReportsView;
import com.melvevo.reddit.ui.customviews.RoundImageView;
import com.melvevo.reddit.ui.customviews.ScoreTextView;
import com.melvevo.reddit.ui.customviews.StateSubmissionView;
import com.melvevo.reddit.ui.customviews.TableTextView;
import com.melvevo.reddit.ui.customviews.buttons.ActiveImageButton;
import com.melvevo.reddit.ui.customviews.buttons.BeatActiveImageButton;
import com.melvevo.reddit.ui.customviews.buttons.DownActiveImageButton;
import com.melvevo.reddit.ui.customviews.buttons.UpActiveImageButton;
import com.melvevo.reddit.ui.customviews.dialogs.AwardsListView;
import com.melvevo.reddit.ui.customviews.menu.MenuOption;
import com.melvevo.reddit.ui.customviews.menu.MenuView;

import de.hdodenhof.circleimageview.CircleImageView;

import app.config.RemoteConfigManager;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import com.makeramen.roundedimageview.RoundedTransformationBuilder;

import java.util.ArrayList;
import java.util.List;

import app.ui.callbacks.SubmissionActionListener;

import com.bumptech.glide.load.MultiTransformation;

import logging.Logger;

import app.menu.MenuOptionFactory;

import net.cachapa.expandablelayout.ExpandableLayout;

import com.bumptech.glide.request.RequestOptions;

import api.RedditSession;

import app.preferences.SettingsUtils;

import text.StringUtils;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import app.util.AppConstants;
import app.util.BlurTransformation;
import app.util.DataSaverChecker;
import app.util.ReadStore;
import app.util.RedditUtils;
import app.util.ThemeUtils;
import app.util.UserTags;

/**
 * The layout mode is fixed per holder through the final viewType, and most display flags are read
 * from settings once in the constructor. A settings or layout change therefore affects only
 * holders created afterwards. A few settings, such as the NSFW blur and NSFW load switches, are
 * read again each time an image loads.
 */
public class SubmissionViewHolder extends RecyclerView.ViewHolder {
    /**
     * Width in pixels that scaled previews are sized against. It stays 0 until setPreviewWidth
     * runs, and in that state a scaled preview is computed as 3 pixels wide, so it needs setting
     * before bind whenever scaled previews are used.
     */
    protected int previewWidth;
    /**
     * Holds the last dialog opened by showMenu or showContextMenu. Those dialogs are built with
     * autoDismiss(false), so the option callback closes them through this field after the choice
     * is handled.
     */
    private MaterialDialog menuDialog;
    /**
     * Body view of the most recent copy dialog. showCopyDialog assigns it and the dialog's copy
     * button reads it to find the selection; it is null until a copy dialog has been built.
     */
    TextView bodyTextView;
    @BindView(R.id.submission_header_selftext_author_rich_flair)
    RichFlairView authorRichFlairTv;
    @BindView(R.id.submission_header_selftext_author)
    TextView authorTv;
    @BindView(R.id.awards_view)
    AwardsView awardsView;
    @BindView(R.id.background_blur)
    protected ImageView blurImageview;
    @BindView(R.id.submission_header_buttons)
    ViewGroup buttonsContainer;
    @BindView(R.id.caption_space)
    View captionSpace;
    @BindView(R.id.submission_header_subreddit_clickable)
    TextView clickableSubredditTv;
    @BindView(R.id.submission_header_comments)
    ImageButton commentsButton;
    @BindView(R.id.submission_header_comment_count)
    CommentsCountTextView commentsTv;
    @BindView(R.id.crosspost_parent)
    CrosspostSubmissionView crosspostSubmissionView;
    @BindView(R.id.row_submission_expandable_layout)
    ExpandableLayout expandableLayout;
    @BindView(R.id.submission_header_flair_box)
    View flairBox;
    @BindView(R.id.submission_header_hide)
    ImageButton hideButton;
    @BindView(R.id.submission_header_info_top)
    BabushkaText infoTop;
    @BindView(R.id.submission_header_moderate)
    ImageButton modButton;
    @BindView(R.id.submission_header_nsfw)
    View nsfwTv;
    /**
     * Model most recently passed to bind or bindSubmission. Listeners, menu builders and actions
     * read it without a null check, so they depend on the holder having been bound first.
     */
    protected SubmissionModel submission;
    @BindView(R.id.submission_header_open)
    ImageButton openButton;
    @BindView(R.id.submission_header_overflow)
    ImageButton overFlowButton;
    @BindView(R.id.submission_header_percent)
    TextView percentTv;
    @BindView(R.id.poll_view)
    PollView pollView;
    @BindView(R.id.preview_image)
    protected BadgeImageView previewImageview;
    @BindView(R.id.submission_header_mark_read)
    ImageButton readButton;
    @BindView(R.id.submission_header_reply)
    ImageButton replyButton;
    @BindView(R.id.submission_header_rich_flair_text)
    RichFlairView richFlairTv;
    @BindView(R.id.submission_header_save)
    BeatActiveImageButton saveButton;
    @BindView(R.id.submission_header_score)
    ScoreTextView scoreTv;
    @BindView(R.id.submission_header_selftext_container)
    View selfContainer;
    @BindView(R.id.submission_preview_selftext)
    TextView selfPreviewTv;
    @BindView(R.id.submission_header_selftext)
    TableTextView selfTv;
    @BindView(R.id.submission_header_share)
    ImageButton shareButton;
    @BindView(R.id.submission_header_spoiler)
    View spoilerTv;
    @BindView(R.id.state_submission_view)
    StateSubmissionView stateSubmissionView;
    @BindView(R.id.submission_header_icon)
    CircleImageView subredditIconIv;
    @BindView(R.id.submission_header_subreddit)
    TextView subredditTv;
    @BindView(R.id.submission_header_thumbnail)
    RoundImageView thumbnailIv;
    @BindView(R.id.submission_header_time)
    TextView timeTv;
    @BindView(R.id.submission_header_title)
    TextView title;
    @BindView(R.id.submission_header_downvote)
    DownActiveImageButton voteDownButton;
    @BindView(R.id.submission_header_upvote)
    UpActiveImageButton voteUpButton;
    /**
     * Set through setClickableOnClick. In detail mode the reply button replaces the comments
     * button, read fading and dimming are skipped, the row click is removed, and the menu gains
     * edit, tag and permalink entries.
     */
    boolean detailMode = false;
    /**
     * Set through setSubredditFeed. It gates the hide button, the sidebar, filter and hide-above
     * menu entries, and the followed-author color in the info line. Together with detail mode it
     * also gates the award entries.
     */
    boolean listingMode = false;
    private boolean showAuthor = false;
    private boolean showFlair = true;
    private boolean flairColored = true;
    private boolean flairClickable = false;
    private boolean authorClickable = true;
    private boolean showPercent = false;
    private boolean showHideButton = false;
    private boolean showReadButton = false;
    private boolean showModButton = true;
    private boolean thumbnailsEnabled = true;
    private boolean useShortScore = true;
    private boolean showSaveButton = true;
    private boolean largeCardPreview = false;
    private boolean blurPreview = false;
    private boolean loadThumbnails = true;
    private boolean compactThumbnail = true;
    private boolean expandableDetails = false;
    private boolean longPressOpensMenu = false;
    private boolean blurNsfw = false;
    private boolean dimImages = false;
    private boolean showSubredditLine = false;
    private boolean showSubredditInfo = true;
    private boolean showSelfPreview = true;
    private boolean showSubredditIcon = false;
    /**
     * Read flag for the bound post. bind loads it from ReadStore and applyReadState changes it; it
     * only has meaning while canMarkRead is true.
     */
    private boolean isRead = false;
    /**
     * Effective mark-read switch, recomputed on every bind as the user setting AND the post not
     * being promoted. All read marking, fading and dimming checks go through it.
     */
    private boolean canMarkRead = false;
    /**
     * Copy of the mark-read setting taken at construction. It is kept separate because bind
     * overwrites canMarkRead for each post.
     */
    private boolean markReadSetting = false;
    /**
     * bind recomputes this from getLoadImagesValue: 0 clears it, 1 sets it, and 2 follows the data
     * saver; any other value keeps the previous row's value. When it is set, both image loaders
     * show the nopic drawable in place of the real image.
     */
    boolean useNoPicPlaceholder = false;
    Context context;
    SubmissionActionListener adapterCallback;
    private boolean showAwards;
    private boolean awardsClickable;
    private boolean useGlide;
    private boolean useLargestPreview;
    /**
     * Assigned partway through the constructor, after the listener wiring that depends on the
     * mode. That is why the wiring reads the constructor parameter instead.
     */
    private final LayoutMode viewType;
    /**
     * The colors below are resolved once from the theme in the constructor and reused on every
     * bind. fadedColor is highlightColor at 70 percent alpha.
     */
    int linkColor;
    int highlightColor;
    int fadedColor;
    int titleColor;
    int mutedColor;
    private final int secondaryTextColor;
    int primaryTextColor;
    int defaultColor;
    /**
     * A single separator span instance that updateInfoLine adds between entries as many times as
     * needed.
     */
    private final BabushkaText.Span separatorSpan;

    /**
     * A long press on the comments button, which carries tag 4, opens the link menu for the post's
     * permalink. A long press on views without that tag, such as the thumbnail, preview and open
     * button, opens the submission menu for the post's url. Returning true consumes the press so
     * no click follows.
     */
    public class ShareLongClickListener implements View.OnLongClickListener {
        @Override
        public boolean onLongClick(View view) {
            // The cast holds because the constructor stores only Integer tags on these views.
            if (view.getTag() != null && ((Integer) view.getTag()).intValue() == 4) {
                LinkMenu.openLinkMenu(SubmissionViewHolder.this.context,
                        SubmissionViewHolder.this.submission.getPermalink());
            } else {
                LinkMenu.openSubmissionMenu(SubmissionViewHolder.this.context,
                        SubmissionViewHolder.this.submission.getUrl(), SubmissionViewHolder.this.submission);
            }
            return true;
        }
    }

    /**
     * Attached to the subreddit name and icon only when the subreddit line setting is on;
     * openSubreddit then decides whether to navigate.
     */
    private class SubredditClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            SubmissionViewHolder.this.openSubreddit();
        }
    }

    /**
     * A long press on the clickable subreddit name or icon shows the short subreddit menu from
     * buildSubredditOptions.
     */
    private class SubredditLongClickListener implements View.OnLongClickListener {
        @Override
        public boolean onLongClick(View view) {
            SubmissionViewHolder.this.showLongPressMenu(view);
            return true;
        }
    }

    /**
     * Opens the post's content. Self posts go to comments and galleries go to the gallery viewer
     * at index 0. Every other post is routed by getType to the matching ActivityNavigator opener,
     * and the checked openers also receive the detail mode.
     */
    public class ContentClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            SubmissionViewHolder holder = SubmissionViewHolder.this;
            if (holder.submission.isSelf()) {
                holder.openComments();
            } else if (holder.submission.isGallery()) {
                holder.openMedia(0);
            } else {
                // Type codes not listed here go to the media opener when isMediaPost is true, and
                // otherwise open the post url as a plain link.
                switch (holder.submission.getType()) {
                    case 1:
                        ActivityNavigator.openImageSubmissionChecked(holder.context, holder.submission, holder.detailMode);
                        break;
                    case 2:
                        ActivityNavigator.openVideoByPreference(holder.context, holder.submission);
                        break;
                    case 3:
                        ActivityNavigator.openVideoChecked(holder.context, holder.submission, holder.detailMode);
                        break;
                    case 4:
                    case 5:
                    case 6:
                    case 10:
                    case 18:
                    case 19:
                        ActivityNavigator.openMediaSubmissionChecked(holder.context, holder.submission, holder.detailMode);
                        break;
                    case 7:
                        ActivityNavigator.openVideoSubmissionChecked(holder.context, holder.submission, holder.detailMode);
                        break;
                    case 8:
                        ActivityNavigator.openGifMediaChecked(holder.context, holder.submission, holder.detailMode);
                        break;
                    case 14:
                        ActivityNavigator.openXkcdSubmissionChecked(holder.context, holder.submission, holder.detailMode);
                        break;
                    case 15:
                        ActivityNavigator.openDeviantGalleryChecked(holder.context, holder.submission, holder.detailMode);
                        break;
                    case 16:
                        ActivityNavigator.openMediaChecked(holder.context, holder.submission, holder.detailMode);
                        break;
                    case 17:
                        ActivityNavigator.openVideoSubmissionAccessChecked(holder.context, holder.submission, holder.detailMode);
                        break;
                    default:
                        if (holder.submission.isMediaPost()) {
                            ActivityNavigator.openMediaSubmissionChecked(holder.context, holder.submission, holder.detailMode);
                            break;
                        }
                        ActivityNavigator.openLink(holder.context, holder.submission.getUrl());
                        break;
                }
                // Only the type-routed branch marks the post read here. The self branch marks read
                // through openComments (when a callback exists) and the gallery branch through
                // openMedia, so all three paths end with the post read when marking is enabled.
                holder.setReadState(holder.submission, true);
            }
        }
    }

    /**
     * Used as the row and preview long-press handler in Grid and Previews modes, where the main
     * menu is reached by long press.
     */
    private class MenuLongClickListener implements View.OnLongClickListener {
        @Override
        public boolean onLongClick(View view) {
            SubmissionViewHolder.this.showMainMenu(view);
            return true;
        }
    }

    private class CommentsClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            SubmissionViewHolder.this.openComments();
        }
    }

    /**
     * Tap toggle for the expandable modes; it is used in place of the comments click only when
     * longPressOpensMenu is set.
     */
    private class ExpandToggleClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            SubmissionViewHolder.this.toggleExpanded();
        }
    }

    /**
     * Long-press toggle for the expandable modes. It returns true so the long press does not also
     * produce a click.
     */
    private class ExpandToggleLongClickListener implements View.OnLongClickListener {
        @Override
        public boolean onLongClick(View view) {
            SubmissionViewHolder.this.toggleExpanded();
            return true;
        }
    }

    /** Dispatches clicks on the header buttons by the tag set in the constructor. */
    private class TagClickListener implements View.OnClickListener {
        /**
         * The constructor sets these tags: 0 upvote, 1 downvote, 2 save, 3 open, 4 comments, 5
         * overflow, 6 self text, 8 reply, 9 hide, 10 read, 11 share, 12 moderate. A view with no
         * tag does nothing. Changing a tag number there needs the matching case changed here, and
         * tag 4 is also checked by ShareLongClickListener.
         */
        @Override
        public void onClick(View view) {
            if (view.getTag() == null) {
                return;
            }
            SubmissionViewHolder holder = SubmissionViewHolder.this;
            switch ((Integer) view.getTag()) {
                case 0:
                    holder.upvote();
                    break;
                case 1:
                    holder.downvote();
                    break;
                case 2:
                    holder.toggleSave();
                    break;
                case 3:
                    // The open button marks the post read first, then opens its url directly,
                    // skipping the type routing done by ContentClickListener.
                    holder.setReadState(holder.submission, true);
                    ActivityNavigator.openLink(holder.context, holder.submission.getUrl());
                    break;
                case 4:
                // Tag 6 is the self text view, whose parent-click callback lands here, so tapping
                // body text behaves like the comments button.
                case 6:
                    holder.openComments();
                    break;
                case 5:
                    holder.showMainMenu(view);
                    break;
                case 8: {
                    SubmissionActionListener listener = holder.adapterCallback;
                    if (listener != null) {
                        listener.reply(holder.submission);
                    }
                    break;
                }
                case 9:
                    holder.hideSubmission();
                    break;
                case 10:
                    // Marks the post read only if it is not already read, then hands the position
                    // to the adapter callback. An unbound holder reports -1
                    // (RecyclerView.NO_POSITION) and is skipped.
                    if (!holder.isRead) {
                        holder.setReadState(holder.submission, true);
                    }
                    if (holder.adapterCallback != null && holder.getBindingAdapterPosition() != -1) {
                        holder.adapterCallback.lockPostAt(holder.getBindingAdapterPosition());
                    }
                    break;
                case 11:
                    holder.showContextMenu(view);
                    break;
                case 12:
                    holder.showModMenu(view);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Hook for subclasses. Returning true makes bind hide both the thumbnail and the preview, and
     * shows the caption space when the post has HTML self text.
     */
    protected boolean shouldSkipMedia() {
        return false;
    }

    /**
     * Order matters: the row stub must be inflated before ButterKnife binds, or the views inside
     * it would not exist to bind. Settings flags are read before listeners are attached, because
     * several of the attachments depend on them.
     */
    public SubmissionViewHolder(View view, SubmissionActionListener adapterCallback, LayoutMode viewType) {
        super(view);
        inflateMainLayout(view);
        ButterKnife.bind(this, view);
        this.context = view.getContext();
        this.adapterCallback = adapterCallback;
        // A null typeface from settings leaves the layout's own font in place; the same holds for
        // the body and preview fonts below.
        Typeface titleTypeface = SettingsUtils.getInstance().getTitleTypeface(this.context);
        TextView textView = this.title;
        if (textView != null && titleTypeface != null) {
            textView.setTypeface(titleTypeface);
        }
        Typeface commentsTypeface = SettingsUtils.getInstance().getCommentsTypeface(this.context);
        TableTextView tableTextView = this.selfTv;
        if (tableTextView != null && commentsTypeface != null) {
            tableTextView.setTypeface(commentsTypeface);
        }
        TextView textView2 = this.selfPreviewTv;
        if (textView2 != null && commentsTypeface != null) {
            textView2.setTypeface(commentsTypeface);
        }
        this.showAuthor = SettingsUtils.getInstance().isInfoUsername();
        this.showFlair = SettingsUtils.getInstance().isInfoPostFlair();
        this.showPercent = SettingsUtils.getInstance().isInfoPostUpvotePercentage();
        this.showHideButton = SettingsUtils.getInstance().isShowHide();
        this.thumbnailsEnabled = SettingsUtils.getInstance().isThumbnailsEnabled();
        this.useShortScore = SettingsUtils.getInstance().isInfoPostShortenScore();
        this.showSaveButton = SettingsUtils.getInstance().isShowSaveButton();
        this.canMarkRead = SettingsUtils.getInstance().isMarkRead();
        // Kept so bind can recompute canMarkRead for each post from the original setting.
        this.markReadSetting = this.canMarkRead;
        this.showReadButton = SettingsUtils.getInstance().isShowRead();
        // In this constructor both flags are on only in Cards mode. setClickableOnClick(true)
        // later turns them on from settings in any mode.
        this.largeCardPreview = viewType == LayoutMode.Cards && SettingsUtils.getInstance().isCardsFullPreview();
        this.blurPreview = viewType == LayoutMode.Cards && SettingsUtils.getInstance().isBlurNsfwImages();
        this.loadThumbnails = SettingsUtils.getInstance().isThumbnailsEnabled();
        // Compact thumbnails apply to Dense rows with the compact-thumbnail setting, or to
        // MiniCards rows with the mini-cards compact setting; every other mode gets false.
        boolean compact = viewType == LayoutMode.Dense && SettingsUtils.getInstance().isCompactThumbnail()
                || viewType == LayoutMode.MiniCards && SettingsUtils.getInstance().isMiniCardsCompact();
        this.compactThumbnail = compact;
        // Expandable details need Dense or MiniCards, a non-compact row, and the setting.
        // collapseIfNeeded acts only when this is true.
        this.expandableDetails = (viewType == LayoutMode.Dense || viewType == LayoutMode.MiniCards) && !compact
                && SettingsUtils.getInstance().isExpandableDetails();
        this.blurNsfw = SettingsUtils.getInstance().isBlurNsfwImages();
        this.dimImages = SettingsUtils.getInstance().isMarkReadDimImages();
        this.showSubredditLine = SettingsUtils.getInstance().isShowSubredditLine();
        // Controls the clickable author span in the info line, in Cards mode only. The separate
        // author text view click further down depends on the setting alone.
        this.authorClickable = SettingsUtils.getInstance().isPostClickableUsername() && viewType == LayoutMode.Cards;
        this.showSelfPreview = SettingsUtils.getInstance().isCardsPreviewSelf();
        this.flairColored = SettingsUtils.getInstance().isFlairColors();
        this.flairClickable = SettingsUtils.getInstance().isFlairClickable();
        this.showSubredditIcon = SettingsUtils.getInstance().isShowSubredditIcon();
        this.showAwards = SettingsUtils.getInstance().isShowAwardsPosts();
        this.awardsClickable = this.showAwards && SettingsUtils.getInstance().isClickableAwardsPosts();
        this.useGlide = RemoteConfigManager.shouldUseGlide();
        this.useLargestPreview = RemoteConfigManager.isUseLargestPreview();
        // Runs while detailMode is still false, so at construction the reply button is hidden and
        // the comments button is shown until setClickableOnClick changes them.
        updateButtonVisibility(this.detailMode);
        ContentClickListener contentClickListener = new ContentClickListener();
        View.OnClickListener commentsClickListener = new CommentsClickListener();
        ExpandToggleLongClickListener expandToggleLongClickListener = new ExpandToggleLongClickListener();
        ExpandToggleClickListener expandToggleClickListener = new ExpandToggleClickListener();
        MenuLongClickListener menuLongClickListener = new MenuLongClickListener();
        ShareLongClickListener shareLongClickListener = new ShareLongClickListener();
        // The thumbnail opens content on tap and the submission menu on long press.
        View view2 = this.thumbnailIv;
        if (view2 != null) {
            view2.setOnClickListener(contentClickListener);
            view2.setOnLongClickListener(shareLongClickListener);
        }
        // Subreddit views get click handlers only when the subreddit line is shown. bind later
        // makes subredditTv clickable only if it has listeners, so with the line off it stays
        // inert.
        if (this.showSubredditLine) {
            View view3 = this.subredditTv;
            if (view3 != null) {
                view3.setOnClickListener(new SubredditClickListener());
            }
            View view4 = this.clickableSubredditTv;
            if (view4 != null) {
                view4.setOnClickListener(new SubredditClickListener());
                view4.setOnLongClickListener(new SubredditLongClickListener());
            }
            View view5 = this.subredditIconIv;
            if (view5 != null) {
                view5.setOnClickListener(new SubredditClickListener());
                view5.setOnLongClickListener(new SubredditLongClickListener());
            }
        }
        View view6 = this.previewImageview;
        if (view6 != null) {
            view6.setOnClickListener(contentClickListener);
            // Reads the parameter because the viewType field is assigned further down. In Grid and
            // Previews a long press on the preview opens the main menu; in other modes it opens
            // the submission menu.
            if (isLargePreviewMode(viewType)) {
                view6.setOnLongClickListener(menuLongClickListener);
            } else {
                view6.setOnLongClickListener(shareLongClickListener);
            }
        }
        if (this.authorTv != null && SettingsUtils.getInstance().isPostClickableUsername()) {
            setupAuthorClick();
        }
        TagClickListener tagClickListener = new TagClickListener();
        // All header buttons share one TagClickListener and are told apart by these Integer tags.
        View view7 = this.voteUpButton;
        if (view7 != null) {
            view7.setOnClickListener(tagClickListener);
            view7.setTag(0);
        }
        View view8 = this.voteDownButton;
        if (view8 != null) {
            view8.setOnClickListener(tagClickListener);
            view8.setTag(1);
        }
        View view9 = this.saveButton;
        if (view9 != null) {
            view9.setOnClickListener(tagClickListener);
            view9.setTag(2);
        }
        View view10 = this.openButton;
        if (view10 != null) {
            view10.setOnLongClickListener(shareLongClickListener);
            view10.setOnClickListener(tagClickListener);
            view10.setTag(3);
            // The visibility codes 0 and 8 are View.VISIBLE and View.GONE, chosen here per button
            // from settings.
            view10.setVisibility(SettingsUtils.getInstance().isPostShowOpenButton() ? 0 : 8);
        }
        View view11 = this.commentsButton;
        if (view11 != null) {
            view11.setOnLongClickListener(shareLongClickListener);
            view11.setOnClickListener(tagClickListener);
            view11.setTag(4);
            view11.setVisibility(SettingsUtils.getInstance().isPostShowCommentsButton() ? 0 : 8);
        }
        View view12 = this.shareButton;
        if (view12 != null) {
            view12.setOnClickListener(tagClickListener);
            view12.setTag(11);
            view12.setVisibility(SettingsUtils.getInstance().isPostShowShareButton() ? 0 : 8);
        }
        View view13 = this.replyButton;
        if (view13 != null) {
            view13.setOnClickListener(tagClickListener);
            view13.setTag(8);
        }
        View view14 = this.hideButton;
        if (view14 != null) {
            view14.setOnClickListener(tagClickListener);
            view14.setTag(9);
        }
        View view15 = this.readButton;
        if (view15 != null) {
            view15.setOnClickListener(tagClickListener);
            view15.setTag(10);
        }
        View view16 = this.modButton;
        if (view16 != null) {
            view16.setOnClickListener(tagClickListener);
            view16.setTag(12);
        }
        View view17 = this.overFlowButton;
        if (view17 != null) {
            view17.setOnClickListener(tagClickListener);
            view17.setTag(5);
        }
        // Link taps and link long presses inside the body go to the link handlers. Taps on
        // non-link text reach the tag listener as tag 6, and long presses open the copy dialog
        // with the title and body.
        TableTextView tableTextView2 = this.selfTv;
        if (tableTextView2 != null) {
            tableTextView2.setLinkClickedListener(new LinkOpenListener(this.context));
            tableTextView2.setLongPressedLinkListener(new LinkLongClickListener(this.context));
            tableTextView2.setParentClickListener(tagClickListener);
            tableTextView2.setParentLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    SubmissionViewHolder holder = SubmissionViewHolder.this;
                    holder.copySelfText(holder.context, holder.submission);
                    return true;
                }
            });
            tableTextView2.setTag(6);
        }
        TextView textView3 = this.selfPreviewTv;
        if (textView3 != null) {
            RedditUtils.applyDefaultBackground(this.context, textView3);
        }
        View view18 = this.selfContainer;
        if (view18 != null) {
            RedditUtils.applyDefaultBackground(this.context, view18);
        }
        StateSubmissionView view19 = this.stateSubmissionView;
        if (view19 != null) {
            RedditUtils.applyDefaultBackground(this.context, view19);
        }
        View view20 = this.pollView;
        if (view20 != null) {
            // The poll view opens the poll page in the link handler.
            view20.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SubmissionModel model = SubmissionViewHolder.this.submission;
                    // The page opens only while the poll is still running; with no poll data or an
                    // ended poll the tap does nothing.
                    if (model.getPollData() != null && !model.getPollData().hasEnded()) {
                        ActivityNavigator.openLink(SubmissionViewHolder.this.context,
                                "https://www.reddit.com/poll/" + model.getId());
                    }
                }
            });
        }
        // When flair coloring is off, a fixed rounded background is applied once here, and
        // updateFlair passes false for coloring on each bind. A tap opens the flair search only
        // when clickable flair is enabled.
        RichFlairView richFlairView = this.richFlairTv;
        if (richFlairView != null && this.showFlair) {
            if (!this.flairColored) {
                RedditUtils.setRoundedBackground(richFlairView,
                        this.context.getResources().getDimensionPixelSize(R.dimen.flair_corner_radius),
                        AppConstants.flairBackgroundColor);
            }
            if (this.flairClickable) {
                richFlairView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        SubmissionViewHolder holder = SubmissionViewHolder.this;
                        ActivityNavigator.openFlairSearch(holder.context, holder.submission);
                    }
                });
            }
        }
        // Awards are hidden entirely when the setting is off. Taps open the awards list only when
        // the clickable-awards setting is also on.
        View view21 = this.awardsView;
        if (view21 != null) {
            view21.setVisibility(this.showAwards ? 0 : 8);
            if (this.awardsClickable) {
                view21.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        SubmissionViewHolder holder = SubmissionViewHolder.this;
                        AwardsListView.showAwards(holder.context, holder.submission);
                    }
                });
            }
        }
        this.viewType = viewType;
        // Row click and long press depend on the mode. Compact-thumbnail Dense and MiniCards rows
        // only open comments. Other Dense, MiniCards and Compact rows open comments on tap and
        // toggle expansion on long press, or also toggle on tap when longPressOpensMenu is set.
        // Grid and Previews add the main menu on long press.
        switch (viewType) {
            case MiniCards:
            case Dense: {
                if (this.compactThumbnail) {
                    view.setOnClickListener(commentsClickListener);
                    break;
                }
                view.setOnClickListener(this.longPressOpensMenu ? expandToggleClickListener : commentsClickListener);
                view.setOnLongClickListener(expandToggleLongClickListener);
                View view22 = this.awardsView;
                // Gives the clickable awards view the same expand toggle on long press as the row.
                if (view22 != null && this.awardsClickable) {
                    view22.setOnLongClickListener(expandToggleLongClickListener);
                }
                View view23 = this.buttonsContainer;
                if (view23 != null) {
                    // Expandable modes paint the button strip with the theme's highlight
                    // background.
                    view23.setBackgroundColor(ThemeUtils.resolveColorAttr(R.attr.HighlightBackground, this.context));
                }
                break;
            }
            case Compact: {
                view.setOnLongClickListener(expandToggleLongClickListener);
                view.setOnClickListener(this.longPressOpensMenu ? expandToggleClickListener : commentsClickListener);
                View view24 = this.awardsView;
                if (view24 != null && this.awardsClickable) {
                    view24.setOnLongClickListener(expandToggleLongClickListener);
                }
                break;
            }
            case Grid:
            case Previews:
                view.setOnLongClickListener(menuLongClickListener);
                // falls through: these modes also open comments on click
            default:
                view.setOnClickListener(commentsClickListener);
                break;
        }
        this.linkColor = ThemeUtils.getAccentColor(this.context);
        this.highlightColor = ThemeUtils.getStickyTextColor(this.context);
        // A 0.7 factor keeps the sticky color's hue at 70 percent opacity.
        this.fadedColor = ThemeUtils.adjustAlpha(this.highlightColor, 0.7f);
        this.titleColor = ThemeUtils.getTitleTextColor(this.context);
        this.mutedColor = ThemeUtils.getReadTextColor(this.context);
        this.secondaryTextColor = ThemeUtils.resolveColorAttr(R.attr.SecondaryTextColor, this.context);
        this.primaryTextColor = ThemeUtils.resolveColorAttr(R.attr.PrimaryTextColor, this.context);
        this.defaultColor = ThemeUtils.getPrimaryTextColor(this.context);
        // Built once with the secondary text color; it is a middle dot padded by spaces and is
        // reused across all info-line entries.
        this.separatorSpan = new BabushkaText.Span.Builder(" \u00b7 ").setColor(this.secondaryTextColor).build();
        TextView textView4 = this.authorTv;
        if (textView4 != null) {
            textView4.setTextColor(this.linkColor);
        }
        TextView textView5 = this.subredditTv;
        if (textView5 != null) {
            textView5.setTextColor(this.linkColor);
        }
        // A configured line count of zero or less turns the self text preview off for this holder.
        // A positive count caps the preview; for example, 3 allows at most three lines.
        if (this.showSelfPreview && this.selfPreviewTv != null) {
            if (SettingsUtils.getInstance().getCardsPreviewSelfLines() > 0) {
                this.selfPreviewTv.setMaxLines(SettingsUtils.getInstance().getCardsPreviewSelfLines());
            } else {
                this.showSelfPreview = false;
            }
        }
    }

    /**
     * Grid and Previews are the modes that show a large preview per row and reach the main menu by
     * long press.
     */
    private boolean isLargePreviewMode(LayoutMode layoutMode) {
        return layoutMode == LayoutMode.Grid || layoutMode == LayoutMode.Previews;
    }

    /**
     * Fills the row's stub with one of four layouts, chosen by the legacy-cards and left-handed
     * settings. A row layout without the stub inflates nothing here.
     */
    private void inflateMainLayout(View view) {
        ViewStub viewStub = (ViewStub) view.findViewById(R.id.main_layout_stub);
        if (viewStub != null) {
            if (SettingsUtils.getInstance().isCardsLegacy()) {
                viewStub.setLayoutResource(SettingsUtils.getInstance().isLeftHanded()
                        ? R.layout.row_submission_default_main_legacy_thumb_left
                        : R.layout.row_submission_default_main_legacy);
                viewStub.inflate();
            } else {
                viewStub.setLayoutResource(SettingsUtils.getInstance().isLeftHanded()
                        ? R.layout.row_submission_default_main_thumb_left
                        : R.layout.row_submission_default_main);
                viewStub.inflate();
            }
        }
    }

    /**
     * Reverses setMaxLinesEllipsized by lifting the line cap and removing the ellipsis.
     */
    private void expandTextLines(TextView textView) {
        if (textView != null) {
            textView.setMaxLines(Integer.MAX_VALUE);
            textView.setEllipsize(null);
        }
    }

    private void setAuthorText(String str) {
        TextView textView = this.authorTv;
        if (textView != null) {
            textView.setText(str);
        }
    }

    /**
     * Author flair next to the body is shown only when the comment user-flair setting is on and a
     * flair exists. The post-flair setting is passed as the second argument.
     */
    private void bindAuthorFlair(FlairModel flairModel) {
        if (SettingsUtils.getInstance().isCommentsUserFlair()) {
            RichFlairView richFlairView = this.authorRichFlairTv;
            if (richFlairView != null && flairModel != null) {
                richFlairView.bindFlair(flairModel, SettingsUtils.getInstance().isInfoPostFlair());
            }
        }
    }

    private void setSavedState(boolean saved) {
        setSaveButtonState(saved, false);
    }

    /**
     * Sets the save button state with or without animation. Layouts without a save button skip
     * this, and buildMainOptions offers save as a menu entry instead.
     */
    public void setSaveButtonState(boolean saved, boolean animate) {
        ActiveImageButton activeImageButton = this.saveButton;
        if (activeImageButton != null) {
            activeImageButton.setState(saved, animate);
        }
    }

    public void setSaveButtonStateAnimated(boolean saved) {
        setSaveButtonState(saved, true);
    }

    /**
     * Entities are unescaped before the HTML is parsed, and trailing whitespace is trimmed from
     * the result. Null or empty input leaves the current text unchanged.
     */
    private void setPreviewText(String str) {
        if (this.selfPreviewTv != null && !TextUtils.isEmpty(str)) {
            Spanned fromHtml = Html.fromHtml(StringUtils.unescapeHtml(str));
            this.selfPreviewTv.setText(RedditUtils.trimTrailing(fromHtml));
        }
    }

    /**
     * Animated score refresh, used after a local vote.
     */
    public void updateScore(SubmissionModel model) {
        updateScoreView(model, true);
    }

    /**
     * Must run before bind to affect it, because bind reads detailMode throughout. Turning detail
     * mode on also enables the large preview and preview blur from settings regardless of layout
     * mode, and removes the row click.
     */
    public void setClickableOnClick(boolean detailMode) {
        this.detailMode = detailMode;
        updateButtonVisibility(detailMode);
        if (detailMode) {
            this.largeCardPreview = SettingsUtils.getInstance().isCardsFullPreview();
            this.blurPreview = SettingsUtils.getInstance().isBlurNsfwImages();
            this.itemView.setOnClickListener(null);
        }
    }

    public void setSubredditFeed(boolean listingMode) {
        this.listingMode = listingMode;
    }

    /**
     * Sends the chosen award id to the adapter callback with the current position. An unbound
     * holder (-1) or a missing callback does nothing.
     */
    private void giveAward(String awardId) {
        if (this.adapterCallback != null) {
            int bindingAdapterPosition = getBindingAdapterPosition();
            if (bindingAdapterPosition == -1) {
                return;
            }
            this.adapterCallback.replyToPostAt(bindingAdapterPosition, this.submission, awardId);
        }
    }

    /**
     * Forwards the post and its position to the adapter callback. No callback, or an unbound
     * holder reporting -1, does nothing.
     */
    private void hideSubmission() {
        if (this.adapterCallback != null) {
            int bindingAdapterPosition = getBindingAdapterPosition();
            if (bindingAdapterPosition == -1) {
                return;
            }
            this.adapterCallback.voteUpAt(bindingAdapterPosition, this.submission);
        }
    }

    /**
     * A positive vote lights only the up button, a negative vote lights only the down button, and
     * zero clears both.
     */
    public void setVoteState(int vote, boolean animate) {
        ActiveImageButton activeImageButton = this.voteUpButton;
        if (activeImageButton != null) {
            activeImageButton.setState(vote > 0, animate);
        }
        ActiveImageButton activeImageButton2 = this.voteDownButton;
        if (activeImageButton2 != null) {
            activeImageButton2.setState(vote < 0, animate);
        }
    }

    public void setVoteStateAnimated(int vote) {
        setVoteState(vote, true);
    }

    /**
     * Compact mode uses the compact number format even when the short-score setting is off. The
     * score view receives state 1 for a negative vote, 0 for a positive vote and 2 for no vote.
     */
    private void updateScoreView(SubmissionModel model, boolean animate) {
        if (this.scoreTv != null) {
            String valueOf = String.valueOf(model.getScore());
            String str = this.useShortScore || this.viewType == LayoutMode.Compact
                    ? RedditUtils.formatCompactNumber(model.getScore()) : valueOf;
            this.scoreTv.setText(str);
            if (model.getVote() < 0) {
                this.scoreTv.setVoteState(1, animate);
            } else if (model.getVote() > 0) {
                this.scoreTv.setVoteState(0, animate);
            } else {
                this.scoreTv.setVoteState(2, animate);
            }
        }
    }

    private void updateComments(SubmissionModel model) {
        CommentsCountTextView commentsCountTextView = this.commentsTv;
        if (commentsCountTextView != null) {
            commentsCountTextView.setValue(model.getCommentCount());
        }
    }

    private void updateNsfw(SubmissionModel model) {
        View view = this.nsfwTv;
        if (view != null) {
            view.setVisibility(model.isNsfw() ? 0 : 8);
        }
    }

    private void updateSpoilerVisibility(SubmissionModel model) {
        View view = this.spoilerTv;
        if (view != null) {
            view.setVisibility(model.isSpoiler() ? 0 : 8);
        }
    }

    /**
     * The parameter is not read. The awards come from the submission field, which bind has already
     * set to the same model.
     */
    private void updateAwards(PublicContributionModel contributionModel) {
        AwardsView awardsView2 = this.awardsView;
        if (awardsView2 != null && this.showAwards) {
            awardsView2.setAwards(this.submission);
        }
    }

    /**
     * Only makes the button visible, and only in listing mode with the setting on. In all other
     * cases the layout's existing visibility is left alone.
     */
    private void updateHideButton() {
        View view = this.hideButton;
        if (view != null && this.listingMode && this.showHideButton) {
            view.setVisibility(0);
        }
    }

    /**
     * Shown only when the moderator button flag is set and the user can moderate this post; hidden
     * otherwise.
     */
    private void updateModButton() {
        View view = this.modButton;
        if (view != null) {
            view.setVisibility(this.showModButton && this.submission.canModerate() ? 0 : 8);
        }
    }

    /**
     * Like the hide button, this only turns the read button on, and only outside detail mode with
     * the setting enabled.
     */
    private void updateReadButton() {
        View view = this.readButton;
        if (view != null && this.showReadButton && !this.detailMode) {
            view.setVisibility(0);
        }
    }

    /**
     * Applies in detail mode only, and a negative ratio is skipped. The ratio is truncated rather
     * than rounded: 0.876 gives (int) 87.6 = 87 and the text "(87%)".
     */
    public void updatePercent(SubmissionModel model) {
        if (this.detailMode && this.showPercent && this.percentTv != null && model.getUpvoteRatio() >= 0.0) {
            this.percentTv.setVisibility(0);
            this.percentTv.setText("(" + (int) (model.getUpvoteRatio() * 100.0) + "%)");
        }
    }

    private void updateTime(SubmissionModel model) {
        TextView textView = this.timeTv;
        if (textView != null) {
            textView.setText(model.getTimeAgo());
        }
    }

    /**
     * For crossposts, shows the parent post card and hides the thumbnail. bind calls this last, so
     * it overrides the thumbnail choice made earlier in bind.
     */
    private void updateCrosspost() {
        if (this.crosspostSubmissionView != null) {
            if (this.submission.hasCrosspostParent() && this.submission.getCrosspostParent() != null) {
                this.crosspostSubmissionView.setSubmission(this.submission.getCrosspostParent());
                hideThumbnail();
                this.crosspostSubmissionView.setVisibility(0);
            } else {
                this.crosspostSubmissionView.setVisibility(8);
            }
        }
    }

    private void updateStateView() {
        StateSubmissionView stateSubmissionView2 = this.stateSubmissionView;
        if (stateSubmissionView2 != null) {
            stateSubmissionView2.setState(this.submission);
        }
    }

    /**
     * Opens the author's profile from the author text view. The null check covers taps that arrive
     * before any bind.
     */
    private void setupAuthorClick() {
        View view = this.authorTv;
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SubmissionViewHolder holder = SubmissionViewHolder.this;
                    SubmissionModel model = holder.submission;
                    if (model != null) {
                        ActivityNavigator.openUserActivity(holder.context, model.getAuthor());
                    }
                }
            });
        }
    }

    /**
     * The flair box is shown and hidden together with the flair view, so an empty box is not left
     * behind.
     */
    private void updateFlair(SubmissionModel model) {
        if (this.richFlairTv != null) {
            if (this.showFlair && model.hasFlair()) {
                this.richFlairTv.bindFlair(model.getFlair(), this.flairColored);
                this.richFlairTv.setVisibility(0);
                View view = this.flairBox;
                if (view != null) {
                    view.setVisibility(0);
                }
            } else {
                this.richFlairTv.setVisibility(8);
                View view2 = this.flairBox;
                if (view2 != null) {
                    view2.setVisibility(8);
                }
            }
        }
    }

    /**
     * The reply and comments buttons are mutually exclusive: detail mode shows reply, list mode
     * shows comments.
     */
    private void updateButtonVisibility(boolean detailMode) {
        View view = this.replyButton;
        if (view != null) {
            view.setVisibility(detailMode ? 0 : 8);
        }
        View view2 = this.commentsButton;
        if (view2 != null) {
            view2.setVisibility(detailMode ? 8 : 0);
        }
    }

    private void setSelfText(String str) {
        TableTextView tableTextView = this.selfTv;
        if (tableTextView != null) {
            tableTextView.setTextHtml(str);
        }
    }

    private void showSelfText() {
        View view = this.selfContainer;
        if (view != null) {
            view.setVisibility(0);
        }
        View view2 = this.selfTv;
        if (view2 != null) {
            view2.setVisibility(0);
        }
    }

    private void hideSelfText() {
        View view = this.selfContainer;
        if (view != null) {
            view.setVisibility(8);
        }
        View view2 = this.selfTv;
        if (view2 != null) {
            view2.setVisibility(8);
        }
    }

    private void displaySelfPreview() {
        View view = this.selfPreviewTv;
        if (view != null) {
            view.setVisibility(0);
        }
    }

    private void hideSelfPreview() {
        View view = this.selfPreviewTv;
        if (view != null) {
            view.setVisibility(8);
        }
    }

    /**
     * The clickable copy of the subreddit name is filled only when the subreddit line is shown.
     */
    private void updateSubredditText(SubmissionModel model) {
        TextView textView = this.subredditTv;
        if (textView != null) {
            textView.setText(RedditUtils.getSubredditPath(model.getSubreddit()));
        }
        if (this.showSubredditLine) {
            TextView textView2 = this.clickableSubredditTv;
            if (textView2 != null) {
                textView2.setText(RedditUtils.getSubredditPath(model.getSubreddit()));
            }
        }
    }

    /**
     * The icon is hidden for posts with the unread flag and in detail mode. Otherwise it is loaded
     * through the given request manager.
     */
    private void updateSubredditIcon(SubmissionModel model, RequestManager requestManager) {
        if (this.subredditIconIv != null) {
            if (this.showSubredditIcon && !model.isUnreadFlag() && !this.detailMode) {
                this.subredditIconIv.setVisibility(0);
                RedditUtils.loadSubscriptionIcon(this.subredditIconIv, new SubscriptionViewModel(model), requestManager);
            } else {
                this.subredditIconIv.setVisibility(8);
            }
        }
    }

    /**
     * Requires login. For a crosspost whose parent is loaded, the crosspost screen receives the
     * parent, so crossposting a crosspost targets the source post.
     */
    private void crosspost() {
        if (RedditSession.getInstance().isLoggedOut()) {
            this.adapterCallback.onLoginRequired();
            return;
        }
        SubmissionModel model = this.submission;
        if (model.hasCrosspostParent()) {
            SubmissionModel parent = model.getCrosspostParent();
            if (parent != null) {
                model = parent;
            }
        }
        ActivityNavigator.openCrosspost(this.context, model);
    }

    /**
     * Posts with the unread flag open their subreddit only in detail mode; elsewhere the tap does
     * nothing.
     */
    private void openSubreddit() {
        if (!this.submission.isUnreadFlag() || this.detailMode) {
            ActivityNavigator.openSubredditInContext(this.context, new SubscriptionViewModel(this.submission));
        }
    }

    /**
     * The dialog is created with autoDismiss(false). A selection therefore runs the action first
     * and then closes the dialog stored in menuDialog.
     */
    private void showMenu(View view, List<MenuOption> list) {
        MenuView menuView = new MenuView(view.getContext());
        menuView.setCallback(new MenuView.MenuCallback() {
            @Override
            public void onOptionSelected(MenuOption option) {
                SubmissionViewHolder.this.handleMenuOption(option);
                if (SubmissionViewHolder.this.menuDialog != null) {
                    SubmissionViewHolder.this.menuDialog.dismiss();
                }
            }
        });
        menuView.setMenuOptions(list);
        this.menuDialog = new MaterialDialog.Builder(view.getContext()).customView(menuView, false).autoDismiss(false).show();
    }

    private List<MenuOption> buildShareOptions() {
        return MenuOptionFactory.createSubmissionShareOptions(this.context, this.submission);
    }

    private List<MenuOption> buildCopyOptions() {
        return MenuOptionFactory.createSubmissionCopyOptions(this.context, this.submission);
    }

    /**
     * Sidebar and filter entries appear only in listings, and add-to-galnonia needs an adapter
     * callback, so the list can be empty.
     */
    private List<MenuOption> buildSubredditOptions() {
        List<MenuOption> arrayList = new ArrayList<>();
        if (this.listingMode) {
            arrayList.add(new MenuOption().setType(R.id.action_sidebar).setTitleRes(R.string.subreddit_info)
                    .setIconRes(R.drawable.ic_info_outline_24dp));
            arrayList.add(new MenuOption().setType(R.id.action_filter_subreddit)
                    .setSubtitle(this.context.getString(R.string.popup_filter,
                            RedditUtils.getSubredditPath(this.submission.getSubreddit())))
                    .setIconRes(R.drawable.ic_volume_muted_24dp));
        }
        if (this.adapterCallback != null) {
            arrayList.add(new MenuOption().setType(R.id.action_add_to_multi).setTitleRes(R.string.galnonia_add)
                    .setIconRes(R.drawable.ic_playlist_add_black_24dp));
        }
        return arrayList;
    }

    /**
     * Builds the moderator actions. An approved post with 2 reports gets a view-reports entry plus
     * a normal approve action. An approved post with no reports gets a hidden approve entry whose
     * subtitle names the approver. A removed post gets a hidden remove entry naming the remover in
     * place of the remove and spam actions.
     */
    private List<MenuOption> buildModOptions() {
        List<MenuOption> arrayList = new ArrayList<>();
        String removedBy = this.submission.getRemovedBy();
        String approvedBy = this.submission.getApprovedBy();
        boolean isRemoved = this.submission.isRemoved();
        boolean isApproved = this.submission.isApproved();
        long numReports = this.submission.getNumReports();
        // Debug logging of the approval, removal and report fields used below.
        Logger.debug("Approved %s | %s", isApproved, approvedBy);
        Logger.debug("Removed %s | %s", isRemoved, removedBy);
        Logger.debug("Num reports %d", numReports);
        if (numReports > 0L) {
            arrayList.add(new MenuOption().setType(R.id.action_view_reports)
                    .setSubtitle(this.context.getString(R.string.mod_view_reports, Long.valueOf(numReports)))
                    .setIconRes(R.drawable.ic_report_problem_black_24dp));
        }
        if (isApproved && numReports <= 0L) {
            arrayList.add(new MenuOption().setType(R.id.action_approve)
                    .setSubtitle(this.context.getString(R.string.mod_approved_by, approvedBy))
                    .setIconRes(R.drawable.ic_done_24dp).setVisible(false));
        } else {
            arrayList.add(new MenuOption().setType(R.id.action_approve).setTitleRes(R.string.mod_approve)
                    .setIconRes(R.drawable.ic_done_24dp));
        }
        if (!isRemoved) {
            arrayList.add(new MenuOption().setType(R.id.action_remove).setTitleRes(R.string.mod_remove)
                    .setIconRes(R.drawable.ic_clear_grey_24dp));
            arrayList.add(new MenuOption().setType(R.id.action_spam).setTitleRes(R.string.mod_spam)
                    .setIconRes(R.drawable.ic_report_black_24dp));
        } else {
            arrayList.add(new MenuOption().setType(R.id.action_remove)
                    .setSubtitle(this.context.getString(R.string.mod_removed_by, removedBy))
                    .setIconRes(R.drawable.ic_clear_grey_24dp).setVisible(false));
        }
        arrayList.add(new MenuOption().setType(R.id.action_flair).setTitleRes(R.string.popup_flair)
                .setIconRes(R.drawable.ic_tag_24dp));
        arrayList.add(new MenuOption().setType(R.id.action_nsfw)
                .setTitleRes(this.submission.isNsfw() ? R.string.popup_mark_sfw : R.string.popup_mark_nsfw)
                .setIconRes(R.drawable.ic_emoticon_neutral));
        arrayList.add(new MenuOption().setType(R.id.action_spoiler)
                .setTitleRes(this.submission.isSpoiler() ? R.string.popup_spoiler_unmark : R.string.popup_spoiler_mark)
                .setIconRes(R.drawable.ic_help_24dp));
        arrayList.add(new MenuOption().setType(R.id.action_sticky)
                .setTitleRes(this.submission.isStickied() ? R.string.mod_sticky_unset : R.string.mod_sticky_set)
                .setIconRes(this.submission.isStickied() ? R.drawable.ic_pin_off_24dp : R.drawable.ic_pin_24dp));
        arrayList.add(new MenuOption().setType(R.id.action_lock)
                .setTitleRes(this.submission.isLocked() ? R.string.mod_unlock : R.string.mod_lock)
                .setIconRes(this.submission.isLocked() ? R.drawable.ic_lock_open_black_24dp
                        : R.drawable.ic_lock_outline_black_24dp));
        arrayList.add(new MenuOption().setType(R.id.action_suggested_sort).setTitleRes(R.string.mod_set_suggested_sort)
                .setIconRes(R.drawable.ic_sort_24dp));
        if (this.submission.isAuthorCurrentUser()) {
            arrayList.add(new MenuOption().setType(R.id.action_distinguish).setTitleRes(R.string.mod_distinguish)
                    .setIconRes(R.drawable.ic_shield_outline_24dp));
        }
        // A parent entry without a type; it holds the ignore and unignore actions as sub-options.
        MenuOption iconRes = new MenuOption().setTitleRes(R.string.mod_ignore_reports)
                .setIconRes(R.drawable.ic_volume_off_black_24dp);
        iconRes.addSubOption(new MenuOption().setType(R.id.action_ignore_reports)
                .setTitleRes(R.string.mod_ignore_reports));
        iconRes.addSubOption(new MenuOption().setType(R.id.action_unignore_reports)
                .setTitleRes(R.string.mod_unignore_reports));
        arrayList.add(iconRes);
        arrayList.add(new MenuOption().setType(R.id.action_ban_user)
                .setSubtitle(this.context.getString(R.string.ban_user, this.submission.getAuthor()))
                .setIconRes(R.drawable.ic_account_remove_24dp));
        return arrayList;
    }

    /**
     * Assembles the main menu in a fixed order: the moderation group, the own-post management
     * group, a highlighted marker when either group was added, entries for buttons this layout
     * lacks, navigation entries, state toggles, report, awards, filters, permalink, share, copy
     * and add. Which entries appear depends on login, ownership, detail and listing modes, and the
     * adapter callback.
     */
    private List<MenuOption> buildMainOptions() {
        List<MenuOption> list = new ArrayList<>();
        if (this.submission.canModerate()) {
            MenuOption option = new MenuOption().setType(R.id.action_manage_group)
                    .setTitleRes(R.string.title_activity_mod)
                    .setIconRes(R.drawable.ic_verified_user_24dp).setTintColor(AppConstants.color11);
            option.setChildren(buildModOptions());
            list.add(option);
        }
        if (this.submission.isAuthorCurrentUser() && this.adapterCallback != null) {
            MenuOption option = new MenuOption().setType(R.id.action_manage_group)
                    .setTitleRes(R.string.menu_submission_manage)
                    .setIconRes(R.drawable.ic_mode_edit_24dp);
            // Editing is offered only for self posts in detail mode.
            if (this.detailMode && this.submission.isSelf()) {
                option.addSubOption(new MenuOption().setType(R.id.action_edit).setTitleRes(R.string.popup_edit)
                        .setIconRes(R.drawable.ic_mode_edit_24dp));
            }
            option.addSubOption(new MenuOption().setType(R.id.action_flair).setTitleRes(R.string.popup_flair)
                    .setIconRes(R.drawable.ic_tag_24dp));
            option.addSubOption(new MenuOption().setType(R.id.action_nsfw)
                    .setTitleRes(this.submission.isNsfw() ? R.string.popup_mark_sfw : R.string.popup_mark_nsfw)
                    .setIconRes(R.drawable.ic_emoticon_neutral));
            option.addSubOption(new MenuOption().setType(R.id.action_spoiler)
                    .setTitleRes(this.submission.isSpoiler() ? R.string.popup_spoiler_unmark
                            : R.string.popup_spoiler_mark)
                    .setIconRes(R.drawable.ic_help_24dp));
            MenuOption repliesOption = new MenuOption().setTitleRes(R.string.mod_inbox_replies)
                    .setIconRes(R.drawable.ic_notifications_black_24dp);
            repliesOption.addSubOption(new MenuOption().setType(R.id.action_send_replies_enable)
                    .setTitleRes(R.string.enable));
            repliesOption.addSubOption(new MenuOption().setType(R.id.action_send_replies_disable)
                    .setTitleRes(R.string.disable));
            option.addSubOption(repliesOption);
            option.addSubOption(new MenuOption().setType(R.id.action_delete).setTitleRes(R.string.popup_delete)
                    .setIconRes(R.drawable.ic_delete_black_24dp).setTintColor(AppConstants.color13));
            list.add(option);
        }
        // The marker is added only when a group precedes it; if the list is still empty at this
        // point, no marker is added.
        if (!list.isEmpty()) {
            list.add(new MenuOption().setHighlighted(true));
        }
        // Vote and save entries stand in for buttons missing from this layout, and the icon
        // reflects the current state. With vote 1 the upvote entry uses the colored icon,
        // untinted; with vote 0 or -1 it uses the plain icon, tinted.
        if (this.voteUpButton == null) {
            list.add(new MenuOption().setType(R.id.submission_header_upvote).setTitleRes(R.string.button_upvote)
                    .setIconRes(this.submission.getVote() > 0 ? R.drawable.ic_upvote_rounded_color_24dp
                            : R.drawable.ic_upvote_rounded_24dp)
                    .setTintIcon(this.submission.getVote() <= 0));
        }
        if (this.voteDownButton == null) {
            list.add(new MenuOption().setType(R.id.submission_header_downvote).setTitleRes(R.string.button_downvote)
                    .setIconRes(this.submission.getVote() < 0 ? R.drawable.ic_downvote_rounded_color_24dp
                            : R.drawable.ic_downvote_rounded_24dp)
                    .setTintIcon(this.submission.getVote() >= 0));
        }
        if (this.saveButton == null) {
            list.add(new MenuOption().setType(R.id.submission_header_save).setTitleRes(R.string.button_save)
                    .setIconRes(this.submission.isSaved() ? R.drawable.ic_star_rounded_color_24dp
                            : R.drawable.ic_star_rounded_24dp)
                    .setTintIcon(!this.submission.isSaved()));
        }
        // The comments entry appears only when the layout has no comments button and the mode is
        // not Cards. The subtitle is a plural resource chosen by the count, with the count shown
        // in compact form.
        if (this.commentsButton == null && this.viewType != LayoutMode.Cards) {
            int numComments = this.submission.getCommentCount();
            String quantityString = this.context.getResources().getQuantityString(R.plurals.comments, numComments,
                    RedditUtils.formatCompactNumber(numComments));
            list.add(new MenuOption().setType(R.id.submission_header_comments).setSubtitle(quantityString)
                    .setIconRes(R.drawable.ic_comment_24dp));
        }
        list.add(new MenuOption().setType(R.id.action_subreddit)
                .setSubtitle(this.context.getString(R.string.popup_view_subreddit,
                        RedditUtils.getSubredditPath(this.submission.getSubreddit())))
                .setIconRes(R.drawable.ic_subreddit_24dp).setIconUrl(this.submission.getSubredditIcon())
                .setData(this.submission.getSubreddit()));
        // Each subreddit name found in the title gets its own entry, unless it matches the post's
        // subreddit ignoring case.
        for (String subreddit : RedditUtils.extractSubredditNames(this.submission.getTitle())) {
            if (!subreddit.equalsIgnoreCase(this.submission.getSubreddit())) {
                list.add(new MenuOption().setType(R.id.action_subreddit_xpost)
                        .setSubtitle(this.context.getString(R.string.popup_view_subreddit,
                                RedditUtils.getSubredditPath(subreddit)))
                        .setIconRes(R.drawable.ic_subreddit_24dp).setData(subreddit));
            }
        }
        if (this.submission.hasCrosspostParent()) {
            list.add(new MenuOption().setType(R.id.action_view_crosspost).setTitleRes(R.string.crosspost_view_source)
                    .setIconRes(R.drawable.ic_origin_24dp));
        }
        list.add(new MenuOption().setType(R.id.action_profile)
                .setSubtitle(this.context.getString(R.string.popup_view_profile, this.submission.getAuthor()))
                .setIconRes(R.drawable.ic_person_outline_24dp).setData(this.submission.getAuthor()));
        // Usernames found in the title get profile entries unless they equal the author. This
        // comparison is case-sensitive, unlike the subreddit check above.
        for (String user : RedditUtils.extractUserNames(this.submission.getTitle())) {
            if (!user.equals(this.submission.getAuthor())) {
                list.add(new MenuOption().setType(R.id.action_profile)
                        .setSubtitle(this.context.getString(R.string.popup_view_profile, user))
                        .setIconRes(R.drawable.ic_person_outline_24dp).setData(user));
            }
        }
        if (this.submission.hasFlair()) {
            list.add(new MenuOption().setType(R.id.action_search_flair).setTitleRes(R.string.flair_search)
                    .setIconRes(R.drawable.ic_tag_24dp).setDescription(this.submission.getFlairText()));
        }
        if (this.detailMode && this.adapterCallback != null) {
            list.add(new MenuOption().setType(R.id.action_tag)
                    .setSubtitle(this.context.getString(R.string.user_tag_add, this.submission.getAuthor()))
                    .setIconRes(R.drawable.ic_tag_24dp));
        }
        // Mark-read toggle shown outside detail mode; its label follows the current read flag.
        if (this.canMarkRead && !this.detailMode) {
            boolean read = this.isRead;
            String string = this.context.getString(read ? R.string.popup_mark_unread : R.string.popup_mark_read);
            list.add(new MenuOption().setType(R.id.action_mark_read).setSubtitle(string)
                    .setIconRes(R.drawable.ic_done_24dp));
        }
        if (this.adapterCallback != null) {
            String string = this.context.getString(this.submission.isHidden() ? R.string.popup_unhide
                    : R.string.popup_hide);
            list.add(new MenuOption().setType(R.id.action_hide).setSubtitle(string)
                    .setIconRes(R.drawable.ic_clear_grey_24dp));
            // Hide-above needs listing mode, a row below the first (position above 0), and a mode
            // other than Grid or Previews.
            if (this.listingMode && getBindingAdapterPosition() > 0 && !isLargePreviewMode(this.viewType)) {
                list.add(new MenuOption().setType(R.id.action_hide_above).setTitleRes(R.string.hide_above)
                        .setIconRes(R.drawable.ic_hide_above_24dp));
            }
        }
        list.add(new MenuOption().setType(R.id.action_report).setTitleRes(R.string.popup_report)
                .setIconRes(R.drawable.ic_report_problem_black_24dp));
        // Awards need detail or listing mode, a logged-in user who did not write the post, and a
        // positive coin count.
        if ((this.detailMode || this.listingMode) && RedditSession.getInstance().isLoggedIn()
                && !this.submission.isAuthorCurrentUser() && RedditSession.getInstance().getCoinCount() > 0L) {
            list.add(MenuOptionFactory.createAwardOptions(this.context));
        }
        if (this.listingMode) {
            MenuOption option = new MenuOption().setType(R.id.action_filter)
                    .setTitleRes(R.string.menu_submission_filter)
                    .setIconRes(R.drawable.ic_volume_muted_24dp);
            // Subreddits whose name starts with "u_" get an extra profile-posts filter.
            if (!TextUtils.isEmpty(this.submission.getSubreddit()) && this.submission.getSubreddit().startsWith("u_")) {
                option.addSubOption(new MenuOption().setType(R.id.action_filter_profile_posts)
                        .setTitleRes(R.string.filter_profile_posts)
                        .setIconRes(R.drawable.ic_person_outline_24dp).setTintColor(AppConstants.color13));
            }
            option.addSubOption(new MenuOption().setType(R.id.action_filter_subreddit)
                    .setSubtitle(this.context.getString(R.string.popup_filter,
                            RedditUtils.getSubredditPath(this.submission.getSubreddit())))
                    .setIconRes(R.drawable.ic_subreddit_24dp).setIconUrl(this.submission.getSubredditIcon()));
            option.addSubOption(new MenuOption().setType(R.id.action_filter_domain)
                    .setSubtitle(this.context.getString(R.string.popup_filter, this.submission.getDomain()))
                    .setIconRes(R.drawable.ic_link_24dp));
            option.addSubOption(new MenuOption().setType(R.id.action_filter_username)
                    .setSubtitle(this.context.getString(R.string.popup_filter, this.submission.getAuthor()))
                    .setIconRes(R.drawable.ic_person_outline_24dp));
            if (this.submission.hasFlair()) {
                option.addSubOption(new MenuOption().setType(R.id.action_filter_flair)
                        .setSubtitle(this.context.getString(R.string.popup_filter, this.submission.getFlairText()))
                        .setIconRes(R.drawable.ic_tag_24dp));
            }
            list.add(option);
        }
        if (this.detailMode) {
            list.add(new MenuOption().setType(R.id.action_permalink).setTitleRes(R.string.permalink)
                    .setIconRes(R.drawable.ic_link_24dp).setExpanded(true));
        }
        // The share and copy entries both use the action_share type and carry their own submenus.
        // handleMenuOption dispatches on the type of the child option that is chosen.
        list.add(new MenuOption().setType(R.id.action_share).setTitleRes(R.string.menu_submission_share)
                .setIconRes(R.drawable.ic_share_24dp).setSubMenu(buildShareOptions()));
        list.add(new MenuOption().setType(R.id.action_share).setTitleRes(R.string.menu_submission_copy)
                .setIconRes(R.drawable.ic_content_copy_black_24dp).setSubMenu(buildCopyOptions()));
        if (this.adapterCallback != null) {
            list.add(new MenuOption().setType(R.id.action_add_to_multi).setTitleRes(R.string.galnonia_add)
                    .setIconRes(R.drawable.ic_playlist_add_black_24dp));
        }
        return list;
    }

    /**
     * Dispatches a chosen menu option by its type id. Navigation, clipboard and share options act
     * directly. Most post actions go to the adapter callback with the binding position, and many
     * moderation choices use changeVoteAt with an integer code that the callback interprets. Types
     * without a case are ignored.
     */
    private void handleMenuOption(MenuOption option) {
        switch (option.getType()) {
            case R.id.action_add_to_multi:
                addToGalnonia(this.submission.getSubreddit());
                break;
            case R.id.action_approve: {
                SubmissionActionListener listener = this.adapterCallback;
                if (listener != null) {
                    listener.changeVoteAt(getBindingAdapterPosition(), this.submission, 2);
                }
                break;
            }
            case R.id.action_ban_user: {
                SubmissionActionListener listener = this.adapterCallback;
                if (listener != null) {
                    listener.changeVoteAt(getBindingAdapterPosition(), this.submission, 8);
                }
                break;
            }
            case R.id.action_crosspost:
                crosspost();
                break;
            case R.id.action_delete: {
                SubmissionActionListener listener = this.adapterCallback;
                if (listener != null) {
                    listener.reportPostAt(getBindingAdapterPosition(), this.submission);
                }
                break;
            }
            case R.id.action_distinguish: {
                SubmissionActionListener listener = this.adapterCallback;
                if (listener != null) {
                    listener.changeVoteAt(getBindingAdapterPosition(), this.submission, 12);
                }
                break;
            }
            case R.id.action_edit: {
                SubmissionActionListener listener = this.adapterCallback;
                if (listener != null) {
                    listener.editPost(this.submission);
                }
                break;
            }
            case R.id.action_filter_domain: {
                SubmissionActionListener listener = this.adapterCallback;
                if (listener != null) {
                    listener.openGalnonia(this.submission.getDomain());
                }
                break;
            }
            case R.id.action_filter_flair: {
                SubmissionActionListener listener = this.adapterCallback;
                if (listener != null) {
                    listener.copyText(this.submission.getLinkFlairText());
                }
                break;
            }
            case R.id.action_filter_profile_posts: {
                SubmissionActionListener listener = this.adapterCallback;
                if (listener != null) {
                    listener.hideUserProfilePosts();
                }
                break;
            }
            case R.id.action_filter_subreddit: {
                SubmissionActionListener listener = this.adapterCallback;
                if (listener != null) {
                    listener.searchIn(this.submission.getSubreddit());
                }
                break;
            }
            case R.id.action_filter_username: {
                SubmissionActionListener listener = this.adapterCallback;
                if (listener != null) {
                    listener.openLink(this.submission.getAuthor());
                }
                break;
            }
            case R.id.action_flair: {
                SubmissionActionListener listener = this.adapterCallback;
                if (listener != null) {
                    listener.hidePostAt(getBindingAdapterPosition(), this.submission);
                }
                break;
            }
            case R.id.action_hide:
                hideSubmission();
                break;
            case R.id.action_hide_above: {
                SubmissionActionListener listener = this.adapterCallback;
                if (listener != null) {
                    listener.showPostMenu(getBindingAdapterPosition());
                }
                break;
            }
            case R.id.action_ignore_reports: {
                SubmissionActionListener listener = this.adapterCallback;
                if (listener != null) {
                    listener.changeVoteAt(getBindingAdapterPosition(), this.submission, 6);
                }
                break;
            }
            case R.id.action_lock: {
                SubmissionActionListener listener = this.adapterCallback;
                if (listener != null) {
                    listener.changeVoteAt(getBindingAdapterPosition(), this.submission, 1);
                }
                break;
            }
            // Flips the current read flag and persists the change.
            case R.id.action_mark_read:
                setReadState(this.submission, !this.isRead);
                break;
            case R.id.action_nsfw: {
                SubmissionActionListener listener = this.adapterCallback;
                if (listener != null) {
                    int bindingAdapterPosition = getBindingAdapterPosition();
                    SubmissionModel model = this.submission;
                    listener.setSavedAt(bindingAdapterPosition, model, !model.isNsfw());
                }
                break;
            }
            case R.id.action_permalink:
                LinkMenu.openLinkMenu(this.context, this.submission.getPermalink());
                break;
            case R.id.action_profile:
                ActivityNavigator.openUserActivity(this.context, option.getData());
                break;
            case R.id.action_remove: {
                SubmissionActionListener listener = this.adapterCallback;
                if (listener != null) {
                    listener.changeVoteAt(getBindingAdapterPosition(), this.submission, 3);
                }
                break;
            }
            case R.id.action_report: {
                SubmissionActionListener listener = this.adapterCallback;
                if (listener != null) {
                    listener.voteDownAt(getBindingAdapterPosition(), this.submission);
                }
                break;
            }
            case R.id.action_save:
                toggleSave();
                break;
            case R.id.action_search_flair:
                ActivityNavigator.openFlairSearch(this.context, this.submission);
                break;
            case R.id.action_send_replies_disable: {
                SubmissionActionListener listener = this.adapterCallback;
                if (listener != null) {
                    listener.changeVoteAt(getBindingAdapterPosition(), this.submission, 11);
                }
                break;
            }
            case R.id.action_send_replies_enable: {
                SubmissionActionListener listener = this.adapterCallback;
                if (listener != null) {
                    listener.changeVoteAt(getBindingAdapterPosition(), this.submission, 10);
                }
                break;
            }
            case R.id.action_share_link:
                RedditUtils.shareText(this.context, this.submission.getTitle(), this.submission.getUrl());
                break;
            case R.id.action_share_permalink:
                RedditUtils.shareText(this.context, this.submission.getTitle(), this.submission.getFullPermalink());
                break;
            case R.id.action_share_shortlink:
                RedditUtils.shareText(this.context, this.submission.getTitle(), this.submission.getShortlink());
                break;
            // Shares one text with an empty subject. For an NSFW post titled Cats with url u, the
            // text is "Cats [NSFW] - u".
            case R.id.action_share_title_link: {
                String nsfwSuffix = this.submission.isNsfw() ? " [NSFW]" : "";
                RedditUtils.shareText(this.context, "",
                        this.submission.getTitle() + nsfwSuffix + " - " + this.submission.getUrl());
                break;
            }
            case R.id.action_sidebar:
                ActivityNavigator.openSidebar(this.context, this.submission.getSubreddit());
                break;
            case R.id.action_spam: {
                SubmissionActionListener listener = this.adapterCallback;
                if (listener != null) {
                    listener.changeVoteAt(getBindingAdapterPosition(), this.submission, 4);
                }
                break;
            }
            case R.id.action_spoiler: {
                SubmissionActionListener listener = this.adapterCallback;
                if (listener != null) {
                    int bindingAdapterPosition = getBindingAdapterPosition();
                    SubmissionModel model = this.submission;
                    listener.setNsfwAt(bindingAdapterPosition, model, !model.isSpoiler());
                }
                break;
            }
            case R.id.action_sticky: {
                SubmissionActionListener listener = this.adapterCallback;
                if (listener != null) {
                    listener.changeVoteAt(getBindingAdapterPosition(), this.submission, 0);
                }
                break;
            }
            case R.id.action_subreddit:
                ActivityNavigator.openSubredditInContext(this.context, new SubscriptionViewModel(this.submission));
                break;
            case R.id.action_subreddit_xpost:
                ActivityNavigator.openSubscriptionInContext(this.context, option.getData());
                break;
            case R.id.action_suggested_sort: {
                SubmissionActionListener listener = this.adapterCallback;
                if (listener != null) {
                    listener.changeVoteAt(getBindingAdapterPosition(), this.submission, 9);
                }
                break;
            }
            case R.id.action_tag: {
                SubmissionActionListener listener = this.adapterCallback;
                if (listener != null) {
                    listener.tagAuthor(this.submission.getAuthor());
                }
                break;
            }
            case R.id.action_unignore_reports: {
                SubmissionActionListener listener = this.adapterCallback;
                if (listener != null) {
                    listener.changeVoteAt(getBindingAdapterPosition(), this.submission, 7);
                }
                break;
            }
            case R.id.action_view_crosspost:
                openCrosspostSource();
                break;
            case R.id.action_view_reports:
                showReports();
                break;
            case R.id.copy_flair:
                RedditUtils.copyToClipboard(this.context, this.submission.getAuthorFlair().getText());
                break;
            case R.id.copy_link:
                RedditUtils.copyToClipboard(this.context, this.submission.getUrl());
                break;
            // Builds a markdown link: title Cats with permalink p gives "[Cats](p)".
            case R.id.copy_link_markdown:
                RedditUtils.copyToClipboard(this.context,
                        "[" + this.submission.getTitle() + "](" + this.submission.getPermalink() + ")");
                break;
            case R.id.copy_permalink:
                RedditUtils.copyToClipboard(this.context, this.submission.getFullPermalink());
                break;
            case R.id.copy_selection:
                copySelfText(this.context, this.submission);
                break;
            // Copies the title, a blank line, then the raw self text, without opening the
            // selection dialog.
            case R.id.copy_self_text:
                RedditUtils.copyToClipboard(this.context,
                        this.submission.getTitle() + "\n\n" + this.submission.getSelftext());
                break;
            case R.id.copy_shortlink:
                RedditUtils.copyToClipboard(this.context, this.submission.getShortlink());
                break;
            case R.id.copy_title:
                RedditUtils.copyToClipboard(this.context, this.submission.getTitle());
                break;
            case R.id.copy_username:
                RedditUtils.copyToClipboard(this.context, this.submission.getAuthor());
                break;
            // Each award entry passes its own id string to giveAward.
            case R.id.give_award_gold:
                giveAward("gid_2");
                break;
            case R.id.give_award_platinum:
                giveAward("gid_3");
                break;
            case R.id.give_award_silver:
                giveAward("gid_1");
                break;
            // Entries that stand in for missing header buttons route to the same methods the
            // buttons use.
            case R.id.submission_header_comments:
                openComments();
                break;
            case R.id.submission_header_downvote:
                downvote();
                break;
            case R.id.submission_header_save:
                toggleSave();
                break;
            case R.id.submission_header_upvote:
                upvote();
                break;
            default:
                break;
        }
    }

    /**
     * Short subreddit menu, shown on long presses on the subreddit name or icon.
     */
    private void showLongPressMenu(View view) {
        showMenu(view, buildSubredditOptions());
    }

    private void showMainMenu(View view) {
        showMenu(view, buildMainOptions());
    }

    /**
     * Moderator menu for the moderate button, which carries tag 12.
     */
    private void showModMenu(View view) {
        showMenu(view, buildModOptions());
    }

    /**
     * Share-only menu for the share button, which carries tag 11. It uses the same dismiss flow
     * through menuDialog as showMenu.
     */
    private void showContextMenu(View view) {
        MenuView menuView = new MenuView(view.getContext());
        menuView.setCallback(new MenuView.MenuCallback() {
            @Override
            public void onOptionSelected(MenuOption option) {
                SubmissionViewHolder.this.handleMenuOption(option);
                if (SubmissionViewHolder.this.menuDialog != null) {
                    SubmissionViewHolder.this.menuDialog.dismiss();
                }
            }
        });
        menuView.setMenuOptions(buildShareOptions());
        this.menuDialog = new MaterialDialog.Builder(view.getContext()).customView(menuView, false).autoDismiss(false).show();
    }

    /**
     * Marks the post read, persisting the change and flagging it as coming from comments, then
     * hands the post to the adapter callback. Without a callback, neither step happens.
     */
    private void openComments() {
        if (this.adapterCallback != null) {
            markAsRead(this.submission);
            this.adapterCallback.sharePost(this.submission);
        }
    }

    /**
     * Examples: "t3_abc" becomes "abc", while exactly "t3_" or an id without the prefix is passed
     * through unchanged. The comments screen is opened with no comment id and a context of 0.
     */
    private void openCrosspostSource() {
        String parentId = this.submission.getCrosspostParentId();
        // strip the "t3_" fullname prefix
        String id = parentId.startsWith("t3_") && parentId.length() > 3 ? parentId.substring(3) : parentId;
        ActivityNavigator.openCommentsWithContext(this.context, id, null, 0);
    }

    /**
     * Outside detail mode, the title fades to the read color when marking is enabled and the post
     * is read or visited. Otherwise stickied posts use the sticky color. Truncation follows the
     * model's expanded flag.
     */
    private void updateTitle(SubmissionModel model) {
        if (model != null) {
            TextView textView = this.title;
            if (textView != null) {
                textView.setText(model.getTitle());
                boolean faded = !this.detailMode && this.canMarkRead && (this.isRead || model.isVisited());
                if (model.isStickied()) {
                    this.title.setTextColor(faded ? this.mutedColor : this.highlightColor);
                } else {
                    this.title.setTextColor(faded ? this.mutedColor : this.titleColor);
                }
                updateTitleTruncation(!model.isExpanded());
            }
        }
    }

    /**
     * Rebuilds the info line from scratch on each call, because the holder is recycled across
     * posts. Entries are added in a fixed order, mostly joined by the shared separator span, and
     * buildText renders them once all are added.
     */
    public void updateInfoLine(SubmissionModel model) {
        BabushkaText babushkaText = this.infoTop;
        if (babushkaText != null) {
            babushkaText.clearSpans();
            // A spoiler label goes into the info line only when the layout has no dedicated
            // spoiler view.
            if (model.isSpoiler() && this.spoilerTv == null) {
                babushkaText.addSpan(new BabushkaText.Span.Builder("SPOILER").setColor(Color.parseColor("#ed4956")).build());
                babushkaText.addSpan(this.separatorSpan);
            }
            if (this.showSubredditInfo && !TextUtils.isEmpty(model.getSubreddit())) {
                babushkaText.addSpan(new BabushkaText.Span.Builder(RedditUtils.getSubredditPath(model.getSubreddit()))
                        .setColor(this.linkColor).build());
            }
            // Crossposts get a space and a split icon after the subreddit name.
            if (model.hasCrosspostParent()) {
                babushkaText.addSpan(new BabushkaText.Span.Builder(" ").build());
                babushkaText.addSpan(new BabushkaText.Span.Builder(" ").setImageRes(R.drawable.ic_call_split_14dp).build());
            }
            if (this.showAuthor && !TextUtils.isEmpty(model.getAuthor())) {
                babushkaText.addSpan(this.separatorSpan);
                BabushkaText.Span.Builder authorBuilder = new BabushkaText.Span.Builder(model.getAuthorDisplay());
                int authorColor;
                // Followed authors get a fixed color in listings; all other authors use the
                // secondary text color.
                if (this.listingMode && model.isFollowedAuthor()) {
                    authorColor = Color.parseColor("#8560f5");
                } else {
                    authorColor = this.secondaryTextColor;
                }
                authorBuilder.setColor(authorColor);
                if (this.authorClickable) {
                    final int color = authorColor;
                    // The clickable span repaints itself in the chosen color without underline, so
                    // it looks the same as plain author text.
                    authorBuilder.setClickableSpan(new ClickableSpan() {
                        @Override
                        public void onClick(View view) {
                            ActivityNavigator.openUserActivity(SubmissionViewHolder.this.context, model.getAuthor());
                        }

                        @Override
                        public void updateDrawState(TextPaint textPaint) {
                            super.updateDrawState(textPaint);
                            textPaint.setColor(color);
                            textPaint.setUnderlineText(false);
                        }
                    });
                }
                babushkaText.addSpan(authorBuilder.build());
                // A user tag, if one exists, is drawn after a space as a padded label with white
                // text (-1 is opaque white) at 90 percent size.
                String tag = UserTags.getTag(this.context, model.getAuthor());
                if (!TextUtils.isEmpty(tag)) {
                    babushkaText.addSpan(new BabushkaText.Span.Builder(" ").build());
                    babushkaText.addSpan(new BabushkaText.Span.Builder(" " + tag + " ").setColor(-1)
                            .setBackgroundColor(Color.parseColor("#43a047")).setRelativeSize(0.9f).build());
                }
            }
            // Approved and removed posts each get a colored mark after a separator.
            if (!TextUtils.isEmpty(model.getApprovedBy())) {
                babushkaText.addSpan(this.separatorSpan);
                babushkaText.addSpan(new BabushkaText.Span.Builder("\u2714").setColor(AppConstants.color11).build());
            }
            if (!TextUtils.isEmpty(model.getRemovedBy())) {
                babushkaText.addSpan(this.separatorSpan);
                babushkaText.addSpan(new BabushkaText.Span.Builder("\u2718").setColor(Color.parseColor("#ed4956")).build());
            }
            if (model.isLocked()) {
                babushkaText.addSpan(this.separatorSpan);
                babushkaText.addSpan(new BabushkaText.Span.Builder("\ud83d\udd12").build());
            }
            if (this.detailMode && model.isArchived()) {
                babushkaText.addSpan(this.separatorSpan);
                babushkaText.addSpan(new BabushkaText.Span.Builder("\ud83d\uddc4\ufe0f").build());
            }
            // Flair appears here only when the layout has no separate rich flair view.
            if (this.showFlair && model.hasFlair() && this.richFlairTv == null) {
                babushkaText.addSpan(this.separatorSpan);
                BabushkaText.Span.Builder flairBuilder = new BabushkaText.Span.Builder(" " + model.getFlairText() + " ");
                // Colored flair takes its text and background from FlairColors, with theme
                // fallbacks. Uncolored flair uses primary text on the fixed flair background.
                if (this.flairColored) {
                    FlairColors flairColors = new FlairColors(model.getFlair(), this.primaryTextColor,
                            AppConstants.flairBackgroundColor);
                    flairBuilder.setBackgroundColor(flairColors.getBackgroundColor());
                    flairBuilder.setColor(flairColors.getTextColor());
                } else {
                    flairBuilder.setColor(this.primaryTextColor);
                    flairBuilder.setBackgroundColor(AppConstants.flairBackgroundColor);
                }
                flairBuilder.setRelativeSize(0.9f);
                babushkaText.addSpan(flairBuilder.build());
            }
            if (model.isOriginalContent()) {
                babushkaText.addSpan(this.separatorSpan);
                babushkaText.addSpan(new BabushkaText.Span.Builder("OC").setColor(Color.parseColor("#dd0079d3"))
                        .setStyle(1).setRelativeSize(0.9f).build());
            }
            // Distinguished posts can carry admin, moderator and special marks, each after its own
            // separator.
            if (model.isDistinguished()) {
                if (model.isAdmin()) {
                    babushkaText.addSpan(this.separatorSpan);
                    babushkaText.addSpan(new BabushkaText.Span.Builder("A").setStyle(1)
                            .setColor(AppConstants.color12).build());
                }
                if (model.isModerator()) {
                    babushkaText.addSpan(this.separatorSpan);
                    babushkaText.addSpan(new BabushkaText.Span.Builder("M").setStyle(1)
                            .setColor(AppConstants.color11).build());
                }
                if (model.isSpecial()) {
                    babushkaText.addSpan(this.separatorSpan);
                    babushkaText.addSpan(new BabushkaText.Span.Builder("\u0394").setStyle(1)
                            .setColor(Color.parseColor("#BE1337")).build());
                }
            }
            if (model.isExternalLink()) {
                babushkaText.addSpan(this.separatorSpan);
                babushkaText.addSpan(new BabushkaText.Span.Builder(model.getDomain()).setColor(this.secondaryTextColor).build());
            }
            // In detail mode an edited post shows both times: a time text T with edited text E
            // gives "T · (E)".
            if (!TextUtils.isEmpty(model.getTimeAgo())) {
                babushkaText.addSpan(this.separatorSpan);
                String time = model.getTimeAgo();
                String text = model.isEdited() && this.detailMode
                        ? time + " \u00b7 (" + model.getEditedTimeText() + ")" : time;
                babushkaText.addSpan(new BabushkaText.Span.Builder(text).setColor(this.secondaryTextColor).build());
            }
            if (!this.showSubredditInfo && babushkaText.getSpan(0) != null) {
                babushkaText.removeSpan(0);
            }
            babushkaText.buildText();
        }
    }

    /**
     * Affects only MiniCards rows with the truncate-title setting. Truncated rows show at most two
     * title lines and one info line, each with an end ellipsis; expanded rows have no cap.
     */
    private void updateTitleTruncation(boolean truncate) {
        if (this.viewType != LayoutMode.MiniCards) {
            return;
        }
        if (!SettingsUtils.getInstance().isMiniCardsTruncateTitle()) {
            return;
        }
        if (!truncate) {
            expandTextLines(this.title);
            expandTextLines(this.infoTop);
        } else {
            setMaxLinesEllipsized(this.title, 2);
            setMaxLinesEllipsized(this.infoTop, 1);
        }
    }

    /**
     * Non-animated score refresh, used by bind and bindSubmission so a rebound row does not
     * animate.
     */
    private void updateScoreSilently(SubmissionModel model) {
        updateScoreView(model, false);
    }

    private void setMaxLinesEllipsized(TextView textView, int maxLines) {
        if (textView != null) {
            textView.setMaxLines(maxLines);
            textView.setEllipsize(TextUtils.TruncateAt.END);
        }
    }

    public void setPreviewWidth(int width) {
        this.previewWidth = width;
    }

    /**
     * Binds a post to the row. It first settles per-post state (mark-read, placeholder mode, read
     * flag), then updates text, counters and buttons. Next it decides between preview and
     * thumbnail, and finally it applies expansion and crosspost display. showThumbnailImage and
     * showPreviewImage are starting requests that the steps below can override.
     */
    public void bind(SubmissionModel model, boolean showThumbnailImage, boolean expandSelfText,
            boolean showPreviewImage, RequestManager requestManager) {
        this.submission = model;
        // Promoted posts are never marked read, whatever the setting.
        this.canMarkRead = this.markReadSetting && !model.isPromoted();
        DataSaverChecker dataSaverChecker = new DataSaverChecker(this.context);
        // Subclass hook; it runs before the image urls are chosen.
        onPrepareLayout(dataSaverChecker);
        boolean lowQuality = dataSaverChecker.isDataSaverOn();
        // With the data saver on, both urls come in their low-quality variants.
        String thumbnailUrl = model.getThumbnailForMode(lowQuality);
        String previewUrl = model.getPreview(lowQuality, this.useLargestPreview);
        int thumbnailMode = SettingsUtils.getInstance().getLoadImagesValue();
        if (thumbnailMode == 0) {
            this.useNoPicPlaceholder = false;
        } else if (thumbnailMode == 1) {
            this.useNoPicPlaceholder = true;
        } else if (thumbnailMode == 2) {
            this.useNoPicPlaceholder = dataSaverChecker.isDataSaverOn();
        }
        if (this.canMarkRead) {
            // Dimming based on the stored read state applies only outside detail mode.
            boolean read = this.isRead = ReadStore.getInstance().isRead(model);
            if (this.dimImages && !this.detailMode) {
                setPreviewsDimmed(read);
            }
        }
        updateTitle(model);
        updateInfoLine(model);
        updateSubredditText(model);
        updateSubredditIcon(model, requestManager);
        updateScoreSilently(model);
        updatePercent(model);
        updateComments(model);
        updateNsfw(model);
        updateSpoilerVisibility(model);
        updateAwards(model);
        updateTime(model);
        updateFlair(model);
        updateVoteButtons(model.getVote());
        setSavedState(model.isSaved());
        updateHideButton();
        updateReadButton();
        updateModButton();
        updateStateView();
        // The poll view is reinitialised before it receives this post's poll data. It is hidden
        // for posts without a poll.
        if (this.pollView != null && model.getPollData() != null) {
            this.pollView.initView();
            this.pollView.setVisibility(0);
            this.pollView.setPollData(model.getPollData());
        } else if (this.pollView != null) {
            this.pollView.setVisibility(8);
        }
        // Without any self text, both the body and the preview are hidden. With self text, the
        // full body shows only when expandSelfText is true; both other branches hide it.
        if (!model.hasSelfText() && !model.hasSelftextHtml()) {
            hideSelfText();
            hideSelfPreview();
        } else {
            if (expandSelfText) {
                setSelfText(model.getSelftextHtml());
                setAuthorText(model.getAuthorDisplay());
                bindAuthorFlair(model.getAuthorFlair());
                showSelfText();
            } else if (showPreviewImage) {
                hideSelfText();
            } else {
                hideSelfText();
            }
            // The preview text is shown for non-spoiler posts when previews are on. A post with
            // self text but no HTML version is switched to the thumbnail instead.
            if (this.showSelfPreview && !model.isSpoiler()) {
                updatePreviewTextColor(model);
                setPreviewText(model.getSelftextHtml());
                displaySelfPreview();
                if (!model.hasSelftextHtml()) {
                    showThumbnailImage = true;
                    showPreviewImage = false;
                }
            } else {
                hideSelfPreview();
            }
        }
        // Crossposts of self posts use the thumbnail, not the preview.
        if (model.hasCrosspostParent()) {
            SubmissionModel parent = model.getCrosspostParent();
            if (parent != null && parent.isSelf()) {
                showThumbnailImage = true;
                showPreviewImage = false;
            }
        }
        // Outside Grid, link posts without an image url get the marker "link", which both loaders
        // replace with the link drawable.
        if (model.isLink() && this.viewType != LayoutMode.Grid) {
            if (TextUtils.isEmpty(previewUrl)) {
                previewUrl = "link";
            }
            if (TextUtils.isEmpty(thumbnailUrl)) {
                thumbnailUrl = "link";
            }
        }
        // In Cards, link posts fall back to the thumbnail when they have only the link marker, or
        // when links-as-thumbnails is on and no preview image exists.
        if (model.isLink() && this.viewType == LayoutMode.Cards
                && ("link".equals(previewUrl) || SettingsUtils.getInstance().isCardsLinksAsThumbnails() && !model.hasPreviewImage(true))) {
            showThumbnailImage = true;
            showPreviewImage = false;
        }
        // Posts flagged as having no image get the marker "no_pic" for any empty url; the loaders
        // then show the nopic drawable.
        if (model.hasNoImage()) {
            if (TextUtils.isEmpty(previewUrl)) {
                previewUrl = "no_pic";
            }
            if (TextUtils.isEmpty(thumbnailUrl)) {
                thumbnailUrl = "no_pic";
            }
        }
        boolean skipMedia = shouldSkipMedia();
        if (skipMedia) {
            showThumbnailImage = false;
            showPreviewImage = false;
        }
        // A loaded preview suppresses the thumbnail, so at most one of the two shows per row.
        // Glide is used only when it is enabled and a request manager is given; otherwise Picasso
        // loads the image.
        if (showPreviewImage && !TextUtils.isEmpty(previewUrl)) {
            if (this.useGlide && requestManager != null) {
                loadPreviewImageGlide(previewUrl, requestManager);
            } else {
                loadPreviewImage(previewUrl);
            }
            showThumbnailImage = false;
        } else {
            hidePreviewGlide(requestManager);
        }
        if (showThumbnailImage) {
            if (this.useGlide && requestManager != null) {
                loadThumbnailGlide(thumbnailUrl, requestManager);
            } else {
                loadThumbnail(thumbnailUrl);
            }
        } else {
            hideThumbnailGlide(requestManager);
        }
        // The caption space appears for posts with HTML self text when a preview is shown or media
        // is skipped.
        View view2 = this.captionSpace;
        if (view2 != null) {
            view2.setVisibility(model.hasSelftextHtml() && (showPreviewImage || skipMedia) ? 0 : 8);
        }
        // Compact rows follow the model's expanded flag. Dense and MiniCards rows with compact
        // thumbnails always stay expanded.
        if (this.viewType == LayoutMode.Compact) {
            setExpanded(model.isExpanded());
        }
        if (this.viewType == LayoutMode.MiniCards || this.viewType == LayoutMode.Dense) {
            setExpanded(model.isExpanded() || this.compactThumbnail);
        }
        // Posts with the unread flag hide the clickable subreddit line and make the subreddit name
        // unclickable.
        if (this.clickableSubredditTv != null) {
            this.clickableSubredditTv.setVisibility(model.isUnreadFlag() ? 8 : 0);
        }
        if (this.subredditTv != null) {
            this.subredditTv.setClickable(!model.isUnreadFlag() && this.subredditTv.hasOnClickListeners());
        }
        updateCrosspost();
    }

    /**
     * Used after voting and saving. In expandable-details modes, an open row closes with animation
     * and the model's expanded flag is cleared, so a rebind keeps the row closed.
     */
    protected void collapseIfNeeded() {
        if (this.expandableDetails) {
            ExpandableLayout expandableLayout2 = this.expandableLayout;
            if (expandableLayout2 != null && expandableLayout2.isExpanded()) {
                this.expandableLayout.setExpanded(false, true);
                this.submission.setExpanded(false);
            }
        }
    }

    /**
     * When mark-read-on-scroll applies, marks the post read without persisting. It then cancels
     * pending Picasso loads on both images; with Glide active and a request manager given, nothing
     * is cancelled here.
     */
    public void reloadImages(RequestManager requestManager) {
        if (this.canMarkRead && SettingsUtils.getInstance().isMarkReadOnScroll()) {
            applyReadState(this.submission, true, false, false);
        }
        cancelImageLoad(this.thumbnailIv, requestManager);
        cancelImageLoad(this.previewImageview, requestManager);
    }

    /**
     * Requires login. A minimal model carrying the pre-toggle saved state and the full name is
     * sent to the session before the local flag flips, so the session sees the old value. After
     * that the button animates, saving may auto-upvote, the adapter is told of the change, and for
     * gold users a saved post also goes to savePostAt.
     */
    public void toggleSave() {
        if (RedditSession.getInstance().isLoggedOut()) {
            this.adapterCallback.onLoginRequired();
            return;
        }
        SubmissionModel model = new SubmissionModel();
        model.setSaved(this.submission.isSaved());
        model.setName(this.submission.getFullName());
        RedditSession.getInstance().toggleSaved(null, model);
        SubmissionModel current = this.submission;
        current.setSaved(!current.isSaved());
        setSaveButtonStateAnimated(this.submission.isSaved());
        if (this.submission.isSaved() && SettingsUtils.getInstance().isUpvoteOnSave()) {
            autoUpvote();
        }
        SubmissionActionListener listener = this.adapterCallback;
        if (listener != null) {
            listener.updateSubmission(this.submission, true);
        }
        if (this.adapterCallback != null && this.submission.isSaved() && RedditSession.getInstance().isGold()) {
            this.adapterCallback.savePostAt(0, this.submission);
        }
        collapseIfNeeded();
    }

    /**
     * Requires login and a non-archived post; an archived post shows a warning and nothing
     * changes. Otherwise the model applies the downvote, the buttons and score animate, the
     * adapter is notified, and an expanded row collapses.
     */
    public void downvote() {
        if (RedditSession.getInstance().isLoggedOut()) {
            this.adapterCallback.onLoginRequired();
            return;
        }
        if (this.submission.isArchived()) {
            RedditUtils.showArchivedWarning(this.context);
            return;
        }
        this.submission.downvote();
        setVoteStateAnimated(this.submission.getVote());
        updateScore(this.submission);
        SubmissionActionListener listener = this.adapterCallback;
        if (listener != null) {
            listener.updateSubmission(this.submission, true);
        }
        collapseIfNeeded();
    }

    /**
     * Same flow as downvote, using the model's upvote instead.
     */
    public void upvote() {
        if (RedditSession.getInstance().isLoggedOut()) {
            this.adapterCallback.onLoginRequired();
            return;
        }
        if (this.submission.isArchived()) {
            RedditUtils.showArchivedWarning(this.context);
            return;
        }
        this.submission.upvote();
        setVoteStateAnimated(this.submission.getVote());
        updateScore(this.submission);
        SubmissionActionListener listener = this.adapterCallback;
        if (listener != null) {
            listener.updateSubmission(this.submission, true);
        }
        collapseIfNeeded();
    }

    /**
     * Only the parameter is null-checked. The dialog text is built from the bound submission: the
     * title, a blank line, then the self text.
     */
    private void copySelfText(Context context, SubmissionModel model) {
        if (model != null) {
            showCopyDialog(context, this.submission.getTitle() + "\n\n" + this.submission.getSelftext());
        }
    }

    /**
     * Entities in the text are unescaped before display. The copy button copies the selected
     * range, or all text when nothing is selected. The bounds are ordered with min and max because
     * a backward selection reports start after end. For "hello world" selected from 11 back to 6,
     * "world" is copied; with no selection both bounds are equal and the whole text is copied.
     */
    private void showCopyDialog(final Context context, String str) {
        String text = StringUtils.unescapeHtml(str);
        MaterialDialog dialog = new MaterialDialog.Builder(context).title(R.string.copy_selection)
                .customView(R.layout.dialog_body_selection, true).positiveText(R.string.copy)
                .negativeText(R.string.cancel).onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog materialDialog, DialogAction action) {
                        String all = SubmissionViewHolder.this.bodyTextView.getText().toString();
                        if (!TextUtils.isEmpty(all)) {
                            int selectionStart = Math.min(SubmissionViewHolder.this.bodyTextView.getSelectionStart(),
                                    SubmissionViewHolder.this.bodyTextView.getSelectionEnd());
                            int selectionEnd = Math.max(SubmissionViewHolder.this.bodyTextView.getSelectionStart(),
                                    SubmissionViewHolder.this.bodyTextView.getSelectionEnd());
                            String selected = selectionStart != selectionEnd
                                    ? all.substring(selectionStart, selectionEnd) : all;
                            RedditUtils.copyToClipboard(context, selected);
                        }
                    }
                }).build();
        // The field is assigned before the dialog shows, so the copy callback finds this dialog's
        // view.
        this.bodyTextView = (TextView) dialog.getCustomView().findViewById(R.id.body_textview);
        if (!TextUtils.isEmpty(text)) {
            this.bodyTextView.setText(text);
        }
        dialog.show();
    }

    /**
     * Lightweight rebind after a state change. It swaps the model and refreshes the score, vote
     * and save state without animation, leaving the rest of the row as it was.
     */
    public void bindSubmission(SubmissionModel model) {
        this.submission = model;
        updateScoreSilently(model);
        updateVoteButtons(this.submission.getVote());
        setSavedState(this.submission.isSaved());
    }

    private void updateVoteButtons(int vote) {
        setVoteState(vote, false);
    }

    /**
     * Picasso requests are cancelled only when Picasso is in use, that is, when Glide is off or no
     * request manager is given.
     */
    private void cancelImageLoad(ImageView imageView, RequestManager requestManager) {
        if (imageView != null && (!this.useGlide || requestManager == null)) {
            Picasso.with(imageView.getContext()).cancelRequest(imageView);
        }
    }

    /**
     * The read paths differ only in their flags. markAsRead persists and marks the change as
     * coming from comments, setReadState persists without that mark, and the scroll path in
     * reloadImages does neither.
     */
    private void markAsRead(SubmissionModel model) {
        applyReadState(model, true, true, true);
    }

    protected void setReadState(SubmissionModel model, boolean read) {
        applyReadState(model, read, true, false);
    }

    /**
     * Does nothing unless marking is enabled for this post. Outside detail mode it also refreshes
     * the title color, image dimming and preview text color to match the new state.
     */
    private void applyReadState(SubmissionModel model, boolean read, boolean persist, boolean fromComments) {
        if (this.canMarkRead) {
            this.isRead = read;
            ReadStore.getInstance().markRead(this.context, model, read, persist, fromComments);
            if (!this.detailMode) {
                updateTitle(model);
                if (this.dimImages) {
                    setPreviewsDimmed(read);
                }
                if (this.showSelfPreview) {
                    updatePreviewTextColor(model);
                }
            }
        }
    }

    /**
     * Follows the same fading rule as the title: muted text and link colors when the post is read
     * or visited outside detail mode, theme colors otherwise.
     */
    private void updatePreviewTextColor(SubmissionModel model) {
        TextView textView = this.selfPreviewTv;
        if (textView != null) {
            boolean faded = !this.detailMode && this.canMarkRead && (this.isRead || model.isVisited());
            textView.setTextColor(faded ? this.mutedColor : this.defaultColor);
            this.selfPreviewTv.setLinkTextColor(faded ? this.mutedColor : ThemeUtils.getLinkColor(this.context));
        }
    }

    private void setPreviewsDimmed(boolean dimmed) {
        setImageDimmed(this.previewImageview, dimmed);
        setImageDimmed(this.thumbnailIv, dimmed);
    }

    /**
     * Dimmed images get half saturation and alpha 150 of 255, about 59 percent opacity. Undimming
     * clears the filter and restores full alpha.
     */
    private void setImageDimmed(ImageView imageView, boolean dimmed) {
        if (imageView != null) {
            if (dimmed) {
                ColorMatrix colorMatrix = new ColorMatrix();
                colorMatrix.setSaturation(0.5f);
                imageView.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
                imageView.setImageAlpha(150);
            } else {
                imageView.setColorFilter(null);
                imageView.setImageAlpha(255);
            }
        }
    }

    /**
     * The login check happens only when a callback exists; the subreddit name is then handed to
     * the callback.
     */
    private void addToGalnonia(String subreddit) {
        if (this.adapterCallback != null) {
            if (RedditSession.getInstance().isLoggedOut()) {
                this.adapterCallback.onLoginRequired();
                return;
            }
            this.adapterCallback.openSubreddit(subreddit);
        }
    }

    /**
     * Flips the model's expanded flag, animates the layout and updates title truncation. Because
     * the flag lives on the model, a rebind restores the same state.
     */
    private void toggleExpanded() {
        SubmissionModel model = this.submission;
        model.setExpanded(!model.isExpanded());
        setExpandedState(this.submission.isExpanded(), true);
        updateTitleTruncation(!this.submission.isExpanded());
    }

    protected void setExpanded(boolean expanded) {
        setExpandedState(expanded, false);
    }

    /**
     * With an expandable layout, it expands or collapses that layout and, when animated, tells the
     * adapter through notifyPositionChanged. Layouts without one fall back to showing or hiding
     * the button strip.
     */
    protected void setExpandedState(boolean expanded, boolean animate) {
        ExpandableLayout expandableLayout2 = this.expandableLayout;
        if (expandableLayout2 != null) {
            expandableLayout2.setExpanded(expanded, animate);
            if (animate) {
                notifyPositionChanged();
            }
            return;
        }
        ViewGroup viewGroup = this.buttonsContainer;
        if (viewGroup != null) {
            viewGroup.setVisibility(expanded ? 0 : 8);
        }
    }

    /**
     * Upvotes only a non-archived post with no current vote, updating the buttons and score
     * without animation. An existing downvote is left alone.
     */
    private void autoUpvote() {
        if (!this.submission.isArchived() && this.submission.getVote() == 0) {
            this.submission.upvote();
            setVoteState(this.submission.getVote(), false);
            updateScoreView(this.submission, false);
        }
    }

    /**
     * Hands the current binding position to the adapter callback after an animated expand or
     * collapse.
     */
    private void notifyPositionChanged() {
        SubmissionActionListener listener = this.adapterCallback;
        if (listener != null) {
            listener.removePostAt(getBindingAdapterPosition());
        }
    }

    /**
     * Unlike collapseIfNeeded, this collapses whenever an expandable layout exists, regardless of
     * the expandable-details setting.
     */
    public void collapse() {
        ExpandableLayout expandableLayout2 = this.expandableLayout;
        if (expandableLayout2 != null) {
            expandableLayout2.setExpanded(false, true);
            this.submission.setExpanded(false);
        }
    }

    /**
     * Opens the gallery at the given index in the current detail mode, then marks the post read.
     */
    protected void openMedia(int index) {
        ActivityNavigator.openRedditGalleryWithPosition(this.context, this.submission, this.detailMode, index, false);
        setReadState(this.submission, true);
    }

    /**
     * Shows the post's reports in a dialog built around a ReportsView.
     */
    private void showReports() {
        ReportsView reportsView = new ReportsView(this.context);
        reportsView.setReports(this.submission);
        new MaterialDialog.Builder(this.context).customView(reportsView, true).show();
    }

    public void showThumbnail() {
        View view = this.thumbnailIv;
        if (view != null) {
            view.setVisibility(0);
        }
    }

    /**
     * The blur backdrop is shown and hidden together with the preview.
     */
    public void showPreview() {
        View view = this.previewImageview;
        if (view != null) {
            view.setVisibility(0);
        }
        ImageView imageView2 = this.blurImageview;
        if (imageView2 != null) {
            imageView2.setVisibility(0);
        }
    }

    public void hidePreview() {
        hidePreviewGlide(null);
    }

    /**
     * Glide requests are cleared only when Glide is active and a manager is given. hidePreview
     * passes null, so it only hides the views.
     */
    public void hidePreviewGlide(RequestManager requestManager) {
        View view = this.previewImageview;
        if (view != null) {
            view.setVisibility(8);
            if (this.useGlide && requestManager != null) {
                requestManager.clear(this.previewImageview);
            }
        }
        ImageView imageView2 = this.blurImageview;
        if (imageView2 != null) {
            imageView2.setVisibility(8);
        }
    }

    /**
     * Picasso thumbnail loader. It clears the old bitmap first so a recycled row does not show the
     * previous post's image. It then hides the view for empty urls, for self posts in detail mode
     * or with thumbnails off, and for spoiler self posts.
     */
    public void loadThumbnail(String url) {
        ImageView imageView = this.thumbnailIv;
        if (imageView == null) {
            return;
        }
        imageView.setImageBitmap(null);
        if (TextUtils.isEmpty(url)) {
            hideThumbnail();
            return;
        }
        if (this.submission.isSelf() && (this.detailMode || !this.thumbnailsEnabled)) {
            hideThumbnail();
            return;
        }
        if (this.submission.isSpoiler() && this.submission.isSelf()) {
            hideThumbnail();
            return;
        }
        if (this.loadThumbnails) {
            this.thumbnailIv.setType(this.submission.getType());
        }
        showThumbnail();
        RequestCreator load = Picasso.with(this.thumbnailIv.getContext()).load(url);
        boolean blur = this.blurNsfw && SettingsUtils.getInstance().isBlurNsfwImages() && this.submission.isNsfw();
        // The real url loads only when no placeholder is forced, the url is not the "no_pic"
        // marker, and, for NSFW posts, both NSFW loading and NSFW blur are on. So an NSFW post
        // with loading on but blur off gets the nopic drawable. The "link" marker on a link post
        // loads the link drawable unblurred.
        if (!this.useNoPicPlaceholder && !"no_pic".equals(url)
                && (SettingsUtils.getInstance().isLoadNsfwImages() || !this.submission.isNsfw())
                && (SettingsUtils.getInstance().isBlurNsfwImages() || !this.submission.isNsfw())) {
            if (this.submission.isLink() && "link".equals(url)) {
                load = Picasso.with(this.thumbnailIv.getContext()).load(R.drawable.link);
                blur = false;
            }
        } else {
            load = Picasso.with(this.thumbnailIv.getContext()).load(R.drawable.nopic);
            blur = false;
        }
        // Spoilers are blurred regardless of the NSFW settings.
        boolean applyBlur = this.submission.isSpoiler() || blur;
        // Blurred thumbnails are resized again to 50 by 50 before blurring; the later resize
        // replaces the dimension-based size.
        load.resizeDimen(R.dimen.thumbnail_size, R.dimen.thumbnail_size).centerCrop();
        if (applyBlur) {
            load.resize(50, 50).transform(new BlurTransformation(this.context, 8.0f));
        }
        // Views with round corners get a rounded transform with corner radius 3.
        if (this.thumbnailIv.hasRoundCorners()) {
            load.transform(new RoundedTransformationBuilder().cornerRadius(3.0f).oval(false).build());
        }
        // The error drawable shows if the request fails.
        load.error(R.drawable.error).into(this.thumbnailIv);
    }

    public void hideThumbnail() {
        hideThumbnailGlide(null);
    }

    /**
     * Glide counterpart of loadThumbnail, with the same hiding rules and image choice. Spoiler or
     * blurred thumbnails are center-cropped, blurred and rounded in one chain. Views with round
     * corners get crop and rounding, and other views load the image as is. Every branch uses the
     * error drawable on failure.
     */
    public void loadThumbnailGlide(String url, RequestManager requestManager) {
        ImageView imageView = this.thumbnailIv;
        if (imageView == null) {
            return;
        }
        imageView.setImageBitmap(null);
        if (TextUtils.isEmpty(url)) {
            hideThumbnailGlide(requestManager);
            return;
        }
        if (this.submission.isSelf() && (this.detailMode || !this.thumbnailsEnabled)) {
            hideThumbnailGlide(requestManager);
            return;
        }
        if (this.submission.isSpoiler() && this.submission.isSelf()) {
            hideThumbnailGlide(requestManager);
            return;
        }
        if (this.loadThumbnails) {
            this.thumbnailIv.setType(this.submission.getType());
        }
        showThumbnail();
        RequestBuilder requestBuilder = requestManager.asBitmap().load(url);
        boolean blur = this.blurNsfw && SettingsUtils.getInstance().isBlurNsfwImages() && this.submission.isNsfw();
        if (!this.useNoPicPlaceholder && !"no_pic".equals(url)
                && (SettingsUtils.getInstance().isLoadNsfwImages() || !this.submission.isNsfw())
                && (SettingsUtils.getInstance().isBlurNsfwImages() || !this.submission.isNsfw())) {
            if (this.submission.isLink() && "link".equals(url)) {
                requestBuilder = requestManager.asBitmap().load(R.drawable.link);
                blur = false;
            }
        } else {
            requestBuilder = requestManager.asBitmap().load(R.drawable.nopic);
            blur = false;
        }
        // The blur branch rounds corners even on views without round corners.
        if (this.submission.isSpoiler() || blur) {
            ((RequestBuilder) ((RequestBuilder) requestBuilder.transform(new MultiTransformation<>(
                    new CenterCrop(), new jp.wasabeef.glide.transformations.BlurTransformation(15, 2),
                    new RoundedCornersTransformation(10, 0, RoundedCornersTransformation.CornerType.ALL))))
                    .error(R.drawable.error)).into(this.thumbnailIv);
            return;
        }
        if (this.thumbnailIv.hasRoundCorners()) {
            ((RequestBuilder) ((RequestBuilder) requestBuilder.transform(new MultiTransformation<>(
                    new CenterCrop(),
                    new RoundedCornersTransformation(10, 0, RoundedCornersTransformation.CornerType.ALL))))
                    .error(R.drawable.error)).into(this.thumbnailIv);
            return;
        }
        ((RequestBuilder) requestBuilder.error(R.drawable.error)).into(this.thumbnailIv);
    }

    /**
     * Hides the thumbnail and, when Glide is active with a manager, clears its request so the
     * recycled view does not receive a late result.
     */
    public void hideThumbnailGlide(RequestManager requestManager) {
        View view = this.thumbnailIv;
        if (view != null) {
            view.setVisibility(8);
            if (this.useGlide && requestManager != null) {
                requestManager.clear(this.thumbnailIv);
            }
        }
    }

    /**
     * Empty hook, called at the start of bind before the image urls are chosen.
     */
    protected void onPrepareLayout(DataSaverChecker dataSaverChecker) {
    }

    public void releaseSelfText() {
        TableTextView tableTextView = this.selfTv;
        if (tableTextView != null) {
            tableTextView.clearAddedViews();
        }
    }

    /**
     * Picasso preview loader. It clears the preview and backdrop bitmaps, and hides both for self
     * posts in detail mode or with thumbnails off and for spoiler self posts. It then picks the
     * image, the sizing and the blur.
     */
    public void loadPreviewImage(String url) {
        ImageView imageView = this.previewImageview;
        if (imageView == null) {
            return;
        }
        imageView.setImageBitmap(null);
        ImageView imageView2 = this.blurImageview;
        if (imageView2 != null) {
            imageView2.setImageBitmap(null);
        }
        if (this.submission.isSelf() && (this.detailMode || !this.thumbnailsEnabled)) {
            hidePreview();
            return;
        }
        if (this.submission.isSpoiler() && this.submission.isSelf()) {
            hidePreview();
            return;
        }
        showPreview();
        RequestCreator load = Picasso.with(this.previewImageview.getContext()).load(url);
        // The backdrop loads only when preview blur is on; the nopic branch below turns it off.
        boolean loadBackdrop = this.blurPreview;
        boolean blur = this.blurNsfw && SettingsUtils.getInstance().isBlurNsfwImages() && this.submission.isNsfw();
        boolean scaleToImage = this.largeCardPreview || this.blurPreview || isLargePreviewMode(this.viewType);
        // Same image choice as the thumbnail loaders. The link and nopic drawables are not scaled
        // to the post's aspect ratio.
        if (!this.useNoPicPlaceholder && (SettingsUtils.getInstance().isLoadNsfwImages() || !this.submission.isNsfw())
                && (SettingsUtils.getInstance().isBlurNsfwImages() || !this.submission.isNsfw())
                && !"no_pic".equals(url)) {
            if (this.submission.isLink() && "link".equals(url)) {
                load = Picasso.with(this.previewImageview.getContext()).load(R.drawable.link);
                blur = false;
                scaleToImage = false;
            }
        } else {
            load = Picasso.with(this.previewImageview.getContext()).load(R.drawable.nopic);
            loadBackdrop = false;
            blur = false;
            scaleToImage = false;
        }
        // Spoilers are always blurred and never scaled to the image's aspect ratio.
        if (this.submission.isSpoiler()) {
            blur = true;
            scaleToImage = false;
        }
        // Regular rows fit and center-crop into the fixed layout. Picasso does not allow fit()
        // together with resize(), so fit is skipped when the blur step below will resize.
        if (!this.largeCardPreview && !this.blurPreview && !isLargePreviewMode(this.viewType)) {
            if (!blur) {
                load.fit();
            }
            load.centerCrop();
        } else {
            int width = this.submission.getThumbnailWidth();
            int height = this.submission.getThumbnailHeight();
            // Scaled previews keep the image's aspect ratio. For previewWidth 1077 and a 640 by
            // 480 thumbnail, the width is 1080 and the height is round(1080 × 0.75) = 810. That
            // height is capped by the fixed preview height when only blurPreview is on, and by
            // 4096 for large-card and grid modes.
            if (width > 0 && height > 0 && scaleToImage) {
                int targetWidth = this.previewWidth + 3;
                int min = Math.min(Math.round(targetWidth * ((float) height / width)),
                        !this.largeCardPreview && !isLargePreviewMode(this.viewType)
                                ? this.context.getResources().getDimensionPixelSize(R.dimen.preview_image_height_fixed)
                                : 4096);
                this.previewImageview.setScaleType(ImageView.ScaleType.FIT_CENTER);
                this.previewImageview.setAdjustViewBounds(true);
                setPreviewLayoutSize(targetWidth, min);
                load.resize(targetWidth, min).centerInside();
            } else {
                // Without usable dimensions or scaling, the preview spans the width at the
                // standard preview height and is center-cropped; grid modes also get a minimum
                // width.
                if (isLargePreviewMode(this.viewType)) {
                    this.previewImageview.setMinimumWidth(this.previewWidth);
                }
                this.previewImageview.setScaleType(ImageView.ScaleType.CENTER_CROP);
                this.previewImageview.setAdjustViewBounds(false);
                setPreviewLayoutSize(-1, this.context.getResources().getDimensionPixelSize(R.dimen.preview_image_height));
                if (!blur) {
                    load.fit();
                }
                load.centerCrop();
            }
        }
        // Blurred previews are decoded at 80 by 80 and then blurred.
        if (blur) {
            load.resize(80, 80).transform(new BlurTransformation(this.context, 8.0f));
        }
        // The blurred backdrop loads only with blurred previews on and when the preview is not the
        // nopic drawable, and reads the url argument directly.
        ImageView imageView3 = this.blurImageview;
        if (imageView3 != null && loadBackdrop) {
            Picasso.with(imageView3.getContext()).load(url).resize(80, 80)
                    .transform(new BlurTransformation(this.context, 8.0f)).into(this.blurImageview);
        }
        load.error(R.drawable.error).into(this.previewImageview);
        // The badge is set from the bound post after the load request is started.
        this.previewImageview.setBadgeFromSubmission(this.submission, this.loadThumbnails);
    }

    /**
     * Glide counterpart of loadPreviewImage, with the same hiding rules, image choice and layout
     * sizing. It differs in three ways: the scaled branch has no explicit resize, blurring uses
     * Glide transformations, and a fixed color drawable shows on failure.
     */
    public void loadPreviewImageGlide(String url, RequestManager requestManager) {
        ImageView imageView = this.previewImageview;
        if (imageView == null) {
            return;
        }
        imageView.setImageBitmap(null);
        ImageView imageView2 = this.blurImageview;
        if (imageView2 != null) {
            imageView2.setImageBitmap(null);
        }
        if (this.submission.isSelf() && (this.detailMode || !this.thumbnailsEnabled)) {
            hidePreviewGlide(requestManager);
            return;
        }
        if (this.submission.isSpoiler() && this.submission.isSelf()) {
            hidePreviewGlide(requestManager);
            return;
        }
        showPreview();
        RequestBuilder load = requestManager.asBitmap().load(url);
        boolean loadBackdrop = this.blurPreview;
        boolean blur = this.blurNsfw && SettingsUtils.getInstance().isBlurNsfwImages() && this.submission.isNsfw();
        boolean scaleToImage = this.largeCardPreview || this.blurPreview || isLargePreviewMode(this.viewType);
        if (!this.useNoPicPlaceholder && (SettingsUtils.getInstance().isLoadNsfwImages() || !this.submission.isNsfw())
                && (SettingsUtils.getInstance().isBlurNsfwImages() || !this.submission.isNsfw())
                && !"no_pic".equals(url)) {
            if (this.submission.isLink() && "link".equals(url)) {
                load = requestManager.asBitmap().load(R.drawable.link);
                blur = false;
                scaleToImage = false;
            }
        } else {
            load = requestManager.asBitmap().load(R.drawable.nopic);
            loadBackdrop = false;
            blur = false;
            scaleToImage = false;
        }
        if (this.submission.isSpoiler()) {
            blur = true;
            scaleToImage = false;
        }
        if (!this.largeCardPreview && !this.blurPreview && !isLargePreviewMode(this.viewType)) {
            load = (RequestBuilder) load.centerCrop();
        } else {
            int width = this.submission.getThumbnailWidth();
            int height = this.submission.getThumbnailHeight();
            if (width > 0 && height > 0 && scaleToImage) {
                int targetWidth = this.previewWidth + 3;
                int min = Math.min(Math.round(targetWidth * ((float) height / width)),
                        !this.largeCardPreview && !isLargePreviewMode(this.viewType)
                                ? this.context.getResources().getDimensionPixelSize(R.dimen.preview_image_height_fixed)
                                : 4096);
                this.previewImageview.setScaleType(ImageView.ScaleType.FIT_CENTER);
                this.previewImageview.setAdjustViewBounds(true);
                setPreviewLayoutSize(targetWidth, min);
            } else {
                if (isLargePreviewMode(this.viewType)) {
                    this.previewImageview.setMinimumWidth(this.previewWidth);
                }
                this.previewImageview.setScaleType(ImageView.ScaleType.CENTER_CROP);
                this.previewImageview.setAdjustViewBounds(false);
                setPreviewLayoutSize(-1, this.context.getResources().getDimensionPixelSize(R.dimen.preview_image_height));
                load = (RequestBuilder) load.centerCrop();
            }
        }
        if (blur) {
            // NSFW or spoiler previews get the same bitmap blur as the backdrop below.
            load = load.apply(RequestOptions.bitmapTransform(new jp.wasabeef.glide.transformations.BlurTransformation(25, 5)));
        }
        // As in the Picasso version, the backdrop is loaded straight from the url argument.
        if (this.blurImageview != null && loadBackdrop) {
            requestManager.asBitmap().load(url).apply(RequestOptions.bitmapTransform(new jp.wasabeef.glide.transformations.BlurTransformation(25, 5)))
                    .into(this.blurImageview);
        }
        ((RequestBuilder) load.error(new ColorDrawable(Color.parseColor("#5aafafaf")))).into(this.previewImageview);
        this.previewImageview.setBadgeFromSubmission(this.submission, this.loadThumbnails);
    }

    /**
     * The preview and the backdrop get identical FrameLayout sizes, so the backdrop matches the
     * preview's bounds. A width of -1 is MATCH_PARENT.
     */
    protected void setPreviewLayoutSize(int width, int height) {
        View view = this.previewImageview;
        if (view != null) {
            view.setLayoutParams(new FrameLayout.LayoutParams(width, height));
        }
        View view2 = this.blurImageview;
        if (view2 != null) {
            view2.setLayoutParams(new FrameLayout.LayoutParams(width, height));
        }
    }
}
