/*
 * Loads a user's contributions page by page for a ContributionView and keeps results that arrive
 * while the view is detached. switchUser and reload build a fresh paginator from the username,
 * subreddit, sorting and filters, then load its first page. loadNextPage reuses that paginator, so
 * one of the first two must run before it. Each page result is either delivered to the attached
 * view or stored in cachedItems or cachedNext, which restoreFromCache replays on attachAndRestore.
 * Replies go through ReplyController and comment loads through SubmissionLoader, and each reports
 * to the view only while one is attached.
 */
package app.ui.contributions;

import android.text.TextUtils;

import com.melvevo.reddit.models.reddit.ContributionModel;
import com.melvevo.reddit.models.reddit.SubmissionModel;
import com.melvevo.reddit.ui.comments.ReplyController;
import com.melvevo.reddit.ui.comments.ReplyTask;

import api.FilteredUserPaginator;
import api.RedditSession;
import app.async.PaginatedListTask;
import app.config.RemoteConfigManager;
import app.galnonia.SubmissionLoader;
import app.util.RedditUtils;
import logging.Logger;
import presenter.BasePresenter;
import submissions.CommentLoadTask;

import java.util.ArrayList;

import net.zenvora.jraw.paginators.Sorting;
import net.zenvora.jraw.paginators.TimePeriod;
import net.zenvora.jraw.paginators.UserContributionPaginator;

public class ContributionPresenter extends BasePresenter<ContributionView> {

    /**
     * Read and replaced only through getItems and setItems; load never writes to it.
     */
    protected ArrayList<ContributionModel> items = new ArrayList<>();

    // Entries to remember if view detached
    ArrayList<ContributionModel> cachedItems;
    /**
     * cachedNext collects next-page results and grows with each one that finishes while
     * detached. cachedItems is replaced on each fresh load instead, which also drops cachedNext.
     */
    ArrayList<ContributionModel> cachedNext;

    // Paginator
    protected UserContributionPaginator paginator;
    /**
     * The value "saved" selects the filtered paginator in load; any other value is passed to
     * UserContributionPaginator.
     */
    String username;
    /**
     * Stays empty until setSubreddit runs; it is passed to both paginator kinds on the next fresh
     * load.
     */
    String subredditName = "";

    /**
     * Applied only to the non-saved paginator, and only when load builds a new one.
     */
    Sorting sorting = Sorting.NEW;
    /**
     * Left null until setSorting is called. It is only used for non-saved listings.
     */
    TimePeriod timePeriod;

    // User contributions
    ContributionLoader loader = new ContributionLoader();
    SubmissionLoader apiClient = new SubmissionLoader();

    // Replies
    ReplyController commentsController = new ReplyController();

    /**
     * filterQuery, filterTag and filterExtra reach only the FilteredUserPaginator built for
     * "saved"; a change takes effect on the next switchUser or reload.
     */
    String filterQuery; // query filter
    String filterTag;
    String filterExtra;

    /**
     * force is true from loadComments and false from loadMoreComments. Success is ignored, and a
     * failure becomes a toast only if a view is attached at the time; otherwise it is dropped.
     */
    private void fetchComments(final SubmissionModel data, boolean force) {
        apiClient.voteSubmission(data, force, new CommentLoadTask.LoadCallback() {

            @Override
            public void onSuccess() {

            }

            @Override
            public void onError(Exception exception) {
                if(isViewAttached()) {
                    getView().showToast(RedditUtils.errorMessage(exception));
                }
            }

        });
    }

    @Override
    public void onVisibleChanged(boolean isVisibleToUser) {
        super.onVisibleChanged(isVisibleToUser);
        // Becoming visible again does not restart the cancelled page here.
        if (!isVisibleToUser) {
            // Detach all loading tasks
            loader.cancelLoad();
        }
    }

    /**
     * The view must be attached first, because restoreFromCache does nothing without an attached
     * view.
     */
    public void attachAndRestore(ContributionView mvpView) {
        super.attachView(mvpView);

        // Retrieve cached contributions that we may have missed
        restoreFromCache();
    }

    /**
     * The outcome reaches the view only if one is attached when it arrives; unlike page results,
     * reply outcomes are not cached.
     */
    public void replyToContribution(final ContributionModel data, final String text, final int position) {

        if (isViewAttached()) {
            getView().showProgress();
        }

        commentsController.reply(data, text, position, new ReplyTask.ReplyListener() {
            @Override
            public void onError(Exception e, String comment, ContributionModel owner, int position) {
                if (isViewAttached()) {
                    getView().hideProgress();
                    getView().showToast(RedditUtils.errorMessage(e));
                    // On failure, the view gets the comment text back together with its owner and
                    // position.
                    getView().onItemReplied(owner, comment, position);
                }
            }

            @Override
            public void onSuccess(ContributionModel owner, int position) {
                if (isViewAttached()) {
                    getView().hideProgress();
                    // Remove item
                    getView().onItemRemoved(owner, position);
                }
            }
        });
    }

    public ArrayList<ContributionModel> getItems() {
        return items;
    }

