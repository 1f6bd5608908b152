/*
 * Wraps one shared Reddit API client and the account and inbox managers built on it in a
 * process-wide session that the app reaches through a static instance. Nearly every public method
 * first calls ensureLoggedIn, which refreshes the stored user's token or gets an app-only token,
 * and only then calls the API and converts the results into the app's model classes. Subscriptions
 * and Galnonia rows are mirrored into the local ActiveAndroid database by syncSubscriptions, and
 * getSubscriptions reads them back, adding the pseudo-subreddits when they are missing. Trending
 * data, the coin and inbox counts, the logged-in Account and the friend list are cached in fields.
 * Votes, saves, reports and category saves run on AsyncTasks and report back through
 * CallbackListener.
 */
package api;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.activeandroid.ActiveAndroid;
import com.fasterxml.jackson.databind.JsonNode;
import com.melvevo.reddit.aa.Galnonia;
import com.melvevo.reddit.aa.Subreddit;
import com.melvevo.reddit.aa.Subscription;
import com.melvevo.reddit.aa.User;
import com.melvevo.reddit.models.reddit.CommentModel;
import com.melvevo.reddit.models.reddit.ContributionModel;
import com.melvevo.reddit.models.reddit.DraftModel;
import com.melvevo.reddit.models.reddit.Emoji;
import com.melvevo.reddit.models.reddit.FlairModel;
import com.melvevo.reddit.models.reddit.GildingInfo;
import com.melvevo.reddit.models.reddit.MessageModel;
import com.melvevo.reddit.models.reddit.ModActionModel;
import com.melvevo.reddit.models.reddit.GalnoniaModel;
import com.melvevo.reddit.models.reddit.PublicContributionModel;
import com.melvevo.reddit.models.reddit.SubmissionListing;
import com.melvevo.reddit.models.reddit.SubmissionModel;
import com.melvevo.reddit.models.reddit.SubredditModel;
import com.melvevo.reddit.models.reddit.SubscriptionViewModel;

import logging.Logger;
import app.galnonia.GalnoniaUtils;
import app.util.AppConstants;
import app.util.RedditUtils;
import app.util.SampleData;
import app.preferences.SettingsUtils;
import text.StringUtils;
import app.store.RedditDao;
import app.config.RemoteConfigManager;
import app.friends.FriendEntry;

import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import net.zenvora.jraw.ApiException;
import net.zenvora.jraw.http.AuthenticationMethod;
import net.zenvora.jraw.http.GalnoNiaUpdateRequest;
import net.zenvora.jraw.http.NetworkException;
import net.zenvora.jraw.http.SubmissionRequest;
import net.zenvora.jraw.http.UserAgent;
import net.zenvora.jraw.http.oauth.Credentials;
import net.zenvora.jraw.http.oauth.OAuthData;
import net.zenvora.jraw.managers.AccountManager;
import net.zenvora.jraw.managers.CaptchaHelper;
import net.zenvora.jraw.managers.ModerationManager;
import net.zenvora.jraw.managers.GalnoNiaManager;
import net.zenvora.jraw.managers.SubmissionKind;
import net.zenvora.jraw.managers.WikiManager;
import net.zenvora.jraw.models.Account;
import net.zenvora.jraw.models.AccountPreferences;
import net.zenvora.jraw.models.Captcha;
import net.zenvora.jraw.models.Comment;
import net.zenvora.jraw.models.CommentSort;
import net.zenvora.jraw.models.Contribution;
import net.zenvora.jraw.models.DistinguishedStatus;
import net.zenvora.jraw.models.Draft;
import net.zenvora.jraw.models.DraftsResponse;
import net.zenvora.jraw.models.FlairTemplate;
import net.zenvora.jraw.models.Listing;
import net.zenvora.jraw.models.LoggedInAccount;
import net.zenvora.jraw.models.Message;
import net.zenvora.jraw.models.ModAction;
import net.zenvora.jraw.models.GalnoNia;
import net.zenvora.jraw.models.PrivateMessage;
import net.zenvora.jraw.models.PublicContribution;
import net.zenvora.jraw.models.Rule;
import net.zenvora.jraw.models.Submission;
import net.zenvora.jraw.models.SubredditSearch;
import net.zenvora.jraw.models.Trophy;
import net.zenvora.jraw.models.UserRecord;
import net.zenvora.jraw.models.VoteDirection;
import net.zenvora.jraw.models.WikiPage;
import net.zenvora.jraw.paginators.ImportantUserPaginator;
import net.zenvora.jraw.paginators.InboxPaginator;
import net.zenvora.jraw.paginators.ModLogPaginator;
import net.zenvora.jraw.paginators.ModeratorPaginator;
import net.zenvora.jraw.paginators.Paginator;
import net.zenvora.jraw.paginators.Sorting;
import net.zenvora.jraw.paginators.SpecificPaginator;
import net.zenvora.jraw.paginators.SubmissionSearchPaginator;
import net.zenvora.jraw.paginators.SubredditPaginator;
import net.zenvora.jraw.paginators.SubredditSearchPaginator;
import net.zenvora.jraw.paginators.SubredditStream;
import net.zenvora.jraw.paginators.UserContributionPaginator;
import net.zenvora.jraw.paginators.UserRecordPaginator;
import net.zenvora.jraw.paginators.UserSubredditsPaginator;

/**
 * Session object shared across the app; the user and users state it reads and writes (user, users,
 * getUser, getUserName) is inherited from UserQuery, so selecting a user there changes which token
 * every call here refreshes.
 */
public class RedditSession extends UserQuery {
    public UserAgent userAgent;
    /**
     * Single client shared by accountManager, messageManager and captchaHelper; authenticating or
     * deauthenticating it changes the identity used by all of them at once.
     */
    public ExtendedRedditClient redditClient;
    public RedditAccountManager accountManager;
    public RedditInboxManager messageManager;
    public CaptchaHelper captchaHelper;

    /**
     * When true, submitBuilt, fetchSubmissionDetail and getSubmissionsFiltered return fixed or
     * sample data instead of the live result; no shown code sets it.
     */
    boolean testMode = false;

    /**
     * Static singleton slot; it stays null until initInstance or obtainInstance runs, so
     * getInstance can return null early in startup.
     */
    public static RedditSession instance = null;
    /**
     * Account loaded by redditClient.me() during a token refresh or refreshInboxCount; it is the
     * source for gold, coins, the snoovatar, the icon and the user full name.
     */
    private LoggedInAccount account;
    /**
     * Minus one means "not yet read"; getCoinCount fills it lazily from the account data and
     * giveAward overwrites it with the balance the server reports back.
     */
    private long coinCount = -1;
    /**
     * Unread inbox count; refreshed from the account on token refresh and in refreshInboxCount,
     * and setInboxCount never lets it go below zero.
     */
    private int inboxCount = 0;

    /**
     * Trending stuff
     */
    private boolean flag = false;
    /**
     * Cached result of getTrendingSubreddits, valid for three hours after trendingFetchTime.
     */
    private ArrayList<SubredditModel> trendingSubreddits = new ArrayList<>();
    /**
     * Time in milliseconds when trendingSubreddits was last filled; zero means the list has never
     * been fetched.
     */
    private long trendingFetchTime = 0;

    /**
     * Trending stuff
     */
    private List<SubmissionListing> multiModels = new ArrayList<>();
    /**
     * Time in milliseconds when multiModels was last filled by getGalnoniaList; like
     * trendingFetchTime it starts at zero.
     */
    private long multiFetchTime = 0;

    /**
     * Credentials of the most recent authentication, app-only or refreshed user; logout passes
     * them to revokeAccessToken.
     */
    public Credentials credentials;
    /**
     * Expiry of the app-only token; ensureLoggedIn checks it only while no user is selected.
     */
    public Date appTokenExpiration;

    /**
     * Local friend list filled by fetchFriends and kept in step by addFriend and removeFriend; it
     * stays null until one of them runs.
     */
    private ArrayList<FriendEntry> friends;

    /**
     * Builds the user agent first because the client needs it, then hands that one client to each
     * manager, so every manager authenticates through the same token.
     */
    public RedditSession() {
        userAgent = UserAgent.of("android", "com.example.reddit", "1.12.12-210011212", "exampleuser");
        redditClient = new ExtendedRedditClient(userAgent);
        accountManager = new RedditAccountManager(redditClient);
        messageManager = new RedditInboxManager(redditClient);
        captchaHelper = new CaptchaHelper(redditClient);
    }

    public void clearState() {
    }

    /**
     * Creates the singleton only when the slot is empty; calls after the first keep the same
     * session and its cached state.
     */
    public static void initInstance() {
        if (instance == null) {
            instance = new RedditSession();
        }
    }

    public static RedditSession getInstance() {
        return instance;
    }

    /**
     * Same as getInstance, but never returns null because it creates the session on first use.
     */
    public static RedditSession obtainInstance() {
        initInstance();
        return instance;
    }

    /**
     * Returns the first subscription whose selected flag is set, or null when none is selected or
     * the list is empty.
     */
    private SubscriptionViewModel findSelectedSubscription(ArrayList<SubscriptionViewModel> subscriptions) {
        for (SubscriptionViewModel sub : subscriptions) {
            if (sub.isSelected()) return sub;
        }

        return null;
    }

    /**
     * Matches with SubscriptionViewModel.equals and answers from the first match; false when the
     * subscription is not in the list.
     */
    private boolean isSubscriptionFavorite(ArrayList<SubscriptionViewModel> subscriptions, SubscriptionViewModel s) {
        for (SubscriptionViewModel sub : subscriptions) {
            if (sub.equals(s)) {
                return sub.isFavorite();
            }
        }

        return false;
    }

    /**
     * Same lookup as isSubscriptionFavorite but reads the pinned flag; false for subscriptions not
     * yet stored.
     */
    private boolean isSubscriptionPinned(ArrayList<SubscriptionViewModel> subscriptions, SubscriptionViewModel s) {
        for (SubscriptionViewModel sub : subscriptions) {
            if (sub.equals(s)) {
                return sub.isPinned();
            }
        }

        return false;
    }

    private boolean hasPopular(List<Subreddit> subreddits) {
        return containsSubreddit(subreddits, "popular");
    }

    private boolean hasAll(List<Subreddit> subreddits) {
        return containsSubreddit(subreddits, "all");
    }

    /**
     * Exact, case-sensitive comparison against each row's name; the loop always scans the whole
     * list, and an empty list gives false.
     */
    private boolean containsSubreddit(List<Subreddit> subreddits, String name) {
        boolean found = false;
        for (Subreddit s : subreddits) {
            if (name.equals(s.name)) {
                found = true;
            }
        }
        return found;
    }

    // Order of the front page entry, used to place "popular" where the front page was
    private int getFrontPageOrder(List<Subreddit> subreddits) {
        // The front page row that addFrontPage creates carries order -3000 and is skipped here, so
        // only a front page the user has moved gives its order; otherwise -2500 is returned, the
        // same order addPopularSubreddit uses.
        for (Subreddit s : subreddits) {
            if ("_load_front_page_this_is_not_a_subreddit".equals(s.name) && s.order != -3000) {
                return s.order;
            }
        }

        return -2500;
    }

    /**
     * Turns each stored front-page pseudo-subreddit into a "popular" row in place and saves it;
     * getSubscriptions calls this only when no user is selected.
     */
    private void renameFrontPage(List<Subreddit> subreddits) {
        for (Subreddit s : subreddits) {
            if ("_load_front_page_this_is_not_a_subreddit".equals(s.name)) {
                s.name = "popular";
                s.save();
            }
        }
    }


    /**
     * Does nothing when authentication fails; the manager null check only guards against a field
     * that was reset.
     */
    public void storeVisit(String... subreddits) throws NetworkException, ApiException {
        if (!ensureLoggedIn()) {
            return;
        }

        RedditAccountManager manager = this.accountManager;
        if (manager != null) {
            manager.storeVisits(subreddits);
            Logger.log("Storing visit");
        }
    }

