/*
 * Fetches the drafts through RedditSession on a background thread and delivers them on the main
 * thread. An exception is stored in error and reported through onError; otherwise the returned
 * list goes to onSuccess as given.
 */
package drafts;

import android.os.AsyncTask;

import com.melvevo.reddit.models.reddit.DraftModel;

import java.util.List;

import api.RedditSession;

public class LoadDraftsTask extends AsyncTask<Void, Void, List<DraftModel>> {
    
    LoadDraftsCallback callback;
    
    Exception error;
    
    public LoadDraftsTask(LoadDraftsCallback callback) {
        this.callback = callback;
    }
    
    @Override
    protected List<DraftModel> doInBackground(Void... params) {
        try {
            return RedditSession.getInstance().getDrafts();
        } catch (Exception e) {
            error = e;
        }
        return null;
    }
    
    @Override
    protected void onPostExecute(List<DraftModel> result) {
        super.onPostExecute(result);
        // A cancelled task reports nothing, so a load that was cancelled cannot overwrite newer
        // results.
        if (isCancelled()) return;
        
        if (error != null) {
            callback.onError(error);
        } else {
            callback.onSuccess(result);
        }
    }
    
    public interface LoadDraftsCallback {
        void onError(Exception e);
    
        void onSuccess(List<DraftModel> drafts);
    }
}
