/*
 * Builds MenuOption trees for the app's menus: sorting, view modes, sharing, copying, awards,
 * submission types, and subreddit, profile and inbox actions. Each method chains setters on new
 * instances and gives each entry an integer type that callers match to learn which entry was
 * picked. Several entries are hidden, disabled or grayed rather than left out, so they keep their
 * place in the list. Nothing is stored between calls: login state, remote feature flags and stored
 * per-subscription sorts are read from RedditSession, RemoteConfigManager and
 * SortPerSubscriptionStore each time a method runs. handleSubmitOption routes the submit type
 * codes that createSubmitTypeOptions assigns to ActivityNavigator screens. Type codes are unique
 * only within one menu; for example, 6 means random in the search sort list but best in the
 * subscription sort list.
 */
package app.menu;

import android.content.Context;
import android.text.TextUtils;

import com.melvevo.reddit.R;
import com.melvevo.reddit.models.reddit.GildingInfo;
import com.melvevo.reddit.models.reddit.GalnoniaModel;
import com.melvevo.reddit.models.reddit.SubmissionModel;
import com.melvevo.reddit.models.reddit.SubredditModel;
import com.melvevo.reddit.models.reddit.SubscriptionViewModel;
import com.melvevo.reddit.ui.activities.ActivityNavigator;
import com.melvevo.reddit.ui.customviews.menu.MenuOption;

import app.config.RemoteConfigManager;
import app.util.AppConstants;
import app.util.SortPerSubscriptionStore;
import api.RedditSession;

import java.util.ArrayList;
import java.util.List;

/**
 * Has no fields and only static methods, so menus are built without an instance.
 */
public class MenuOptionFactory {
    /**
     * Returns one parent option with four sub-options in this order: the coin balance, then the
     * silver, gold and platinum tiers. Every sub-option is built with setEnabled(false).
     */
    public static MenuOption createAwardOptions(Context context) {
        MenuOption menuOption = new MenuOption().setType(R.id.action_share).setTitleRes(R.string.give_award).setIconRes(R.drawable.ic_gift_outline);

        // The coin count is read once and formatted into a fixed subtitle string, so the menu must
        // be rebuilt to show a new balance. The balance entry is also built with
        // setVisible(false).
        long coins = RedditSession.getInstance().getCoinCount();
        MenuOption balance = new MenuOption().setType(R.id.user_info_coins)
                .setSubtitle(context.getString(R.string.give_award_balance, coins))
                .setIconRes(R.drawable.ic_empty_24dp).setEnabled(false).setVisible(false);

        // Award tiers are disabled entries, and their cost text (for example "100 coins") is
        // carried in the url field from GildingInfo.gildingCoinValue.
        MenuOption silver = new MenuOption().setType(R.id.give_award_silver).setTitleRes(R.string.silver).setIconRes(R.drawable.ic_silver_24dp).setEnabled(false)
                .setUrl(GildingInfo.gildingCoinValue("gid_1") + " coins");
        MenuOption gold = new MenuOption().setType(R.id.give_award_gold).setTitleRes(R.string.gold).setIconRes(R.drawable.ic_stars_gold_24dp).setEnabled(false)
                .setUrl(GildingInfo.gildingCoinValue("gid_2") + " coins");
        MenuOption platinum = new MenuOption().setType(R.id.give_award_platinum).setTitleRes(R.string.platinum).setIconRes(R.drawable.ic_platinum_24dp).setEnabled(false)
                .setUrl(GildingInfo.gildingCoinValue("gid_3") + " coins");

        menuOption.addSubOption(balance);
        menuOption.addSubOption(silver);
        menuOption.addSubOption(gold);
        menuOption.addSubOption(platinum);

        return menuOption;

    }

