/*
 * Sends one delete request for a galnonia, identified only by its name field, on a background
 * thread, then reports to a DeleteCallback on the UI thread.
 */
package app.galnonia;

import android.os.AsyncTask;

import com.melvevo.reddit.aa.Galnonia;

import api.RedditSession;

/**
 * Deletes the galnonia on the server by its name. Removing the local record is left to the
 * callback.
 */
public class GalnoniaDeleteTask extends AsyncTask<Void, Void, Void> {

    public interface DeleteCallback {
        void onDeleted(final Galnonia galnonia);

        void onError(final Exception error);
    }

    private DeleteCallback callback;
    private Galnonia galnonia;
    private Exception error;

    public GalnoniaDeleteTask(Galnonia galnonia, DeleteCallback callback) {
        this.galnonia = galnonia;
        this.callback = callback;
    }

    @Override
    protected Void doInBackground(Void... voids) {

        try {
            RedditSession.getInstance().deleteGalnonia(galnonia.name);
        } catch (Exception e) {
            // Any failure, including a NullPointerException from a null galnonia, is held here and
            // passed to onError on the UI thread.
            error = e;
        }

        return null;
    }

    @Override
    protected void onPostExecute(Void res) {
        if (isCancelled()) {
            return;
        }

        if (error != null) {
            callback.onError(error);
            return;
        }

        // Hands back the very object given to the constructor, not a copy from the server.
        callback.onDeleted(galnonia);
    }
}
