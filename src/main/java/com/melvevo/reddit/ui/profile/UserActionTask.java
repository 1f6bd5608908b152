/*
 * Runs a block or unblock call for one username off the main thread and keeps any exception it
 * throws. It then reports once on the main thread through ProfileListener: onError with that
 * exception, or onSuccess. A cancelled task reports nothing.
 */
package com.melvevo.reddit.ui.profile;

import android.os.AsyncTask;

import api.RedditSession;

/**
 * Blocks or unblocks the user on a background thread and reports the result to the listener.
 */
public class UserActionTask extends AsyncTask<String, Void, Void> {
    private ProfileListener callback;
    private String name;
    private Exception error;
    private boolean enabled;

    public UserActionTask(String name, boolean enabled, ProfileListener callback) {
        this.callback = callback;
        this.name = name;
        this.enabled = enabled;
    }

    @Override
    protected Void doInBackground(String... params) {
        try {
            // The execute() arguments are ignored; the constructor flag picks the call, with true
            // blocking and false removing the block.
            if (enabled) RedditSession.getInstance().blockUser(name); else RedditSession.getInstance().removeBlockedUser(name);
        } catch (Exception e) {
            error = e;
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        if (isCancelled()) return;

        if (error != null) {
            callback.onError(error);

        } else {
            callback.onSuccess();
        }
    }

    public interface ProfileListener {
        void onSuccess();

        void onError(Exception e);
    }
}
