/*
 * Fetches a user's friend list from RedditSession on a background thread. It then hands the list,
 * or the exception raised, to a LoadFriendsListener on the UI thread.
 */
package app.friends;

import android.os.AsyncTask;

import java.util.ArrayList;

import api.RedditSession;

public class FriendsLoadTask extends AsyncTask<String, Void, ArrayList<FriendEntry>> {

    private LoadFriendsListener listener;
    private Exception error;
    private String username;

    public FriendsLoadTask(String username, LoadFriendsListener listener) {
        this.listener = listener;
        this.username = username;
    }

    @Override
    protected ArrayList<FriendEntry> doInBackground(String... voids) {
        ArrayList<FriendEntry> result = null;
        try {
            result = RedditSession.getInstance().fetchFriends(username);
        } catch (Exception e) {
            error = e;
        }
        return result;
    }

    @Override
    protected void onPostExecute(ArrayList<FriendEntry> result) {
        // A cancelled task calls neither callback.
        if (isCancelled()) {
            return;
        }

        if (error != null) {
            listener.onError(error);
        } else {
            listener.onSuccess(result);
        }
    }

    public static interface LoadFriendsListener {
        void onSuccess(ArrayList<FriendEntry> entries);

        void onError(Exception e);
    }
}