    /**
     * Types equal list positions 0 to 6, so the fifth entry, old, has type 4. Type 6 means random
     * here, while createSubscriptionSortOptions uses 6 for best, so the two menus need separate
     * handling.
     */
    public static List<MenuOption> createSearchSortOptions() {
        List<MenuOption> list = new ArrayList<>();
        list.add(new MenuOption().setType(0).setTitleRes(R.string.sort_confidence).setIconRes(R.drawable.ic_rocket));
        list.add(new MenuOption().setType(1).setTitleRes(R.string.sort_top).setIconRes(R.drawable.ic_poll_24dp));
        list.add(new MenuOption().setType(2).setTitleRes(R.string.sort_new).setIconRes(R.drawable.ic_verified_24dp));
        list.add(new MenuOption().setType(3).setTitleRes(R.string.sort_controversial).setIconRes(R.drawable.ic_comment_alert_outline_24dp));
        list.add(new MenuOption().setType(4).setTitleRes(R.string.sort_old).setIconRes(R.drawable.ic_restore_black_24dp));
        list.add(new MenuOption().setType(5).setTitleRes(R.string.sort_qa).setIconRes(R.drawable.ic_forum_24dp));
        list.add(new MenuOption().setType(6).setTitleRes(R.string.sort_random).setIconRes(R.drawable.ic_shuffle_24dp));

        return list;
    }

    /**
     * Create list of copy options
     *
     * @return List of {@link MenuOption}
     */
    public static List<MenuOption> createSubmissionCopyOptions(Context context, SubmissionModel submissionModel) {
        // Entries come out in a fixed order: link, comments permalink, markdown, a highlighted
        // untyped entry, title, username, then the optional flair and selection entries, and
        // finally the short link. A link post yields 7 entries, and a self post with flair and
        // body text yields 9. Most entries carry the text to copy in their url field, but the
        // markdown entry carries an explanation string from resources instead.
        List<MenuOption> options = new ArrayList<>();

        // copy link
        options.add(new MenuOption().setType(R.id.copy_link).setTitleRes(R.string.copy_link).setIconRes(R.drawable.ic_link_24dp).setUrl(submissionModel.getUrl()));
        // copy permalink
        options.add(new MenuOption().setType(R.id.copy_permalink).setTitleRes(R.string.copy_comments).setIconRes(R.drawable.ic_comment_24dp).setUrl(submissionModel
                .getFullPermalink()));
        // copy link with markdown
        options.add(new MenuOption().setType(R.id.copy_link_markdown).setTitleRes(R.string.copy_markdown).setIconRes(R.drawable.ic_subreddit_24dp).setUrl(context
                .getString(R.string.copy_markdown_explanation)));
        // add separator
        options.add(new MenuOption().setHighlighted(true));
        // copy title
        options.add(new MenuOption().setType(R.id.copy_title).setTitleRes(R.string.copy_title).setIconRes(R.drawable.ic_title_24dp).setUrl(submissionModel.getTitle()));
        // copy username
        options.add(new MenuOption().setType(R.id.copy_username).setIconRes(R.drawable.ic_person_outline_24dp).setTitleRes(R.string.copy_username).setUrl(submissionModel
                .getAuthorName()));
        // copy flair
        if (submissionModel.isSelfPost() && submissionModel.getAuthorFlair() != null && !TextUtils.isEmpty(submissionModel.getAuthorFlair().getText())) {
            // Flair is offered only for self posts, and only when the flair object exists and its
            // text is non-empty, so getText is never read from a null flair here.
            options.add(new MenuOption().setType(R.id.copy_flair).setIconRes(R.drawable.ic_tag_24dp).setTitleRes(R.string.copy_user_flair).setUrl(submissionModel
                    .getAuthorFlair().getText()));
        }
        // copy selection
        if (submissionModel.isSelfPost() && !TextUtils.isEmpty(submissionModel.getSelftext())) {
            // Unlike the other copy entries, this one has no url set; it is added only for self
            // posts whose body text is non-empty.
            options.add(new MenuOption().setType(R.id.copy_selection).setIconRes(R.drawable.ic_cursor_text_24dp).setTitleRes(R.string.copy_selection));
        }
        //copy short link
        options.add(new MenuOption().setType(R.id.copy_shortlink).setTitleRes(R.string.copy_shortlink).setIconRes(R.drawable.ic_comment_24dp)
                .setUrl(submissionModel.getRedditUrl()));

        return options;
    }

