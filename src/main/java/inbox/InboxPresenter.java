/*
 * Presenter that connects an InboxView to inbox loading and to message actions run through
 * InboxTaskRunner. loadWhere starts a fresh paginator, and loadNextPage continues it. Results that
 * arrive while no view is attached are buffered in pendingThings and pendingNext, then replayed by
 * restoreFromCache when a view attaches. For block, delete and read actions, success is ignored,
 * and errors reach the view only if one is attached.
 */
package inbox;

import api.RedditSession;

import app.async.PaginatedListTask;

import presenter.BasePresenter;

import logging.Logger;

import app.util.RedditUtils;

import com.melvevo.reddit.models.reddit.MessageModel;

import java.util.ArrayList;

import net.zenvora.jraw.paginators.InboxPaginator;

public class InboxPresenter extends BasePresenter<InboxView> {

    protected ArrayList<MessageModel> messages = new ArrayList<>();
    protected String where;
    protected InboxPaginator paginator;

    /**
     * Pages received while detached: pendingThings holds the latest first page and pendingNext
     * collects later pages. Both are cleared once replayed.
     */
    ArrayList<MessageModel> pendingThings;
    ArrayList<MessageModel> pendingNext;

    InboxTaskRunner taskRunner = new InboxTaskRunner();

    @Override
    public void detachView(boolean retaining) {
        super.detachView(retaining);

        // A retained detach keeps tasks running, so their results land in the pending buffers for
        // the next attach.
        if (!retaining) {
            taskRunner.cancelAll();
        }
    }

    public void attachView(InboxView view) {
        super.attachView(view);
        // Runs after super.attachView so that isViewAttached is true when the buffers are
        // replayed.
        restoreFromCache();
    }

    public void blockSender(final MessageModel message) {
        taskRunner.blockSender(message, new MessageActionTask.MessageActionListener() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(Exception e) {
                if (isViewAttached()) getView().showError(RedditUtils.errorMessage(e));
            }
        });
    }

    public void deleteMessage(final MessageModel message) {
        taskRunner.deleteMessage(message, new ArchiveMessageTask.ArchiveListener() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(Exception e) {
                if (isViewAttached()) getView().showError(RedditUtils.errorMessage(e));
            }
        });
    }


    public ArrayList<MessageModel> getMessages() {
        return messages;
    }

    public void loadWhere(String where) {
        this.where = where;
        loadMessages(false);
    }

    /**
     * isNext false restarts the listing for the current where with a new paginator, while true
     * asks the existing paginator for its next page. Progress is shown only when a view is
     * present.
     */
    protected void loadMessages(final boolean isNext) {
        if (isViewAttached()) {
            getView().showProgress();
        }

        if (!isNext) {
            // Cancels the tracked loader and thread tasks before replacing the paginator, so the
            // new listing starts without those older loads.
            taskRunner.cancelAll();
            paginator = new InboxPaginator(RedditSession.getInstance().redditClient, where);
        }

        taskRunner.loadInbox(paginator, new PaginatedListTask.PaginatedListCallback<MessageModel>() {
            @Override
            public void onSuccess(ArrayList<MessageModel> things) {
                Logger.log("On received");
                if (isViewAttached()) {
                    Logger.log("View attached");
                    getView().hideProgress();
                    if (isNext) {
                        getView().appendMessages(things);
                    } else {
                        getView().showMessages(things);
                    }
                } else {
                    Logger.log("Save to cache");
                    // Later pages accumulate in arrival order. For example, two pages arriving
                    // while detached are both appended when the view returns.
                    if (isNext) {
                        if (pendingNext == null) {
                            pendingNext = new ArrayList<>();
                        }

                        Logger.log("Added to next");
                        pendingNext.addAll(things);
                    } else {
                        Logger.log("Added new");
                        // A new first page replaces any older one and drops buffered next pages,
                        // since those belonged to the previous listing.
                        pendingThings = things;
                        pendingNext = null;
                    }
                }
            }

            @Override
            public void onError(Exception e) {
                Logger.log("ON ERROR");
                if (isViewAttached()) {
                    getView().hideProgress();
                    getView().showError(RedditUtils.errorMessage(e));
                }
            }
        });
    }

    public void loadNextPage() {
        loadMessages(true);
    }

    protected void setRead(final MessageModel message, boolean isRead) {
        taskRunner.setRead(message, isRead, new MarkReadTask.MarkReadListener() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(Exception e) {
                if (isViewAttached()) getView().showError(RedditUtils.errorMessage(e));
            }
        });
    }

    public void markRead(MessageModel message) {
        setRead(message, true);
    }

    public void markUnread(MessageModel message) {
        setRead(message, false);
    }

    /**
     * Re-runs from page one with the where value last passed to loadWhere.
     */
    public void reload() {
        loadWhere(where);
    }

    /**
     * The first page is replayed before next pages so appended pages follow it. Each buffer is
     * nulled after use so a later attach cannot show it twice. Without a view, both buffers are
     * kept.
     */
    public void restoreFromCache() {
        Logger.log("Restore");
        if (isViewAttached()) {

            if (pendingThings != null) {
                Logger.log("Restore THINGS from cache " + pendingThings.size());
                getView().showMessages(pendingThings);
                getView().hideProgress();
                pendingThings = null;
            }

            if (pendingNext != null) {
                Logger.log("Restore NEXT from cache " + pendingNext.size());
                getView().appendMessages(pendingNext);
                getView().hideProgress();
                pendingNext = null;
            }
        }
    }

    /**
     * Replaces the list reference returned by getMessages. The load callbacks never write to this
     * field.
     */
    public void setMessages(ArrayList<MessageModel> messages) {
        this.messages = messages;
    }

}
