/*
 * Drives a ContributionView listing moderator contributions in a subreddit, and also handles
 * comment loading and replies. A first-page load builds a new ModeratorPaginator from the
 * subreddit name, moderatorName and the include flags. Next-page loads reuse that paginator, so
 * loadFirstPage or reloadWithModerator must run before loadNextPage. Results reaching a detached
 * presenter are kept in two cache fields, and attach replays them through restoreFromCache.
 * Comment loads go through SubmissionLoader and replies go through ReplyController; their errors
 * surface on the view only while it is attached.
 */
package app.moderation;

import com.melvevo.reddit.models.reddit.ContributionModel;
import com.melvevo.reddit.models.reddit.SubmissionModel;
import com.melvevo.reddit.models.reddit.SubscriptionViewModel;
import com.melvevo.reddit.ui.comments.ReplyController;
import com.melvevo.reddit.ui.comments.ReplyTask;

import app.galnonia.SubmissionLoader;
import app.util.RedditUtils;
import app.async.PaginatedListTask;
import api.RedditSession;
import submissions.CommentLoadTask;
import logging.Logger;
import presenter.BasePresenter;

import java.util.ArrayList;

import net.zenvora.jraw.paginators.ModeratorPaginator;

public class ContributionPresenter extends BasePresenter<ContributionView> {
    /**
     * Only read and written through getContributions and setContributions. The loaders here never
     * update it.
     */
    protected ArrayList<ContributionModel> contributions = new ArrayList<>();
    /**
     * Null until the first non-append load. Each later first-page load replaces it, while appends
     * advance the same instance.
     */
    protected ModeratorPaginator moderatorPaginator;
    /**
     * Both flags are read only when a new paginator is built, so a change shows up on the next
     * first-page load.
     */
    boolean includeSubmissions = true;
    boolean includeComments = true;

    /**
     * Null until reloadWithModerator sets it. It is passed as the moderator filter of every new
     * paginator.
     */
    String moderatorName;

    PaginatorTaskRunner contributionTask = new PaginatorTaskRunner();

    SubmissionLoader submissionLoader = new SubmissionLoader();

    ReplyController commentActions = new ReplyController();

    // Cache
    ArrayList<ContributionModel> contributionsCache;
    /**
     * contributionsCache holds the latest fresh page, and nextContributionsCache accumulates the
     * pages appended after it until restore.
     */
    ArrayList<ContributionModel> nextContributionsCache;

    /**
     * append is false for a first page and true for the next page. The same callback serves both,
     * and append selects whether the view call or cache slot replaces or adds.
     */
    private void loadContributions(SubscriptionViewModel subscription, boolean append) {
        if (isViewAttached()) {
            getView().showProgress();
        }

        String subredditName = subscription.getName();

        if (!append) {
            // Cancellation is requested on the runner's current tasks before the paginator they
            // may be reading is replaced.
            contributionTask.cancelAll();
            moderatorPaginator = new ModeratorPaginator(RedditSession.getInstance().redditClient, subredditName, moderatorName);
            moderatorPaginator.setIncludeSubmissions(includeSubmissions);
            moderatorPaginator.setIncludeComments(includeComments);
        }

        contributionTask.loadContributions(moderatorPaginator, new PaginatedListTask.PaginatedListCallback<ContributionModel>() {
            @Override
            public void onSuccess(ArrayList<ContributionModel> contributions) {
                Logger.log("On received");
                if (!isViewAttached()) {
                    Logger.log("Save to cache");
                    // While detached, a fresh result replaces the cached first page and drops the
                    // appended results cached before it; appended results add up until restore.
                    if (append) {
                        if (nextContributionsCache == null) {
                            nextContributionsCache = new ArrayList<>();
                        }

                        Logger.log("Added to next");
                        nextContributionsCache.addAll(contributions);
                    } else {
                        Logger.log("Added new");
                        contributionsCache = contributions;
                        nextContributionsCache = null;
                    }
                    return;
                }

                Logger.log("View attached");
                // Progress is hidden only on this attached path. A detached result leaves it for
                // restoreFromCache to hide.
                getView().hideProgress();

                if (append) {
                    getView().onMoreContributionsLoaded(contributions);
                } else {
                    getView().onContributionsLoaded(contributions);
                }
            }

            @Override
            public void onError(Exception e) {
                Logger.log("On error");
                if (isViewAttached()) {
                    getView().hideProgress();
                    String error = RedditUtils.errorMessage(e);
                    getView().showError(error);
                }
            }
        });
    }

