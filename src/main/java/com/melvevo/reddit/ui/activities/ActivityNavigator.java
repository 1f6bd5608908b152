/*
 * Builds Intents for the app's screens, external browsers and the Play Store, and starts them from
 * a caller's Context, holding no state of its own. Incoming links take one path: routeLink first
 * sorts absolute URLs by the media type UrlResolver reports. It then rewrites relative paths and
 * app-site markers and hands off to openLink. openLink tries the in-app parsers in routeUrl and
 * otherwise opens the URL in a browser chosen by preference. Flags are read on every call from the
 * SettingsUtils singleton and RemoteConfigManager, so the same call can open different screens as
 * those values change.
 */
package com.melvevo.reddit.ui.activities;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Parcelable;
import android.text.TextUtils;
import android.widget.Toast;

import com.melvevo.reddit.FolderActivity;
import com.melvevo.reddit.FolderSAFActivity;
import com.melvevo.reddit.R;
import com.melvevo.reddit.models.reddit.CommentLinkParser;
import com.melvevo.reddit.models.reddit.ComposeLinkParser;
import com.melvevo.reddit.models.reddit.MessageLinkParser;
import com.melvevo.reddit.models.reddit.MessageModel;
import com.melvevo.reddit.models.reddit.GalnoniaLinkParser;
import com.melvevo.reddit.models.reddit.SearchUrlParser;
import com.melvevo.reddit.models.reddit.SubmissionModel;
import com.melvevo.reddit.models.reddit.SubredditUrlParser;
import com.melvevo.reddit.models.reddit.SubscriptionViewModel;
import com.melvevo.reddit.models.reddit.UserUrlParser;
import com.melvevo.reddit.models.reddit.WikiUrlParser;
import com.melvevo.reddit.ui.comments.CommentsActivity;
import com.melvevo.reddit.ui.comments.CommentsIntentActivity;
import com.melvevo.reddit.ui.drafts.ManageDraftsActivity;
import com.melvevo.reddit.ui.friends.ImportantUsersActivity;
import com.melvevo.reddit.ui.icons.AppIconActivity;
import com.melvevo.reddit.ui.messages.MessagesActivity;
import com.melvevo.reddit.ui.messages.thread.ThreadActivity;
import com.melvevo.reddit.ui.moderation.ModerationActivity;
import com.melvevo.reddit.ui.galnonia.GalnoniaActivity;
import com.melvevo.reddit.ui.preferences.SettingsSearchActivity;
import com.melvevo.reddit.ui.preferences.v2.PreferenceFragmentAppearanceCompat;
import com.melvevo.reddit.ui.preferences.v2.PreferenceFragmentCommentsCompat;
import com.melvevo.reddit.ui.preferences.v2.PreferenceFragmentFiltersCompat;
import com.melvevo.reddit.ui.preferences.v2.PreferenceFragmentMessagesCompat;
import com.melvevo.reddit.ui.preferences.v2.PreferenceFragmentSearchCompat;
import com.melvevo.reddit.ui.preferences.v2.PreferenceFragmentViewsCompat;
import com.melvevo.reddit.ui.preferences.v2.SettingsActivityCompat;
import com.melvevo.reddit.ui.profile.UserActivity;
import com.melvevo.reddit.ui.search.SearchGenericActivity;
import com.melvevo.reddit.ui.search.saved.ManageSearchesActivity;
import com.melvevo.reddit.ui.sidebar.SidebarActivity;
import com.melvevo.reddit.ui.submissions.search.SearchSubmissionsActivity;
import com.melvevo.reddit.ui.submissions.subreddit.SubredditActivity;
import com.melvevo.reddit.ui.submit.SubmitActivity;
import com.melvevo.reddit.ui.submit.SubmitCrosspostActivity;
import com.melvevo.reddit.ui.submit.v2.SubmitGenericActivity;
import com.melvevo.reddit.ui.subreddits.SearchSubredditActivity;
import com.melvevo.reddit.ui.subscriptions.SavedSortsActivity;
import com.melvevo.reddit.ui.subscriptions.SavedViewsActivity;
import com.melvevo.reddit.ui.subscriptions.SubscriptionsActivity;
import com.melvevo.reddit.ui.support.SupportActivity;
import com.melvevo.reddit.ui.elderix.ElderixActivity;
import com.melvevo.reddit.ui.upload.ManageUploadsActivity;
import com.melvevo.reddit.ui.wiki.WikiActivity;

import app.config.RemoteConfigManager;
import app.media.RedditGalleryLink;
import app.media.RedditPollLink;
import app.media.RedditVideoUrl;
import app.media.UrlResolver;
import app.preferences.SettingsUtils;
import app.util.AppConstants;
import app.util.DoneUtils;
import app.util.RedditUtils;
import app.util.ThemeUtils;

import java.net.MalformedURLException;
import java.net.URL;
import androidx.browser.customtabs.CustomTabColorSchemeParams;
import androidx.browser.customtabs.CustomTabsIntent;

/**
 * Every member is static. Most public openers either start an activity directly or pair a build*
 * method, which only fills the Intent, with a start/open method that launches it, so callers can
 * take the Intent without starting it.
 */
