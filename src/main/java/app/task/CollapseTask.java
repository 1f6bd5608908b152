package app.task;

import com.melvevo.reddit.models.reddit.PublicContributionModel;

import net.zenvora.jraw.ApiException;

import api.RedditSession;

public class CollapseTask extends ContributionTask {
    private PublicContributionModel contribution;

    private boolean flag;

    public CollapseTask(PublicContributionModel contribution, boolean flag, ContributionCallback callback) {
        super(callback);
        this.contribution = contribution;
        this.flag = flag;
    }

    /**
     * Runs on the background thread; only getThingName() of the contribution is sent, with flag, to
     * setSendReplies.
     */
    @Override
    public void execute() throws ApiException {
        RedditSession.getInstance().setSendReplies(this.contribution.getThingName(), this.flag);
    }
}
