/*
 * Drives a ModLogView showing a subreddit's moderation log one page at a time through
 * ModLogRunner. refresh, and reload which just calls it, cancel the runner's current task and
 * start over with a new ModLogPaginator for the subreddit. loadNextPage continues the existing
 * paginator, so a refresh must come first. While the view is detached, results collect in
 * pendingActions and pendingNextActions, and attach replays them in that order. A missing OAuth
 * scope is shown as a scope notice with an empty list rather than as an error message.
 */
package app.moderation;

import com.melvevo.reddit.models.reddit.ModActionModel;
import com.melvevo.reddit.models.reddit.SubscriptionViewModel;

import app.util.RedditUtils;
import app.async.PaginatedListTask;
import api.RedditSession;
import logging.Logger;
import presenter.BasePresenter;

import java.util.ArrayList;

import net.zenvora.jraw.http.oauth.InvalidScopeException;
import net.zenvora.jraw.paginators.ModLogPaginator;

public class ModLogPresenter extends BasePresenter<ModLogView> {
    /**
     * Created only on a non-append load. Next-page loads depend on it being set.
     */
    protected ModLogPaginator paginator;

    protected ArrayList<ModActionModel> modActions = new ArrayList<>();

    /**
     * Holds only the newest task, so cancel reaches just that one.
     */
    ModLogRunner loadTask = new ModLogRunner();

    // Cache
    ArrayList<ModActionModel> pendingActions;
    /**
     * Collects every page appended while detached since the last cached first page. It is nulled
     * when a fresh first page is cached or when the pages are restored.
     */
    ArrayList<ModActionModel> pendingNextActions;

    private void loadModActions(SubscriptionViewModel subscription, boolean append) {
        if (isViewAttached()) {
            getView().showProgress();
        }

        String subredditName = subscription.getName();

        if (!append) {
            // The runner's current task is cancelled before the paginator is replaced, so a stale
            // task is asked to stop.
            loadTask.cancel();
            paginator = new ModLogPaginator(RedditSession.getInstance().redditClient, subredditName);
        }

        loadTask.load(paginator, new PaginatedListTask.PaginatedListCallback<ModActionModel>() {
            @Override
            public void onSuccess(ArrayList<ModActionModel> actions) {
                Logger.log("On received");
                if (!isViewAttached()) {
                    Logger.log("Save to cache");
                    // Appended pages accumulate across detached callbacks, while a fresh page
                    // replaces any earlier cached first page and drops the appended pages.
                    if (append) {
                        if (pendingNextActions == null) {
                            pendingNextActions = new ArrayList<>();
                        }

                        Logger.log("Added to next");
                        pendingNextActions.addAll(actions);
                    } else {
                        Logger.log("Added new");
                        pendingActions = actions;
                        pendingNextActions = null;
                    }
                    return;
                }

                Logger.log("View attached");
                getView().hideProgress();

                if (append) {
                    getView().appendModActions(actions);
                } else {
                    getView().showModActions(actions);
                }
            }

            @Override
            public void onError(Exception e) {
                Logger.log("On error");
                if (isViewAttached()) {
                    getView().hideProgress();
                    // A scope failure shows the scope notice and replaces the list with an empty
                    // one, so no stale log stays visible. Other errors become a message.
                    if (e instanceof InvalidScopeException) {
                        getView().onScopeInvalid();
                        getView().showModActions(new ArrayList<ModActionModel>());
                    } else {
                        String error = RedditUtils.errorMessage(e);
                        getView().showError(error);
                    }
                }
            }
        });
    }

    @Override
    public void detachView(boolean isChangingConfiguration) {
        super.detachView(isChangingConfiguration);
        // Tasks survive a configuration change so their results are cached and restored. A final
        // detach cancels the newest task.
        if (!isChangingConfiguration) {
            loadTask.cancel();
        }
    }

    public void attach(ModLogView presentView) {
        // Now view is not null
        super.attachView(presentView);

        this.restoreFromCache();
    }

    // Restore pending data coming from executions in background
    public void restoreFromCache() {
        Logger.log("Restore");
        // if View is not yet attached, do nothing
        if (!isViewAttached()) {
            return;
        }

        // The first page is replayed before appended pages, so the view replaces its list and then
        // extends it. Each cache is nulled after use, so repeat calls deliver nothing twice.
        if (pendingActions != null) {
            Logger.log("Restore THINGS from cache " + pendingActions.size());
            getView().showModActions(pendingActions);
            getView().hideProgress();
            // Consume
            pendingActions = null;
        }

        if (pendingNextActions != null) {
            Logger.log("Restore NEXT from cache " + pendingNextActions.size());
            getView().appendModActions(pendingNextActions);
            getView().hideProgress();
            // Consume
            pendingNextActions = null;
        }
    }


    public void refresh(SubscriptionViewModel subscription) {
        loadModActions(subscription, false);
    }

    public void loadNextPage(SubscriptionViewModel subscription) {
        loadModActions(subscription, true);
    }

    /**
     * Same effect as refresh: a new paginator and the first page.
     */
    public void reload(SubscriptionViewModel subscription) {
        refresh(subscription);
    }

    public void setModActions(ArrayList<ModActionModel> modActions) {
        this.modActions = modActions;
    }

    public ArrayList<ModActionModel> getModActions() {
        return modActions;
    }
}