    /**
     * Returns four tabs with types 445 to 448 in list order: recent, liked, disliked and hidden.
     * The liked, disliked and hidden tabs carry tags matching their names.
     * createSubscriptionSortOptions returns this list for the history subscription when the user
     * is logged in.
     */
    public static List<MenuOption> createProfileTabOptions() {
        List<MenuOption> profileTabs = new ArrayList<>();

        MenuOption history = new MenuOption().setType(445).setTitleRes(R.string.recent).setIconRes(R.drawable.ic_restore_black_24dp)
                .setTag("");
        MenuOption liked = new MenuOption().setType(446).setTitleRes(R.string.profile_liked).setIconRes(R.drawable.ic_upvote_rounded_24dp)
                .setTag("liked");
        MenuOption disliked = new MenuOption().setType(447).setTitleRes(R.string.profile_disliked).setIconRes(R.drawable.ic_downvote_rounded_24dp)
                .setTag("disliked");
        MenuOption hidden = new MenuOption().setType(448).setTitleRes(R.string.profile_hidden).setIconRes(R.drawable.ic_clear_grey_24dp)
                .setTag("hidden");

        profileTabs.add(history);
        profileTabs.add(liked);
        profileTabs.add(disliked);
        profileTabs.add(hidden);

        return profileTabs;
    }

    /**
     * Types run from 12445 to 12448 in list order: all activity, post replies, comment replies and
     * username mentions.
     */
    public static List<MenuOption> createInboxOptions() {
        List<MenuOption> inboxOptions = new ArrayList<>();

        MenuOption inbox_all = new MenuOption().setType(12445).setTitleRes(R.string.inbox_all_activity).setIconRes(R.drawable.ic_notifications_black_24dp);
        MenuOption inbox_post_replies = new MenuOption().setType(12446).setTitleRes(R.string.inbox_post_replies).setIconRes(R.drawable.ic_reply_24dp);
        MenuOption inbox_comment_replies = new MenuOption().setType(12447).setTitleRes(R.string.inbox_comment_replies).setIconRes(R.drawable.ic_comment_outline_24dp);
        MenuOption inbox_username_mentions = new MenuOption().setType(12448).setTitleRes(R.string.inbox_username_mentions).setIconRes(R.drawable.ic_person_outline_24dp);

        inboxOptions.add(inbox_all);
        inboxOptions.add(inbox_post_replies);
        inboxOptions.add(inbox_comment_replies);
        inboxOptions.add(inbox_username_mentions);

        return inboxOptions;
    }

