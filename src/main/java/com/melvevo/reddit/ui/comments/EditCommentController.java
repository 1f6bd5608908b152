/*
 * Starts one EditCommentTask per call and returns at once. No handle is kept, so these tasks
 * cannot be cancelled, and each one reports to the listener on the main thread.
 */
package com.melvevo.reddit.ui.comments;

import com.melvevo.reddit.models.reddit.ContributionModel;

public class EditCommentController {
    public void edit(ContributionModel contribution, String text, int position, String username, EditCommentTask.EditCommentListener listener) {
        EditCommentTask task = new EditCommentTask(contribution, text, position, username, listener);
        task.execute();
    }
}
