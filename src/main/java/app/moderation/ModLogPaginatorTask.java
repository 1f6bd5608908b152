/*
 * Background page loader for the moderation log. loadPage accepts only a ModLogPaginator, passes
 * it to RedditSession to fetch mod actions, and returns null for any other Paginator type.
 */
package app.moderation;

import com.melvevo.reddit.models.reddit.ModActionModel;

import java.util.ArrayList;

import net.zenvora.jraw.ApiException;
import net.zenvora.jraw.paginators.ModLogPaginator;
import net.zenvora.jraw.paginators.Paginator;

import app.async.PaginatedListTask;

import api.RedditSession;

public class ModLogPaginatorTask extends PaginatedListTask<ModActionModel> {

    public ModLogPaginatorTask(Paginator paginator, PaginatedListCallback<ModActionModel> listener) {
        super(paginator, listener);
    }

    @Override
    public ArrayList<ModActionModel> loadPage(Paginator paginator) throws ApiException {
        if (paginator instanceof ModLogPaginator) {
            ModLogPaginator modPaginator = (ModLogPaginator) paginator;
            return RedditSession.getInstance().getModActions(modPaginator);
        }
        return null;
    }
}
