/*
 * Background task that distinguishes one contribution with the given status and sticky choice
 * through the shared session, reporting the outcome through the ContributionTask callback.
 */
package app.task;

import com.melvevo.reddit.models.reddit.PublicContributionModel;

import net.zenvora.jraw.ApiException;
import net.zenvora.jraw.models.DistinguishedStatus;

import api.RedditSession;

public class DistinguishTask extends ContributionTask {
    private PublicContributionModel contribution;

    private DistinguishedStatus status;

    private boolean sticky;

    public DistinguishTask(PublicContributionModel contribution, DistinguishedStatus status, boolean sticky, ContributionCallback callback) {
        super(callback);
        this.contribution = contribution;
        this.status = status;
        this.sticky = sticky;
    }

    @Override
    public void execute() throws ApiException {
        // Any exception thrown here is caught by the base class and passed to onError.
        RedditSession.getInstance().distinguishContribution(this.contribution, this.status, this.sticky);
    }
}
