package inbox;

import com.melvevo.reddit.models.reddit.MessageModel;

import net.zenvora.jraw.paginators.Paginator;

import app.async.PaginatedListTask;

import app.messages.ThreadLoadTask;

/**
 * Starts inbox tasks. Only the latest inbox load and the latest thread load are tracked. Block,
 * delete and read tasks are not kept, so cancelAll leaves them running.
 */
public class InboxTaskRunner {

    InboxLoaderTask loaderTask;
    ThreadLoadTask threadTask;

    public void blockSender(final MessageModel message, MessageActionTask.MessageActionListener listener) {
        new MessageActionTask(message, listener).execute();
    }

    /**
     * onPostExecute does not run for a cancelled AsyncTask, so cancelled tasks deliver no results.
     */
    public void cancelAll() {
        if (loaderTask != null) loaderTask.cancel(true);
        if (threadTask != null) threadTask.cancel(true);
    }

    public void deleteMessage(final MessageModel message, ArchiveMessageTask.ArchiveListener listener) {
        new ArchiveMessageTask(message, listener).execute();
    }

    public void loadInbox(Paginator paginator, PaginatedListTask.PaginatedListCallback<MessageModel> callback) {
        // Overwrites the previous reference without cancelling it. Callers that need the old load
        // stopped call cancelAll first.
        loaderTask = new InboxLoaderTask(paginator, callback);
        loaderTask.execute();
    }

    public void loadThread(MessageModel message, ThreadLoadTask.LoadCallback callback) {
        // an AsyncTask can only be executed once
        threadTask = new ThreadLoadTask(message, callback);
        threadTask.execute();
    }

    public void setRead(MessageModel message, boolean isRead, MarkReadTask.MarkReadListener listener) {
        new MarkReadTask(message, isRead, listener).execute();
    }
}
