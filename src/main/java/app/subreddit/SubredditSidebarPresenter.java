/*
 * Drives the subreddit sidebar: it loads a subreddit and its flair, loads the moderator list, and
 * changes subscriptions, pushing results to an attached SubredditSidebarView. Results are cached
 * in the subreddit and flair fields, so restoreSidebar can repaint a newly attached view without a
 * new fetch. Fetches go through SubredditTasks and subscription changes through
 * SubscriptionManager; detachView cancels both only when the view is not finishing.
 */
package app.subreddit;

import android.text.TextUtils;

import com.melvevo.reddit.models.reddit.FlairModel;
import com.melvevo.reddit.models.reddit.SubredditModel;

import logging.Logger;
import app.util.RedditUtils;

import java.util.List;

import net.zenvora.jraw.models.Subreddit;

import presenter.BasePresenter;
import subscriptions.SubredditSubscriptionTask;
import subscriptions.SubscriptionManager;

public class SubredditSidebarPresenter extends BasePresenter<SubredditSidebarView> {
    /**
     * Written by the success path and by the multireddit failure path; restoreSidebar reads it.
     */
    private SubredditModel subreddit;
    /**
     * Comes from the last successful load or from setFlair; restoreSidebar shows whatever is
     * stored here.
     */
    private FlairModel flair;
    SubscriptionManager subredditService;
    SubredditTasks tasks;

    public SubredditSidebarPresenter() {
        this.subredditService = new SubscriptionManager();
        this.tasks = new SubredditTasks();
    }

    @Override
    public void detachView(boolean finishing) {
        super.detachView(finishing);
        Logger.info("Detach, cancel");
        if (!finishing) {
            this.subredditService.cancel();
            this.tasks.cancelAll();
        }
    }

    /**
     * Shows loading, then fetches. Success replaces the cached model and flair and renders both.
     * Failure hides loading and renders only when the slug contains a plus. Example: a failed
     * "pics+funny" still shows a model built from the slug, while a failed "pics" shows nothing.
     */
    public void loadSubreddit(String slug) {
        if (isViewAttached()) {
            getView().showLoading();
        }

        tasks.fetchSubreddit(slug, new SubredditFetchTask.SubredditFetchListener() {
            public void onFailure(Exception e) {
                // Multireddits ("a+b") still get a local model when the fetch fails
                if (!TextUtils.isEmpty(slug) && slug.contains("+")) {
                    subreddit = new SubredditModel(slug);
                    showSubreddit(subreddit);
                }

                if (isViewAttached()) {
                    getView().hideLoading();
                }
            }

            // The cache is updated before the attached check, so restoreSidebar can still show the
            // result if the view detached during the fetch.
            public void onSuccess(Subreddit subreddit2) {
                subreddit = new SubredditModel(subreddit2);
                flair = subreddit.getFlair();
                if (isViewAttached()) {
                    getView().hideLoading();
                }
                showSubreddit(subreddit);
                showFlair(flair);
            }
        });
    }

    /**
     * Fetches the "moderators" list through SubredditTasks, which cancels any moderators fetch
     * still running. A failure is shown as a message through RedditUtils.errorMessage.
     */
    public void loadModerators(String subreddit) {
        if (isViewAttached()) {
            getView().hideProgress();
        }

        tasks.fetchModerators(subreddit, "moderators", new ModeratorsFetchTask.ModeratorsCallback() {
            public void onFailure(Exception e) {
                if (isViewAttached()) {
                    getView().showProgress();
                    getView().showMessage(RedditUtils.errorMessage(e));
                }
            }

            public void onSuccess(List<String> moderators) {
                if (isViewAttached()) {
                    getView().showProgress();
                    getView().showModerators(moderators);
                }
            }
        });
    }

    /**
     * Changes the subscription on the server first. Only on success is the local subscription
     * state updated, using the model the server call returned, and then the view is told. Errors
     * leave the local state untouched.
     */
    public void updateSubreddit(final SubredditModel subredditModel, final boolean subscribed) {
        subredditService.changeSubscription(subredditModel, subscribed, new SubredditSubscriptionTask.SubscriptionCallback() {
            public void onError(Exception e) {
                if (isViewAttached()) {
                    getView().showMessage(RedditUtils.errorMessage(e));
                }
            }

            public void onSuccess(SubredditModel subredditModel2) {
                subredditService.updateSubscription(subredditModel2, subscribed);
                if (isViewAttached()) {
                    getView().onSaved();
                }
            }
        });
    }

    /**
     * Updates only the local subscription state, makes no server call, and notifies the view at
     * once.
     */
    public void saveSubreddit(SubredditModel subredditModel, boolean subscribed) {
        subredditService.updateSubscription(subredditModel, subscribed);
        if (isViewAttached()) {
            getView().onSaved();
        }
    }

    /**
     * The argument only gates the null check; the view receives the cached flair field together
     * with a null id.
     */
    private void showFlair(FlairModel subredditFlairModel) {
        if (isViewAttached() && subredditFlairModel != null) {
            getView().setFlair(this.flair, null);
        }
    }

    /**
     * Renders the model's title, description, name, subscriber and active counts, and details.
     * With no attached view or a null model it only logs.
     */
    private void showSubreddit(SubredditModel subredditModel) {
        if (isViewAttached() && subredditModel != null) {
            getView().setSubreddit(subredditModel);
            if (subredditModel.getName() != null) {
                subredditModel.getName().startsWith("");
            }
            getView().hideLoading();
            Logger.info("View attached, set description");
            getView().setTitle(subredditModel.getTitle());
            getView().setDescription(subredditModel.getDescription());
            getView().setName(subredditModel.getName());
            long subscribers = subredditModel.getSubscribers();
            long users = subredditModel.getAccountsActive();
            getView().setSubscriberCounts(subscribers, users);
            getView().showDetails(subredditModel);
            return;
        }
        Logger.info("View no attached, no set");
    }

    /**
     * Re-renders the cached subreddit and flair, each only if present, without any network call.
     */
    public void restoreSidebar() {
        Logger.info("Restore sidebar");
        if (isViewAttached()) {
            SubredditModel subredditModel = this.subreddit;
            if (subredditModel != null) {
                showSubreddit(subredditModel);
            }
            FlairModel flairModel = this.flair;
            if (flairModel != null) {
                showFlair(flairModel);
            }
        }
    }

    /**
     * Only updates the cache; the view shows it on the next showFlair or restoreSidebar.
     */
    public void setFlair(FlairModel flairModel) {
        this.flair = flairModel;
    }
}
