/*
 * Starts mod-log page tasks and keeps a reference only to the newest. load overwrites it, so
 * cancel reaches just the most recent task.
 */
package app.moderation;

import com.melvevo.reddit.models.reddit.ModActionModel;

import net.zenvora.jraw.paginators.Paginator;

import app.async.PaginatedListTask;

public class ModLogRunner {

    ModLogPaginatorTask modLogTask;

    public ModLogRunner() { }

    public void cancel() {
        if (modLogTask != null) {
            modLogTask.cancel(true);
        }
    }

    public void load(Paginator paginator, PaginatedListTask.PaginatedListCallback<ModActionModel> callback) {
        modLogTask = new ModLogPaginatorTask(paginator, callback);
        modLogTask.execute();
    }

}
