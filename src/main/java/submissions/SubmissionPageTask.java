/*
 * Supplies the page-loading step of PaginatedListTask: the paginator and callback go to the base
 * class, and loadPage asks the session for the paginator's submissions.
 */
package submissions;

import com.melvevo.reddit.models.reddit.SubmissionModel;

import java.util.ArrayList;

import net.zenvora.jraw.ApiException;
import net.zenvora.jraw.paginators.Paginator;

import api.RedditSession;
import app.async.PaginatedListTask;

/** Loads one page of posts from a paginator. */
public class SubmissionPageTask extends PaginatedListTask<SubmissionModel> {

    public SubmissionPageTask(Paginator paginator, PaginatedListCallback<SubmissionModel> callback) {
        super(paginator, callback);
    }

    @Override
    public ArrayList<SubmissionModel> loadPage(Paginator paginator) throws ApiException {
        // An ApiException is passed up to the caller of loadPage.
        return RedditSession.getInstance().getSubmissions(paginator);
    }
}
