/*
 * Runs giveAward in the background for one public contribution and passes the resulting
 * GildingInfo, or the caught exception, to a callback on completion. Every input comes from the
 * constructor, and the runner executes the task with no arguments.
 */
package app.async;

import android.os.AsyncTask;

import com.melvevo.reddit.models.reddit.GildingInfo;
import com.melvevo.reddit.models.reddit.PublicContributionModel;

import api.RedditSession;

/**
 * Calls giveAward with the values given to the constructor and reports the GildingInfo it
 * returns.
 */
public class PublicContributionTask extends AsyncTask<PublicContributionModel, Void, GildingInfo> {
    PublicContributionCallback callback;
    Exception error;

    private PublicContributionModel model;
    private String text;
    private boolean subscribed;
    /**
     * Forwarded to giveAward together with text and subscribed; the task does not inspect any of
     * them.
     */
    private String captcha;

    public PublicContributionTask(PublicContributionModel model, String text, boolean subscribed, String captcha, PublicContributionCallback callback) {
        this.model = model;
        this.text = text;
        this.subscribed = subscribed;
        this.captcha = captcha;
        this.callback = callback;
    }

    @Override
    protected GildingInfo doInBackground(PublicContributionModel... submissions) {
        try {
            return RedditSession.getInstance().giveAward(model, text, subscribed, captcha);
        } catch (Exception e) {
            error = e;
            return null;
        }
    }

    @Override
    protected void onPostExecute(GildingInfo gildingInfo) {
        super.onPostExecute(gildingInfo);

        // A cancelled task reports nothing, so neither callback method runs.
        if (isCancelled()) {
            return;
        }

        // onSuccess can still get a null gildingInfo if giveAward returns null without
        // throwing.
        if (error != null) {
            callback.onError(error);
        } else {
            callback.onSuccess(gildingInfo);
        }

    }

    public interface PublicContributionCallback {
        void onSuccess(GildingInfo gildingInfo);

        void onError(Exception e);
    }
}
