/*
 * Starts one MoreCommentsTask per call and keeps no reference to it, so CommentsLoader.cancelAll()
 * cannot stop these tasks.
 */
package com.melvevo.reddit.ui.comments;

import com.melvevo.reddit.models.reddit.LoadMoreModel;
import com.melvevo.reddit.models.reddit.SubmissionModel;

import net.zenvora.jraw.models.CommentNode;

public class MoreCommentsController {
    public void loadMore(CommentNode node, int position, LoadMoreModel loadMore, SubmissionModel submission, MoreCommentsTask.MoreCommentsListener listener) {
        MoreCommentsTask task = new MoreCommentsTask(node, position, loadMore, submission, listener);
        task.execute();
    }
}
