/*
 * Loads one inbox page for the paginated list task. It chooses threaded or flat loading from a
 * remote config flag and the paginator's where value.
 */
package inbox;

import app.async.PaginatedListTask;

import com.melvevo.reddit.models.reddit.MessageModel;

import java.util.ArrayList;

import net.zenvora.jraw.ApiException;
import net.zenvora.jraw.paginators.InboxPaginator;
import net.zenvora.jraw.paginators.Paginator;

import api.RedditSession;

import app.config.RemoteConfigManager;

public class InboxLoaderTask extends PaginatedListTask<MessageModel> {

    public InboxLoaderTask(Paginator paginator, PaginatedListCallback<MessageModel> callback) {
        super(paginator, callback);
    }

    @Override
    public ArrayList<MessageModel> loadPage(Paginator paginator) throws ApiException {
        // Any paginator that is not an InboxPaginator yields null instead of a list.
        if (paginator instanceof InboxPaginator) {
            // messages and moderator mail are loaded as threads
            if (RemoteConfigManager.isMessagesAsThread()) {
                InboxPaginator inboxPaginator = ((InboxPaginator) paginator);
                String where = inboxPaginator.getWhere();
                // With the flag on, where "moderator" goes to getInboxWithReplies, while "unread"
                // still falls through to the flat getInboxMessages.
                if ("moderator".equals(where) || "messages".equals(where)) {
                    return RedditSession.getInstance().getInboxWithReplies(inboxPaginator);
                }
            }

            return RedditSession.getInstance().getInboxMessages((InboxPaginator) paginator);
        } else {
            return null;
        }
    }
}
