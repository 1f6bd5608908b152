/*
 * Fetches a submission with its comment tree in the background and flattens the tree into rows.
 * The result carries the rebuilt submission model, the root node and the rows, which the presenter
 * stores and shows. At most two fetches happen; the second runs only when the caller gave no
 * submission, asked for the suggested sort, and the first response names one.
 */
package com.melvevo.reddit.ui.comments;

import android.os.AsyncTask;

import com.melvevo.reddit.models.reddit.ContributionModel;
import com.melvevo.reddit.models.reddit.SubmissionModel;

import app.comments.CommentTreeBuilder;
import app.preferences.SettingsUtils;

import api.RedditSession;

import java.util.ArrayList;

import net.zenvora.jraw.models.CommentNode;
import net.zenvora.jraw.models.CommentSort;
import net.zenvora.jraw.models.Submission;

public class SubmissionCommentsTask extends AsyncTask<Void, Void, ArrayList<ContributionModel>> {

    private SubmissionCommentsListener listener;
    private Exception error;

    SubmissionModel submission;
    String submissionId;
    String subredditName;
    int commentLimit;
    boolean suggestSort;
    CommentSort sort;
    /**
     * rootNode and loaded are set only after a successful fetch, so a completed load never hands
     * onLoaded a null root.
     */
    private CommentNode rootNode;
    boolean loaded;

    public SubmissionCommentsTask(SubmissionModel submission, final String submissionId, String subredditName, final int commentLimit, boolean suggestSort, CommentSort sort,  SubmissionCommentsListener listener) {
        this.submission = submission;
        this.submissionId = submissionId;
        this.subredditName = subredditName;
        this.commentLimit = commentLimit;
        this.suggestSort = suggestSort;
        this.sort = sort;
        this.listener = listener;
    }

    @Override
    protected ArrayList<ContributionModel> doInBackground(Void... voids) {
        try {

            // Suggest Sort
            boolean shouldSuggest = submission == null && suggestSort;

            // Load comments using the sort selected
            CommentSort commentSort = sort;

            boolean canCollapse = SettingsUtils.getInstance().isCollapseCommentsEnabled();
            // canCollapse is read once and used for both fetches.
            Submission apiSubmission = RedditSession.getInstance().fetchSubmissionDetail(submissionId, subredditName, commentLimit, commentSort, canCollapse);

            if (shouldSuggest && apiSubmission.getSuggestedSort() != null) {
                // The second fetch replaces the first result entirely, and the first fetch's
                // comments are discarded.
                apiSubmission = RedditSession.getInstance().fetchSubmissionDetail(submissionId, subredditName, commentLimit, apiSubmission.getSuggestedSort(), canCollapse);
            }

            rootNode = apiSubmission.getComments();
            // The passed-in submission is replaced by a fresh model from the response, and loaded
            // is set right after, so loaded is true whenever no exception occurred.
            submission = SubmissionModel.fromSubmission(apiSubmission);
            loaded = true;

            return CommentTreeBuilder.buildCommentList(rootNode);
        } catch (Exception e) {
            // On failure rootNode stays null and loaded stays false, and onPostExecute goes to
            // onError.
            this.error = e;
            return null;
        }
    }

    @Override
    protected void onPostExecute(ArrayList<ContributionModel> comments) {
        super.onPostExecute(comments);

        // Not cancelled
        if (isCancelled()) return;

        if (error != null) {
            listener.onError(error);
        }
        else {
            listener.onLoaded(submission, rootNode, comments, loaded);

        }
    }

    public interface SubmissionCommentsListener {
        void onError(Exception error);
        void onLoaded(SubmissionModel submission, CommentNode rootNode, ArrayList<ContributionModel> comments, boolean submissionLoaded);
    }
}