    /**
     * Posts through the given manager, so replyAs can post as another stored account; only comment
     * and submission parents are treated as replyable, and other parent types always get null back
     * even when the post succeeded.
     */
    private CommentModel postComment(ContributionModel parentModel, String text, RedditAccountManager accountManager) throws NetworkException, ApiException {

        boolean replyable = false;
        boolean isComment = parentModel instanceof CommentModel;
        boolean isSubmission = parentModel instanceof SubmissionModel;

        if (isComment || isSubmission) {
            replyable = true;
        }

        // The realtime setting is read at call time and passed on to the manager with each post.
        boolean realtime = SettingsUtils.getInstance().isRealtimeEnabled();
        Comment comment = accountManager.postComment(parentModel.getFullName(), text, replyable, realtime);

        if (replyable) {
            if (comment != null) {
                CommentModel commentModel = CommentModel.fromComment(comment);

                // A reply to a comment sits one level deeper than its parent, for example depth 2
                // under a depth-1 comment; replies to a submission keep the depth that fromComment
                // set.
                if (isComment) {
                    commentModel.setDepth(((CommentModel) parentModel).getDepth() + 1);
                }

                return commentModel;
            }
        }
        return null;
    }

    /**
     * Each call makes a new random device UUID, so every app-only token is tied to a fresh device
     * id; the expiry is stored before the client is switched over to the new token.
     */
    private OAuthData authenticateUserless() throws NetworkException, ApiException {
        UUID deviceUUID = UUID.randomUUID();
        this.credentials = Credentials.userlessApp(AppConstants.stringOne, deviceUUID);
        OAuthData oAuthData = redditClient.getOAuthHelper().easyAuth(credentials);
        this.appTokenExpiration = oAuthData.getExpirationDate();

        redditClient.authenticate(oAuthData);
        return oAuthData;
    }


    /**
     * Refreshes the selected user's token on the shared client, persists the new token data, then
     * reloads the account, inbox count and moderator flag; if the user has never been synced it
     * also runs syncSubscriptions, which can take a long time.
     */
    private OAuthData refreshCurrentUserToken() throws NetworkException, ApiException {
        Logger.log("refreshCurrentUserToken");

        String refreshToken = this.user.refreshToken;

        // The credentials are stored on the session before the null check, so logout still has
        // credentials for this user even when the refresh fails.
        this.credentials = new Credentials(AuthenticationMethod.APP, this.user.name, null, AppConstants.stringOne, "", null, null);
        if (refreshToken == null) {
            throw new ApiException("Session expired", "Please login again to continue");
        }

        // The helper needs the stored refresh token set before refreshToken can exchange it for a
        // new access token.
        redditClient.getOAuthHelper().setRefreshToken(refreshToken);

        final OAuthData authData = redditClient.getOAuthHelper().refreshToken(this.credentials);

        this.user.expirationDate = authData.getExpirationDate();
        this.user.accessToken = authData.getAccessToken();
        this.user.oAuthData = authData.getDataNode().toString();
        // A refresh response without a new refresh token keeps the old one, so the next refresh
        // still has a token to send.
        if (authData.getRefreshToken() != null) {
            this.user.refreshToken = authData.getRefreshToken();
        }

        // Token data is saved before authenticate and the me() call, so a later failure does not
        // lose the new token.
        this.user.save();

        redditClient.authenticate(authData);

        // Save account data
        account = redditClient.me();
        // The inbox count and moderator flag come from the freshly loaded account, and the user is
        // saved a second time to persist the mod flag.
        this.inboxCount = this.account.getInboxCount();
        this.user.mod = this.account.isMod();
        this.user.save();
        redditClient.getAuthenticatedUser();

        // Only the first successful refresh for a user triggers a full sync; syncSubscriptions
        // sets synced only when the subreddit part succeeds, so a failed sync is retried on the
        // next refresh.
        if (!this.user.synced) syncSubscriptions();

        return authData;
    }

    /**
     * Same refresh as refreshCurrentUserToken, but for a separate client and a given stored user;
     * it leaves the session's credentials, account and inbox count untouched and never syncs
     * subscriptions.
     */
    private OAuthData refreshUserToken(ExtendedRedditClient client, User user) throws NetworkException, ApiException {
        Logger.log("refreshCurrentUserToken");

        String refreshToken = user.refreshToken;
        Credentials credentials = new Credentials(AuthenticationMethod.APP, user.name, null, AppConstants.stringOne, "", null, null);
        if (refreshToken == null) {
            throw new ApiException("Session expired", "Please login again to continue");
        }

        client.getOAuthHelper().setRefreshToken(refreshToken);

        final OAuthData authData = client.getOAuthHelper().refreshToken(credentials);

        user.expirationDate = authData.getExpirationDate();
        user.accessToken = authData.getAccessToken();
        user.oAuthData = authData.getDataNode().toString();
        if (authData.getRefreshToken() != null) {
            user.refreshToken = authData.getRefreshToken();
        }

        user.save();

        client.authenticate(authData);

        user.save();

        client.getAuthenticatedUser();

        return authData;
    }

    /**
     * Rebuilds the local subscription rows from the server in two transactions, subreddits then
     * Galnonia, carrying over order, selection, favorite and pin flags from the current local
     * list, then removes duplicate pseudo-subreddits. A failure in either transaction is reported
     * and that part rolls back, leaving its old rows in place.
     */
    public void syncSubscriptions() throws NetworkException, ApiException {
        long ts0 = System.currentTimeMillis();

        // Ensure logged in
        if (!ensureLoggedIn()) return;

        // Get current status of the user's subscriptions
        ArrayList<SubscriptionViewModel> currentSubscriptions = getSubscriptions();
        // The current list and its selection are read before any rows are cleared, so the flags
        // can be copied onto the re-created rows.
        SubscriptionViewModel selectedSubscription = findSelectedSubscription(currentSubscriptions);
        boolean subscriptionsSynced = false;

        // Subreddits
        ActiveAndroid.beginTransaction();
        try {
            // Unsubscribing inside the transaction means a failed fetch rolls the unsubscribe back
            // too, so the user never ends up with an empty list.
            RedditDao.unsubscribeAll(this.user);

            UserSubredditsPaginator paginator = new UserSubredditsPaginator(redditClient, "subscriber");
            long t0 = System.currentTimeMillis();
            // Fetches every page of the user's subscriber listing before anything is written.
            List<net.zenvora.jraw.models.Subreddit> subreddits = paginator.accumulateMergedAll();

            long t1 = System.currentTimeMillis();
            // Durations are whole seconds by integer division, for example 2500 ms logs as 2.
            Logger.log("SYNC %d subreddits in %d seconds", subreddits.size(), (t1 - t0) / 1000);

            for (net.zenvora.jraw.models.Subreddit r : subreddits) {
                SubscriptionViewModel subModel = new SubscriptionViewModel(r.getDisplayName(), false);
                // Subreddits already stored keep their order; new ones get 100000 from
                // getSubscriptionOrder, which places them after any stored order that is lower.
                int order = getSubscriptionOrder(currentSubscriptions, subModel);
                boolean selected = subModel.equals(selectedSubscription);
                boolean favorite = isSubscriptionFavorite(currentSubscriptions, subModel);
                RedditDao.saveSubredditSubscription(r.getDisplayName(), SubredditModel.pickIcon(r), SubredditModel.pickPrimaryColor(r), SubredditModel.pickBanner(r), this.user, true, order, selected, favorite);
            }

            ActiveAndroid.setTransactionSuccessful();
            // Set only after the subreddit transaction commits; the Galnonia part below has no
            // effect on this flag.
            subscriptionsSynced = true;
        } catch (Exception je) {
            RedditUtils.errorMessage(je);
        } finally {
            ActiveAndroid.endTransaction();
        }

        // Mine (multis)
        ActiveAndroid.beginTransaction();
        try {
            // Existing Galnonia rows for the user are deleted inside this transaction, so a failed
            // fetch restores them on rollback.
            RedditDao.deleteMultireddits(this.user);

            GalnoNiaManager multiManager = new GalnoNiaManager(redditClient);
            List<GalnoNia> mine = multiManager.mine();
            for (GalnoNia multi : mine) {
                // The second constructor argument marks this view model as a Galnonia entry, so
                // the equals lookups below can match stored Galnonia rows rather than subreddits.
                SubscriptionViewModel subModel = new SubscriptionViewModel(multi.getFullName(), true);
                int order = getSubscriptionOrder(currentSubscriptions, subModel);
                boolean selected = subModel.equals(selectedSubscription);
                boolean favorite = isSubscriptionFavorite(currentSubscriptions, subModel);
                boolean pinned = isSubscriptionPinned(currentSubscriptions, subModel);
                // The icon URL is HTML-unescaped before storage, and the current user name is
                // stored as the owner.
                RedditDao.saveGalnonia(multi.getFullName(), multi.getDisplayName(), StringUtils.unescapeHtml(multi.getIconUrl()), multi.getKeyColor(), this.user, this.user.name, order, pinned, selected, favorite);
            }

            ActiveAndroid.setTransactionSuccessful();
        } catch (Exception je) {
            RedditUtils.errorMessage(je);
        } finally {
            ActiveAndroid.endTransaction();
        }

        long ts1 = System.currentTimeMillis();
        Logger.log("SYNC Total %d seconds", (ts1 - ts0) / 1000);

        // Clean up duplicated pseudo-subreddits
        boolean has_all = false;
        boolean has_fp = false;
        boolean has_saved = false;
        boolean has_popular = false;

        // Keeps only the first row of each of the four special names, in the order
        // RedditDao.getSubreddits returns them, and deletes later copies; for example two "all"
        // rows and one "popular" row leave one of each.
        for (Subreddit s : RedditDao.getSubreddits(this.user)) {
            boolean deactivate = false;

            if ("all".equals(s.name)) {
                if (has_all) {
                    deactivate = true;
                }
                has_all = true;
            } else if ("_load_front_page_this_is_not_a_subreddit".equals(s.name)) {
                if (has_fp) {
                    deactivate = true;
                }
                has_fp = true;
            } else if ("_load_saved_this_is_not_a_subreddit".equals(s.name)) {
                if (has_saved) {
                    deactivate = true;
                }
                has_saved = true;
            } else if ("popular".equals(s.name)) {
                if (has_popular) {
                    deactivate = true;
                }
                has_popular = true;
            }

            if (deactivate) {
                s.delete();
            }
        }

        // Change sync status
        if (subscriptionsSynced) {
            // The synced flag is persisted only when the subreddit transaction committed, so
            // refreshCurrentUserToken keeps retrying the sync until one succeeds.
            this.user.synced = true;
            this.user.save();
        }
    }

    /**
     * Get the order for a new item.
     */
    private int getSubscriptionOrder(ArrayList<SubscriptionViewModel> currentSubscriptions, SubscriptionViewModel s) {
        // Existing entries keep their stored order; an entry not found gets 100000, which is above
        // the negative orders used for pseudo-subreddits.
        for (SubscriptionViewModel sub : currentSubscriptions) {
            if (sub.equals(s)) {
                return sub.getOrder();
            }
        }

        return 100000;
    }

    /**
     * Refreshes the given user's token when the client is unauthenticated or the stored expiry has
     * passed; refreshUserToken throws when the user has no refresh token.
     */
    private boolean ensureAuthenticated(ExtendedRedditClient client, User user) throws NetworkException, ApiException {
        if (client.isAuthenticated()) {
            if (!isExpired(user.expirationDate)) {
                return true;
            } else {
                return refreshUserToken(client, user) != null;
            }
        } else {
            return refreshUserToken(client, user) != null;
        }

    }