    public void loadComments(SubmissionModel data) {
        fetchComments(data, true);
    }

    /**
     * Runs the next page on the existing paginator and appends the result to the view's list.
     */
    public void loadNextPage() {
        load(true);
    }

    /**
     * Builds a new paginator for the new user and shows the first page.
     */
    public void switchUser(String newUsername) {
        this.username = newUsername;
        load(false);
    }

    /**
     * newRequest true continues with the current paginator and appends the results. false cancels
     * any running task, rebuilds the paginator and replaces the list. If true is used before any
     * fresh load, paginator is null and ContributionPageLoader returns null for it.
     */
    protected void load(final boolean newRequest) {

        if (isViewAttached()) {
            getView().showProgress();
        }

        if (!newRequest) {
            // Cancel existing tasks
            loader.cancelLoad();

            // Build the paginator object
            if ("saved".equals(username)) {
                // The field is typed UserContributionPaginator, so FilteredUserPaginator is one
                // and goes through the same page loader. Sorting and time period are not set on
                // this branch.
                paginator = new FilteredUserPaginator(RedditSession.getInstance().redditClient, username, subredditName, filterQuery, filterTag, filterExtra);
            } else {
                paginator = new UserContributionPaginator(RedditSession.getInstance().redditClient, username, subredditName);
                paginator.setSorting(sorting);
                // timePeriod is still null here if setSorting was never called.
                paginator.setTimePeriod(timePeriod);
            }

            // Set appropriate parameters like the limit
            int limit = RemoteConfigManager.getPaginatorLimit();
            // A limit of zero or less leaves the paginator's limit untouched.
            if (limit > 0) {
                paginator.setLimit(limit);
            }
        }

        loader.startLoad(paginator, new PaginatedListTask.PaginatedListCallback<ContributionModel>() {
            @Override
            public void onSuccess(ArrayList<ContributionModel> results) {
                Logger.log("On received");
                if (isViewAttached()) {
                    // Show the results

                    Logger.log("View attached");
                    getView().hideProgress();
                    if (newRequest) {
                        getView().onContributionsAppended(results);
                    } else {
                        getView().onContributionsLoaded(results);
                    }
                } else {
                    Logger.log("Save to cache");
                    // Cache the results
                    if (newRequest) {
                        // Next pages that finish while detached accumulate in arrival order. For
                        // example, two pages of 25 leave cachedNext with 50 entries.
                        if(cachedNext == null) {
                            cachedNext = new ArrayList<>();
                        }
                        Logger.log("Added to next");
                        cachedNext.addAll(results);
                    } else {
                        Logger.log("Added new");
                        // A fresh load supersedes earlier detached results, so the pending
                        // next-page cache is discarded with it.
                        cachedItems = results;
                        cachedNext = null;
                    }
                }
            }

            @Override
            public void onError(Exception exception) {
                Logger.log("On error");
                // Errors that arrive while detached are not stored, so they are never shown on
                // restore.
                if (isViewAttached()) {
                    getView().hideProgress();
                    getView().showToast(RedditUtils.errorMessage(exception));
                }
            }
        });

    }

    public void reload() {
        // Rebuilds the paginator with the current username and any changed sorting, subreddit or
        // filters, then shows the first page.
        switchUser(username);
    }

    /**
     * cachedItems replaces the list before cachedNext is appended to it.
     */
    public void restoreFromCache() {
        Logger.log("Restore");
        if (isViewAttached()) {
            // Each cache is nulled after delivery, so a later attach does not replay it. For
            // example, cachedItems of 25 and cachedNext of 50 produce two view calls: a load with
            // 25, then an append of 50.
            if (cachedItems != null) {
                Logger.log("Restore THINGS from cache " + cachedItems.size());
                getView().onContributionsLoaded(cachedItems);
                getView().hideProgress();
                cachedItems = null;
            }
            if(cachedNext != null) {
                Logger.log("Restore NEXT from cache "+cachedNext.size());
                getView().onContributionsAppended(cachedNext);
                getView().hideProgress();
                cachedNext = null;
            }
        }
    }

    public void setFilterTag(String filterTag) {
        this.filterTag = filterTag;
    }

    /**
     * Stores the given list reference itself.
     */
    public void setItems(ArrayList<ContributionModel> items) {
        this.items = items;
    }

    /**
     * Only stored here; it takes effect when load next builds a non-saved paginator.
     */
    public void setSorting(Sorting sorting, TimePeriod period) {
        this.sorting = sorting;
        this.timePeriod = period;
    }

    public void setFilterQuery(String filterQuery) {
        this.filterQuery = filterQuery;
    }

    public void setFilterExtra(String filterExtra) {
        this.filterExtra = filterExtra;
    }

    public void setSubreddit(String subreddit) {
        // A null or empty argument falls back to the session's user name, so setSubreddit("")
        // stores getUserName().
        this.subredditName = TextUtils.isEmpty(subreddit) ? RedditSession.getInstance().getUserName() : subreddit;
    }

    public void loadMoreComments(SubmissionModel data) {
        fetchComments(data, false);
    }

}
