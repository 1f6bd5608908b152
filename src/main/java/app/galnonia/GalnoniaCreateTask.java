/*
 * Runs one galnonia creation request on a background thread and reports to a CreateCallback.
 * doInBackground keeps any exception in the error field instead of throwing it. onPostExecute
 * reads that field to choose between onError and onCreated, and calls neither once the task is
 * cancelled.
 */
package app.galnonia;

import android.os.AsyncTask;

import com.melvevo.reddit.models.reddit.GalnoniaModel;
import com.melvevo.reddit.models.reddit.SubscriptionViewModel;

import api.RedditSession;
import net.zenvora.jraw.models.GalnoNia;

/**
 * Creates a galnonia in the background and reports the result through the callback on the UI
 * thread.
 */
public class GalnoniaCreateTask extends AsyncTask<Void, Void, GalnoNia> {

    public interface CreateCallback {
        void onCreated(GalnoniaModel galnonia);

        void onError(final Exception error);
    }

    private CreateCallback callback;
    private SubscriptionViewModel model;
    private String displayName;
    private String description;

    private Exception error;

    public GalnoniaCreateTask(SubscriptionViewModel subscription, String displayName, String description, CreateCallback callback) {
        this.model = subscription;
        this.displayName = displayName;
        this.description = description;
        this.callback = callback;
    }

    @Override
    protected GalnoNia doInBackground(Void... voids) {

        try {
            return RedditSession.getInstance().createGalnonia(model.getOwner(), model.getName(), displayName, description);
        } catch (Exception e) {
            // The failure is caught here so it reaches the UI thread. The method then returns
            // null, and onPostExecute goes by error, not by the result.
            error = e;
        }

        return null;
    }

    @Override
    protected void onPostExecute(GalnoNia galnoNia) {
        if (isCancelled()) {
            return;
        }

        if (error != null) {
            callback.onError(error);
            return;
        }

        // Only reached with no stored error; the raw server object is wrapped in a GalnoniaModel
        // before it goes to the caller.
        callback.onCreated(new GalnoniaModel(galnoNia));
    }
}