    /**
     * Four paths: authenticated with a user, refresh only when the user token has expired;
     * authenticated without a user, get a new app-only token only when the app token has expired;
     * unauthenticated, refresh the user or authenticate app-only. Failures throw rather than
     * return false, and false appears only if a helper returns null.
     */
    public boolean ensureLoggedIn() throws NetworkException, ApiException {
        boolean isAuthenticated = false;

        if (redditClient.isAuthenticated()) {
            // With no selected user the client can still be authenticated with an app-only token
            // from an earlier call.
            if (this.user != null) {
                // Check token expiration
                if (!isExpired(this.user.expirationDate)) {
                    isAuthenticated = true;
                } else {
                    OAuthData authData = refreshCurrentUserToken();
                    if (authData != null) {
                        isAuthenticated = true;
                    }
                }
            } else {
                // Check token expiration
                if (!isExpired(this.appTokenExpiration)) {
                    isAuthenticated = true;
                } else {
                    OAuthData oAuthData = authenticateUserless();
                    if (oAuthData != null) {
                        isAuthenticated = true;
                    }
                }
            }
        } else {
            if (this.user == null) {
                OAuthData oAuthData = authenticateUserless();
                if (oAuthData != null) {
                    isAuthenticated = true;
                }
            } else {
                OAuthData authData = refreshCurrentUserToken();
                if (authData != null) {
                    isAuthenticated = true;
                }
            }

        }

        return isAuthenticated;
    }

    /**
     * Fetches the user's account to read its profile subreddit icon; any failure, including a
     * missing profile subreddit, is swallowed and gives "", as does an empty name.
     */
    private String getUserIconUrl(String username) {
        if (!TextUtils.isEmpty(username)) {
            try {
                Logger.log("Get user avatar %s", username);
                Account account = getAccount(username);
                return StringUtils.unescapeHtml(account.getSubreddit().getIconImage());
            } catch (Exception e) {
                e.printStackTrace();
                return "";
            }
        }
        return "";

    }

    /**
     * Loads the subreddit and lets SubredditModel choose the icon; failures and empty names give
     * "".
     */
    private String getSubredditIconUrl(String subredditName) {
        if (!TextUtils.isEmpty(subredditName)) {
            try {
                Logger.log("Get subreddit icon %s", subredditName);
                net.zenvora.jraw.models.Subreddit subreddit = getSubreddit(subredditName);
                SubredditModel subredditModel = new SubredditModel(subreddit);
                return subredditModel.getIcon();
            } catch (Exception e) {
                e.printStackTrace();
                return "";
            }
        }
        return "";
    }

    /**
     * Logged-in users get the front page (-3000) and saved (-1000) entries; everyone, including a
     * null user, gets popular (-2500) and all (-2000).
     */
    private void addDefaultSubreddits(User user) {
        if (user != null) {
            // Add front page subs
            addFrontPage(user);

            // Add saved subreddits pseudo-subreddit
            addSavedSubreddit(user);
        }

        // Add popular
        addPopularSubreddit(user);

        // Add All subreddit
        addAllSubreddit(user);

    }

    private void addFrontPage(User user) {
        saveSubreddit("_load_front_page_this_is_not_a_subreddit", user, -3000, true);
    }

    private void addPopularSubreddit(User user) {
        addSubreddit("popular", user, -2500);
    }

    private void addAllSubreddit(User user) {
        addSubreddit("all", user, -2000);
    }

    private void addSavedSubreddit(User user) {
        addSubreddit("_load_saved_this_is_not_a_subreddit", user, -1000);
    }

    private void addSubreddit(String name, User user, int order) {
        saveSubreddit(name, user, order, false);
    }

    /**
     * Always inserts a new row; duplicates this creates are removed later by the cleanup in
     * syncSubscriptions.
     */
    private void saveSubreddit(String name, User user, int order, boolean home) {
        Subreddit subreddit = new Subreddit();
        subreddit.name = name;
        subreddit.user = user;
        subreddit.order = order;
        subreddit.home = home;
        subreddit.save();
    }

    // Account manager on a separate client, authenticated as the given stored user
    private RedditAccountManager createClientForUser(String userName) throws ApiException {
        // A new client is built for each call, so posting as another stored account never changes
        // the session's own client or token.
        ExtendedRedditClient client = new ExtendedRedditClient(this.userAgent);
        RedditAccountManager manager = new RedditAccountManager(client);

        User user = RedditDao.getUserByName(userName);
        // An unknown user name makes RedditDao return whatever it returns for no match, and
        // ensureAuthenticated then reads that user's token fields.
        if (!ensureAuthenticated(client, user)) throw new ApiException("No user context", "must log in to perform action");

        return manager;

    }

    private Submission fetchSubmission(String submissionId) throws NetworkException, ApiException {
        // Returns null when not authenticated; getSubmission turns that into an empty model.
        if (!ensureLoggedIn()) return null;

        // Fetch submission
        SubmissionRequest.Builder builder = new SubmissionRequest.Builder(submissionId);
        SubmissionRequest request = builder.build();
        Submission submission = redditClient.getSubmission(request);
        return submission;
    }

    /**
     * Comments may be edited in realtime mode, submissions never are; the returned contribution is
     * cast by the parent's type, so a comment parent must come back as a Comment.
     */
    public ContributionModel editContribution(ContributionModel parentModel, String text) throws NetworkException, ApiException {
        if (!ensureLoggedIn()) throw new ApiException("No user context", "must log in to perform action");

        boolean isComment = parentModel instanceof CommentModel;
        boolean realtime = isComment && SettingsUtils.getInstance().isRealtimeEnabled();

        PublicContribution contribution = accountManager.editUserText(parentModel.getFullName(), text, isComment, realtime);
        if (isComment) {
            return CommentModel.fromComment((Comment) contribution);
        }

        return SubmissionModel.fromSubmission((Submission) contribution);
    }

    public CommentModel replyTo(ContributionModel parentModel, String text) throws NetworkException, ApiException {
        if (!ensureLoggedIn()) throw new ApiException("No user context", "must log in to perform action");

        // Posts as the session's current user through the shared account manager.
        return postComment(parentModel, text, accountManager);
    }

    public CommentModel replyAs(ContributionModel parentModel, String text, String userName) throws NetworkException, ApiException {
        // No session login check here: createClientForUser authenticates the named account on its
        // own client and throws when that fails.
        return postComment(parentModel, text, createClientForUser(userName));
    }

    /**
     * Gallery posts are validated on submit and go straight to submitGallery, bypassing
     * submitBuilt, so they skip the captcha-null branch and test mode.
     */
    public SubmissionModel submitGallery(List<AccountManager.GalleryItem> galleryItems, String sr, String title, String text, boolean sendReplies, boolean nsfw, boolean spoiler, boolean reSubmit, FlairModel flair, String flairText, SubmissionModel crosspost, Captcha captcha, String captchaAnswer) throws NetworkException, ApiException {
        if (!ensureLoggedIn()) {
            throw new ApiException("No user context", "must log in to perform action");
        }

        AccountManager.SubmissionBuilder builder = new AccountManager.SubmissionBuilder(galleryItems, sr, title, text, SubmissionKind.GALLERY)
                .sendRepliesToInbox(sendReplies)
                .setNsfw(nsfw)
                .setSpoiler(spoiler)
                .setValidateOnSubmit(true);

        // Set flair
        if (flair != null) {
            String flairT = flairText;
            // An explicit flair text wins; an empty one falls back to the template text, for
            // example "" with template text "Meta" sends "Meta".
            flairT = !TextUtils.isEmpty(flairT) ? flairT : flair.getText();
            builder.setFlair(flair.getTemplateId(), flairT);
        }

        if (crosspost != null) {
            builder.setCrosspostFullName(crosspost.getFullName());
        }

        builder.resubmit(reSubmit);

        Submission submission = accountManager.submitGallery(builder, captcha, captchaAnswer);
        return SubmissionModel.fromSubmission(submission);
    }

    /**
     * Draft submissions set no crosspost or resubmit flag; a draft id is attached so the server
     * can tie the post to the saved draft.
     */
    public SubmissionModel submitDraftSubmission(String sr, String title, String text, boolean sendReplies, boolean nsfw, boolean spoiler, FlairModel flair, String flairText, DraftModel draft, Captcha captcha, String captchaAnswer) throws NetworkException, ApiException {
        if (!ensureLoggedIn()) {
            throw new ApiException("No user context", "must log in to perform action");
        }

        AccountManager.SubmissionBuilder builder = new AccountManager.SubmissionBuilder(sr, title, text)
                .sendRepliesToInbox(sendReplies)
                .setNsfw(nsfw)
                .setSpoiler(spoiler);

        // Set flair
        if (flair != null) {
            String flairT = flairText;
            flairT = TextUtils.isEmpty(flairT) ? flair.getText() : flairT;
            builder.setFlair(flair.getTemplateId(), flairT);
        }

        // Draft
        if (draft != null) {
            builder.setDraftId(draft.getId());
        }

        // submitBuilt checks login again and chooses the captcha path.
        return submitBuilt(builder, captcha, captchaAnswer);
    }

    public SubmissionModel submitLink(URL url, String sr, String title, String text, SubmissionKind kind, boolean sendReplies, boolean nsfw, boolean spoiler, boolean reSubmit, FlairModel flair, String flairText, SubmissionModel crosspost, DraftModel draft, Captcha captcha, String captchaAnswer) throws NetworkException, ApiException {
        if (!ensureLoggedIn()) throw new ApiException("No user context", "must log in to perform action");

        // The URL and kind decide whether this is a link or another kind; the flair, crosspost and
        // resubmit handling matches submitGallery.
        AccountManager.SubmissionBuilder builder = new AccountManager.SubmissionBuilder(url, sr, title, text, kind)
                .sendRepliesToInbox(sendReplies)
                .setNsfw(nsfw)
                .setSpoiler(spoiler);

        // Set flair
        if (flair != null) {
            String flairT = flairText;
            flairT = !TextUtils.isEmpty(flairT) ? flairT : flair.getText();
            builder.setFlair(flair.getTemplateId(), flairT);
        }

        if (crosspost != null) {
            builder.setCrosspostFullName(crosspost.getFullName());
        }

        builder.resubmit(reSubmit);

        return submitBuilt(builder, captcha, captchaAnswer);
    }

    /**
     * Used where the server answers with a websocket URL instead of a finished submission; the
     * poster URL goes into the builder together with the main URL.
     */
    public String submitWebsocketUrl(URL url, URL videoPosterUrl, String sr, String title, String text, SubmissionKind kind, boolean sendReplies, boolean nsfw, boolean spoiler, boolean reSubmit, FlairModel flair, String flairText, SubmissionModel crosspost, Captcha captcha, String captchaAnswer) throws NetworkException, ApiException {
        if (!ensureLoggedIn()) throw new ApiException("No user context", "must log in to perform action");

        AccountManager.SubmissionBuilder builder = new AccountManager.SubmissionBuilder(url, sr, title, text, videoPosterUrl, kind)
                .sendRepliesToInbox(sendReplies)
                .setNsfw(nsfw)
                .setSpoiler(spoiler);

        // Set flair
        if (flair != null) {
            String flairT = flairText;
            flairT = !TextUtils.isEmpty(flairT) ? flairT : flair.getText();
            builder.setFlair(flair.getTemplateId(), flairT);
        }

        if (crosspost != null) {
            builder.setCrosspostFullName(crosspost.getFullName());
        }

        builder.resubmit(reSubmit);

        // Reads json.data.websocket_url from the raw response; a missing node in that path raises
        // an exception instead of returning a value.
        String websocketUrl = accountManager.submitRaw(builder, captcha, captchaAnswer).getJson().get("json").
                get("data").
                get("websocket_url").asText();
        Logger.log("WebSocket: %s", websocketUrl);
        return websocketUrl;
    }

