/*
 * One-shot AsyncTask. The background step records any exception in error instead of throwing it,
 * and onPostExecute later reads that field on the main thread to choose between onError and
 * onSuccess.
 */
package inbox;

import android.os.AsyncTask;

import com.melvevo.reddit.models.reddit.MessageModel;

import api.RedditSession;

/**
 * Deletes the message (by its full name) off the main thread, then reports the outcome once to
 * the listener.
 */
public class ArchiveMessageTask extends AsyncTask<Void, Void, Void> {

    private Exception error;
    private ArchiveListener listener;
    private MessageModel message;

    public ArchiveMessageTask(MessageModel message, ArchiveListener listener) {
        this.listener = listener;
        this.message = message;
    }

    @Override
    protected Void doInBackground(Void... params) {
        try {
            RedditSession session = RedditSession.getInstance();
            // When ensureLoggedIn returns false, nothing is deleted, yet error stays null, so the
            // listener still gets onSuccess.
            if (session.ensureLoggedIn()) {
                session.messageManager.deleteMessage(message.getFullName());
            }
        } catch (Exception e) {
            this.error = e;
        }

        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        // A cancelled task makes no listener call.
        if (isCancelled()) return;
        if (error != null) {
            listener.onError(error);
        } else {
            listener.onSuccess();
        }
    }

    public interface ArchiveListener {
        void onSuccess();

        void onError(Exception e);
    }
}
