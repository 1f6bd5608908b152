/*
 * Deletes one draft through RedditSession on a background thread and keeps any exception in a
 * field. From onPostExecute on the main thread it reports the outcome to the callback, choosing
 * onError when an exception was caught and onSuccess otherwise.
 */
package drafts;

import android.os.AsyncTask;

import com.melvevo.reddit.models.reddit.DraftModel;

import api.RedditSession;

public class DeleteDraftTask extends AsyncTask<Void, Void, Void> {
    
    DeleteDraftCallback callback;
    
    DraftModel draft;
    
    Exception error;
    
    public DeleteDraftTask(DraftModel draft, DeleteDraftCallback callback) {
        this.draft = draft;
        this.callback = callback;
    }
    
    @Override
    protected Void doInBackground(Void... params) {
        try {
            RedditSession.getInstance().deleteDraft(draft);
        } catch (Exception e) {
            error = e;
        }
        return null;
    }
    
    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        // A cancelled task reports nothing to the callback.
        if (isCancelled()) return;
        
        if (error != null) {
            callback.onError(error);
        } else {
            callback.onSuccess();
        }
    }
    
    public interface DeleteDraftCallback {
        void onError(Exception e);
    
        void onSuccess();
    }
}