    /**
     * Options for the media share and download menu
     *
     * @return Menu options for media share and download
     */
    public static List<MenuOption> createShareOptions(SubmissionModel submissionModel, boolean isImage, boolean mp4Exists) {
        // Builds 1, 3 or 4 entries. Post type 19 gets share link alone. Otherwise the list holds
        // share link and share file, then either one download entry or, when mp4Exists is true,
        // separate mp4 and gif downloads.
        List<MenuOption> options = new ArrayList<>();

        // share link option
        MenuOption shareLink = new MenuOption().setType(R.id.action_share_link).setTitleRes(R.string.share_link).setIconRes(R.drawable.ic_insert_link_24dp).setUrl(submissionModel.getUrl());
        options.add(shareLink);

        // Post type 19 returns here with only the link entry, so no file share or download is
        // offered for it.
        if (submissionModel.getPostType() == 19) {
            return options;
        }

        // share option
        MenuOption share = new MenuOption().setType(R.id.action_share_file).setTitleRes(isImage ? R.string.share_image : R.string.share_video)
                .setIconRes(R.drawable.ic_share_24dp);

        // The label defaults to download_mp4 and is replaced only for images without an mp4. For
        // example, isImage=false and mp4Exists=false yields an action_download entry titled
        // download_mp4, while isImage=true and mp4Exists=false titles it download_image.
        int downloadLabel = R.string.download_mp4;
        options.add(share);

        // When an mp4 exists, isImage does not affect the download entries. The two entries use
        // the distinct types action_mp4 and action_gif but share one icon.
        if (mp4Exists) {
            MenuOption downloadMp4 = new MenuOption().setType(R.id.action_mp4).setTitleRes(downloadLabel).setIconRes(R.drawable.ic_save_alt_white_24dp);
            MenuOption downloadGif = new MenuOption().setType(R.id.action_gif).setTitleRes(R.string.download_gif).setIconRes(R.drawable.ic_save_alt_white_24dp);
            options.add(downloadMp4);
            options.add(downloadGif);
        } else {
            if (isImage) {
                downloadLabel = R.string.download_image;
            }
            MenuOption downloadMedia = new MenuOption().setType(R.id.action_download).setTitleRes(downloadLabel).setIconRes(R.drawable.ic_save_alt_white_24dp);
            options.add(downloadMedia);
        }

        return options;
    }

    /**
     * Always returns four entries with types 4216 to 4219. Only the first entry's title and icon
     * and the second entry's visibility depend on the model and login state.
     */
    public static List<MenuOption> createGalnoniaOptions(GalnoniaModel galnoniaModel) {
        List<MenuOption> options = new ArrayList<>();
        boolean isAuthenticated = RedditSession.getInstance().isLoggedIn();

        // Edit and view details share type 4216, so a handler sees the same code either way and
        // must check canEdit itself to tell them apart.
        if (galnoniaModel.canEdit()) {
            MenuOption createOption = new MenuOption().setType(4216).setTitleRes(R.string.galnonia_edit).setIconRes(R.drawable.ic_mode_edit_24dp);
            options.add(createOption);
        } else {
            MenuOption createOption = new MenuOption().setType(4216).setTitleRes(R.string.galnonia_view_details)
                    .setIconRes(R.drawable.ic_info_outline_24dp);
            options.add(createOption);
        }

        // Duplicate stays in the list when logged out but is hidden, so the positions of the later
        // entries do not shift.
        MenuOption copyOption = new MenuOption().setType(4217).setTitleRes(R.string.duplicate).setIconRes(R.drawable.ic_content_copy_black_24dp)
                .setVisible(isAuthenticated);
        options.add(copyOption);

        MenuOption copyLinkOption = new MenuOption().setType(4218).setTitleRes(R.string.copy_link).setIconRes(R.drawable.ic_link_24dp);
        options.add(copyLinkOption);

        MenuOption addToHomeScreenOption = new MenuOption().setType(4219).setTitleRes(R.string.shortcut_sub_add)
                .setIconRes(R.drawable.ic_add_to_home_screen_24dp);
        options.add(addToHomeScreenOption);

        return options;
    }

    /**
     * Serves the saved subscription's filter menu with three entries: subreddit 521, category 522
     * and clear 523. It is reached only through createSubscriptionSortOptions when withSaveFilters
     * is true.
     */
    private static List<MenuOption> createFilterOptions() {
        List<MenuOption> options = new ArrayList<>();
        MenuOption filterBySubreddit = new MenuOption().setType(521).setTitleRes(R.string.filter_by_subreddit).setIconRes(R.drawable.ic_subreddit_24dp);
        options.add(filterBySubreddit);

        MenuOption filterByCategory = new MenuOption().setType(522).setTitleRes(R.string.filter_by_category).setIconRes(R.drawable.ic_post_24dp);
        options.add(filterByCategory);

        MenuOption filterClear = new MenuOption().setType(523).setTitleRes(R.string.filter_by_clear).setIconRes(R.drawable.ic_refresh_24dp);
        options.add(filterClear);
        return options;
    }