    /**
     * The login check repeats the caller's, so a token that expired in between is refreshed;
     * without a captcha the plain submit overload is used.
     */
    private SubmissionModel submitBuilt(AccountManager.SubmissionBuilder builder, Captcha captcha, String captchaAnswer) throws NetworkException, ApiException {
        if (!ensureLoggedIn()) {
            throw new ApiException("No user context", "must log in to perform action");
        }

        if (testMode) {
            // Test mode returns a fixed submission fetched by id instead of posting.
            return SubmissionModel.fromSubmission(fetchSubmission("42da3u"));
        } else {
            Submission submission;
            if (captcha == null) {
                submission = accountManager.submit(builder);
            } else {
                submission = accountManager.submit(builder, captcha, captchaAnswer);
            }

            return SubmissionModel.fromSubmission(submission);
        }
    }

    /**
     * Returns an empty SubmissionModel rather than null when not authenticated, so callers need no
     * null check.
     */
    public SubmissionModel getSubmission(String submissionId) throws NetworkException, ApiException {
        Submission submission = fetchSubmission(submissionId);
        if (submission == null) {
            return new SubmissionModel();
        }
        final SubmissionModel submissionModel = SubmissionModel.fromSubmission(submission);
        return submissionModel;
    }

    /**
     * Unlike fetchSubmission, this throws when not authenticated and when the server returns
     * nothing.
     */
    public Submission fetchSubmissionDetail(String submissionId, String context, int depth, CommentSort sort, boolean md) throws NetworkException, ApiException {
        if (!ensureLoggedIn()) throw new ApiException("No user context", "must log in to perform action");

        if (testMode) {
            submissionId = "45hjng";
        }

        // Fetch submission
        SubmissionRequest.Builder builder = new SubmissionRequest.Builder(submissionId).profileImg(md).sort(sort);

        // A non-empty context focuses the thread on that comment, and a positive depth asks for
        // that many parent levels; zero or less adds no context.
        if (!TextUtils.isEmpty(context)) {
            builder.focus(context);
        }
        if (depth > 0) {
            builder.context(depth);
        }

        SubmissionRequest request = builder.build();
        Submission submission = redditClient.getSubmission(request);
        if (submission == null) {
            // Submission not found
            throw new ApiException("NOT FOUND", "Submission not found");
        }

        return submission;
    }

    public ArrayList<SubmissionModel> getSubmissions(Paginator paginator) throws NetworkException, ApiException {
        return getSubmissionsFiltered(paginator, false);
    }

    /**
     * Reads one page per call; the paginator keeps its position, so repeated calls walk through
     * the results.
     */
    public ArrayList<SubredditModel> getSubredditSearchResults(SubredditSearchPaginator paginator) throws NetworkException, ApiException {
        if (!ensureLoggedIn()) return new ArrayList<>();

        ArrayList<SubredditModel> subreddits = new ArrayList<>();

        if (paginator.hasNext()) {
            List<net.zenvora.jraw.models.Subreddit> result = paginator.next();
            for (net.zenvora.jraw.models.Subreddit subreddit : result) {
                subreddits.add(new SubredditModel(subreddit));
            }
        }
        return subreddits;
    }

    /**
     * Only Galnonia entries whose visibility is PUBLIC are returned; private and hidden ones are
     * dropped.
     */
    public List<GalnoniaModel> getPublicMultiredditsByUser(String userName) throws NetworkException, ApiException {
        List<GalnoniaModel> subreddits = new ArrayList<>();

        if (!ensureLoggedIn()) {
            throw new ApiException("No user context", "must log in to perform action");

        }

        GalnoNiaManager multiManager = new GalnoNiaManager(redditClient);
        List<GalnoNia> multiReddits = multiManager.getPublicMultis(userName);
        for (GalnoNia galnoNia : multiReddits) {
            if (galnoNia.getVisibility() == GalnoNia.Visibility.PUBLIC) {
                subreddits.add(new GalnoniaModel(galnoNia));
            }
        }

        return subreddits;
    }

    public List<SubredditModel> getSubredditsByUser(String userName) throws NetworkException, ApiException {
        List<SubredditModel> subreddits = new ArrayList<>();

        if (!ensureLoggedIn()) {
            throw new ApiException("No user context", "must log in to perform action");

        }

        List<net.zenvora.jraw.models.Subreddit> userSubreddits = this.redditClient.getModeratedSubreddits(userName);
        for (net.zenvora.jraw.models.Subreddit subreddit : userSubreddits) {
            subreddits.add(SubredditModel.fromSubredditWithSr(subreddit));
        }

        return subreddits;
    }

    /**
     * Returns the cached list itself rather than a copy, or a new empty list when nothing is
     * cached.
     */
    public ArrayList<SubredditModel> getSubredditModels() {
        if (trendingSubreddits == null || trendingSubreddits.isEmpty()) {
            return new ArrayList<>();
        }

        return trendingSubreddits;
    }

    public List<SubmissionListing> getGalnoniaModels() {
        if (multiModels == null || multiModels.isEmpty()) {
            return new ArrayList<>();
        }

        return multiModels;
    }

    public void setSubmissionSticky(SubmissionModel submissionModel, boolean value) throws ApiException {
        if (!ensureLoggedIn()) return;

        // A ModerationActions wrapper is created for each call around the shared client.
        new ModerationActions(redditClient).setSubredditSticky(submissionModel.getFullName(), value);
    }

    /**
     * Converts one page of moderation items, keeping submissions and comments in their listing
     * order and dropping any other type.
     */
    public ArrayList<ContributionModel> getModerationContributions(ModeratorPaginator paginator) throws NetworkException, ApiException {
        ArrayList<ContributionModel> contributions = new ArrayList<>();
        if (!ensureLoggedIn()) return contributions;

        if (paginator.hasNext()) {
            List<PublicContribution> result = paginator.next();
            for (PublicContribution contribution : result) {
                if (contribution instanceof Submission) {
                    Submission submission = (Submission) contribution;
                    SubmissionModel submissionModel = SubmissionModel.fromSubmission(submission);
                    contributions.add(submissionModel);
                } else if (contribution instanceof Comment) {
                    Comment comment = (Comment) contribution;
                    CommentModel commentModel = CommentModel.fromComment(comment);
                    contributions.add(commentModel);
                }
            }
        }
        return contributions;
    }

    /**
     * Only submissions are kept from the page; comments in the same listing are dropped.
     */
    public ArrayList<SubmissionModel> fetchUserSubmissions(UserContributionPaginator paginator) throws NetworkException, ApiException {
        ArrayList<SubmissionModel> submissions = new ArrayList<>();
        if (!ensureLoggedIn()) return submissions;

        if (paginator.hasNext()) {
            List<Contribution> result = paginator.next();
            for (Contribution contribution : result) {
                if (contribution instanceof Submission) {
                    Submission submission = (Submission) contribution;
                    SubmissionModel submissionModel = SubmissionModel.fromSubmission(submission);
                    submissions.add(submissionModel);
                }
            }
        }
        return submissions;
    }

    public ArrayList<ContributionModel> fetchUserContributions(UserContributionPaginator paginator) throws NetworkException, ApiException {
        ArrayList<ContributionModel> comments = new ArrayList<>();
        if (!ensureLoggedIn()) return comments;

        if (paginator.hasNext()) {
            List<Contribution> result = paginator.next();
            for (Contribution contribution : result) {
                if (contribution instanceof Submission) {
                    Submission submission = (Submission) contribution;
                    SubmissionModel submissionModel = SubmissionModel.fromSubmission(submission);
                    comments.add(submissionModel);
                } else if (contribution instanceof Comment) {
                    Comment comment = (Comment) contribution;
                    CommentModel commentModel = CommentModel.fromComment(comment);
                    comments.add(commentModel);
                }
            }
        }
        return comments;
    }

    /**
     * Loads one page and tags each submission: featured when the listing is the front page, all or
     * popular; unread when the post comes from the listing's own subreddit; and with a history
     * source. Items that fail to convert are reported and skipped instead of failing the page.
     */
    public ArrayList<SubmissionModel> getSubmissionsFiltered(Paginator paginator, boolean fullDetails) throws NetworkException, ApiException {
        if (testMode) {
            return SampleData.createSampleSubmissions();
        }

        ArrayList<SubmissionModel> subreddits = new ArrayList<>();
        if (!ensureLoggedIn()) throw new ApiException("Not authenticated", "Network error");

        String subscription = null;
        boolean is_subscription = false;
        if (paginator instanceof SubredditPaginator) {
            subscription = ((SubredditPaginator) paginator).getSubreddit();
            // For example subreddit "" or "Popular" gives true, "pics" gives false; the comparison
            // ignores case.
            is_subscription = TextUtils.isEmpty(subscription) || "all".equalsIgnoreCase(subscription) || "popular".equalsIgnoreCase(subscription);
            if (paginator.getSorting() == Sorting.HOT || paginator.getSorting() == Sorting.BEST) {
                is_subscription = is_subscription || TextUtils.isEmpty(subscription);
            }

            // Listings that are not featured, mod or friends skip extra details.
            if (!is_subscription && !"mod".equalsIgnoreCase(subscription) && !"friends".equalsIgnoreCase(subscription))
                // Only get full details for featured content
                paginator.setIncludeDetails(false);

            Logger.log("Subscription in paginator: %s, filter %s", subscription, is_subscription);
        }

        String source = "";
        if (paginator instanceof SubredditPaginator) {
            source = ((SubredditPaginator) paginator).getSubreddit();
        }

        // History listings get a pseudo-subreddit source in place of a subreddit name.
        if (paginator instanceof SpecificPaginator)
            source = "_load_history_this_is_not_a_subreddit";

        // Asking for full details overrides the setIncludeDetails(false) above.
        if (fullDetails) paginator.setIncludeDetails(true);

        if (paginator != null && paginator.hasNext()) {
            Listing<Submission> result = paginator.next();

            for (Submission submission : result) {
                try {

                    SubmissionModel submissionModel = SubmissionModel.fromSubmission(submission);
                    submissionModel.setFeatured(is_subscription);
                    // For example a post from "pics" in the "pics" listing is flagged unread, the
                    // same post in "all" is not, and no post is flagged when fullDetails is set.
                    submissionModel.setUnreadFlag(!TextUtils.isEmpty(source) && source.equalsIgnoreCase(submissionModel.getSubredditName()) && !fullDetails);
                    submissionModel.setHistorySource(source);

                    subreddits.add(submissionModel);

                } catch (Exception e) {
                    RedditUtils.errorMessage(e);
                }
            }
        }

        return subreddits;
    }

    public ArrayList<SubmissionModel> searchSubmissions(SubmissionSearchPaginator paginator) throws NetworkException, ApiException {
        ArrayList<SubmissionModel> submissions = new ArrayList<>();

        // One page per call; an unauthenticated session, a null paginator or an exhausted
        // paginator gives an empty list.
        if (ensureLoggedIn() && paginator != null && paginator.hasNext()) {
            for (Submission submission : paginator.next()) {
                SubmissionModel submissionModel = SubmissionModel.fromSubmission(submission);
                // A search without a subreddit counts as featured content.
                submissionModel.setFeatured(TextUtils.isEmpty(paginator.getSubreddit()));
                submissions.add(submissionModel);
            }
        }
        return submissions;
    }

    public void setSuggestedSort(SubmissionModel submissionModel, CommentSort sort) throws ApiException {
        if (!ensureLoggedIn()) return;

        new ModerationActions(redditClient).setSuggestedSort(submissionModel.getFullName(), sort);
    }

    public void setSubmissionNsfw(SubmissionModel model, boolean nsfw) throws ApiException {
        if (!ensureLoggedIn()) return;

        new ModerationActions(redditClient).markNsfw(model.getFullName(), nsfw);
    }

    public void setSubmissionSpoiler(SubmissionModel model, boolean spoiler) throws ApiException {
        if (!ensureLoggedIn()) return;

        new ModerationActions(redditClient).spoiler(model.getFullName(), spoiler);
    }

