/*
 * Keeps a reference to the current ContributionPageLoader, so a caller can start a page fetch and
 * cancel it later.
 */
package app.ui.contributions;

import com.melvevo.reddit.models.reddit.ContributionModel;

import net.zenvora.jraw.paginators.Paginator;

import app.async.PaginatedListTask;

/**
 * A helper for fetching user contributions.
 */
public class ContributionLoader {

    ContributionPageLoader loadTask;

    public void cancelLoad() {
        // Before the first startLoad there is no task, so this does nothing.
        if (loadTask != null) {
            loadTask.cancel(true);
        }
    }

    /**
     * Replaces loadTask without cancelling the previous task, so cancelLoad reaches only the most
     * recent one.
     */
    public void startLoad(Paginator paginator, PaginatedListTask.PaginatedListCallback<ContributionModel> callback) {
        loadTask = new ContributionPageLoader(paginator, callback);
        loadTask.execute();
    }

}