    /**
     * Entries come in this order: share link, comments permalink, optional crosspost, a
     * highlighted untyped entry, title-and-link, then short link, giving 5 or 6 entries.
     * Title-and-link is the only typed entry here with no url set.
     */
    public static List<MenuOption> createSubmissionShareOptions(Context context, SubmissionModel submissionModel) {
        List<MenuOption> publicOptions = new ArrayList<>();

        // share link option
        MenuOption shareLink = new MenuOption().setType(R.id.action_share_link).setTitleRes(R.string.share_link).setIconRes(R.drawable.ic_insert_link_24dp).setUrl
                (submissionModel.getUrl());
        publicOptions.add(shareLink);

        // Permalink 
        MenuOption permalinkLink = new MenuOption().setType(R.id.action_share_permalink).setTitleRes(R.string.share_permalink_comments).setIconRes(R.drawable.ic_comment_24dp)
                .setUrl(submissionModel.getFullPermalink());
        publicOptions.add(permalinkLink);

        // Crosspost
        if (submissionModel.isCrosspostable()) {
            // Crosspost appears only when the submission reports it can be crossposted. Its url
            // field holds explanation text from resources, not a link.
            MenuOption menuOption = new MenuOption().setType(R.id.action_crosspost).setTitleRes(R.string.crosspost).setIconRes(R.drawable.ic_call_split_24dp)
                    .setUrl(context.getString(R.string.crosspost_explanation));
            publicOptions.add(menuOption);
        }

        publicOptions.add(new MenuOption().setHighlighted(true));

        // Title & Permalink
        MenuOption titlePermalinkLink = new MenuOption().setType(R.id.action_share_title_link).setTitleRes(R.string.share_title_link).setIconRes(R.drawable.ic_title_24dp);
        publicOptions.add(titlePermalinkLink);

        // Shortlink 
        MenuOption shortlinkLink = new MenuOption().setType(R.id.action_share_shortlink).setTitleRes(R.string.share_shortlink).setIconRes(R.drawable.ic_comment_24dp).setUrl
                (submissionModel.getRedditUrl());
        publicOptions.add(shortlinkLink);

        return publicOptions;
    }

    /**
     * Returns the subscription sort menu with the reset-to-default entry allowed and the
     * saved-items filters never used.
     */
    public static List<MenuOption> createSubscriptionOptions(SubscriptionViewModel subscriptionViewModel) {
        return createSubscriptionSortOptions(subscriptionViewModel, true, false);
    }


