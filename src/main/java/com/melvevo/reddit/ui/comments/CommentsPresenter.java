/*
 * Drives the comments screen. Each action starts a background task through a controller or the
 * loader, and that task's listener updates the view only if a view is attached when the result
 * arrives. Full loads and load-more results are parked in fields while no view is attached, and
 * restore() replays them; attachViewAndRestore() runs restore() right after attaching.
 * commentNode, the tree from the last full load, is the shared state that loadMoreComments() later
 * expands, so a load-more should follow a finished full load.
 */
package com.melvevo.reddit.ui.comments;

import com.melvevo.reddit.models.reddit.CommentModel;
import com.melvevo.reddit.models.reddit.ContributionModel;
import com.melvevo.reddit.models.reddit.LoadMoreModel;
import com.melvevo.reddit.models.reddit.SubmissionModel;

import app.comments.CommentsView;
import app.util.RedditUtils;

import logging.Logger;

import presenter.BasePresenter;

import java.util.ArrayList;

import net.zenvora.jraw.models.CommentNode;
import net.zenvora.jraw.models.CommentSort;

/**
 * Presenter for the comments screen. A full comment load that finishes with no view attached is
 * kept in pendingComments and replayed by restore(). A load-more result that arrives with no view is
 * kept in pendingMoreComments and replayed by restore(). Reply and edit results that arrive with no
 * view are dropped.
 */
public class CommentsPresenter extends BasePresenter<CommentsView> {

    // Sort
    CommentSort sort;
    /**
     * Passed to the loader, where it only has an effect when the load starts with no submission,
     * as in fetchCommentsById().
     */
    boolean useSuggestedSort;

    // Submission
    SubmissionModel submission;

    // Comments
    private ArrayList<ContributionModel> comments = new ArrayList<>();

    /**
     * Root of the tree from the latest full load; the more-comments task walks it and expands it
     * in place. It stays null until a load finishes or setCommentNode() is called.
     */
    CommentNode commentNode;

    ReplyController replyController = new ReplyController();
    EditCommentController editController = new EditCommentController();
    CommentsLoader loader = new CommentsLoader();
    MoreCommentsController moreController = new MoreCommentsController();

    // Pending comments
    ArrayList<ContributionModel> pendingComments;

    /**
     * Written together with pendingPosition, and only the last detached load-more result is kept,
     * so an earlier one is overwritten.
     */
    ArrayList<ContributionModel> pendingMoreComments;
    int pendingPosition;

    @Override
    public void onBackgroundChanged(boolean inBackground) {
        super.onBackgroundChanged(inBackground);
        if (!inBackground) {
            // Cancel pending async tasks
            if (loader != null) {
                loader.cancelAll();
            }
        }
    }

    /**
     * Attaches first and restores second so the replayed results find the view attached; restore()
     * does nothing without a view.
     */
    public void attachViewAndRestore(CommentsView view) {
        super.attachView(view);
        restore();
    }

    /**
     * Sends the text through ReplyController, whose task calls editContribution on the session. On
     * failure the view gets the error plus the text and position so it can show them again. On
     * success the row at position is updated through onContributionEdited.
     */
    public void reply(final ContributionModel contribution, final String text, final int position) {
        if (isViewAttached()) {
            getView().hideLoading();
        }

        replyController.reply(contribution, text, position, new ReplyTask.ReplyListener() {
            @Override
            public void onError(Exception exception, String textReplied, final ContributionModel contributionReplied, final int position) {
                if (isViewAttached()) {
                    getView().hideProgress();
                    getView().showError(RedditUtils.errorMessage(exception));
                    getView().showContribution(contributionReplied, textReplied, position);
                }
            }

            @Override
            public void onSuccess(ContributionModel contributionReplied, int position) {
                if (isViewAttached()) {
                    getView().hideProgress();
                    getView().onContributionEdited(contributionReplied, position);
                }
            }
        });

    }

    /**
     * Returns the live list, not a copy; setComments() replaces it.
     */
    public ArrayList<ContributionModel> getComments() {
        return comments;
    }
    public CommentNode getCommentNode() {
        return commentNode;
    }

    /**
     * submission must not be null here, because its id is read before anything else runs.
     */
    public void loadComments(SubmissionModel submission, String subredditName, int commentLimit) {
        fetchComments(submission, submission.getId(), subredditName, commentLimit);

    }

