/*
 * Saves a draft by calling RedditSession.saveDraft on a background thread and hands the returned
 * string to onSuccess on the main thread; any exception is kept in error and sent to onError
 * instead.
 */
package drafts;

import android.os.AsyncTask;

import com.melvevo.reddit.models.reddit.DraftModel;

import api.RedditSession;

public class SendDraftTask extends AsyncTask<Void, Void, String> {
    
    SendDraftCallback callback;
    
    DraftModel draft;
    
    Exception error;
    
    public SendDraftTask(DraftModel draft, SendDraftCallback callback) {
        this.draft = draft;
        this.callback = callback;
    }
    
    @Override
    protected String doInBackground(Void... params) {
        try {
            return RedditSession.getInstance().saveDraft(draft);
        } catch (Exception e) {
            error = e;
        }
        return null;
    }
    
    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        // Cancelled tasks skip both callbacks; error is checked before the result because result
        // is null when saving throws.
        if (isCancelled()) return;
        
        if (error != null) {
            callback.onError(error);
        } else {
            callback.onSuccess(result);
        }
    }
    
    public interface SendDraftCallback {
        void onError(Exception e);
    
        void onSuccess(String noti);
    }
}
