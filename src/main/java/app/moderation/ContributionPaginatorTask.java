/*
 * Background page loader for moderator contributions. loadPage accepts only a ModeratorPaginator
 * and passes it to RedditSession to fetch the next page.
 */
package app.moderation;

import com.melvevo.reddit.models.reddit.ContributionModel;

import java.util.ArrayList;

import net.zenvora.jraw.ApiException;
import net.zenvora.jraw.paginators.ModeratorPaginator;
import net.zenvora.jraw.paginators.Paginator;

import app.async.PaginatedListTask;

import api.RedditSession;

public class ContributionPaginatorTask extends PaginatedListTask<ContributionModel> {

    public ContributionPaginatorTask(Paginator paginator, PaginatedListCallback<ContributionModel> listener) {
        super(paginator, listener);
    }

    @Override
    public ArrayList<ContributionModel> loadPage(Paginator paginator) throws ApiException {
        if (paginator instanceof ModeratorPaginator) {
            ModeratorPaginator modPaginator = (ModeratorPaginator) paginator;
            return RedditSession.getInstance().getModerationContributions(modPaginator);
        }
        // Any other Paginator subtype yields null rather than an exception.
        return null;
    }
}