    public void hideSubmission(SubmissionModel model, boolean hide) throws NetworkException, ApiException {
        if (!ensureLoggedIn()) return;

        // Hides or unhides by full name through the account manager.
        accountManager.hide(model.getFullName(), hide);
    }

    public net.zenvora.jraw.models.Subreddit getSubreddit(String subredditName) throws ApiException {
        // Returns null when not authenticated; getTrendingSubreddits passes that result straight
        // to SubredditModel.
        if (!ensureLoggedIn()) return null;

        return redditClient.getSubreddit(subredditName);
    }

    public void ignoreReports(PublicContributionModel model, boolean ignore) throws ApiException {
        if (!ensureLoggedIn()) return;

        new ModerationActions(redditClient).ignoreReports(model.getFullName(), ignore);
    }

    public void lockContribution(PublicContributionModel model, boolean locked) throws ApiException {
        if (!ensureLoggedIn()) return;

        new ModerationActions(redditClient).lock(model.getFullName(), locked);
    }

    public void distinguishContribution(PublicContributionModel model, DistinguishedStatus distinguishedStatus, boolean sticky) throws ApiException {
        if (!ensureLoggedIn()) return;

        new ModerationActions(redditClient).distinguish(model.getFullName(), distinguishedStatus, sticky);
    }

    public void removeContribution(PublicContributionModel model, boolean spam) throws ApiException {
        if (!ensureLoggedIn()) return;

        new ModerationActions(redditClient).remove(model.getFullName(), spam);
    }

    public void setSendReplies(String fullName, boolean sendReplies) throws ApiException {
        if (ensureLoggedIn()) {
            accountManager.setSendReplies(fullName, sendReplies);
        }
    }

    public void setSubscriptionHidden(String name, boolean hidden) throws NetworkException, ApiException {
        if (!ensureLoggedIn()) return;

        accountManager.setHidden(name, hidden);
    }

    // Opts in to (or out of) a quarantined subreddit
    public void setSubredditFlag(String subreddit, boolean optIn) throws NetworkException, ApiException {
        if (!ensureLoggedIn()) return;

        accountManager.setQuarantineOptIn(subreddit, optIn);
    }

    /**
     * The boolean is passed through to setHiddenMultiple together with all the given names.
     */
    public void setSubredditsHidden(boolean subreddit, String... names) throws NetworkException, ApiException {
        if (!ensureLoggedIn()) return;

        accountManager.setHiddenMultiple(subreddit, names);
    }

    /**
     * Each search hit is wrapped as a SubredditModel in server order.
     */
    public ArrayList<SubredditModel> searchSubredditsCustom(String term, boolean exact) throws NetworkException, ApiException {
        if (!ensureLoggedIn()) return new ArrayList<>();

        ArrayList<SubredditModel> subreddits = new ArrayList<>();

        List<SubredditSearch> result;
        result = redditClient.searchSubredditsCustom(term, exact);
        for (SubredditSearch r : result) {
            subreddits.add(new SubredditModel(r));
        }

        return subreddits;
    }


    public ArrayList<SubredditModel> searchSubreddits(String term, boolean exact, boolean includeNsfw) throws NetworkException, ApiException {
        if (!ensureLoggedIn()) return new ArrayList<>();

        // Asks the autocomplete endpoint for up to 100 matches with the given NSFW and exact
        // options; the result is copied into a new ArrayList.
        List<SubredditModel> result = redditClient.autocompleteSubreddits(term, includeNsfw, exact, false, 100);

        return new ArrayList<>(result);
    }

    public void setMessageRead(String messageId, boolean value) throws NetworkException, ApiException {
        if (!ensureLoggedIn()) throw new ApiException("No user context", "must log in to perform action");

        // A new inbox manager on the shared client is used for this call instead of
        // messageManager; both talk through the same client.
        new RedditInboxManager(redditClient).setMessageRead(messageId, value);
    }

    public void setAllRead() throws NetworkException, ApiException {
        if (!ensureLoggedIn()) throw new ApiException("No user context", "must log in to perform action");

        new RedditInboxManager(redditClient).setAllRead();
    }

    public void setMessageReadFlag(MessageModel message, boolean value) throws NetworkException, ApiException {
        setMessageRead(message.getFullName(), value);
    }

    public void blockUser(String userName) throws NetworkException, ApiException {
        if (!ensureLoggedIn()) throw new ApiException("No user context", "must log in to perform action");
        new RedditInboxManager(redditClient).blockUser(userName);
    }

    /**
     * Unlike the read and block calls, compose goes through the session's messageManager.
     */
    public void composeMessage(String recipient, String subject, String message, Captcha captcha, String captchaAnswer) throws NetworkException, ApiException {
        if (!ensureLoggedIn()) throw new ApiException("No user context", "must log in to perform action");
        messageManager.compose(recipient, subject, message, captcha, captchaAnswer);
    }

    public void removeBlockedUser(String userName) throws NetworkException, ApiException {
        if (!ensureLoggedIn()) throw new ApiException("No user context", "must log in to perform action");
        new RedditInboxManager(redditClient).unblockUser(userName);
    }

    /**
     * Flattens each message and its nested replies into one list, parent first, and gives each an
     * avatar: the author's profile icon, or the subreddit icon when there is no author. Each name
     * is looked up at most once per call through userAvatarMap, because every lookup is a network
     * request.
     */
    public List<MessageModel> getMessages(String messageWhere) throws NetworkException, ApiException {
        if (!ensureLoggedIn()) return new ArrayList<>();

        List<MessageModel> messages = new ArrayList<>();

        List<Message> result;
        result = messageManager.getMessageListing(messageWhere);

        // Map for user avatar loading
        Map<String, String> userAvatarMap = new HashMap<>();
        for (Message message : result) {
            MessageModel messageModel = MessageModel.fromMessage(message);

            // Set avatar
            String author = message.getAuthor();
            String avatarUrl = "";
            if (!TextUtils.isEmpty(author)) {
                // The map stores "" for failed lookups too, so a failing name is not retried
                // within the same call.
                if (!userAvatarMap.containsKey(author)) {
                    avatarUrl = getUserIconUrl(author);
                    userAvatarMap.put(author, avatarUrl);
                }
            } else {
                author = message.getSubreddit();
                if (!TextUtils.isEmpty(author)) {
                    if (!userAvatarMap.containsKey(author)) {
                        avatarUrl = getSubredditIconUrl(author);
                        userAvatarMap.put(author, avatarUrl);
                    }
                }

            }
            // When neither an author nor a subreddit is set, nothing was stored under that key and
            // the avatar is null.
            avatarUrl = userAvatarMap.get(author);
            messageModel.setAvatarUrl(avatarUrl);
            messages.add(messageModel);

            // Get replies
            if (message.getDataNode().has("replies") && !message.getDataNode().get("replies").toString().isEmpty() && message.getDataNode().get("replies").has("data") && message.getDataNode().get("replies").get("data").has("children")) {
                JsonNode repliesJson = message.getDataNode().get("replies").get("data").get("children");
                for (JsonNode replyNode : repliesJson) {
                    PrivateMessage reply = new PrivateMessage(replyNode.get("data"));
                    MessageModel replyModel = MessageModel.fromMessage(reply);
                    // Get avatar
                    String replyAuthor = replyModel.getAuthor();
                    if (!TextUtils.isEmpty(replyAuthor)) {
                        if (!userAvatarMap.containsKey(replyAuthor)) {
                            userAvatarMap.put(replyAuthor, getUserIconUrl(replyAuthor));
                        }
                    } else {
                        replyAuthor = replyModel.getSubreddit();
                        if (!TextUtils.isEmpty(replyAuthor)) {
                            if (!userAvatarMap.containsKey(replyAuthor)) {
                                userAvatarMap.put(replyAuthor, getSubredditIconUrl(replyAuthor));
                            }
                        }
                    }
                    // Replies get their avatars the same way as top-level messages and from the
                    // same map, so an author seen earlier costs no new request.
                    replyModel.setAvatarUrl(userAvatarMap.get(replyAuthor));
                    messages.add(replyModel);
                }

            }
        }

        return messages;
    }

    public ArrayList<MessageModel> getInbox(String messageWhere) throws NetworkException, ApiException {
        return getInboxMessages(new InboxPaginator(redditClient, messageWhere));
    }

    /**
     * Loads one page; messages in the "messages" and "moderator" folders also bring their nested
     * replies, which follow the parent in the list, while other folders list only top-level items.
     */
    public ArrayList<MessageModel> getInboxMessages(InboxPaginator paginator) throws NetworkException, ApiException {
        if (!ensureLoggedIn()) return new ArrayList<>();

        // Both moderator folders, all and unread, mark every returned message, replies included,
        // as moderator mail.
        boolean moderator_inbox = "moderator".equals(paginator.getWhere()) || "moderator/unread".equals(paginator.getWhere());

        ArrayList<MessageModel> comments = new ArrayList<>();
        List<Message> result;
        if (paginator.hasNext()) {
            result = paginator.next();
            for (Message message : result) {
                MessageModel messageModel = MessageModel.fromMessage(message);
                messageModel.setModerator(moderator_inbox);
                comments.add(messageModel);

                // Get the replies
                if (("messages".equals(paginator.getWhere()) || "moderator".equals(paginator.getWhere())) && message.getDataNode().has("replies") && !message.getDataNode().get("replies").toString().isEmpty()
                        && message.getDataNode().get("replies").has("data") && message.getDataNode().get("replies").get("data").has("children")) {

                    JsonNode repliesJson = message.getDataNode().get("replies").get("data").get("children");
                    for (JsonNode replyNode : repliesJson) {
                        PrivateMessage reply = new PrivateMessage(replyNode.get("data"));
                        MessageModel replyModel = MessageModel.fromMessage(reply);
                        replyModel.setModerator(moderator_inbox);

                        comments.add(replyModel);
                    }
                }

            }
        }
        return comments;

    }

    /**
     * Shows each conversation as one row: when it has replies, the last reply stands in for the
     * thread with a reply count that includes the parent and an unread count over the replies
     * only. For example three replies, one unread, give count 4 and unread 1; a message without
     * replies is added as itself.
     */
    public ArrayList<MessageModel> getInboxWithReplies(InboxPaginator paginator) throws NetworkException, ApiException {
        if (!ensureLoggedIn()) return new ArrayList<>();

        boolean moderator_inbox = "moderator".equals(paginator.getWhere()) || "moderator/unread".equals(paginator.getWhere());

        ArrayList<MessageModel> comments = new ArrayList<>();
        List<Message> result;
        if (paginator.hasNext()) {
            result = paginator.next();
            for (Message message : result) {
                boolean added = false;

                MessageModel messageModel = MessageModel.fromMessage(message);
                messageModel.setModerator(moderator_inbox);

                // Get the replies
                if (message.getDataNode().has("replies") && !message.getDataNode().get("replies").toString().isEmpty()
                        && message.getDataNode().get("replies").has("data") && message.getDataNode().get("replies").get("data").has("children")) {

                    JsonNode repliesJson = message.getDataNode().get("replies").get("data").get("children");
                    if (repliesJson != null && repliesJson.size() > 0) {
                        // Only show the last reply
                        JsonNode replyNode = repliesJson.get(repliesJson.size() - 1);
                        PrivateMessage reply = new PrivateMessage(replyNode.get("data"));
                        MessageModel replyModel = MessageModel.fromMessage(reply);
                        replyModel.setModerator(moderator_inbox);
                        replyModel.setReplyCount(repliesJson.size() + 1);

                        // Replies unread?
                        int repliesUnread = 0;
                        for (JsonNode replyJsonNode : repliesJson) {
                            PrivateMessage replyMessage = new PrivateMessage(replyJsonNode.get("data"));
                            MessageModel replyModelUnread = MessageModel.fromMessage(replyMessage);
                            if (!replyModelUnread.isRead()) repliesUnread++;
                        }
                        replyModel.setUnreadCount(repliesUnread);

                        comments.add(replyModel);
                        added = true;
                    }
                }
                // added stays false when the replies node is missing or empty, so the parent
                // message is shown instead.
                if (!added) {
                    comments.add(messageModel);
                }

            }
        }
        return comments;

    }

