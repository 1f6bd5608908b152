/*
 * Starts one ReplyTask per call, whose background work calls editContribution. No handle is kept,
 * so the task cannot be cancelled from here.
 */
package com.melvevo.reddit.ui.comments;

import com.melvevo.reddit.models.reddit.ContributionModel;

public class ReplyController {
    public void reply(ContributionModel contribution, String text, int position, ReplyTask.ReplyListener listener) {
        ReplyTask task = new ReplyTask(contribution, text, position, listener);
        task.execute();
    }
}