    /**
     * Create menu options for subscriptions (view)
     */
    public static List<MenuOption> createSubscriptionSortOptions(SubscriptionViewModel subscriptionViewModel, boolean withDefault, boolean withSaveFilters) {
        // Branches on which subscription is shown by comparing it with equals against freshly
        // created saved, history, front page and popular models. Saved and history return early,
        // so they never receive sort entries.
        List<MenuOption> publicOptions = new ArrayList<>();
        if (SubscriptionViewModel.createSaved().equals(subscriptionViewModel)) {
            // For saved items, the result is either the three filter entries or a single hidden
            // save placeholder.
            if (withSaveFilters) {
                return createFilterOptions();
            } else {
                publicOptions.add(createSaveOption());
                return publicOptions;
            }
        }

        if (SubscriptionViewModel.createHistory().equals(subscriptionViewModel)) {
            // History shows the profile tabs when logged in; when logged out, it gets only the
            // hidden save placeholder.
            if (!RedditSession.getInstance().isLoggedIn()) {
                publicOptions.add(createSaveOption());
                return publicOptions;
            } else {
                return createProfileTabOptions();
            }
        }

        // Best, type 6, is added first and only for front page and popular; every other
        // subscription starts with hot.
        if (SubscriptionViewModel.createFrontPage().equals(subscriptionViewModel) || SubscriptionViewModel.createPopular().equals(subscriptionViewModel)) {
            MenuOption sortBestOption = new MenuOption().setType(6).setTitleRes(R.string.sort_best).setIconRes(R.drawable.ic_rocket);
            publicOptions.add(sortBestOption);
        }

        MenuOption sortHotOption = new MenuOption().setType(0).setTitleRes(R.string.sort_hot).setIconRes(R.drawable.ic_whatshot_24dp);
        MenuOption sortNewOption = new MenuOption().setType(1).setTitleRes(R.string.sort_new).setIconRes(R.drawable.ic_verified_24dp);
        MenuOption sortRisingOption = new MenuOption().setType(2).setTitleRes(R.string.sort_rising).setIconRes(R.drawable.ic_trending_up_24dp);
        // Controversial and top use resource ids as their own types and put the time range in
        // sub-options. The tens digit is 4 for controversial and 3 for top, and the units digit
        // runs 0 to 5 for hour, day, week, month, year and all. For example, top over a week is
        // type 32 and controversial over all time is 45.
        MenuOption sortControversialOption = new MenuOption().setType(R.id.sort_4).setTitleRes(R.string.sort_controversial).setIconRes(R.drawable.ic_comment_alert_outline_24dp);
        sortControversialOption.addSubOption(new MenuOption().setType(40).setTitleRes(R.string.sort_hour));
        sortControversialOption.addSubOption(new MenuOption().setType(41).setTitleRes(R.string.sort_day));
        sortControversialOption.addSubOption(new MenuOption().setType(42).setTitleRes(R.string.sort_week));
        sortControversialOption.addSubOption(new MenuOption().setType(43).setTitleRes(R.string.sort_month));
        sortControversialOption.addSubOption(new MenuOption().setType(44).setTitleRes(R.string.sort_year));
        sortControversialOption.addSubOption(new MenuOption().setType(45).setTitleRes(R.string.sort_all));

        MenuOption sortTopOption = new MenuOption().setType(R.id.sort_3).setTitleRes(R.string.sort_top).setIconRes(R.drawable.ic_poll_24dp);
        sortTopOption.addSubOption(new MenuOption().setType(30).setTitleRes(R.string.sort_hour));
        sortTopOption.addSubOption(new MenuOption().setType(31).setTitleRes(R.string.sort_day));
        sortTopOption.addSubOption(new MenuOption().setType(32).setTitleRes(R.string.sort_week));
        sortTopOption.addSubOption(new MenuOption().setType(33).setTitleRes(R.string.sort_month));
        sortTopOption.addSubOption(new MenuOption().setType(34).setTitleRes(R.string.sort_year));
        sortTopOption.addSubOption(new MenuOption().setType(35).setTitleRes(R.string.sort_all));

        // Hot, new and rising keep types 0, 1 and 2 and come before the two parent entries. Before
        // any default entry, a front page menu therefore has six top-level entries and other
        // subscriptions have five.
        publicOptions.add(sortHotOption);
        publicOptions.add(sortNewOption);
        publicOptions.add(sortRisingOption);
        publicOptions.add(sortControversialOption);
        publicOptions.add(sortTopOption);

        // The reset entry (type 100) and its highlighted separator are appended only when
        // withDefault is true, the model is non-null and SortPerSubscriptionStore already holds a
        // sort for it. For example, a front page with a stored sort yields eight entries.
        if (withDefault) {
            if (subscriptionViewModel != null) {
                if (SortPerSubscriptionStore.getInstance().getSortOption(subscriptionViewModel) != null) {
                    publicOptions.add(new MenuOption().setHighlighted(true));
                    publicOptions.add(new MenuOption().setType(100).setTitleRes(R.string.set_default).setIconRes(R.drawable.ic_refresh_24dp));
                }
            }
        }
        return publicOptions;
    }