public class ActivityNavigator {
    /**
     * overridePendingTransition has to follow startActivity directly to affect this launch; the
     * exit animation 0 leaves the outgoing activity with no animation while the new one slides in.
     */
    private static void startWithSlideIn(Activity activity, Intent intent) {
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.slide_in_right, 0);
    }

    /**
     * submission_type is always written, and the subscription extra is added only when non-null,
     * so the receiver finds no subreddit key at all when none is given. Callers in this class pass
     * the codes 0, 1, 2, 3, 4 and 5.
     */
    private static Intent buildSubmitIntent(Context context, SubscriptionViewModel subscription, int submitType) {
        Intent intent = new Intent(context, SubmitGenericActivity.class);
        intent.putExtra("submission_type", submitType);
        if (subscription != null) {
            intent.putExtra("subreddit", subscription);
        }
        return intent;
    }

    /**
     * The postOfSubreddit flag travels under the key "comment", like the commentsOfSubreddit flags
     * of the other gallery builders. The accent colour is read from the theme when the Intent is
     * built, not when the gallery opens.
     */
    public static Intent buildRedditGalleryIntent(Context context, SubmissionModel submission, boolean postOfSubreddit, int initialPage, boolean sessionGrid) {
        Intent intent = new Intent(context, GalleryRedditActivity.class);
        intent.putExtra("submission", (Parcelable) submission);
        intent.putExtra("comment", postOfSubreddit);
        intent.putExtra("accent_color", ThemeUtils.getPrimaryColor(context));
        intent.putExtra("position", initialPage);
        intent.putExtra("show_grid", sessionGrid);
        return intent;
    }

    /**
     * Both extras are optional: an empty or null query leaves "query" unset, and the subscription
     * is attached only when it is a subreddit or a galnonia.
     */
    public static Intent buildSearchIntent(Context context, String query, SubscriptionViewModel subscription) {
        Intent intent = new Intent(context, SearchGenericActivity.class);
        if (!TextUtils.isEmpty(query)) {
            intent.putExtra("query", query);
        }
        // A subscription of any other kind, such as a user, is dropped, so the search opens
        // unscoped instead of scoped to it.
        if (subscription != null && (subscription.isSubreddit() || subscription.isGalnonia())) {
            intent.putExtra("subscription", subscription);
        }
        return intent;
    }

    // Goto

    public static Intent buildGoToGenericIntent(Context context, boolean openKeyboard) {
        // keyboard_visible is always written, so the receiver gets an explicit false rather than a
        // missing key when the keyboard should stay hidden.
        Intent intent = new Intent(context, SearchGenericActivity.class);
        intent.putExtra("keyboard_visible", openKeyboard);
        return intent;
    }

    private static void startGoToGeneric(Context context, boolean openKeyboard) {
        Intent intent = buildGoToGenericIntent(context, openKeyboard);
        context.startActivity(intent);
    }

    /**
     * This pair differs only in the keyboard flag; both reach SearchGenericActivity through
     * buildGoToGenericIntent.
     */
    public static void openGoToGeneric(Context context) {
        startGoToGeneric(context, false);
    }

    public static void openGoToGenericWithKeyboard(Context context) {
        startGoToGeneric(context, true);
    }

    /**
     * Passing a null query means buildSearchIntent writes no "query" extra, so the search screen
     * opens empty but may still be scoped to the subscription.
     */
    public static void openGenericSearch(Context context, SubscriptionViewModel subscription) {
        openGenericSearchWithQuery(context, null, subscription);
    }

    public static void openGenericSearchWithQuery(Context context, String query, SubscriptionViewModel subscription) {
        Intent intent = buildSearchIntent(context, query, subscription);
        context.startActivity(intent);
    }

    /**
     * Each submit opener forwards a fixed submission_type code: 0 here, then 1, 2, 4 and 5 in the
     * methods below, while 3 is used by openSubmitGenericWithSubmission.
     */
    public static void openSubmitTextPost(Context context, SubscriptionViewModel subscription) {
        openSubmitGenericOfType(context, subscription, 0);
    }

    public static void openSubmitImagePost(Context context, SubscriptionViewModel subscription) {
        openSubmitGenericOfType(context, subscription, 1);
    }

    public static void openSubmitLinkPost(Context context, SubscriptionViewModel subscription) {
        openSubmitGenericOfType(context, subscription, 2);
    }

    public static void openSubmitVideoPost(Context context, SubscriptionViewModel subscription) {
        openSubmitGenericOfType(context, subscription, 4);
    }

    public static void openSubmitGifvPost(Context context, SubscriptionViewModel subscription) {
        openSubmitGenericOfType(context, subscription, 5);
    }

    /**
     * This is the single launch point for the typed submit openers; a null subscription is allowed
     * and just omits the subreddit extra.
     */
    private static void openSubmitGenericOfType(Context context, SubscriptionViewModel subscription, int submitType) {
        Intent intent = buildSubmitIntent(context, subscription, submitType);
        context.startActivity(intent);
    }

    /**
     * Unlike buildSubmitIntent, this passes the subreddit as a plain name String to
     * SubmitActivity, and only when the name is non-empty.
     */
    public static void openSubmitPage(Activity activity, String subredditName) {
        Intent intent = new Intent(activity, SubmitActivity.class);
        if (!TextUtils.isEmpty(subredditName)) {
            intent.putExtra("subreddit", subredditName);
        }
        activity.startActivity(intent);
    }

    public static void openSubscriptions(Activity activity) {
        Intent intent = new Intent(activity, SubscriptionsActivity.class);
        activity.startActivity(intent);
    }

    /**
     * The "friends" string becomes a SubscriptionViewModel and goes through
     * openSubredditFromActivity, so the model's isUser() check decides the screen and the fade
     * transition is applied.
     */
    public static void openFriends(Activity activity) {
        openSubscriptionsFromActivity(activity, "friends");
    }

    public static void openSubscriptionsFromActivity(Activity activity, String type) {
        openSubredditFromActivity(activity, new SubscriptionViewModel(type));
    }

    /**
     * This is the Context counterpart of openSubscriptionsFromActivity: it wraps the type string
     * in a model and launches without any transition. routeUrl uses it for subreddit links.
     */
    public static void openSubscriptionInContext(Context context, String type) {
        openSubredditInContext(context, new SubscriptionViewModel(type));
    }

    /**
     * A user subscription is sent to the profile screen by name; anything else goes to
     * SubredditActivity with the whole model as the "subreddit" extra. Both branches apply the
     * same fade pair, which is why an Activity is required here.
     */
    public static void openSubredditFromActivity(Activity activity, SubscriptionViewModel subscription) {
        if (subscription.isUser()) {
            openUserActivity(activity, subscription.getName());
            // openUserActivity has just called startActivity, so this transition still applies to
            // the profile launch.
            activity.overridePendingTransition(R.anim.search_fade_in, R.anim.search_fade_out);
        } else {
            Intent intent = new Intent(activity, SubredditActivity.class);
            intent.putExtra("subreddit", subscription);
            activity.startActivity(intent);
            activity.overridePendingTransition(R.anim.search_fade_in, R.anim.search_fade_out);
        }
    }

    /**
     * This branches on isUser() just as the Activity version does but applies no transition, since
     * a plain Context has no overridePendingTransition.
     */
    public static void openSubredditInContext(Context context, SubscriptionViewModel subscription) {
        if (subscription.isUser()) {
            openUserActivity(context, subscription.getName());
        } else {
            Intent intent = new Intent(context, SubredditActivity.class);
            intent.putExtra("subreddit", subscription);
            context.startActivity(intent);
        }
    }

    /**
     * This delegates straight to openSubredditInContext; routeUrl uses it for galnonia links.
     */
    public static void openSubredditModel(Context context, SubscriptionViewModel scs) {
        openSubredditInContext(context, scs);
    }

    /**
     * A null or empty name leaves out the "subreddit" extra, which is how
     * openSubredditSearchDefault opens an unscoped search.
     */
    public static void openSubredditSearch(Context context, String subreddit) {
        Intent intent = new Intent(context, SearchSubredditActivity.class);
        if (!TextUtils.isEmpty(subreddit)) {
            intent.putExtra("subreddit", subreddit);
        }
        context.startActivity(intent);
    }

    public static void openSubredditSearchDefault(Context context) {
        openSubredditSearch(context, null);
    }

    public static void openModeration(Context context) {
        Intent intent = new Intent(context, ModerationActivity.class);
        context.startActivity(intent);
    }

    /**
     * Subject and text are empty strings rather than null, so the compose screen receives all four
     * message extras with defined values.
     */
    public static void openMessageCompose(Activity activity, String to) {
        startMessageCompose(activity, to, "", "");
    }

    /**
     * All four extras are written unconditionally, even when null; routeUrl passes values straight
     * from ComposeLinkParser through this method.
     */
    private static void startMessageCompose(Context context, String to, String subject, String text) {
        Intent intent = new Intent(context, MessagesActivity.class);
        intent.putExtra("message_compose", true);
        intent.putExtra("message_to", to);
        intent.putExtra("message_subject", subject);
        intent.putExtra("message_text", text);
        context.startActivity(intent);
    }

    public static void openIndent(Activity activity) {
        Intent intent = new Intent(activity, IndentActivity.class);
        activity.startActivity(intent);
    }

    /**
     * The model travels whole as the "message" extra; routeUrl calls this with a MessageModel
     * whose only field set is the name.
     */
    public static void openMessageThread(Context context, MessageModel message) {
        Intent intent = new Intent(context, ThreadActivity.class);
        intent.putExtra("message", message);
        context.startActivity(intent);
    }

    public static void openElderix(Context c) {
        Intent intent = new Intent(c, ElderixActivity.class);
        c.startActivity(intent);
    }

    /**
     * Each settings opener below launches the same SettingsActivityCompat and picks the page by
     * putting a fragment's fully qualified class name under "extra_show_fragment".
     */
    public static void openCommentsSettings(Context c) {
        Intent intent = new Intent(c, SettingsActivityCompat.class);
        intent.putExtra("extra_show_fragment", PreferenceFragmentCommentsCompat.class.getName());
        c.startActivity(intent);
    }

    public static void openViewsSettings(Context c) {
        Intent intent = new Intent(c, SettingsActivityCompat.class);
        intent.putExtra("extra_show_fragment", PreferenceFragmentViewsCompat.class.getName());
        c.startActivity(intent);
    }

    public static void openFiltersSettings(Context c) {
        Intent intent = new Intent(c, SettingsActivityCompat.class);
        intent.putExtra("extra_show_fragment", PreferenceFragmentFiltersCompat.class.getName());
        c.startActivity(intent);
    }


    public static void openAppearanceSettings(Context c) {
        Intent intent = new Intent(c, SettingsActivityCompat.class);
        intent.putExtra("extra_show_fragment", PreferenceFragmentAppearanceCompat.class.getName());
        c.startActivity(intent);
    }

    public static void openMessagesSettings(Context c) {
        Intent intent = new Intent(c, SettingsActivityCompat.class);
        intent.putExtra("extra_show_fragment", PreferenceFragmentMessagesCompat.class.getName());
        c.startActivity(intent);
    }

    public static void openSearchSettings(Context c) {
        Intent intent = new Intent(c, SettingsActivityCompat.class);
        intent.putExtra("extra_show_fragment", PreferenceFragmentSearchCompat.class.getName());
        c.startActivity(intent);
    }

    /**
     * Any string is accepted as the fragment name here; the other settings openers derive it from
     * a class, which keeps the name in step with the class.
     */
    public static void openSettingsFragment(Context c, String s) {
        Intent intent = new Intent(c, SettingsActivityCompat.class);
        intent.putExtra("extra_show_fragment", s);
        c.startActivity(intent);
    }

    public static void openDrafts(Context c) {
        Intent intent = new Intent(c, ManageDraftsActivity.class);
        c.startActivity(intent);
    }

    public static void openUploads(Context c) {
        Intent intent = new Intent(c, ManageUploadsActivity.class);
        c.startActivity(intent);
    }

    public static void openSavedSearches(Context c) {
        Intent intent = new Intent(c, ManageSearchesActivity.class);
        c.startActivity(intent);
    }

    public static void openSupport(Context c) {
        Intent intent = new Intent(c, SupportActivity.class);
        c.startActivity(intent);
    }

    /**
     * From API 30 (Build.VERSION_CODES.R) the FolderSAFActivity variant is used; older releases
     * get FolderActivity.
     */
    public static void openFolder(Context c) {
        Intent i;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            i = new Intent(c, FolderSAFActivity.class);
        } else {
            i = new Intent(c, FolderActivity.class);
        }
        c.startActivity(i);
    }

    public static void openLicenses(Context c) {
        Intent intent = new Intent(c, LicensesActivity.class);
        c.startActivity(intent);
    }


    public static void openTheme(Context c) {
        Intent intent = new Intent(c, ThemeActivity.class);
        c.startActivity(intent);
    }

    public static void openBilling(Context c) {
        Intent intent = new Intent(c, BillingActivity.class);
        c.startActivity(intent);
    }

    public static void openProBilling(Context c) {
        Intent intent = new Intent(c, BillingProActivity.class);
        c.startActivity(intent);
    }

    public static void openSavedSorts(Context c) {
        Intent intent = new Intent(c, SavedSortsActivity.class);
        c.startActivity(intent);
    }

    public static void openSavedViews(Context c) {
        Intent intent = new Intent(c, SavedViewsActivity.class);
        c.startActivity(intent);
    }

    /**
     * The "show_lemmy" marker is recorded before the store page is launched, so it is set even if
     * no app can open the page.
     */
    public static void openLemmyPromo(Context c) {
        DoneUtils.getInstance().markDone("show_lemmy");
        openBrowserUrl(c, "https://play.google.com/store/apps/details?id=com.example.lemmy");
    }

    public static void openImportantUsers(Context c) {
        Intent intent = new Intent(c, ImportantUsersActivity.class);
        c.startActivity(intent);
    }

    /**
     * Returns without doing anything for a null context, a null submission or a submission without
     * flair, so callers may invoke it unconditionally from a post menu.
     */
    public static void openFlairSearch(Context context, SubmissionModel submission) {
        if (context == null || submission == null || !submission.hasFlair()) {
            return;
        }

        // For flair text Discussion the query becomes flair:"Discussion", scoped to the post's
        // subreddit by a new SubscriptionViewModel built from its name.
        String q = "flair:\"" + submission.getFlairText() + "\"";
        openSearchSubmissions(context, q, new SubscriptionViewModel(submission.getSubreddit()));
    }

    /**
     * The query is url:"host", sorted by "new" over the "all" period, and urlString is wrapped as
     * the subscription; an empty host or null context makes this a no-op.
     */
    public static void openNewSubmissionSearch(Context context, String host, String urlString) {
        if (context != null && !TextUtils.isEmpty(host)) {
            String q = "url:\"" + host + "\"";
            openSearchSubmissionsSorted(context, q, new SubscriptionViewModel(urlString), "new", "all");
        }
    }

    /**
     * This builds the same url:"host" query as openNewSubmissionSearch but passes no subscription,
     * so the search is not scoped, and sorts by "comments" over "all".
     */
    public static void openCommentsSearchByUrl(Context context, String host) {
        if (context != null && !TextUtils.isEmpty(host)) {
            String q = "url:\"" + host + "\"";
            openSearchSubmissionsSorted(context, q, null, "comments", "all");
        }
    }

    /**
     * Null sort and period leave those extras unset, so SearchSubmissionsActivity applies its own
     * defaults.
     */
    public static void openSearchSubmissions(Context context, String q, SubscriptionViewModel scs) {
        openSearchSubmissionsSorted(context, q, scs, null, null);
    }

    /**
     * This shares its extras layout with the search branch of routeUrl: ACTION_SEARCH, a trimmed
     * query, and optional subscription, sort and period keys.
     */
    public static void openSearchSubmissionsSorted(Context context, String q, SubscriptionViewModel scs, String sortType, String sortPeriod) {
        Intent intent = new Intent(context, SearchSubmissionsActivity.class);
        intent.setAction(Intent.ACTION_SEARCH);
        // q must be non-null because trim() is called on it; surrounding whitespace is removed, so
        // "  cats " is sent as "cats".
        intent.putExtra("query", q.trim());
        if (scs != null) {
            intent.putExtra("subscription", scs);
        }
        if (!TextUtils.isEmpty(sortType)) {
            intent.putExtra("sort", sortType);
        }
        if (!TextUtils.isEmpty(sortPeriod)) {
            intent.putExtra("period", sortPeriod);
        }
        context.startActivity(intent);
    }

    /**
     * This passes a full model under "galnonia" and slides in right while the old screen slides
     * out left; openGalnonia below passes only a name under "subreddit" with no transition.
     */
    public static void openGalnoniaFromModel(Activity c, SubscriptionViewModel model) {
        Intent intent = new Intent(c, GalnoniaActivity.class);
        intent.putExtra("galnonia", model);
        c.startActivity(intent);
        c.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    public static void openGalnonia(Context context, String multiName) {
        Intent intent = new Intent(context, GalnoniaActivity.class);
        intent.putExtra("subreddit", multiName);
        context.startActivity(intent);
    }

    /**
     * The name is written even if null or empty; there is no emptiness check here, unlike
     * openSubredditSearch.
     */
    public static void openSidebar(Context context, String subreddit) {
        Intent intent = new Intent(context, SidebarActivity.class);
        intent.putExtra("subreddit", subreddit);
        context.startActivity(intent);
    }

    /**
     * This reuses SidebarActivity with a trending_today flag instead of a subreddit name.
     */
    public static void openTrendingToday(Activity activity) {
        Intent intent = new Intent(activity, SidebarActivity.class);
        intent.putExtra("trending_today", true);
        startWithSlideIn(activity, intent);
    }

    /**
     * This is the same Intent as openSidebar, with a slide pair that needs an Activity.
     */
    public static void openSidebarWithAnimation(Activity activity, String subreddit) {
        Intent intent = new Intent(activity, SidebarActivity.class);
        intent.putExtra("subreddit", subreddit);

        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * routeUrl calls this once WikiUrlParser yields a subreddit or a page, so either value may be
     * null or empty here.
     */
    public static void openWikiPage(Context context, String subreddit, String page) {
        Intent intent = new Intent(context, WikiActivity.class);
        intent.putExtra("subreddit", subreddit);
        intent.putExtra("wiki_page", page);
        context.startActivity(intent);
    }

    /**
     * The exit animation here is slide_out_right, while the sidebar and galnonia variants use
     * slide_out_left.
     */
    public static void openWikiPageWithAnimation(Activity activity, String subreddit, String page) {
        Intent intent = new Intent(activity, WikiActivity.class);
        intent.putExtra("subreddit", subreddit);
        intent.putExtra("wiki_page", page);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
    }

    /**
     * This is the one route to the profile screen; routeLink, routeUrl and the user branches of
     * the subreddit openers all end here.
     */
    public static void openUserActivity(Context context, String username) {
        Intent intent = new Intent(context, UserActivity.class);
        intent.putExtra("username", username);
        context.startActivity(intent);
    }

    /**
     * Every occurrence of [url] in the template is replaced by the raw url, with no encoding:
     * template "view?u=[url]" with url "abc" becomes "view?u=abc". Unlike openUriExternal,
     * exceptions from startActivity reach the caller.
     */
    public static void openTemplateUrl(Context context, String template, String url) {
        String templateUrl = template.replace("[url]", url);
        Uri myUri = Uri.parse(templateUrl);
        Intent intent = new Intent(Intent.ACTION_VIEW, myUri);
        context.startActivity(intent);
    }

    /**
     * This opens by ids alone, without a SubmissionModel, so the comments screen has to load the
     * post itself; the slide-in transition is applied.
     */
    public static void openCommentsById(Activity activity, String submissionId, String commentId) {
        Intent intent = new Intent(activity, CommentsActivity.class);
        intent.putExtra("submission_id", submissionId);
        intent.putExtra("comment_id", commentId);
        startWithSlideIn(activity, intent);
    }

    /**
     * This adds an int "comment_context" to the id pair, the same key that openCommentsOrIntent
     * fills from parsed links.
     */
    public static void openCommentsByIdWithContext(Activity activity, String submissionId, String commentId, int context) {
        Intent intent = new Intent(activity, CommentsActivity.class);
        intent.putExtra("submission_id", submissionId);
        intent.putExtra("comment_id", commentId);
        intent.putExtra("comment_context", context);
        startWithSlideIn(activity, intent);
    }

    /**
     * This passes the full model with no transition, so it works from any Context.
     */
    public static void openCommentsInContext(Context context, SubmissionModel model) {
        Intent intent = new Intent(context, CommentsActivity.class);
        intent.putExtra("submission", (Parcelable) model);
        context.startActivity(intent);
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets startActivity succeed when the Context is not an Activity;
     * routeUrl uses this for poll links, passing the poll id as the submission id.
     */
    public static void openCommentsInNewTask(Context context, String submissionId) {
        Intent intent = new Intent(context, CommentsActivity.class);
        intent.putExtra("submission_id", submissionId);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Both model-based openers below need an Activity because of startWithSlideIn; the second also
     * names the comment under "comment_id".
     */
    public static void openCommentsForSubmission(Activity activity, SubmissionModel model) {
        Intent intent = new Intent(activity, CommentsActivity.class);
        intent.putExtra("submission", (Parcelable) model);
        startWithSlideIn(activity, intent);
    }

    public static void openCommentsForComment(Activity activity, SubmissionModel model, String commentId) {
        Intent intent = new Intent(activity, CommentsActivity.class);
        intent.putExtra("submission", (Parcelable) model);
        intent.putExtra("comment_id", commentId);
        startWithSlideIn(activity, intent);
    }

    /**
     * This always targets CommentsActivity by passing false for the intent flag.
     */
    public static void openCommentsWithContext(Context context, String commentId, String commentIdContext, int n) {
        openCommentsOrIntent(context, commentId, commentIdContext, n, false);
    }

    /**
     * The first string goes to "submission_id" and the second to "comment_id", whatever the
     * parameter names say; n becomes "comment_context".
     */
    public static void openCommentsOrIntent(Context context, String commentId, String commentIdContext, int n, boolean intent) {
        // routeUrl passes its comment argument here, so links routed with true land in
        // CommentsIntentActivity and those routed through handleLink land in CommentsActivity.
        Intent i = new Intent(context, intent ? CommentsIntentActivity.class : CommentsActivity.class);
        i.putExtra("submission_id", commentId);
        i.putExtra("comment_id", commentIdContext);
        i.putExtra("comment_context", n);
        context.startActivity(i);
    }

    public static void openSettingsSearch(Context context) {
        Intent intent = new Intent(context, SettingsSearchActivity.class);
        context.startActivity(intent);
    }

    public static void openSettings(Activity activity) {
        Intent intent = new Intent(activity, SettingsActivityCompat.class);
        activity.startActivity(intent);
    }

    /**
     * The catch covers any failure from startActivity, including ActivityNotFoundException when no
     * app handles the URI, so callers never see an exception from this method.
     */
    public static void openUriExternal(Context context, Uri uri) {
        try {
            final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            context.startActivity(intent);
        } catch (Exception e) {
            // The user sees a short toast and the URI string is logged as a non-fatal error for
            // diagnosis.
            Toast.makeText(context, context.getString(R.string.url_unknown), Toast.LENGTH_SHORT).show();
            RedditUtils.logNonFatal(e, uri.toString());
        }
    }

    /**
     * This tries the market: scheme for this package first, then falls back to the Play Store web
     * page for the same package name.
     */
    public static void openMarketPage(Context context) {
        Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // This flag set is shared with the Play subscription and browser openers; NO_HISTORY and
        // MULTIPLE_TASK keep the store screen from staying in this app's back stack.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET | Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException exception) {
            // The fallback Intent carries none of the flags above and is not itself guarded, so a
            // second ActivityNotFoundException reaches the caller.
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName())));
        }
    }

    /**
     * isBpEnabled picks between the subscription page for a specific SKU and the general account
     * subscriptions list.
     */
    public static void openSubscriptionsManager(Context context) {
        if (SettingsUtils.getInstance().isBpEnabled()) {
            openPlayProSubscriptions(context);
        } else {
            openPlaySubscriptions(context);
        }
    }

    /**
     * The fallback here retries the very same https URI, only without the task flags.
     */
    private static void openPlayProSubscriptions(Context context) {
        Uri uri = Uri.parse("https://play.google.com/store/account/subscriptions?sku=boost.subscription.pro&package=" + context.getPackageName());
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET | Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException exception) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        }
    }

    private static void openPlaySubscriptions(Context context) {
        Uri uri = Uri.parse("https://play.google.com/store/account/subscriptions");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET | Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException exception) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        }
    }

    /**
     * This tries only the in-app routes and reports whether one handled the URL; comment is false,
     * so comment links open in CommentsActivity.
     */
    public static boolean handleLink(Context context, String url) {
        return routeUrl(context, url, false);
    }

    /**
     * This opens a browser only when no in-app route took the URL, so every URL ends up somewhere.
     */
    public static void openLink(Context context, String url) {
        boolean used = handleLink(context, url);
        if (!used) {
            openUrlWithFallback(context, url);
        }
    }

    /**
     * The parsers are tried in a fixed order and the first match launches a screen and returns
     * true; false means no parser matched and nothing was started. The wiki parser is checked
     * first, so a URL it recognises never reaches the others.
     */
    public static boolean routeUrl(Context context, String url, boolean comment) {
        final WikiUrlParser wikiUrlParser = new WikiUrlParser(url);
        String subreddit = wikiUrlParser.getSubreddit();
        String page = wikiUrlParser.getPage();
        // The wiki branch is taken when either subreddit or page is non-empty; only when both are
        // empty do the other parsers run.
        if (TextUtils.isEmpty(subreddit) && TextUtils.isEmpty(page)) {
            final CommentLinkParser commentLinkParser = new CommentLinkParser(url);
            final String submissionId = commentLinkParser.getId();
            // A comment link needs only a non-empty submission id; the comment id and context may
            // be empty and are forwarded as they are.
            if (!TextUtils.isEmpty(submissionId)) {
                openCommentsOrIntent(context, submissionId, commentLinkParser.getComment(), commentLinkParser.getContext(), comment);
                return true;
            }

            final GalnoniaLinkParser galnoniaLinkParser = new GalnoniaLinkParser(url);
            // A non-null galnonia model from the parser is opened through openSubredditModel, so
            // its isUser() check still applies.
            if (galnoniaLinkParser.getGalnonia() != null) {
                openSubredditModel(context, galnoniaLinkParser.getGalnonia());
                return true;
            }

            final SearchUrlParser searchUrlParser = new SearchUrlParser(url);
            // This mirrors openSearchSubmissionsSorted but fills the extras from the parsed URL;
            // getQuery() is trimmed, so it must not be null when isMatched() is true.
            if (searchUrlParser.isMatched()) {
                Intent intent = new Intent(context, SearchSubmissionsActivity.class);
                intent.setAction(Intent.ACTION_SEARCH);
                intent.putExtra("query", searchUrlParser.getQuery().trim());
                // The subreddit scope is attached only when the link restricts to it and a
                // subreddit was parsed; otherwise the search is site-wide.
                if (searchUrlParser.isRestrictSr() && searchUrlParser.getSubreddit() != null) {
                    intent.putExtra("subscription", searchUrlParser.getSubreddit());
                }
                if (!TextUtils.isEmpty(searchUrlParser.getSort())) {
                    intent.putExtra("sort", searchUrlParser.getSort());
                }
                if (!TextUtils.isEmpty(searchUrlParser.getTime())) {
                    intent.putExtra("period", searchUrlParser.getTime());
                }
                context.startActivity(intent);
                return true;
            }

            final SubredditUrlParser subredditUrlParser = new SubredditUrlParser(url);
            if (subredditUrlParser.getSubreddit() != null) {
                // Only the display name is forwarded, and openSubscriptionInContext rebuilds a
                // fresh SubscriptionViewModel from it.
                ActivityNavigator.openSubscriptionInContext(context, subredditUrlParser.getSubreddit().getDisplayName());
                return true;
            }

            final UserUrlParser userUrlParser = new UserUrlParser(url);
            if (!TextUtils.isEmpty(userUrlParser.getUsername())) {
                ActivityNavigator.openUserActivity(context, userUrlParser.getUsername());
                return true;
            }

            final ComposeLinkParser composeLinkParser = new ComposeLinkParser(url);
            // For a valid compose link, to, subject and message go to the compose screen
            // unchanged, including empty or null values.
            if (composeLinkParser.isValid()) {
                ActivityNavigator.startMessageCompose(context, composeLinkParser.getTo(), composeLinkParser.getSubject(), composeLinkParser.getMessage());
                return true;
            }

            final RedditVideoUrl redditVideoUrl = new RedditVideoUrl(url);
            // Only this media type is routed here; the URL becomes a minimal SubmissionModel with
            // url, post type and media URL. openDefaultMedia still honours isLinkVideo and may
            // send it to the browser instead.
            if (redditVideoUrl.getMediaType() == 16) {
                SubmissionModel fakeModel = new SubmissionModel();
                fakeModel.setUrl(url);
                fakeModel.setPostType(redditVideoUrl.getMediaType());
                fakeModel.setMediaUrl(redditVideoUrl.getMediaUrl());
                ActivityNavigator.openDefaultMedia(context, fakeModel);
                return true;
            }

            final RedditGalleryLink redditGalleryLink = new RedditGalleryLink(url);
            // The gallery id is stored as the model's id with the gallery flag set, and the
            // gallery opens at position 0 with the grid off.
            if (!TextUtils.isEmpty(redditGalleryLink.getGalleryId())) {
                SubmissionModel fakeModel = new SubmissionModel();
                fakeModel.setUrl(url);
                fakeModel.setGallery(true);
                fakeModel.setId(redditGalleryLink.getGalleryId());
                ActivityNavigator.openRedditGalleryDefault(context, fakeModel, false);
                return true;
            }

            final RedditPollLink redditPollLink = new RedditPollLink(url);
            if (!TextUtils.isEmpty(redditPollLink.getPollId())) {
                String pollId = redditPollLink.getPollId();
                // A poll opens as a comments screen in a new task, with the poll id used as the
                // submission id.
                ActivityNavigator.openCommentsInNewTask(context, pollId);
                return true;
            }

            final MessageLinkParser messageLinkParser = new MessageLinkParser(url);
            String messageId = messageLinkParser.getMessageId();
            // The thread screen receives a MessageModel whose only field is the name, set from the
            // parsed message id.
            if (!TextUtils.isEmpty(messageId)) {
                MessageModel messageModel = new MessageModel();
                messageModel.setName(messageId);
                ActivityNavigator.openMessageThread(context, messageModel);
                return true;
            }

            // URLs holding the themes marker open ThemeActivity with the URL as the Intent data;
            // routeLink checks the same marker before it reaches here.
            if (!TextUtils.isEmpty(url) && url.contains("apphome.example/themes")) {
                Intent intent = new Intent(context, ThemeActivity.class);
                intent.setData(Uri.parse(url));
                context.startActivity(intent);
                return true;
            }

        } else {
            // Either value may be empty here, since one non-empty value is enough to take this
            // branch.
            ActivityNavigator.openWikiPage(context, subreddit, page);
            return true;
        }

        // This is reached only from the non-wiki branch when no parser matched.
        return false;
    }

    /**
     * The toolbar takes the current theme colour; the colour scheme, title, share state and slide
     * animations are set on the builder before build().
     */
    public static void openInCustomTab(final Context context, String url) {
        CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
        CustomTabColorSchemeParams.Builder colorBuilder = new CustomTabColorSchemeParams.Builder();
        int color = ThemeUtils.getToolbarColor(context);
        colorBuilder.setToolbarColor(color);
        // The navigation bar and its divider take the toolbar colour only when the coloured nav
        // bar setting is on, and otherwise keep the Custom Tab default.
        if (SettingsUtils.getInstance().isColoredNavBar()) {
            colorBuilder.setNavigationBarColor(color);
            colorBuilder.setNavigationBarDividerColor(color);
        }
        builder.setDefaultColorSchemeParams(colorBuilder.build());
        // In CustomTabsIntent, 1 is COLOR_SCHEME_LIGHT and 2 is COLOR_SCHEME_DARK, so the tab
        // follows the app's light or dark setting.
        builder.setColorScheme(SettingsUtils.getInstance().isThemeLight() ? 1 : 2);
        builder.setShowTitle(true);
        // 1 is CustomTabsIntent.SHARE_STATE_ON, which shows the share action in the tab.
        builder.setShareState(1);
        builder.setStartAnimations(context, R.anim.slide_in_right, R.anim.slide_out_left);
        builder.setExitAnimations(context, R.anim.slide_in_left, R.anim.slide_out_right);
        CustomTabsIntent customTabsIntent = builder.build();
        // The Context must be an Activity for this cast. When reached from openUrlWithFallback,
        // any failure is caught there and shown as a toast.
        customTabsIntent.launchUrl((Activity) context, Uri.parse(url));
    }

    public static void openWebViewUrl(Context context, String u) {
        startWebViewActivity(context, u);
    }

    /**
     * The Intent comes from WebViewActivity.createIntent; the slide transition is applied only
     * when the Context is an Activity, so any Context is accepted.
     */
    private static void startWebViewActivity(Context context, String url) {
        Intent intent = WebViewActivity.createIntent(context, url);
        context.startActivity(intent);
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        }
    }

    /**
     * URLs matching a domain exception always go to an external app. All others follow the browser
     * preference, and any exception on that path becomes a toast plus a non-fatal log.
     */
    public static void openUrlWithFallback(Context context, String url) {
        // The domain exception check comes before the preference, so an exception domain is opened
        // externally whatever browser the user chose.
        boolean containsException = containsKnownDomain(context, url);
        if (containsException) {
            openUriExternal(context, Uri.parse(url));
        } else {
            try {
                openUrlByPreference(context, url);
            } catch (Exception e) {
                Toast.makeText(context, context.getString(R.string.url_unknown), Toast.LENGTH_SHORT).show();
                RedditUtils.logNonFatal(e, url);
            }
        }
    }

    private static boolean containsKnownDomain(Context context, String url) {
        boolean containsDomain = false;
        for (String domain : SettingsUtils.getInstance().getDomainExceptions()) {
            if (url.contains(domain)) {
                containsDomain = true;
                break;
            }
        }
        return containsDomain;
    }

    /**
     * The URL is normalised once before the switch, so every browser path gets the same string. A
     * browser value other than 0, 1 or 2 matches no case and opens nothing.
     */
    private static void openUrlByPreference(Context context, String url) {
        String normalizedUrl = RedditUtils.normalizeUrl(url);
        switch (SettingsUtils.getInstance().getBrowserValue()) {
            case 0:
                openInCustomTab(context, normalizedUrl);
                break;
            case 1:
                // The in-app WebView is used only when remote config allows it; otherwise the
                // choice falls back to a Custom Tab.
                if (RemoteConfigManager.isInternalBrowserEnabled()) {
                    openWebViewUrl(context, normalizedUrl);
                } else {
                    openInCustomTab(context, normalizedUrl);
                }
                break;
            case 2:
                openUriExternal(context, Uri.parse(normalizedUrl));
                break;
        }
    }

    /**
     * This matches the store openers: it tries with the task flags, then retries the same URI
     * without them after ActivityNotFoundException.
     */
    private static void openBrowserUrl(Context context, String url) {
        Uri location = Uri.parse(url);
        Intent mapIntent = new Intent(Intent.ACTION_VIEW, location);
        mapIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET | Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            context.startActivity(mapIntent);
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, location));
        }
    }

    /**
     * Each media opener below comes in a plain form that passes false for commentsOfSubreddit and
     * a Checked form. The Checked form reads one SettingsUtils flag: when it is off, the
     * submission URL goes to openUrlWithFallback; when on, an in-app viewer opens.
     */
    public static void openMediaSubmission(Context context, SubmissionModel submission) {
        openMediaSubmissionChecked(context, submission, false);
    }

    /**
     * The isLinkImage flag gates this method, and the in-app path goes through startMediaActivity,
     * so the player is chosen by the default video player setting.
     */
    public static void openMediaSubmissionChecked(Context context, SubmissionModel submission, boolean commentsOfSubreddit) {
        if (!SettingsUtils.getInstance().isLinkImage()) {
            ActivityNavigator.openUrlWithFallback(context, submission.getUrl());
        } else {
            startMediaActivity(context, submission, commentsOfSubreddit);
        }
    }

    public static void openVideoSubmission(Context context, SubmissionModel submission) {
        openVideoSubmissionChecked(context, submission, false);
    }

    /**
     * isLinkVideo is the gate here; openMediaChecked reads the same flag but always forces the
     * video player.
     */
    public static void openVideoSubmissionChecked(Context context, SubmissionModel submission, boolean commentsOfSubreddit) {
        if (!SettingsUtils.getInstance().isLinkVideo()) {
            ActivityNavigator.openUrlWithFallback(context, submission.getUrl());
        } else {
            startMediaActivity(context, submission, commentsOfSubreddit);
        }
    }

    public static void openGifMedia(Context context, SubmissionModel submission) {
        openGifMediaChecked(context, submission, false);
    }

    /**
     * Controlled by isLinkGif; when enabled, it also goes through startMediaActivity rather than
     * building a GIF Intent directly.
     */
    public static void openGifMediaChecked(Context context, SubmissionModel submission, boolean commentsOfSubreddit) {
        if (!SettingsUtils.getInstance().isLinkGif()) {
            ActivityNavigator.openUrlWithFallback(context, submission.getUrl());
        } else {
            startMediaActivity(context, submission, commentsOfSubreddit);
        }
    }

    public static void openVideoSubmissionAccess(Context context, SubmissionModel submission) {
        openVideoSubmissionAccessChecked(context, submission, false);
    }

    /**
     * Controlled by isLinkVreddit; routeLink sends media type 17 here.
     */
    public static void openVideoSubmissionAccessChecked(Context context, SubmissionModel submission, boolean commentsOfSubreddit) {
        if (!SettingsUtils.getInstance().isLinkVreddit()) {
            ActivityNavigator.openUrlWithFallback(context, submission.getUrl());
        } else {
            startMediaActivity(context, submission, commentsOfSubreddit);
        }
    }


    public static void openXkcdSubmission(Context context, SubmissionModel submission) {
        openXkcdSubmissionChecked(context, submission, false);
    }

    /**
     * Controlled by isLinkXkcd; the in-app path opens GalleryXkcdActivity instead of a media
     * player.
     */
    public static void openXkcdSubmissionChecked(Context context, SubmissionModel submission, boolean commentsOfSubreddit) {
        if (!SettingsUtils.getInstance().isLinkXkcd()) {
            ActivityNavigator.openUrlWithFallback(context, submission.getUrl());
        } else {
            startXkcdGallery(context, submission, commentsOfSubreddit);
        }
    }

    /**
     * The submission's media id is sent as "album_id", so the model must carry one for the gallery
     * to load.
     */
    public static Intent buildXkcdGalleryIntent(Context context, SubmissionModel submission, boolean commentsOfSubreddit) {
        Intent intent = new Intent(context, GalleryXkcdActivity.class);
        intent.putExtra("submission", (Parcelable) submission);
        intent.putExtra("comment", commentsOfSubreddit);
        intent.putExtra("album_id", submission.getMediaId());
        intent.putExtra("accent_color", ThemeUtils.getPrimaryColor(context));
        return intent;
    }

    public static void startXkcdGallery(Context context, SubmissionModel submission, boolean commentsOfSubreddit) {
        Intent intent = buildXkcdGalleryIntent(context, submission, commentsOfSubreddit);
        context.startActivity(intent);
    }

    /**
     * This ignores isDefaultVideoPlayer and passes video=true, so it always picks between
     * MediaVideoActivity and ExoActivity, never GifActivity.
     */
    public static void openMediaChecked(Context context, SubmissionModel submission, boolean commentsOfSubreddit) {
        if (!SettingsUtils.getInstance().isLinkVideo()) {
            ActivityNavigator.openUrlWithFallback(context, submission.getUrl());
        } else {
            Intent intent = buildVideoOrGifIntent(context, submission, commentsOfSubreddit, true);
            context.startActivity(intent);
        }
    }

    /**
     * In-app playback needs both the user setting and remote config not forcing external playback.
     * The start time is parsed from the URL, and startVideoActivity sends it only when it is
     * positive.
     */
    public static void openVideoByPreference(Context context, SubmissionModel submission) {
        if (SettingsUtils.getInstance().isOpenYoutubeInApp() && !RemoteConfigManager.isYoutubeForceExternally()) {
            startVideoActivity(context, submission.getUrl(), submission.getMediaId(), RedditUtils.parseTimestamp(submission.getUrl()));
        } else {
            ActivityNavigator.openUrlWithFallback(context, submission.getUrl());
        }
    }

    public static void openVideoTarget(Context context, SubmissionModel submission) {
        openVideoChecked(context, submission, false);
    }

    /**
     * Either a disabled album setting or a remote config override sends the URL to the browser;
     * only when both allow it does GalleryImgurActivity open.
     */
    public static void openVideoChecked(Context context, SubmissionModel submission, boolean commentsOfSubreddit) {
        if (!SettingsUtils.getInstance().isLinkAlbum() || RemoteConfigManager.isAlbumForceExternally()) {
            ActivityNavigator.openUrlWithFallback(context, submission.getUrl());
        } else {
            openImgurGallery(context, submission, commentsOfSubreddit);
        }
    }

    public static void openImgurGallery(Context context, SubmissionModel submission, boolean commentsOfSubreddit) {
        Intent intent = buildImgurGalleryIntent(context, submission, commentsOfSubreddit);
        context.startActivity(intent);
    }

    /**
     * This uses the same extras layout as the xkcd and deviant gallery builders: submission,
     * comment flag, media id as "album_id" and accent colour.
     */
    public static Intent buildImgurGalleryIntent(Context context, SubmissionModel submission, boolean commentsOfSubreddit) {
        Intent intent = new Intent(context, GalleryImgurActivity.class);
        intent.putExtra("submission", (Parcelable) submission);
        intent.putExtra("comment", commentsOfSubreddit);
        intent.putExtra("album_id", submission.getMediaId());
        intent.putExtra("accent_color", ThemeUtils.getPrimaryColor(context));
        return intent;
    }

    public static void openDeviantGallery(Context context, SubmissionModel submission) {
        openDeviantGalleryChecked(context, submission, false);
    }

    /**
     * Controlled by isLinkDeviant; routeLink sends media type 15 here.
     */
    public static void openDeviantGalleryChecked(Context context, SubmissionModel submission, boolean commentsOfSubreddit) {
        if (!SettingsUtils.getInstance().isLinkDeviant()) {
            ActivityNavigator.openUrlWithFallback(context, submission.getUrl());
        } else {
            startDeviantGallery(context, submission, commentsOfSubreddit);
        }
    }

    public static Intent buildDeviantGalleryIntent(Context context, SubmissionModel submission, boolean commentsOfSubreddit) {
        Intent intent = new Intent(context, GalleryDeviantActivity.class);
        intent.putExtra("submission", (Parcelable) submission);
        intent.putExtra("comment", commentsOfSubreddit);
        intent.putExtra("album_id", submission.getMediaId());
        intent.putExtra("accent_color", ThemeUtils.getPrimaryColor(context));
        return intent;
    }

    public static void startDeviantGallery(Context context, SubmissionModel submission, boolean commentsOfSubreddit) {
        Intent intent = buildDeviantGalleryIntent(context, submission, commentsOfSubreddit);
        context.startActivity(intent);
    }

    /**
     * This opens the first page (position 0) with the grid off, which is how routeUrl opens parsed
     * gallery links.
     */
    public static void openRedditGalleryDefault(Context context, SubmissionModel submission, boolean commentsOfSubreddit) {
        openRedditGalleryWithPosition(context, submission, commentsOfSubreddit, 0, false);
    }

    public static void openRedditGalleryWithPosition(Context context, SubmissionModel submission, boolean commentsOfSubreddit, int position, boolean gallery) {
        Intent intent = buildRedditGalleryIntent(context, submission, commentsOfSubreddit, position, gallery);
        context.startActivity(intent);
    }

    /**
     * Applies openMediaChecked with the comment flag false, so isLinkVideo decides between the
     * browser and the forced video player.
     */
    public static void openDefaultMedia(Context context, SubmissionModel submission) {
        openMediaChecked(context, submission, false);
    }

    /**
     * The default video player setting decides the video flag: true leads to a video activity and
     * false to GifActivity.
     */
    public static Intent buildMediaIntent(Context context, SubmissionModel submission, boolean commentsOfSubreddit) {
        return buildVideoOrGifIntent(context, submission, commentsOfSubreddit, SettingsUtils.getInstance().isDefaultVideoPlayer());
    }

    public static void startMediaActivity(Context context, SubmissionModel submission, boolean commentsOfSubreddit) {
        Intent intent = buildMediaIntent(context, submission, commentsOfSubreddit);
        context.startActivity(intent);
    }

    public static void openImageSubmission(Context context, SubmissionModel submission) {
        openImageSubmissionChecked(context, submission, false);
    }

    public static void openImageSubmissionChecked(Context context, SubmissionModel submission, boolean commentsOfSubreddit) {
        if (!SettingsUtils.getInstance().isLinkImage()) {
            ActivityNavigator.openUrlWithFallback(context, submission.getUrl());
        } else {
            startImageActivity(context, submission, commentsOfSubreddit);
        }
    }

    /**
     * Remote config picks MediaImageActivity over ImageActivity on each call; both receive the
     * same three extras.
     */
    public static Intent buildImageIntent(Context context, SubmissionModel submission, boolean commentsOfSubreddit) {
        final Class<?> activity = RemoteConfigManager.shouldUseBoostViewer() ? MediaImageActivity.class : ImageActivity.class;
        Intent intent = new Intent(context, activity);
        intent.putExtra("submission", (Parcelable) submission);
        intent.putExtra("comment", commentsOfSubreddit);
        intent.putExtra("accent_color", ThemeUtils.getPrimaryColor(context));
        return intent;
    }

    public static void startImageActivity(Context context, SubmissionModel submission, boolean commentsOfSubreddit) {
        Intent intent = buildImageIntent(context, submission, commentsOfSubreddit);
        context.startActivity(intent);
    }

    /**
     * The video flag picks the player class; for video, remote config chooses between
     * MediaVideoActivity and ExoActivity. The extras are the same for every target.
     */
    private static Intent buildVideoOrGifIntent(Context context, SubmissionModel submission, boolean commentsOfSubreddit, boolean video) {
        final Class<?> activity;
        if (video) {
            activity = RemoteConfigManager.shouldUseBoostViewer() ? MediaVideoActivity.class : ExoActivity.class;
        } else {
            activity = GifActivity.class;
        }
        Intent intent = new Intent(context, activity);
        intent.putExtra("submission", (Parcelable) submission);
        intent.putExtra("comment", commentsOfSubreddit);
        intent.putExtra("accent_color", ThemeUtils.getPrimaryColor(context));
        return intent;
    }

    private static void startVideoActivity(Context context, String url, String videoId, int timestamp) {
        Intent intent = new Intent(context, VideoActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("video_id", videoId);
        // A timestamp of 0 or less leaves the extra unset, so the player starts from the
        // beginning.
        if (timestamp > 0) {
            intent.putExtra("timestamp", timestamp);
        }
        context.startActivity(intent);
    }

    /**
     * Remote config decides whether crossposts use the single generic submit screen or the
     * dedicated crosspost activity.
     */
    public static void openCrosspost(Context context, SubmissionModel submission) {
        if (RemoteConfigManager.isSubmitSingle()) {
            openSubmitGenericWithSubmission(context, submission);
        } else {
            openCrosspostActivity(context, submission);
        }
    }

    /**
     * This uses submit type 3 with no subscription; a null submission is allowed and simply leaves
     * out the "submission" extra.
     */
    public static void openSubmitGenericWithSubmission(Context context, SubmissionModel submission) {
        Intent intent = buildSubmitIntent(context, null, 3);
        if (submission != null) {
            intent.putExtra("submission", (Parcelable) submission);
        }
        context.startActivity(intent);
    }

    private static void openCrosspostActivity(Context context, SubmissionModel submission) {
        Intent intent = new Intent(context, SubmitCrosspostActivity.class);
        if (submission != null) {
            intent.putExtra("submission", (Parcelable) submission);
        }
        context.startActivity(intent);
    }

    /**
     * A null URL is ignored. An absolute URL is first matched to an in-app media viewer by type.
     * Anything else falls through to rewriting of relative paths and app-site markers, and finally
     * to openLink.
     */
    public static void routeLink(Context c, String url) {
        if (url == null) {
            return;
        }

        // mUrl stays null for strings java.net.URL cannot parse, such as "/r/pics" or "//host/x",
        // which lack a protocol, so those skip the media check.
        URL mUrl = null;
        try {
            mUrl = new URL(url);
        } catch (MalformedURLException e) {
            // Not an absolute URL; handled as a relative link below
        }

        if (mUrl != null) {
            // Determine if it's a media post
            UrlResolver urlResolver = new UrlResolver(mUrl.getHost(), url);
            // The resolved media type and media URL are stored on a throwaway SubmissionModel so
            // the existing submission-based openers can be reused for a bare link.
            SubmissionModel fakeModel = new SubmissionModel();
            fakeModel.setDomain(mUrl.getHost());
            fakeModel.setUrl(url);
            fakeModel.setPostType(urlResolver.getMediaType());
            fakeModel.setMediaUrl(urlResolver.getMediaUrl());

            // Each listed type sends the link to one opener and returns; several types share
            // openMediaSubmission.
            switch (fakeModel.getPostType()) {
                case 1:
                    ActivityNavigator.openImageSubmission(c, fakeModel);
                    return;
                case 2:
                    ActivityNavigator.openVideoByPreference(c, fakeModel);
                    return;
                case 3:
                    ActivityNavigator.openVideoTarget(c, fakeModel);
                    return;
                case 4:
                case 5:
                case 6:
                case 10:
                case 18:
                    ActivityNavigator.openMediaSubmission(c, fakeModel);
                    return;
                case 7:
                    ActivityNavigator.openVideoSubmission(c, fakeModel);
                    return;
                case 8:
                    ActivityNavigator.openGifMedia(c, fakeModel);
                    return;
                case 14:
                    ActivityNavigator.openXkcdSubmission(c, fakeModel);
                    return;
                case 15:
                    ActivityNavigator.openDeviantGallery(c, fakeModel);
                    return;
                case 16:
                    ActivityNavigator.openDefaultMedia(c, fakeModel);
                    return;
                case 17:
                    ActivityNavigator.openVideoSubmissionAccess(c, fakeModel);
                    return;
                // Types not listed here fall out of the switch, and the absolute URL continues to
                // the marker checks and openLink.
                default:
                    break;
            }
        }

        // "/u/bob/" becomes "bob/" after the prefix is dropped, then "bob" once stripSlashes
        // removes every slash.
        if (url.startsWith("/u/")) {
            final String userName = stripSlashes(url.substring(3));
            openUserActivity(c, userName);
            return;
        }
        if (url.startsWith("u/")) {
            final String userName = stripSlashes(url.substring(2));
            openUserActivity(c, userName);
            return;
        }

        // Convert start to link
        if (url.startsWith("/r/")) {
            // "/r/pics" becomes the site's https origin plus "/r/pics", which routeUrl's subreddit
            // parser can then match.
            url = "https://www.reddit.com" + url;
        }

        // This prefix has no leading slash, so a slash is added between the origin and the path.
        if (url.startsWith("r/")) {
            url = "https://www.reddit.com/" + url;
        }

        if (url.startsWith("/wiki")) {
            url = "https://www.reddit.com" + url;
        }

        if (url.startsWith("/search")) {
            url = "https://www.reddit.com" + url;
        }

        if (url.startsWith("/message")) {
            url = "https://www.reddit.com" + url;
        }

        // A protocol-relative link such as "//host/x" gets the http scheme, so openLink and the
        // browser receive an absolute URL.
        if (url.startsWith("//")) {
            url = "http:" + url;
        }

        // The app-site markers are tested in this order and each launches its screen directly,
        // bypassing openLink.
        if (url.contains("apphome.example/themes")) {
            Intent intent = new Intent(c, ThemeActivity.class);
            intent.setData(Uri.parse(url));
            c.startActivity(intent);
            return;
        }

        if (url.contains("apphome.example/rocket")) {
            openSupport(c);
            return;
        }

        if (url.contains("apphome.example/premium")) {
            openBilling(c);
            return;
        }

        if (url.contains("apphome.example/pro")) {
            openProBilling(c);
            return;
        }

        // Anything left, absolute or rewritten, goes through routeUrl's parsers and then, if none
        // matched, to the browser.
        openLink(c, url);
    }

    /**
     * Every slash is removed, not only the edges, and surrounding whitespace is trimmed: "a/b"
     * gives "ab".
     */
    private static String stripSlashes(String str) {
        return str.replace("/", "").trim();
    }

    /**
     * The result returns to the caller's onActivityResult under the request code
     * AppConstants.defaultIndex, so the caller must check for that code.
     */
    public static void openLoginForResult(Activity c) {
        Intent intent = new Intent(c, LoginActivity.class);
        c.startActivityForResult(intent, AppConstants.defaultIndex);
    }

    public static void openAppIcon(Context c) {
        c.startActivity(new Intent(c, AppIconActivity.class));
    }
}