    /**
     * Lazily reads "coins" from the cached account the first time; once set, 0 included, the value
     * is kept until giveAward updates it.
     */
    public long getCoinCount() {
        if (coinCount == -1) {
            if (account != null && account.data("coins") != null) {
                coinCount = account.data("coins", Long.class);
            } else {
                coinCount = 0;
            }
        }
        return coinCount;
    }

    public boolean isGold() {
        if (user != null && account != null) {
            return account.hasGold();
        }
        return false;
    }

    /**
     * Negative input is stored as zero.
     */
    public void setInboxCount(int inboxCount) {
        this.inboxCount = inboxCount < 0 ? 0 : inboxCount;
    }

    public int refreshInboxCount() throws NetworkException, ApiException {
        // Checks the singleton's user rather than this session's; the account is reloaded only for
        // a logged-in user.
        if (RedditSession.getInstance().getUser() != null && ensureLoggedIn()) {
            // Save account data
            account = redditClient.me();
            this.inboxCount = this.account.getInboxCount();
        }

        return this.inboxCount;
    }

    public int getInboxCountValue() {
        return this.inboxCount;
    }

    public String getSnoovatarUrl() {
        // The snoovatar image URL is HTML-unescaped before it is returned; "" when there is no
        // account or no image.
        if (account != null && !TextUtils.isEmpty(account.data("snoovatar_img"))) {
            return StringUtils.unescapeHtml(account.data("snoovatar_img"));
        }

        return "";
    }

    public boolean isModeratorAuthenticated() throws ApiException {
        // Authentication runs first, so a stale token is refreshed before the stored moderator
        // flag is read.
        return ensureLoggedIn() && isModerator();
    }

    public String getAccountIconUrl() {
        if (account != null && account.getSubreddit() != null) {
            return StringUtils.unescapeHtml(account.getSubreddit().getIconImage());
        }

        return "";
    }

    public boolean hasSubreddit() {
        if (user != null && account != null && account.getSubreddit() != null) {
            return true;
        } else {
            return false;
        }
    }

    public String getUserFullName() {
        // Builds the account full name from the t2_ type prefix and the id, for example id "abc"
        // gives "t2_abc"; "" before an account is loaded.
        return account != null ? "t2_" + account.getId() : "";
    }

    public boolean isLoggedOut() {
        // Both checks read the singleton's user, not this object's.
        return RedditSession.getInstance().getUser() == null;
    }

    public boolean isLoggedIn() {
        return RedditSession.getInstance().getUser() != null;
    }

    /**
     * Reloads the stored user list; -1 logs out by clearing the user and the cached account, and
     * an index past the end leaves the current user unchanged.
     */
    public void selectUser(int index) {
        List<User> userList = RedditDao.getUsers();
        users = userList;
        if (index == -1) {
            user = null;
            account = null;
        }
        if (userList != null && !userList.isEmpty() && index != -1 && index < users.size()) {
            user = users.get(index);
        }
    }

    public boolean hasMultipleUsers() {
        if (getUsers() != null) {
            if (getUsers().size() > 1) {
                return true;
            }
        }
        return false;
    }

