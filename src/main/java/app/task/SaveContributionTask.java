/*
 * Background task that approves one contribution through the shared session. A thrown exception
 * goes to the callback's onError, and success goes to onComplete.
 */
package app.task;

import com.melvevo.reddit.models.reddit.PublicContributionModel;

import net.zenvora.jraw.ApiException;

import api.RedditSession;

public class SaveContributionTask extends ContributionTask {
    private PublicContributionModel contribution;

    public SaveContributionTask(PublicContributionModel contribution, ContributionCallback callback) {
        super(callback);
        this.contribution = contribution;
    }

    @Override
    public void execute() throws ApiException {
        RedditSession.getInstance().approveContribution(this.contribution);
    }
}
