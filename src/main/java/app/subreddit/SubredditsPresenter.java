/*
 * Loads trending subreddits, caches the list, and shows it on an attached SubredditsView;
 * restoreSubreddits repaints a reattached view from the cache. detachView cancels the loader only
 * when the view is not finishing.
 */
package app.subreddit;

import com.melvevo.reddit.models.reddit.SubredditModel;

import java.util.ArrayList;

import logging.Logger;
import presenter.BasePresenter;

public class SubredditsPresenter extends BasePresenter<SubredditsView> {
    /**
     * Set only on success, possibly to null. restoreSubreddits skips a null list, so nothing
     * repaints until a load succeeds with a list.
     */
    private ArrayList<SubredditModel> subreddits;
    SubredditsLoader loader;

    public SubredditsPresenter() {
        loader = new SubredditsLoader();
    }

    @Override
    public void detachView(boolean finishing) {
        super.detachView(finishing);
        Logger.info("Detach, cancel");
        if (!finishing) {
            this.loader.cancel();
        }
    }

    public void loadSubreddits() {
        if (isViewAttached()) {
            getView().hideProgress();
        }

        loader.load(new SubredditsFetchTask.SubredditsCallback() {
            // A failure only updates the progress state: the error is not shown, and the cache
            // keeps the previous list.
            public void onFailure(Exception e) {
                if (isViewAttached()) {
                    getView().showProgress();
                }
            }

            public void onSuccess(ArrayList<SubredditModel> _subreddits) {
                subreddits = _subreddits;

                if (isViewAttached()) {
                    getView().showProgress();
                }
                showSubreddits(subreddits);
            }
        });
    }

    public void restoreSubreddits() {
        Logger.info("Restore sidebar");
        if (isViewAttached() && this.subreddits != null) {
            showSubreddits(this.subreddits);
        }
    }

    private void showSubreddits(ArrayList<SubredditModel> subreddits) {
        if (isViewAttached()) {
            Logger.info("View attached, set subreddits");
            getView().showProgress();
            getView().setSubreddits(subreddits);
            return;
        }
        Logger.info("View no attached, no set");
    }
}
