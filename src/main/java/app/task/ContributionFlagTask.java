package app.task;

import com.melvevo.reddit.models.reddit.PublicContributionModel;

import net.zenvora.jraw.ApiException;

import api.RedditSession;

public class ContributionFlagTask extends ContributionTask {
    private PublicContributionModel contribution;

    private boolean flag;

    public ContributionFlagTask(PublicContributionModel contribution, boolean flag, ContributionCallback callback) {
        super(callback);
        this.contribution = contribution;
        this.flag = flag;
    }

    /**
     * Runs on the background thread; ignores the contribution's reports or not, by flag, through the
     * session.
     */
    @Override
    public void execute() throws ApiException {
        RedditSession.getInstance().ignoreReports(this.contribution, this.flag);
    }
}
