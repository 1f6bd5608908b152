/*
 * Posts text against a contribution in the background and reports either the created comment or
 * the error on the main thread. The constructor arguments are kept so that onError can hand them
 * back unchanged for a retry.
 */
package com.melvevo.reddit.ui.comments;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.melvevo.reddit.models.reddit.CommentModel;
import com.melvevo.reddit.models.reddit.ContributionModel;

import api.RedditSession;

public class EditCommentTask extends AsyncTask<Void, Void, CommentModel> {
    private EditCommentListener listener;
    private Exception error;
    ContributionModel contribution;
    String text;
    int position;
    String author;

    public EditCommentTask(ContributionModel contribution, String text, int position, String author, EditCommentListener listener) {
        this.listener = listener;
        this.text = text;
        this.contribution = contribution;
        this.position = position;
        this.author = author;
    }

    @Override
    protected CommentModel doInBackground(Void... voids) {
        try {
            // Posts as the given author only when it is non-empty and differs from the signed-in
            // user name; a null or empty author, or the user's own name, goes through replyTo.
            if (!TextUtils.isEmpty(author) && !author.equals(RedditSession.getInstance().getUserName())) {
                return RedditSession.getInstance().replyAs(contribution, text, author);
            }
            return RedditSession.getInstance().replyTo(contribution, text);
        } catch (Exception e) {
            // Stored rather than thrown so that onPostExecute, on the main thread, can choose
            // between the two callbacks.
            this.error = e;
            return null;
        }
    }

    @Override
    protected void onPostExecute(CommentModel comment) {
        super.onPostExecute(comment);

        // Not cancelled
        if (isCancelled()) return;

        // Only error decides the branch, so a null comment with no error still goes to onEdited.
        if (error != null) {
            listener.onError(error, text, contribution, position, author);
        }
        else {
            listener.onEdited(comment, position);

        }
    }

    /**
     * Both callbacks run on the main thread, and the onError arguments are the ones given to the
     * constructor.
     */
    public interface EditCommentListener {
        void onError(Exception e, final String text, final ContributionModel contribution, final int position, final String username);
        void onEdited(CommentModel comment, int position);
    }
}
