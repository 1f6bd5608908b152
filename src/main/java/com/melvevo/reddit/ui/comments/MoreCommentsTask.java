/*
 * Expands one load-more point of a comment tree in the background and returns the flattened rows
 * below it. The target is found by id: the marker id im_the_submission means the root node, and
 * any other id is matched against each node's comment id. loadMoreComments changes the node in
 * place, so the caller's stored tree also holds the new comments.
 */
package com.melvevo.reddit.ui.comments;

import android.os.AsyncTask;

import com.melvevo.reddit.models.reddit.ContributionModel;
import com.melvevo.reddit.models.reddit.LoadMoreModel;
import com.melvevo.reddit.models.reddit.SubmissionModel;

import app.comments.CommentTreeBuilder;
import app.preferences.SettingsUtils;

import api.RedditSession;

import java.util.ArrayList;

import net.zenvora.jraw.models.CommentNode;

public class MoreCommentsTask extends AsyncTask<Void, Void, ArrayList<ContributionModel>> {
    CommentNode node;
    int position;
    LoadMoreModel loadMore;
    SubmissionModel submission;
    private MoreCommentsListener listener;
    private Exception error;

    public MoreCommentsTask(CommentNode node, int position, LoadMoreModel loadMore, SubmissionModel submission, MoreCommentsListener listener) {
        this.node = node;
        this.position = position;
        this.loadMore = loadMore;
        this.submission = submission;
        this.listener = listener;
    }

    @Override
    protected ArrayList<ContributionModel> doInBackground(Void... voids) {
        try {
            // A user who is not signed in gets an empty list rather than an error, so the listener
            // receives onLoaded with no rows.
            if (!RedditSession.getInstance().ensureLoggedIn()) {
                return new ArrayList<>();
            }
            Iterable<CommentNode> allNodes = node.walkTree();

            RedditSession.getInstance().ensureLoggedIn();
            boolean canCollapse = SettingsUtils.getInstance().isCollapseCommentsEnabled();

            // The equals call is written this way round so a null id falls through to the search
            // instead of throwing.
            if ("im_the_submission".equals(loadMore.getId())) {
                // Load more on the root node itself
                node.loadMoreComments(RedditSession.getInstance().redditClient, canCollapse);
                return CommentTreeBuilder.buildCommentList(node);
            }
            else {
                // The first node whose comment id matches wins, and only its subtree is flattened
                // and returned. If no node matches, the loop ends and null is returned with no
                // error set, so the listener receives onLoaded with null.
                for (CommentNode item : allNodes) {
                    if (item.getComment().getId().equals(loadMore.getId())) {
                        item.loadMoreComments(RedditSession.getInstance().redditClient, canCollapse);
                        ArrayList<ContributionModel> contributions = CommentTreeBuilder.buildCommentList(item);
                        return contributions;
                    }
                }
            }


        } catch (Exception e) {
            this.error = e;
        }
        // Also reached after a caught exception; error is then set, and onPostExecute takes the
        // error path.
        return null;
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
            listener.onLoaded(position, comments);
        }
    }

    public interface MoreCommentsListener {
        void onError(Exception exception);
        void onLoaded(int position, ArrayList<ContributionModel> next);
    }
}
