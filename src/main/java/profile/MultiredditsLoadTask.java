/*
 * Loads a user's public multireddits from RedditSession off the UI thread and delivers the list or
 * the caught exception to a MultiredditsCallback on the UI thread. Errors are kept in the
 * package-visible error field rather than thrown, and after cancellation neither callback runs. A
 * successful call still passes null on if getPublicMultiredditsByUser returns null.
 */
package profile;

import android.os.AsyncTask;

import com.melvevo.reddit.models.reddit.GalnoniaModel;

import java.util.List;

import api.RedditSession;

public class MultiredditsLoadTask extends AsyncTask<String, Void, List<GalnoniaModel>> {

    private MultiredditsCallback callback;
    Exception error;

    public MultiredditsLoadTask(MultiredditsCallback callback) {
        this.callback = callback;
    }

    @Override
    protected List<GalnoniaModel> doInBackground(String... params) {
        List<GalnoniaModel> multireddits = null;
        try {

            multireddits = RedditSession.getInstance().getPublicMultiredditsByUser(params[0]);

        } catch (Exception e) {
            error = e;
        }
        return multireddits;
    }

    @Override
    protected void onPostExecute(List<GalnoniaModel> result) {
        if (isCancelled()) {
            return;
        }

        if (error != null) {
            callback.onError(error);
        } else {
            callback.onLoaded(result);
        }
    }

    public interface MultiredditsCallback {
        void onError(Exception e);

        void onLoaded(List<GalnoniaModel> multireddits);
    }
}
