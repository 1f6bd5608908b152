/*
 * Page task that fetches user contributions for PaginatedListTask. loadPage first copies the
 * subreddit-icon setting into the paginator's include-details flag. It then asks RedditSession for
 * the page only when the paginator is a UserContributionPaginator; a null paginator, or any other
 * kind, yields null.
 */
package app.ui.contributions;

import com.melvevo.reddit.models.reddit.ContributionModel;

import java.util.ArrayList;

import net.zenvora.jraw.ApiException;
import net.zenvora.jraw.paginators.Paginator;
import net.zenvora.jraw.paginators.UserContributionPaginator;

import api.RedditSession;
import app.async.PaginatedListTask;
import app.preferences.SettingsUtils;

public class ContributionPageLoader extends PaginatedListTask<ContributionModel> {
    public ContributionPageLoader(Paginator paginator, PaginatedListCallback<ContributionModel> callback) {
        super(paginator, callback);
    }

    @Override
    public ArrayList<ContributionModel> loadPage(Paginator paginator) throws ApiException {

        if(paginator != null) {
            paginator.setIncludeDetails(SettingsUtils.getInstance().isShowSubredditIcon());
        }

        if (paginator instanceof UserContributionPaginator) {
            return RedditSession.getInstance().fetchUserContributions((UserContributionPaginator) paginator);
        }
        return null;
    }
}
