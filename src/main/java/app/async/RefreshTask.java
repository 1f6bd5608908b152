/*
 * Logs the session out on a background thread and then notifies the callback. doInBackground has
 * no try block, and onRefreshed takes no error argument.
 */
package app.async;

import android.os.AsyncTask;

import api.RedditSession;

public class RefreshTask extends AsyncTask<Void, Void, Void> {

    private RefreshCallback callback;

    public RefreshTask(RefreshCallback callback) {
        this.callback = callback;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        RedditSession.getInstance().logout();
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);

        // callback must be non-null, since it is called here without a check.
        callback.onRefreshed();
    }

    public interface RefreshCallback {
        void onRefreshed();
    }
}
