/*
 * Background task that sends one contribution and a boolean flag to the shared session, with the
 * outcome reported through the ContributionTask callback.
 */
package app.task;

import com.melvevo.reddit.models.reddit.PublicContributionModel;

import net.zenvora.jraw.ApiException;

import api.RedditSession;

public class StickyTask extends ContributionTask {
    private PublicContributionModel contribution;

    private boolean flag;

    /**
     * The flag is stored unchanged; the callback goes to the base class, which calls it after the
     * background work ends.
     */
    public StickyTask(PublicContributionModel contribution, boolean flag, ContributionCallback callback) {
        super(callback);
        this.contribution = contribution;
        this.flag = flag;
    }

    /**
     * Runs on the background thread; flag is passed to lockContribution for this
     * contribution.
     */
    @Override
    public void execute() throws ApiException {
        RedditSession.getInstance().lockContribution(this.contribution, this.flag);
    }
}