    /**
     * All four submit types are treated as allowed unless a subreddit is given and the remote
     * isSubmitCheckTypes flag is on; only then do the subreddit's own permissions decide.
     */
    public static List<MenuOption> createSubredditSubmitOptions(SubredditModel subredditModel) {
        if (subredditModel != null && RemoteConfigManager.isSubmitCheckTypes()) {
            return createSubmitTypeOptions(subredditModel.canSubmitSelf(), subredditModel.canSubmitImage(), subredditModel.canSubmitLink(), subredditModel.canSubmitVideo());
        }

        return createSubmitTypeOptions(true, true, true, true);
    }

    /**
     * Disallowed types are still listed; only their color changes from 0 to
     * AppConstants.grayColor. handleSubmitOption never looks at color, so it routes by type alone.
     */
    private static List<MenuOption> createSubmitTypeOptions(boolean textAllowed, boolean imageAllowed, boolean linkAllowed, boolean videoAllowed) {
        List<MenuOption> options = new ArrayList<>();
        options.add(new MenuOption().setType(60351).setTitleRes(R.string.submit_text).setIconRes(R.drawable.ic_post_24dp)
                .setColor(textAllowed ? 0 : AppConstants.grayColor));
        options.add(new MenuOption().setType(60352).setTitleRes(R.string.submit_image).setIconRes(R.drawable.ic_photo_outline_24dp)
                .setColor(imageAllowed ? 0 : AppConstants.grayColor));
        options.add(new MenuOption().setType(60353).setTitleRes(R.string.submit_link).setIconRes(R.drawable.ic_link_24dp)
                .setColor(linkAllowed ? 0 : AppConstants.grayColor));


        // At most one video entry is added: 60354 when video upload is enabled, otherwise 60355
        // when gifv upload is enabled, otherwise none. The list therefore has three or four
        // entries.
        if (RemoteConfigManager.isVideoUploadEnabled()) {
            options.add(new MenuOption().setType(60354).setTitleRes(R.string.submit_video).setIconRes(R.drawable.ic_play_arrow_white_24dp)
                    .setColor(videoAllowed ? 0 : AppConstants.grayColor));
        } else if (RemoteConfigManager.isGifvUploadEnabled()) {
            // gifv upload when video upload is off
            options.add(new MenuOption().setType(60355).setTitleRes(R.string.submit_video).setIconRes(R.drawable.ic_play_arrow_white_24dp)
                    .setColor(linkAllowed ? 0 : AppConstants.grayColor));
        }

        return options;
    }

    /**
     * Returns nine entries, or ten for moderators, with moderator tools first; types run from 3210
     * to 3219. Submit, flair, contact mods and add to Galnonia stay in the list but are hidden
     * when logged out. View mods, wiki, rules, share and home screen are always visible.
     */
    public static List<MenuOption> createSubredditModOptions(SubredditModel subredditModel) {
        List<MenuOption> options = new ArrayList<>();
        boolean isAuthenticated = RedditSession.getInstance().isLoggedIn();

        // A null subreddit is accepted and simply leaves out the moderator entry; nothing else in
        // this method reads the model.
        if (subredditModel != null && subredditModel.isUserModerator()) {
            // Moderator Tools
            MenuOption moderatorTools = new MenuOption().setType(3210).setTitleRes(R.string.title_activity_mod)
                    .setIconRes(R.drawable.ic_verified_user_24dp);
            options.add(moderatorTools);
        }

        // Submit
        MenuOption submit = new MenuOption().setType(3211).setTitleRes(R.string.submit_activity_title).setIconRes(R.drawable.ic_mode_edit_24dp)
                .setVisible(isAuthenticated);
        options.add(submit);

        // Flair
        MenuOption flair = new MenuOption().setType(3212).setTitleRes(R.string.change_user_flair).setIconRes(R.drawable.ic_tag_24dp)
                .setVisible(isAuthenticated);
        options.add(flair);

        // View Moderators
        MenuOption viewMods = new MenuOption().setType(3213).setTitleRes(R.string.sidebar_view_mods).setIconRes(R.drawable.ic_person_outline_24dp);
        options.add(viewMods);

        // Contact Mods
        MenuOption contactMods = new MenuOption().setType(3214).setTitleRes(R.string.sidebar_message_mods).setIconRes(R.drawable.ic_email_24dp)
                .setVisible(isAuthenticated);
        options.add(contactMods);

        // View Wiki
        MenuOption wiki = new MenuOption().setType(3215).setTitleRes(R.string.wiki_view).setIconRes(R.drawable.ic_public_24dp);
        options.add(wiki);

        // View Rules
        MenuOption rules = new MenuOption().setType(3216).setTitleRes(R.string.subreddit_view_rules).setIconRes(R.drawable.ic_format_list_bulleted_24dp);
        options.add(rules);

        // Share subreddit
        MenuOption share = new MenuOption().setType(3217).setTitleRes(R.string.menu_share_subreddit).setIconRes(R.drawable.ic_share_24dp);
        options.add(share);

        // Add to Galnonia
        MenuOption addToGalnonia = new MenuOption().setType(3218).setTitleRes(R.string.galnonia_add).setIconRes(R.drawable.ic_playlist_add_black_24dp)
                .setVisible(isAuthenticated);
        options.add(addToGalnonia);

        // Add to Home Screen
        MenuOption addToHomeScreen = new MenuOption().setType(3219).setTitleRes(R.string.shortcut_sub_add)
                .setIconRes(R.drawable.ic_add_to_home_screen_24dp);
        options.add(addToHomeScreen);

        return options;
    }

