/*
 * Loads four lists for a user profile (trophies, multireddits, subscribed subreddits and a
 * subreddit listing) through one TaskManager and pushes each list to an attached UserListView.
 * Each loaded list is cached in a field even while no view is attached, so restoreState can replay
 * it after reattachment without reloading. Errors hide progress and show a message but leave the
 * cache unchanged. detachView's flag decides whether running work continues or every task and the
 * subscription manager are cancelled.
 */
package profile;

import app.util.RedditUtils;

import com.melvevo.reddit.models.reddit.GalnoniaModel;
import com.melvevo.reddit.models.reddit.SubredditModel;

import presenter.BasePresenter;

import java.util.List;

import net.zenvora.jraw.models.Trophy;

import subscriptions.SubscriptionManager;

public class UserListPresenter extends BasePresenter<UserListView> {

    /**
     * Cached results, null until the matching load succeeds; restoreState replays only the
     * non-null ones.
     */
    private List<Trophy> trophies;
    private List<GalnoniaModel> multireddits;
    private List<SubredditModel> subscribedSubreddits;
    private List<SubredditModel> popularSubreddits;

    /**
     * Shared by all loads, so repeating a load of the same kind cancels the earlier one.
     */
    TaskManager taskManager = new TaskManager();
    SubscriptionManager subredditRepository = new SubscriptionManager();

    private void notifySubscribedSubreddits(List<SubredditModel> subreddits) {
        if (isViewAttached()) {
            getView().showSubscribedSubreddits(subreddits);
        }
    }

    private void notifyMultireddits(List<GalnoniaModel> multireddits) {
        if (isViewAttached()) {
            getView().showMultireddits(multireddits);
        }
    }

    private void notifyPopularSubreddits(List<SubredditModel> popularSubreddits) {
        if (isViewAttached()) {
            getView().showPopularSubreddits(popularSubreddits);
        }
    }


    private void notifyTrophies(List<Trophy> trophies) {
        if (isViewAttached()) {
            getView().showTrophies(trophies);
        }
    }

    /**
     * When the flag is true, tasks keep running and their results land in the cache; when false,
     * all pending loads and the subscription work are cancelled, so no further callbacks arrive.
     */
    @Override
    public void detachView(boolean togel) {
        super.detachView(togel);

        if (!togel) {
            taskManager.cancelAll();
            subredditRepository.cancel();
        }
    }

    public void loadSubscribedSubreddits(String username) {
        taskManager.loadSubreddit(username, new SubredditLoadTask.SubredditCallback() {
            @Override
            public void onLoaded(List<SubredditModel> subscribedSubreddits) {
                // The list is cached before the attach check, so a result that arrives while no
                // view is attached is still available to restoreState.
                UserListPresenter.this.subscribedSubreddits = subscribedSubreddits;

                if (isViewAttached()) {
                    // Each load hides progress on its own, so when several loads run at once, the
                    // first one to finish hides it.
                    getView().hideProgress();
                }

                notifySubscribedSubreddits(subscribedSubreddits);
            }

            @Override
            public void onError(Exception e) {
                if (isViewAttached()) {
                    getView().hideProgress();
                    getView().showMessage(RedditUtils.errorMessage(e));
                }
            }
        });
    }

    public void loadMultireddits(String username) {
        taskManager.loadMultireddits(username, new MultiredditsLoadTask.MultiredditsCallback() {
            @Override
            public void onError(Exception e) {
                if (isViewAttached()) {
                    getView().hideProgress();
                    getView().showMessage(RedditUtils.errorMessage(e));
                }
            }

            @Override
            public void onLoaded(List<GalnoniaModel> multireddits) {
                UserListPresenter.this.multireddits = multireddits;

                if (isViewAttached()) {
                    getView().hideProgress();
                }

                notifyMultireddits(multireddits);
            }
        });
    }

    public void loadPopularSubreddits(String username) {
        taskManager.loadSubreddits(username, new SubredditsLoadTask.SubredditsCallback() {
            @Override
            public void onLoaded(List<SubredditModel> subreddits) {
                UserListPresenter.this.popularSubreddits = subreddits;

                if (isViewAttached()) {
                    getView().hideProgress();
                }

                notifyPopularSubreddits(subreddits);
            }

            @Override
            public void onError(Exception e) {
                if (isViewAttached()) {
                    getView().hideProgress();
                    getView().showMessage(RedditUtils.errorMessage(e));
                }
            }
        });
    }

    public void loadTrophies(String username) {
        taskManager.loadTrophies(username, new TrophiesLoadTask.TrophiesCallback() {
            @Override
            public void onLoaded(List<Trophy> trophies) {
                UserListPresenter.this.trophies = trophies;

                if (isViewAttached()) {
                    getView().hideProgress();
                }

                notifyTrophies(trophies);
            }

            @Override
            public void onError(Exception e) {
                if (isViewAttached()) {
                    getView().hideProgress();
                    getView().showMessage(RedditUtils.errorMessage(e));
                }
            }
        });
    }

    /**
     * Replays trophies, then multireddits, subscribed subreddits and popular subreddits, and does
     * nothing when no view is attached.
     */
    public void restoreState() {
        if (isViewAttached()) {
            if (trophies != null) {
                notifyTrophies(trophies);
            }
            if (multireddits != null) {
                notifyMultireddits(multireddits);
            }
            if (subscribedSubreddits != null) {
                notifySubscribedSubreddits(subscribedSubreddits);
            }
            if (popularSubreddits != null) {
                notifyPopularSubreddits(popularSubreddits);
            }
        }
    }
}
