/*
 * load refreshes the inbox count in the background and, when the account has an icon URL, stores
 * it as the user's avatar. Only if neither step throws does the main thread broadcast
 * inbox_count_changed_event through LocalBroadcastManager.
 */
package profile;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import api.RedditSession;
import app.util.AvatarStore;

/** Reloads the signed-in account (inbox count, avatar) off the main thread and tells the screens. */
public class ProfileLoader {

    public static void load(Context context) {
        // The application context is what the task keeps and broadcasts with, not the caller's
        // context.
        final Context app = context.getApplicationContext();
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... voids) {
                try {
                    RedditSession session = RedditSession.getInstance();
                    session.refreshInboxCount();
                    if (!TextUtils.isEmpty(session.getAccountIconUrl())) AvatarStore.putAvatar(app, session.getUserName(), session.getAccountIconUrl());
                    return true;
                } catch (Exception e) {
                    // Any failure, including one from the avatar store after the count refresh,
                    // sends no broadcast.
                    return false;
                }
            }

            @Override
            protected void onPostExecute(Boolean loaded) {
                if (loaded) LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("inbox_count_changed_event"));
            }
        }.execute();
    }
}