    /**
     * List order differs from the type values: cards 0, compact 1, cards simple 7, minicards 4,
     * dense 5, grid 2, previews 6, swipe 3. Callers must match on type, not on position.
     */
    public static List<MenuOption> createViewModeOptions() {
        List<MenuOption> viewModeOptions = new ArrayList<>();
        viewModeOptions.add(new MenuOption().setType(0).setTitleRes(R.string.view_cards));
        viewModeOptions.add(new MenuOption().setType(1).setTitleRes(R.string.view_compact));
        viewModeOptions.add(new MenuOption().setType(7).setTitleRes(R.string.view_cards_simple));
        viewModeOptions.add(new MenuOption().setType(4).setTitleRes(R.string.view_minicards));
        viewModeOptions.add(new MenuOption().setType(5).setTitleRes(R.string.view_dense));
        viewModeOptions.add(new MenuOption().setType(2).setTitleRes(R.string.view_grid));
        viewModeOptions.add(new MenuOption().setType(6).setTitleRes(R.string.view_previews));
        viewModeOptions.add(new MenuOption().setType(3).setTitleRes(R.string.view_swipe));

        return viewModeOptions;
    }

    /**
     * Opens the matching submit screen and returns true for the five codes 60351 to 60355 produced
     * by createSubmitTypeOptions. Any other type returns false so the caller can handle it. The
     * subscription is passed through unchanged.
     */
    public static boolean handleSubmitOption(Context context, MenuOption menuOption, SubscriptionViewModel subscriptionViewModel) {
        switch (menuOption.getType()) {
            case 60351:
                ActivityNavigator.openSubmitTextPost(context, subscriptionViewModel);
                return true;
            case 60352:
                ActivityNavigator.openSubmitImagePost(context, subscriptionViewModel);
                return true;
            case 60353:
                ActivityNavigator.openSubmitLinkPost(context, subscriptionViewModel);
                return true;
            case 60354:
                ActivityNavigator.openSubmitVideoPost(context, subscriptionViewModel);
                return true;
            case 60355:
                ActivityNavigator.openSubmitGifvPost(context, subscriptionViewModel);
                return true;
        }

        return false;
    }

    /**
     * Builds a hidden entry with type action_save and a not_applicable title. It is returned for
     * the saved view without filters and for the logged-out history view, which get no sort
     * choices.
     */
    private static MenuOption createSaveOption() {
        return new MenuOption().setType(R.id.action_save).setTitleRes(R.string.not_applicable).setVisible(false);
    }
}
