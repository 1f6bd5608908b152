/*
 * Applies one friend update (name, note, friend flag) on a background thread, then reports success
 * or the caught exception to a SetFriendListener on the UI thread.
 */
package app.friends;

import android.os.AsyncTask;

import api.RedditSession;

/**
 * friend and note are passed unchanged to RedditSession.updateFriend on a background thread.
 */
public class SetFriendTask extends AsyncTask<String, Void, Void> {

    private SetFriendListener listener;
    /**
     * Set only by doInBackground; a non-null value makes onPostExecute report an error instead of
     * success.
     */
    private Exception error;
    String username;
    String note;
    boolean friend;

    public SetFriendTask(String username, String note, boolean friend, SetFriendListener listener) {
        this.listener = listener;
        this.username = username;
        this.note = note;
        this.friend = friend;
    }

    @Override
    protected Void doInBackground(String... strings) {
        try {
            RedditSession.getInstance().updateFriend(username, note, friend);
        } catch (Exception e) {
            error = e;
        }

        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        // Once the task is cancelled the listener hears nothing, so the caller gets neither
        // callback.
        if (isCancelled()) {
            return;
        }

        if (error != null) {
            listener.onError(error);
        } else {
            listener.onSuccess();
        }
    }



    public static interface SetFriendListener {
        void onSuccess();

        void onError(Exception e);
    }
}
