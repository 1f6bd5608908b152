/*
 * Runs subreddit searches for a SubredditSearchView, pages through their results and changes
 * subscriptions. A new query or sort builds a fresh paginator and replaces the shown results,
 * while loadNextPage reuses that paginator and appends. Pages that arrive while no view is
 * attached are cached, and attachAndRestore replays them. Subscription state lives in
 * SubscriptionManager, and the view is told about each change by list position.
 */
package app.subreddits;

import android.text.TextUtils;

import com.melvevo.reddit.models.reddit.SubredditModel;

import app.async.PaginatedListTask;
import app.galnonia.SubredditLoader;
import app.preferences.SettingsUtils;
import app.util.RedditUtils;

import api.RedditSession;

import logging.Logger;

import presenter.BasePresenter;

import java.util.ArrayList;

import net.zenvora.jraw.paginators.SubredditSearchPaginator;

import subscriptions.SubredditSubscriptionTask;
import subscriptions.SubscriptionManager;

public class SubredditSearchPresenter extends BasePresenter<SubredditSearchView> {
    /**
     * Not filled by searches here; it holds only the list that setSubreddits was given, for
     * getSubreddits to hand back.
     */
    private ArrayList<SubredditModel> subreddits = new ArrayList<>();

    // Subreddits loaded while the view is not attached
    ArrayList<SubredditModel> cachedSubreddits;
    /**
     * cachedSubreddits is replaced by each new first page, which also drops the later pages cached
     * before it; cachedNextSubreddits accumulates the later pages, so both can be pending at once.
     */
    ArrayList<SubredditModel> cachedNextSubreddits;

    /**
     * Null until the first new search. loadNextPage passes it on as is, so a search has to come
     * first.
     */
    private SubredditSearchPaginator paginator;
    private SubredditSearchPaginator.SubredditSearchSort sort = SubredditSearchPaginator.SubredditSearchSort.RELEVANCE;
    String query = "";


    SubredditLoader loader = new SubredditLoader();
    SubscriptionManager subscriptionManager = new SubscriptionManager();

    @Override
    public void setRefreshing(boolean refreshing) {
        super.setRefreshing(refreshing);

        // Only switching refreshing off touches the loader, asking it to cancel; switching it on
        // starts no load.
        if (!refreshing) {
            loader.cancelLoad();
        }
    }

    public void attachAndRestore(SubredditSearchView view) {
        // The view is attached first, since restoreFromCache does nothing while no view is
        // attached.
        super.attachView(view);

        // Restore subreddits loaded while the view was detached
        restoreFromCache();
    }

    public ArrayList<SubredditModel> getSubreddits() {
        return subreddits;
    }

    public void loadNextPage() {
        loadSubreddits(true);
    }

    public void searchSubreddits(String query) {
        this.query = query;
        loadSubreddits(false);

    }

    /**
     * A false next value starts a new search from query and sort, and a true value continues the
     * current paginator. Progress is shown only if a view is attached at call time.
     */
    protected void loadSubreddits(final boolean next) {
        if (isViewAttached()) {
            getView().showProgress();
        }

        // If it is not next page, create paginator
        if (!next) {
            // Cancel current loading task and create a paginator
            loader.cancelLoad();
            // Sort and the NSFW setting are read here, so each new search picks up their current
            // values.
            paginator = new SubredditSearchPaginator(RedditSession.getInstance().redditClient, query);
            paginator.setSearchSorting(sort);
            paginator.setIncludeNsfw(SettingsUtils.getInstance().isNsfwEnabled());
        }

        loader.loadSubreddits(paginator, new PaginatedListTask.PaginatedListCallback<SubredditModel>() {
            @Override
            public void onError(Exception e) {
                Logger.log("On error");
                // Errors are shown only to an attached view; unlike results, they are not cached.
                if (isViewAttached()) {
                    getView().hideProgress();
                    getView().showMessage(RedditUtils.errorMessage(e));
                }
            }

            @Override
            public void onSuccess(ArrayList<SubredditModel> results) {
                if (isViewAttached()) {
                    Logger.log("View attached");
                    getView().hideProgress();
                    if (next) {
                        getView().addSubreddits(results);
                    } else {
                        getView().showSearchResults(results);
                    }
                } else {
                    Logger.log("Save to cache");
                    // Store this subreddits in cache
                    // When user scrolls to the end of the list we will get new subreddits,
                    // we must keep them in case the new page loads when view is not active
                    if (next) {
                        if (cachedNextSubreddits == null) {
                            cachedNextSubreddits = new ArrayList<>();
                        }
                        Logger.log("Added to next");
                        cachedNextSubreddits.addAll(results);
                    } else {
                        Logger.log("Added new");
                        cachedSubreddits = results;
                        cachedNextSubreddits = null;
                    }
                }
            }
        });
    }

    public void restoreFromCache() {
        Logger.log("Restore");
        // Example: while detached, a first page of 25 and a next page of 25 arrive; restoring
        // shows the 25, then appends 25 for 50 in all. The first page must go first because
        // showSearchResults replaces the list that addSubreddits appends to.
        if (isViewAttached()) {
            if (cachedSubreddits != null) {
                Logger.log("Restore THINGS from cache " + cachedSubreddits.size());
                getView().showSearchResults(cachedSubreddits);
                getView().hideProgress();
                // Each cache is cleared once shown, so a second attach replays nothing.
                cachedSubreddits = null;
            }

            // Restore subreddits from next page
            if (cachedNextSubreddits != null) {
                Logger.log("Restore NEXT from cache " + cachedNextSubreddits.size());
                getView().addSubreddits(cachedNextSubreddits);
                getView().hideProgress();
                cachedNextSubreddits = null;
            }
        }
    }

    public void updateSubscriptionState(int position, SubredditModel subreddit, boolean isUpdating) {
        // The manager is marked even while detached, so the updating state is kept with no view
        // present.
        subscriptionManager.setUpdating(subreddit, isUpdating);
        if (isViewAttached()) {
            getView().notifySubscriptionUpdated(position, isUpdating);
        }
    }

    public void setSort(SubredditSearchPaginator.SubredditSearchSort sort) {
        this.sort = sort;
        // A sort change reruns the current query at once, which cancels any running load and
        // restarts paging. With an empty query only the sort is stored.
        if (!TextUtils.isEmpty(query)) {
            searchSubreddits(query);
        }
    }

    public void setSubreddits(ArrayList<SubredditModel> subreddits) {
        this.subreddits = subreddits;
    }

    public void changeSubscription(final int position, final SubredditModel subreddit, final boolean subscribe) {
        subscriptionManager.changeSubscription(subreddit,
                subscribe,
                new SubredditSubscriptionTask.SubscriptionCallback() {
            @Override
            public void onSuccess(SubredditModel subreddit) {
                // Update state
                subscriptionManager.updateSubscription(subreddit, subscribe);
                if (isViewAttached()) {
                    getView().notifySubscriptionChanged(position, subscribe);
                }
            }

            @Override
            public void onError(Exception e) {
                if (isViewAttached()) {
                    getView().showMessage(RedditUtils.errorMessage(e));
                }
            }
        });
    }
}
