/*
 * Supplies the page-loading step for PaginatedListTask by fetching one page of subreddit search
 * results through RedditSession. ApiException is left to propagate to the caller.
 */
package app.subreddits;

import com.melvevo.reddit.models.reddit.SubredditModel;

import java.util.ArrayList;

import net.zenvora.jraw.ApiException;
import net.zenvora.jraw.paginators.Paginator;
import net.zenvora.jraw.paginators.SubredditSearchPaginator;

import api.RedditSession;

import app.async.PaginatedListTask;

public class SubredditSearchLoader extends PaginatedListTask<SubredditModel> {

    public SubredditSearchLoader(Paginator paginator, PaginatedListCallback<SubredditModel> listener) {
        super(paginator, listener);
    }

    @Override
    public ArrayList<SubredditModel> loadPage(Paginator paginator) throws ApiException {
        ArrayList<SubredditModel> subreddits = null;
        // A paginator that is not a SubredditSearchPaginator yields null rather than an exception.
        if (paginator instanceof SubredditSearchPaginator) {

            subreddits = RedditSession.getInstance().getSubredditSearchResults(
                    (SubredditSearchPaginator)paginator);
        }

        return subreddits;
    }
}
