/*
 * One-shot AsyncTask that sets a message's read flag off the main thread. Any exception is kept in
 * error, and onPostExecute then reports it or reports success.
 */
package inbox;

import android.os.AsyncTask;

import com.melvevo.reddit.models.reddit.MessageModel;

import api.RedditSession;

public class MarkReadTask extends AsyncTask<Void, Void, Void> {

    private Exception error;
    private MarkReadListener listener;
    MessageModel message;
    boolean read;

    public MarkReadTask(MessageModel message, boolean read, MarkReadListener listener) {
        this.listener = listener;
        this.message = message;
        this.read = read;
    }

    @Override
    protected Void doInBackground(Void... params) {
        try {
            // Unlike the delete and block tasks, there is no ensureLoggedIn check here, so
            // failures come only from setMessageReadFlag itself.
            RedditSession.getInstance().setMessageReadFlag(message, read);
        } catch (Exception e) {
            this.error = e;
        }

        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        // A cancelled task calls neither listener method.
        if (isCancelled()) return;
        if (error != null) {
            listener.onError(error);
        } else {
            listener.onSuccess();
        }
    }

    public interface MarkReadListener {
        void onSuccess();

        void onError(Exception e);
    }
}
