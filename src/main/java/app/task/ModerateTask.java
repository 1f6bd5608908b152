package app.task;

import com.melvevo.reddit.models.reddit.PublicContributionModel;

import net.zenvora.jraw.ApiException;

import api.RedditSession;

public class ModerateTask extends ContributionTask {
    private PublicContributionModel contribution;

    private boolean flag;

    public ModerateTask(PublicContributionModel contribution, boolean flag, ContributionCallback callback) {
        super(callback);
        this.contribution = contribution;
        this.flag = flag;
    }

    /**
     * Runs on the background thread; removes the contribution, as spam when flag is set, through the
     * session.
     */
    @Override
    public void execute() throws ApiException {
        RedditSession.getInstance().removeContribution(this.contribution, this.flag);
    }
}
