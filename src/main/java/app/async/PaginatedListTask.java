/*
 * Loads one page from a Paginator in the background through the subclass's loadPage and delivers
 * the items or the exception to a callback. The callback is stored as a raw PaginatedListCallback,
 * so its item type is not tied to T.
 */
package app.async;

import android.os.AsyncTask;

import com.melvevo.reddit.models.reddit.ThingModel;

import java.util.ArrayList;

import net.zenvora.jraw.ApiException;
import net.zenvora.jraw.paginators.Paginator;

public abstract class PaginatedListTask<T extends ThingModel> extends AsyncTask<Void, Void, ArrayList<T>> {
    private PaginatedListCallback callback;

    private Exception error;

    private Paginator paginator;

    public PaginatedListTask(Paginator paginator, PaginatedListCallback callback) {
        this.callback = callback;
        this.paginator = paginator;
    }

    @Override
    protected ArrayList<T> doInBackground(Void... voids) {
        try {
            return loadPage(paginator);
        } catch (Exception e) {
            error = e;
            return null;
        }
    }

    /**
     * Runs on the background thread; any exception it throws is captured and reported through
     * onError.
     */
    public abstract ArrayList<T> loadPage(Paginator paginator) throws ApiException;

    @Override
    protected void onPostExecute(ArrayList<T> items) {

        if (isCancelled()) {
            return;
        }

        if (error != null) {
            callback.onError(error);
            return;
        }

        // A null page with no exception reaches neither callback method.
        if (items == null) {
            return;
        }

        callback.onSuccess(items);
    }

    public interface PaginatedListCallback<T> {
        void onSuccess(ArrayList<T> items);

        void onError(Exception e);
    }
}
