package com.melvevo.reddit.ui.comments;

import android.os.AsyncTask;

import com.melvevo.reddit.models.reddit.ContributionModel;

import api.RedditSession;

/**
 * Sends the edited text of a contribution off the main thread and reports back on it. Text and
 * position are carried, so the listener can restore the text or update the right row.
 */
public class ReplyTask extends AsyncTask<Void, Void, ContributionModel> {
    ContributionModel contribution;
    String text;
    int position;
    private ReplyListener listener;
    private Exception error;

    public ReplyTask(ContributionModel contribution, String text, int position, ReplyListener listener) {
        this.listener = listener;
        this.text = text;
        this.position = position;
        this.contribution = contribution;
    }

    @Override
    protected ContributionModel doInBackground(Void... voids) {
        try {
            // Exceptions are stored instead of thrown, so they reach the main thread.
            // onPostExecute checks error before reporting success.
            return RedditSession.getInstance().editContribution(contribution, text);
        } catch (Exception e) {
            this.error = e;
            return null;
        }
    }

    @Override
    protected void onPostExecute(ContributionModel contributionReplied) {
        super.onPostExecute(contributionReplied);

        // Not cancelled
        if (isCancelled()) return;

        if (error != null) {
            listener.onError(error, text, contribution, position);
        }
        else {
            listener.onSuccess(contributionReplied, position);

        }
    }

    public interface ReplyListener {
        void onError(Exception e, String textReplied, final ContributionModel contribution, final int position);
        void onSuccess(ContributionModel contributionReplied, int position);
    }
}