    /**
     * Shared by loadComments() and fetchCommentsById(), where a null submission lets the task
     * consider the suggested sort. Every call goes through CommentsLoader, which cancels an
     * earlier load that is still running, so only the newest load reports.
     */
    protected void fetchComments(final SubmissionModel submission, String submissionId, String subredditName, final int commentLimit) {

        if (isViewAttached()) {
            getView().hideLoading();
            // Inform about the sort selected
            getView().setCommentSort(sort);
        }

        loader.loadComments(submission, submissionId, subredditName, commentLimit, useSuggestedSort, sort, new SubmissionCommentsTask.SubmissionCommentsListener() {
            @Override
            public void onError(Exception exception) {
                if (isViewAttached()) {
                    getView().hideProgress();
                    getView().showError(RedditUtils.errorMessage(exception));
                }
            }

            @Override
            public void onLoaded(SubmissionModel commentsSubmission, CommentNode commentNode, ArrayList<ContributionModel> contributions, boolean isSubmissionLoaded) {
                // Keep the loaded submission if none was passed or it was loaded in this call
                if (CommentsPresenter.this.submission == null || isSubmissionLoaded) {
                    CommentsPresenter.this.submission = commentsSubmission;
                }

                // The tree is stored even when no view is attached, so a later load-more can
                // expand it before the view returns.
                CommentsPresenter.this.commentNode = commentNode;

                if (isViewAttached()) {
                    getView().hideProgress();

                    getView().showSubmissionAndComments(commentsSubmission, contributions, isSubmissionLoaded, -1);
                }
                else {
                    // Only the list is parked here, because the submission is already in its field
                    // and restore() reads it from there.
                    pendingComments = contributions;
                }
            }
        });
    }


    /**
     * Loads by id alone; the null submission lets the task switch to the submission's suggested
     * sort when useSuggestedSort is set.
     */
    public void fetchCommentsById(final String submissionId, String subredditName, final int commentLimit) {
        fetchComments(null, submissionId, subredditName, commentLimit);
    }

    /**
     * Expands the stored commentNode at the given load-more entry. position travels with the task
     * and comes back in onLoaded, so the rows are inserted where the entry was. The task can hand
     * back null when no node matches the id, or an empty list when not logged in, and both are
     * forwarded unchanged.
     */
    public void loadMoreComments(final int position, LoadMoreModel load, SubmissionModel submission) {

        moreController.loadMore(commentNode, position, load, submission, new MoreCommentsTask.MoreCommentsListener() {
            @Override
            public void onError(Exception exception) {
                if (isViewAttached()) {
                    getView().showError(RedditUtils.errorMessage(exception));
                }
            }

            @Override
            public void onLoaded(int position, ArrayList<ContributionModel> contributions) {
                if (isViewAttached()) {
                    getView().insertComments(position, contributions);
                }
                else {
                    pendingMoreComments = contributions;
                    pendingPosition = position;
                }
            }
        });
    }

    /**
     * Sends the text through EditCommentController, whose task posts it with replyTo, or with
     * replyAs when author is set and differs from the session user. On failure the text, position
     * and author go back to the view through replyWithText. On success the returned comment is
     * bound at position.
     */
    public void editComment(final ContributionModel contribution, final String text, final int position, final String author) {
        if (isViewAttached()) {
            getView().hideLoading();
        }
        editController.edit(contribution, text, position, author, new EditCommentTask.EditCommentListener() {

            @Override
            public void onError(Exception exception, String text, final ContributionModel contribution, final int position, String author) {
                if (isViewAttached()) {
                    getView().hideProgress();
                    getView().showError(RedditUtils.errorMessage(exception));
                    getView().replyWithText(contribution, text, position, author);
                }
            }

            @Override
            public void onEdited(CommentModel comment, final int position) {
                if (isViewAttached()) {
                    getView().hideProgress();
                    getView().bindCommentRow(comment, position);
                }
            }
        });

    }

    /**
     * Replays parked results in arrival order, the full load first and then the load-more,
     * clearing each so it is shown only once. If both are parked, the load-more rows are inserted
     * at pendingPosition in the list just shown.
     */
    public void restore() {
        Logger.debug("Restore");
        if (isViewAttached()) {
            if (pendingComments != null) {
                Logger.debug("Restore THINGS from cache " + pendingComments.size());
                // Passes true and the stored submission, matching the live path, where the task's
                // loaded flag is true for every successful load.
                getView().showSubmissionAndComments(submission, pendingComments, true, -1);
                getView().hideProgress();
                pendingComments = null;
            }

            if (pendingMoreComments != null) {
                Logger.debug("Restore NEXT from cache " + pendingMoreComments.size());
                getView().insertComments(pendingPosition, pendingMoreComments);
                getView().hideProgress();
                pendingMoreComments = null;
            }
        }
    }

    public void setComments(ArrayList<ContributionModel> comments) {
        this.comments = comments;
    }

    public void setCommentNode(CommentNode commentNode) {
        this.commentNode = commentNode;
    }

    /**
     * Only stores the sort and shows it on the view; comments are not reloaded until the next
     * fetch.
     */
    public void setSort(CommentSort sort) {
        this.sort = sort;
        if (isViewAttached()) {
            getView().setCommentSort(sort);
        }
    }

    public void setUseSuggestedSort(boolean useSuggestedSort) {
        this.useSuggestedSort = useSuggestedSort;
    }
}