    // One row per stored account, by name
    public RecyclerView.Adapter<RecyclerView.ViewHolder> getAccountsAdapter() {
        // The user list is read once when the adapter is built, so accounts added later do not
        // appear until a new adapter is created.
        final List<User> accounts = RedditDao.getUsers();
        return new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_1, parent, false)) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                ((TextView) holder.itemView).setText(accounts.get(position).name);
            }

            @Override
            public int getItemCount() {
                return accounts.size();
            }
        };
    }

    /**
     * Sends the draft with optional flair and target; flair fields are sent only when a template
     * id is present, and the target type is "profile" for "u_" subreddits, "subreddit" otherwise,
     * and "" with no target. Returns the raw server response, or "" when not authenticated.
     */
    public String saveDraft(DraftModel draftModel) throws ApiException {
        if (ensureLoggedIn()) {
            boolean hasFlair = draftModel.getFlair() != null && !TextUtils.isEmpty(draftModel.getFlair().getTemplateId());
            boolean hasSubreddit = draftModel.getSubreddit() != null && !TextUtils.isEmpty(draftModel.getSubreddit().getFullName());
            // Drafts for user profiles are posted to "u_" subreddits
            boolean isProfile = hasSubreddit && draftModel.getSubreddit().getDisplayName() != null && draftModel.getSubreddit().getDisplayName().startsWith("u_");
            // For example a target named "u_someone" gives "profile", "pics" gives "subreddit".
            String subredditType = hasSubreddit ? (isProfile ? "profile" : "subreddit") : "";
            String response = redditClient.saveDraft(draftModel.getId(), draftModel.getKind(), draftModel.getTitle(), draftModel.getBody(), draftModel.getDraftUrl(),
                    draftModel.isNsfw(), draftModel.isSpoiler(), draftModel.isOriginalContent(),
                    hasFlair ? draftModel.getFlair().getTemplateId() : "",
                    hasFlair ? draftModel.getFlair().getText() : "",
                    hasFlair ? draftModel.getFlair().getTextColor() : "",
                    hasFlair ? draftModel.getFlair().getBackgroundColor() : "",
                    draftModel.isSendReplies(), draftModel.isPublicLink(),
                    hasSubreddit ? draftModel.getSubreddit().getFullName() : "", subredditType);
            Logger.log("Draft save response %s", response);
            return response;
        }
        return "";
    }

    public boolean isModerator() {
        // Reads the flag that refreshCurrentUserToken copies from the account; false when no user
        // is selected.
        User user = this.user;
        return user != null && user.mod;
    }

    /**
     * Builds the sidebar list from local rows, first adding default pseudo-subreddits when "all"
     * is missing and "popular" when it is missing, then sorts subreddits and Galnonia rows
     * together and turns each into a view model.
     */
    public ArrayList<SubscriptionViewModel> getSubscriptions() {
        List<Subreddit> subreddits = RedditDao.getSubreddits(user);
        List<Galnonia> multireddits = RedditDao.getMultireddits(user);
        // A missing "all" row is taken to mean the defaults were never added; the list is re-read
        // so the new rows are included.
        if (!hasAll(subreddits)) {
            addDefaultSubreddits(user);
            subreddits = RedditDao.getSubreddits(user);
        }
        // Logged-in users get "popular" at the front page's position; logged-out users have their
        // front-page row renamed to "popular".
        if (!hasPopular(subreddits)) {
            if (user != null) {
                int order = getFrontPageOrder(subreddits);
                addSubreddit("popular", user, order);
            } else {
                renameFrontPage(subreddits);
            }
            subreddits = RedditDao.getSubreddits(user);
        }

        // A raw list is used because Galnonia and Subreddit rows are sorted together.
        List subscriptions = new ArrayList<>();
        subscriptions.addAll(multireddits);
        subscriptions.addAll(subreddits);
        // Both row types are sorted in one pass by their natural ordering, which mixes subreddits
        // and Galnonia rows into a single sequence.
        Collections.sort(subscriptions);

        ArrayList<SubscriptionViewModel> result = new ArrayList<>();
        for (Subscription subscription : (List<Subscription>) subscriptions) {
            if (subscription instanceof Subreddit) {
                Subreddit subreddit = (Subreddit) subscription;
                SubscriptionViewModel subModel = new SubscriptionViewModel(subreddit.name);
                subModel.setCasual(subreddit.casual);
                subModel.setOrder(subreddit.order);
                subModel.setIcon(subreddit.icon);
                subModel.setColor(subreddit.color);
                subModel.setBanner(subreddit.banner);
                subModel.setHome(subreddit.home);
                subModel.setHidden(subreddit.hidden);
                result.add(subModel);
            }
            if (subscription instanceof Galnonia) {
                Galnonia galnonia = (Galnonia) subscription;
                // Galnonia view models take the current user's name from the singleton as owner.
                SubscriptionViewModel subModel = new SubscriptionViewModel(galnonia.name, RedditSession.getInstance().getUserName());
                subModel.setDisplayName(galnonia.displayName);
                subModel.setCasual(galnonia.casual);
                subModel.setOrder(galnonia.order);
                subModel.setIcon(galnonia.icon);
                subModel.setColor(galnonia.color);
                subModel.setBanner(galnonia.banner);
                subModel.setHome(galnonia.home);
                subModel.setHidden(galnonia.hidden);
                result.add(subModel);
            }
        }
        return result;
    }

    /**
     * Fetches one page of the default subreddit stream and updates stored icon, color and banner
     * for those subreddits in one transaction; a failure rolls the whole batch back.
     */
    public void syncSubredditStream() throws NetworkException, ApiException {
        long ts0 = System.currentTimeMillis();

        if (!ensureLoggedIn()) return;

        ActiveAndroid.beginTransaction();
        try {
            Paginator<net.zenvora.jraw.models.Subreddit> paginator = new SubredditStream(redditClient, "default");
            long t0 = System.currentTimeMillis();
            List<net.zenvora.jraw.models.Subreddit> subreddits = paginator.accumulateMerged(1);
            long t1 = System.currentTimeMillis();
            Logger.log("SYNC %d subreddits in %d seconds", subreddits.size(), (t1 - t0) / 1000);

            for (net.zenvora.jraw.models.Subreddit r : subreddits) {
                RedditDao.saveSubredditAppearance(r.getDisplayName(), SubredditModel.pickIcon(r), SubredditModel.pickPrimaryColor(r), SubredditModel.pickBanner(r), user, true);
            }

            ActiveAndroid.setTransactionSuccessful();
        } catch (Exception je) {
            RedditUtils.errorMessage(je);
        } finally {
            ActiveAndroid.endTransaction();
        }

        long ts1 = System.currentTimeMillis();
        Logger.log("SYNC Total %d seconds", (ts1 - ts0) / 1000);
    }

    /**
     * Saves the given contribution into the saved category named by the text, on a background
     * thread.
     */
    class ReplyTask extends AsyncTask<PublicContributionModel, Void, PublicContributionModel> {
        private Exception exception;
        boolean success = true;
        String text;
        CallbackListener callback;

        public ReplyTask(CallbackListener callback, String text) {
            this.callback = callback;
            this.text = text;
        }

        @Override
        protected PublicContributionModel doInBackground(PublicContributionModel... messages) {
            // Only the first argument is used; the contribution is returned unchanged whether the
            // call succeeded or not.
            PublicContributionModel message = messages[0];
            try {

                if (!RedditSession.this.ensureLoggedIn()) {
                    throw new ApiException("No user context", "must log in to perform action");
                }

                RedditSession.this.accountManager.saveToCategory(message.getFullName(), this.text);

            } catch (Exception e) {
                this.exception = e;
                RedditUtils.logError(e);
                success = false;
            }

            return message;
        }

        @Override
        protected void onPostExecute(PublicContributionModel message) {
            super.onPostExecute(message);
            // On success the callback receives null; on failure it receives the exception stored
            // in the background step.
            if (callback != null) callback.onComplete(exception);
        }
    }

    public void sendReply(CallbackListener callback, PublicContributionModel contribution, String text) {
        new ReplyTask(callback, text).execute(contribution);
    }

    /**
     * Flips the saved state of a submission or comment on the server, based on the flag the model
     * holds when the task starts; the model itself is not updated.
     */
    class SaveToggleTask extends AsyncTask<PublicContributionModel, Void, PublicContributionModel> {
        private Exception exception;
        private boolean saved;
        CallbackListener callback;

        public SaveToggleTask(CallbackListener callback) {
            this.callback = callback;
        }

        @Override
        protected PublicContributionModel doInBackground(PublicContributionModel... messages) {
            PublicContributionModel message = messages[0];
            try {
                // Get current status first
                if (message instanceof SubmissionModel) {
                    saved = ((SubmissionModel) message).isSaved();
                } else if (message instanceof CommentModel) {
                    saved = ((CommentModel) message).isSaved();
                }

                if (!RedditSession.this.ensureLoggedIn()) {
                    throw new ApiException("No user context", "must log in to perform action");
                }

                if (saved) {
                    RedditSession.this.accountManager.unsaveContribution(message.getFullName());
                    saved = false;
                } else {
                    RedditSession.this.accountManager.saveContribution(message.getFullName());
                    saved = true;
                }

            } catch (Exception e) {
                this.exception = e;
                RedditUtils.logError(e);
                saved = false;
            }

            return message;
        }

        @Override
        protected void onPostExecute(PublicContributionModel message) {
            super.onPostExecute(message);
            if (callback != null) callback.onComplete(exception);
        }
    }

    public void toggleSaved(CallbackListener callback, PublicContributionModel contribution) {
        new SaveToggleTask(callback).execute(contribution);
    }

    public void logout() throws NetworkException {
        // Logs in first so a valid token and credentials exist to revoke; every failure is
        // reported and swallowed, and the client is left authenticated if revocation throws.
        try {
            ensureLoggedIn();
            redditClient.getOAuthHelper().revokeAccessToken(credentials);
            redditClient.deauthenticate();
        } catch (Exception e) {
            RedditUtils.errorMessage(e);
        }
    }

    public boolean isExpired(Date expirationDate) {
        // A missing expiry counts as expired, which forces a refresh or a new token.
        if (expirationDate == null) return true;
        return new Date().after(expirationDate);
    }

    /**
     * Sends one vote on a background thread; when the session cannot authenticate no vote is sent
     * and the callback still receives null.
     */
    class VoteTask extends AsyncTask<String, Void, Void> {
        Exception exception;
        VoteDirection voteDirection;
        CallbackListener callback;

        public VoteTask(CallbackListener callback, VoteDirection direction) {
            this.callback = callback;
            this.voteDirection = direction;
        }

        @Override
        protected Void doInBackground(String... fullnames) {
            try {
                if (RedditSession.this.ensureLoggedIn()) {
                    RedditSession.this.accountManager.voteOn(fullnames[0], voteDirection);
                }
            } catch (Exception e) {
                this.exception = e;
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void v) {
            super.onPostExecute(v);

            if (exception != null) {
                RedditUtils.errorMessage(exception);
            }
            if (callback != null) callback.onComplete(exception);
        }
    }

    public void upvote(CallbackListener callback, String fullname) {
        new VoteTask(callback, VoteDirection.UPVOTE).execute(fullname);
    }

    public void downvote(CallbackListener callback, String fullname) {
        new VoteTask(callback, VoteDirection.DOWNVOTE).execute(fullname);
    }

    public void clearVote(CallbackListener callback, String fullname) {
        new VoteTask(callback, VoteDirection.NO_VOTE).execute(fullname);
    }

    /**
     * Called on the main thread after a task finishes, with null on success.
     */
    public interface CallbackListener {
        void onComplete(Exception exception);
    }

    /**
     * Trending topics
     */
    public ArrayList<SubredditModel> getTrendingSubreddits() throws NetworkException, ApiException {
        ArrayList<SubredditModel> models = getSubredditModels();

        long curr = System.currentTimeMillis();

        if (!models.isEmpty()) {
            if (curr > trendingFetchTime && (curr - trendingFetchTime) < DateUtils.HOUR_IN_MILLIS * 3) {
                return models;
            }
        }

        if (!ensureLoggedIn()) {
            return new ArrayList<>();
        }

        // The cache is cleared before fetching, so a failure mid-way leaves an empty or partial
        // list that the next call refetches.
        trendingSubreddits = new ArrayList<>();

        // Remote config chooses between one call returning full subreddits and a name list that
        // needs one getSubreddit request per name.
        if (RemoteConfigManager.isTrendingApiMethod()) {
            List<net.zenvora.jraw.models.Subreddit> subreddits = redditClient.getTrendingSubredditList();
            for (net.zenvora.jraw.models.Subreddit sub : subreddits) {
                trendingSubreddits.add(new SubredditModel(sub));
            }
        } else {
            List<String> subredditNames = redditClient.getTrendingSubreddits();
            for (String subredditName : subredditNames) {
                net.zenvora.jraw.models.Subreddit s = this.getSubreddit(subredditName);
                SubredditModel sm = new SubredditModel(s);
                trendingSubreddits.add(sm);
            }
        }

        trendingFetchTime = System.currentTimeMillis();

        return trendingSubreddits;
    }

    /**
     * Same three-hour cache rule as getTrendingSubreddits, applied to trending search listings.
     */
    public List<SubmissionListing> getGalnoniaList() throws NetworkException, ApiException {
        List<SubmissionListing> listings = getGalnoniaModels();

        long curr = System.currentTimeMillis();

        if (!listings.isEmpty()) {
            if (curr > multiFetchTime && (curr - multiFetchTime) < DateUtils.HOUR_IN_MILLIS * 3) {
                return listings;
            }
        }

        if (!ensureLoggedIn()) {
            return new ArrayList<>();
        }

        multiModels = redditClient.getTrendingSearches();
        multiFetchTime = System.currentTimeMillis();
        return multiModels;
    }

    public Account getAccount(String username) throws NetworkException, ApiException {
        // Throws instead of returning null, which getUserIconUrl turns into "".
        if (!ensureLoggedIn()) throw new ApiException("No user context", "must log in to perform action");
        return redditClient.getUser(username);
    }

    /**
     * Starts an asynchronous report contribution task.
     *
     * @param contributionModel Contribution model
     * @param reason            Report reason
     */
    public void markContribution(ContributionModel contributionModel, String reason) {
        // Fire and forget: there is no callback, and errors are only reported by the task.
        new ContributionActionTask(contributionModel, reason).execute();
    }

    /**
     * Asynchronous report contribution task.
     */
    class ContributionActionTask extends AsyncTask<Void, Void, Void> {
        Exception exception;
        ContributionModel model;
        String text;

        public ContributionActionTask(ContributionModel model, String text) {
            this.model = model;
            this.text = text;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {

                if (!RedditSession.this.ensureLoggedIn()) {
                    return null;
                }

                RedditSession.this.accountManager.reportContribution(model.getFullName(), text);

            } catch (Exception e) {
                this.exception = e;
                RedditUtils.errorMessage(e);
            }

            return null;
        }
    }

    public List<FlairModel> getUserFlairChoices(String subreddit) throws NetworkException, ApiException {
        if (!ensureLoggedIn()) {
            return new ArrayList<>();
        }
        // Converts each template the subreddit offers for user flair; returns an empty list when
        // not authenticated.
        List<FlairTemplate> flairTemplates = accountManager.getFlairUserChoices(subreddit);

        List<FlairModel> flairModels = new ArrayList<>();
        for (FlairTemplate f : flairTemplates) {
            FlairModel fm = FlairModel.fromModTemplate(f);
            flairModels.add(fm);
        }

        return flairModels;
    }

    public void setUserFlair(String subreddit, FlairModel flairModel, String text) throws ApiException {
        if (!ensureLoggedIn()) return;

        // User flair passes no link and a null last argument; setSubmissionFlair passes the post's
        // full name as the link.
        new ModerationActions(redditClient).selectFlair(subreddit, flairModel, text, null, null);
    }

    public List<FlairModel> getFlairLinkChoices(String subreddit) throws NetworkException, ApiException {
        if (!ensureLoggedIn()) {
            return new ArrayList<>();
        }
        List<FlairTemplate> flairTemplates = accountManager.getFlairLinkChoices(subreddit);

        List<FlairModel> flairModels = new ArrayList<>();
        for (FlairTemplate f : flairTemplates) {
            FlairModel fm = FlairModel.fromModTemplate(f);
            flairModels.add(fm);
        }

        return flairModels;
    }

    public void setSubmissionFlair(SubmissionModel model, FlairModel flairModel, String text) throws ApiException {
        if (!ensureLoggedIn()) return;

        new ModerationActions(redditClient).selectFlair(model.getSubredditName(), flairModel, text, model.getFullName(), null);
    }

    public void setUserFlairEnabled(String subreddit, boolean enabled) throws NetworkException, ApiException {
        // Requires a selected user before any network work; an app-only session returns without a
        // call.
        if (user == null) return;
        if (!ensureLoggedIn()) return;

        accountManager.setFlairEnabled(subreddit, enabled);
    }

    public void deleteContribution(ContributionModel contribution) throws NetworkException, ApiException {
        if (!ensureLoggedIn()) throw new ApiException("No user context", "must log in to perform action");
        // Deletion goes through a new ModerationManager rather than ModerationActions.
        new ModerationManager(redditClient).delete(contribution.getFullName());
    }

    /**
     * Converts one page of mod log entries; empty when not authenticated or the paginator is
     * exhausted.
     */
    public ArrayList<ModActionModel> getModActions(ModLogPaginator paginator) throws NetworkException, ApiException {
        ArrayList<ModActionModel> modActions = new ArrayList<>();
        if (!ensureLoggedIn()) return modActions;

        if (paginator.hasNext()) {
            List<ModAction> result = paginator.next();
            for (ModAction action : result) {
                ModActionModel actionModel = ModActionModel.fromModAction(action);
                modActions.add(actionModel);
            }
        }

        return modActions;
    }

    public List<Emoji> getEmojis(String subreddit) throws ApiException {
        if (!ensureLoggedIn()) return new ArrayList<>();

        return new ModerationActions(redditClient).getEmojis(subreddit);
    }

    public void deleteDraft(DraftModel draftModel) throws ApiException {
        if (!ensureLoggedIn()) return;

        redditClient.deleteDraft(draftModel.getId());
    }

    /**
     * Attaches the matching subreddit to each draft by full name, using the subreddits sent in the
     * same response; drafts without a subreddit keep none. The list is sorted by DraftModel's own
     * ordering and is empty when not authenticated.
     */
    public List<DraftModel> getDrafts() throws ApiException {
        List<DraftModel> draftModels = new ArrayList<>();

        if (ensureLoggedIn()) {
            DraftsResponse draftsResponse = redditClient.getDrafts();
            List<Draft> drafts = draftsResponse.getDrafts();
            List<net.zenvora.jraw.models.Subreddit> subreddits = draftsResponse.getSubreddits();

            for (Draft d : drafts) {
                DraftModel dm = new DraftModel(d);

                if (!TextUtils.isEmpty(d.getSubreddit())) {
                    for (net.zenvora.jraw.models.Subreddit s : subreddits) {
                        // When more than one subreddit matches, the last match is the one kept.
                        if (TextUtils.equals(d.getSubreddit(), s.getFullName())) {
                            SubredditModel sm = new SubredditModel(s);
                            dm.setSubreddit(sm);
                        }
                    }
                }

                draftModels.add(dm);
            }
        }

        Collections.sort(draftModels);

        return draftModels;
    }

    public void approveContribution(PublicContributionModel model) throws ApiException {
        if (!ensureLoggedIn()) return;

        new ModerationActions(redditClient).approve(model.getFullName());
    }

    public Captcha getCaptcha() throws ApiException {
        if (!ensureLoggedIn()) {
            return null;
        }

        // Returns null when not authenticated; otherwise a new captcha from the shared helper.
        return captchaHelper.getNew();
    }

    public List<Trophy> getTrophies(String username) throws NetworkException, ApiException {
        if (!ensureLoggedIn()) throw new ApiException("No user context", "must log in to perform action");

        return redditClient.getTrophies(username);
    }

    public SubmissionModel getRandomSubmission(String sr) throws NetworkException,
            ApiException {
        if (!ensureLoggedIn()) {
            throw new ApiException("Not authenticated", "Network error");
        }

        // The random submission is converted without a null check.
        final Submission submission = redditClient.getRandomSubmission(sr);
        final SubmissionModel submissionModel = SubmissionModel.fromSubmission(submission);
        return submissionModel;
    }

    /**
     * Checks for a selected user and a subreddit name before logging in, so those errors are
     * raised without any network call.
     */
    public void updateGalnoniaSubreddit(String sr, String galnonia, boolean add) throws NetworkException, ApiException {
        if (user == null) {
            throw new ApiException("No user context", "must log in to perform action");

        }

        if (TextUtils.isEmpty(sr)) {
            throw new ApiException("No subreddit", "must specify subreddit name");
        }

        if (!ensureLoggedIn()) {
            return;
        }

        GalnoNiaManager multiManager = new GalnoNiaManager(redditClient);
        if (add) {
            multiManager.addSubreddit(galnonia, sr);
        } else {
            multiManager.removeSubreddit(galnonia, sr);
        }

    }

    public void addSubredditToGalnonia(String sr, String dest) throws NetworkException, ApiException {
        updateGalnoniaSubreddit(sr, dest, true);
    }

    public void removeSubredditFromGalnonia(String sr, String dest) throws NetworkException, ApiException {
        updateGalnoniaSubreddit(sr, dest, false);
    }

    /**
     * Validates the user and both names, trims the display name, then creates or updates and
     * re-reads the Galnonia from the server. visibility must name a constant after upper-casing,
     * for example "public" becomes PUBLIC; an empty subreddit list is not sent.
     */
    public GalnoNia createOrUpdateGalnonia(String multiName, String displayName, String description, String visibility, List<String> subreddits) throws NetworkException, ApiException {
        if (user == null) {
            throw new ApiException("No user context", "must log in to perform action");

        }

        if (TextUtils.isEmpty(displayName)) {
            throw new ApiException("No galnonia", "must specify galnonia name");
        }

        if (TextUtils.isEmpty(multiName)) {
            throw new ApiException("No galnonia", "must specify galnonia name");
        }

        if (!ensureLoggedIn()) {
            return null;
        }

        GalnoNiaManager multiManager = new GalnoNiaManager(redditClient);

        displayName = GalnoniaUtils.trimText(displayName);

        // Create/edit
        GalnoNia.Visibility v = GalnoNia.Visibility.valueOf(visibility.toUpperCase(Locale.ROOT));

        GalnoNiaUpdateRequest.Builder updateRequestBuilder = new GalnoNiaUpdateRequest.Builder(getUserName(), multiName).visibility(v);
        updateRequestBuilder.displayName(displayName);
        updateRequestBuilder.description(description);

        if (!subreddits.isEmpty()) {
            updateRequestBuilder.subreddits(subreddits);
        }

        multiManager.createOrUpdate(updateRequestBuilder.build());

        return multiManager.get(getUserName(), multiName);

    }

    /**
     * Copies another owner's Galnonia into the user's account under a slug made from the display
     * name, then reads it back by that slug.
     */
    public GalnoNia createGalnonia(String owner, String multiName, String displayName, String description) throws NetworkException, ApiException {
        if (user == null) {
            throw new ApiException("No user context", "must log in to perform action");

        }

        if (TextUtils.isEmpty(owner)) {
            throw new ApiException("No owner", "must specify galnonia owner");
        }

        if (TextUtils.isEmpty(multiName)) {
            throw new ApiException("No galnonia", "must specify galnonia name");
        }

        String trimmedName = GalnoniaUtils.trimText(displayName);
        // Both values come from the untrimmed display name; the slug is also the name used to read
        // the copy back.
        String url = GalnoniaUtils.toUrlSlug(displayName);

        // Copy to new multi
        if (!ensureLoggedIn()) {
            return null;
        }

        GalnoNiaManager multiManager = new GalnoNiaManager(redditClient);
        multiManager.copy(owner, multiName, url, trimmedName, description);

        return multiManager.get(getUserName(), url);

    }

    public GalnoNia getGalnonia(String multiName, String multiId) throws NetworkException, ApiException {
        // An empty owner id falls back to the current user's name; with no user that is an error.
        if (TextUtils.isEmpty(multiId)) {
            if (user == null) {
                throw new ApiException("No owner", "must specify galnonia owner");
            } else {
                multiId = user.name;
            }
        }

        // Get
        if (!ensureLoggedIn()) {
            return null;
        }

        GalnoNiaManager galnoNiaManager = new GalnoNiaManager(redditClient);
        return galnoNiaManager.get(multiId, multiName);
    }

    public void deleteGalnonia(String multiName) throws NetworkException, ApiException {
        if (user == null) {
            throw new ApiException("No user context", "must log in to perform action");

        }

        if (TextUtils.isEmpty(multiName)) {
            throw new ApiException("No galnonia", "must specify galnonia name");
        }

        if (!ensureLoggedIn()) {
            return;
        }

        GalnoNiaManager multiManager = new GalnoNiaManager(redditClient);
        multiManager.delete(multiName);

    }

    /**
     * No login check here: it relies on the client's current token, and any failure is reported
     * and gives an empty list.
     */
    public List<String> getModeratedSubreddits() throws NetworkException, ApiException {
        List<String> subreddits = new ArrayList<>();

        UserSubredditsPaginator paginator = new UserSubredditsPaginator(redditClient, "moderator");
        try {
            List<net.zenvora.jraw.models.Subreddit> result = paginator.accumulateMergedAll();
            for (net.zenvora.jraw.models.Subreddit r : result) {
                Logger.log("Moderating: %s", r.getDisplayName());
                subreddits.add(r.getDisplayName());
            }

        } catch (Exception e) {
            RedditUtils.errorMessage(e);
        }

        return subreddits;
    }

    public AccountPreferences getPreferences(List<String> fields) throws ApiException {
        // Returns null for logged-out sessions before any token work, so app-only tokens are never
        // used for preferences.
        if (!isLoggedIn()) return null;

        // Get preferences
        if (!ensureLoggedIn()) {
            return null;
        }

        return accountManager.getPreferences(fields);
    }

    public AccountPreferences setPreferences(Map<String, String> map) throws ApiException {
        if (!isLoggedIn()) return null;

        if (!ensureLoggedIn()) {
            return null;
        }

        // Sends the given preference map as a patch and returns the preferences the manager
        // returns.
        return accountManager.patchPreferences(map);
    }

    public ArrayList<FriendEntry> getFriends() throws ApiException {
        return fetchFriends("friends");
    }

    /**
     * Membership uses FriendEntry equality on a name-only entry; false before the list is loaded.
     */
    public boolean isFriend(String name) {
        if (friends == null || friends.isEmpty()) return false;

        return friends.contains(new FriendEntry(name));
    }

    /**
     * Updates only the local cache, creating it if needed and skipping names already present.
     */
    public void addFriend(String name) {
        if (friends == null) {
            friends = new ArrayList<>();
        }

        if (!friends.contains(new FriendEntry(name))) {
            friends.add(new FriendEntry(name));
        }
    }

    public void removeFriend(String name) {
        if (friends == null) {
            return;
        }

        friends.remove(new FriendEntry(name));
    }

    /**
     * The server call comes first, so the local list changes only after the server accepted it; an
     * empty name, a missing manager or a failed login does nothing.
     */
    public void updateFriend(String name, String note, boolean add) throws ApiException {
        if (!TextUtils.isEmpty(name) && accountManager != null && ensureLoggedIn()) {
            if (add) {
                accountManager.addFriend(name, note);
                addFriend(name);
            } else {
                accountManager.deleteFriend(name);
                removeFriend(name);
            }
        }
    }

    /**
     * Replaces the cached list on every call; with no user the cache becomes an empty list, and a
     * failed login also leaves it empty.
     */
    public ArrayList<FriendEntry> fetchFriends(String relationValue) throws ApiException {
        ArrayList<FriendEntry> resultFriendships = new ArrayList<>();

        if (this.user == null) {
            this.friends = resultFriendships;
            return resultFriendships;
        }

        if (ensureLoggedIn()) {
            ImportantUserPaginator paginator = new ImportantUserPaginator(redditClient, relationValue);
            List<UserRecord> records = paginator.accumulateMerged(100);

            for (UserRecord friend : records) {
                resultFriendships.add(new FriendEntry(friend));
                Logger.log("Friend: " + friend.getFullName());
            }
        }

        this.friends = resultFriendships;
        return resultFriendships;
    }

    public ArrayList<String> getUserRecordNames(String where, String username) throws ApiException {
        ArrayList<String> userNames = new ArrayList<>();

        if (!ensureLoggedIn()) return userNames;

        // get records
        UserRecordPaginator paginator = new UserRecordPaginator(redditClient, where, username);
        // Gathers records from the paginator with 100 as the accumulateMerged argument and keeps
        // only their full names.
        List<UserRecord> records = paginator.accumulateMerged(100);

        for (UserRecord userRecord : records) {
            userNames.add(userRecord.getFullName());
            Logger.log("%s : %s", username, userRecord.getFullName());
        }

        return userNames;
    }

    // Give coins
    public GildingInfo giveAward(PublicContributionModel parent, String gildingType, boolean anonymous, String send_message_body) throws NetworkException, ApiException {
        if (!ensureLoggedIn()) return null;

        GildingInfo gildingInfo = accountManager.giveGold(parent.getFullName(), gildingType, anonymous, send_message_body);

        if (gildingInfo.getCoins() >= 0) coinCount = gildingInfo.getCoins();

        return gildingInfo;
    }

    public List<SubredditModel> getSubredditListing(String subreddit) throws NetworkException, ApiException {
        List<SubredditModel> subreddits = new ArrayList<>();
        if (!ensureLoggedIn()) throw new ApiException("No user context", "must log in to perform action");
        // Each returned subreddit is wrapped with fromSubredditWithSr, the same conversion
        // getSubredditsByUser uses.
        List<net.zenvora.jraw.models.Subreddit> userSubreddits = redditClient.getTopKarmaSubreddits(subreddit);
        for (net.zenvora.jraw.models.Subreddit s : userSubreddits) {
            SubredditModel subredditModel = SubredditModel.fromSubredditWithSr(s);
            subreddits.add(subredditModel);
        }

        return subreddits;
    }

    public WikiPage getWikiPage(String subreddit, String page) throws ApiException, NetworkException {
        if (!ensureLoggedIn()) return null;

        // An empty page name means the wiki's index page, and an empty subreddit reads the
        // site-wide wiki.
        if (TextUtils.isEmpty(page)) {
            page = "index";
        }

        WikiManager wikiManager = new WikiManager(redditClient);
        if (TextUtils.isEmpty(subreddit)) {
            return wikiManager.get(page);
        }
        return wikiManager.get(subreddit, page);
    }

    public List<Rule> getRules(String subreddit) throws NetworkException, ApiException {
        if (!ensureLoggedIn()) return new ArrayList<>();

        return redditClient.getRules(subreddit);
    }

    public List<String> getSavedCategories() throws NetworkException, ApiException {
        if (!ensureLoggedIn()) return new ArrayList<>();

        return accountManager.getSavedCategories();
    }

    public void banUser(String userName, String subreddit, String reason, String note, String message, int duration) throws ApiException {
        if (!ensureLoggedIn()) return;

        // The shared manager is used through its AccountManager type; the null check only guards
        // against a reset field.
        AccountManager manager = this.accountManager;
        if (manager != null) {
            manager.banUser(userName, subreddit, reason, note, message, duration);
        }
    }

    public void followUser(String name, boolean follow) throws NetworkException, ApiException {
        if (!ensureLoggedIn()) return;

        RedditAccountManager manager = this.accountManager;
        if (manager != null) {
            // Passes the session user's own full name along with the target name, so the account
            // must be loaded first or "" is sent.
            manager.follow(getUserFullName(), name, follow);
        }
    }
}