    public void refreshComments(SubmissionModel submission) {
        fetchComments(submission, true);
    }

    /**
     * refresh is true from refreshComments and false from loadMoreComments, and is passed straight
     * to SubmissionLoader. A successful load does nothing here, and only failures reach the view.
     */
    private void fetchComments(SubmissionModel submission, boolean refresh) {
        submissionLoader.voteSubmission(submission, refresh, new CommentLoadTask.LoadCallback() {
            @Override
            public void onError(Exception error) {
                if (isViewAttached()) {
                    String err = RedditUtils.errorMessage(error);
                    getView().showError(err);
                }
            }

            @Override
            public void onSuccess() {

            }
        });
    }

    public void loadMoreComments(final SubmissionModel submissionModel) {
        fetchComments(submissionModel, false);
    }

    @Override
    public void detachView(boolean isChangingConfiguration) {
        super.detachView(isChangingConfiguration);
        // During a configuration change, tasks keep running so their results land in the caches
        // and replay on reattach. On a final detach they are cancelled instead.
        if (!isChangingConfiguration) {
            contributionTask.cancelAll();
        }
    }

    public void attach(ContributionView presentView) {
        // Now view is not null
        super.attachView(presentView);

        // Restoring right after attaching lets results cached while detached reach the new view at
        // once.
        this.restoreFromCache();
    }

    // Restore pending data coming from executions in background
    public void restoreFromCache() {
        Logger.log("Restore");
        // if View is not yet attached, do nothing
        if (!isViewAttached()) {
            return;
        }

        if (contributionsCache != null) {
            Logger.log("Restore THINGS from cache " + contributionsCache.size());
            getView().onContributionsLoaded(contributionsCache);
            getView().hideProgress();
            // Consume
            contributionsCache = null;
        }

        if (nextContributionsCache != null) {
            Logger.log("Restore NEXT from cache " + nextContributionsCache.size());
            getView().onMoreContributionsLoaded(nextContributionsCache);
            getView().hideProgress();
            // Consume
            nextContributionsCache = null;
        }
    }

    /**
     * The text and position travel through ReplyController and come back in the listener. On
     * success the item at that position is replaced; on failure the view gets the item, text and
     * position back.
     */
    public void applyCommentAction(ContributionModel contribution, final String text, final int position) {
        if (isViewAttached()) {
            getView().showProgress();
        }

        commentActions.reply(contribution, text, position, new ReplyTask.ReplyListener() {
            @Override
            public void onSuccess(ContributionModel model, int position) {
                if (isViewAttached()) {
                    getView().hideProgress();
                    getView().onItemUpdated(model, position);
                }
            }

            @Override
            public void onError(Exception error, String text, ContributionModel contribution, int position) {
                if (isViewAttached()) {
                    getView().hideProgress();
                    String err = RedditUtils.errorMessage(error);
                    getView().showError(err);

                    getView().onItemFailed(contribution, text, position);
                }
            }
        });
    }

    public void loadNextPage(SubscriptionViewModel subscription) {
        loadContributions(subscription, true);
    }

    public void reloadWithModerator(SubscriptionViewModel subscription, String mod) {
        this.moderatorName = mod;
        loadContributions(subscription, false);
    }

    public void loadFirstPage(SubscriptionViewModel subscription) {
        // The current moderatorName is kept, so this reloads with whatever filter was last set,
        // which is none before the first reloadWithModerator.
        reloadWithModerator(subscription, moderatorName);
    }

    public void setContributions(ArrayList<ContributionModel> contributions) {
        this.contributions = contributions;
    }

    public ArrayList<ContributionModel> getContributions() {
        return contributions;
    }

    /**
     * Before any paginator exists, the call changes nothing, so includes set ahead of the first
     * load are lost.
     */
    public void setIncludes(boolean submissions, boolean comments) {
        if (moderatorPaginator != null) {
            this.includeSubmissions = submissions;
            this.includeComments = comments;
        }
    }
}
