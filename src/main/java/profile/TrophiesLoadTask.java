/*
 * Loads a user's trophies from RedditSession off the UI thread and passes the list or the caught
 * exception to a TrophiesCallback on the UI thread. The error field captures any exception from
 * getTrophies, or from a missing username argument. When the task is cancelled, neither callback
 * is invoked.
 */
package profile;

import android.os.AsyncTask;

import java.util.List;

import net.zenvora.jraw.models.Trophy;

import api.RedditSession;

public class TrophiesLoadTask extends AsyncTask<String, Void, List<Trophy>> {

    private TrophiesCallback callback;
    Exception error;

    public TrophiesLoadTask(TrophiesCallback callback) {
        this.callback = callback;
    }

    @Override
    protected List<Trophy> doInBackground(String... params) {
        List<Trophy> list = null;
        try {

            list = RedditSession.getInstance().getTrophies(params[0]);

        } catch (Exception e) {
            error = e;
        }
        return list;
    }

    @Override
    protected void onPostExecute(List<Trophy> result) {
        if (isCancelled()) {
            return;
        }

        if (error != null) {
            callback.onError(error);
        } else {
            callback.onLoaded(result);
        }
    }

    public interface TrophiesCallback {
        void onLoaded(List<Trophy> trophies);

        void onError(Exception e);
    }

}
