/*
 * Fetches the preferences named in names through the session's getPreferences on a background
 * thread, then reports either the result or the caught exception to a callback in onPostExecute.
 */
package app.async;

import android.os.AsyncTask;

import java.util.List;

import api.RedditSession;
import net.zenvora.jraw.models.AccountPreferences;

public class AccountPreferencesTask extends AsyncTask<Void, Void, AccountPreferences> {
    AccountPreferencesCallback callback;
    private Exception error;

    /**
     * Passed unchanged to getPreferences; the task does not check it for null or for an empty
     * list.
     */
    List<String> names;

    public AccountPreferencesTask(List<String> names, AccountPreferencesCallback callback) {
        this.names = names;
        this.callback = callback;
    }

    @Override
    protected AccountPreferences doInBackground(Void... voids) {
        try {
            return RedditSession.getInstance().getPreferences(names);
        } catch (Exception e) {
            error = e;
            return null;
        }
    }

    @Override
    protected void onPostExecute(AccountPreferences accountPreferences) {
        super.onPostExecute(accountPreferences);

        if (isCancelled()) {
            return;
        }

        // callback must be non-null, since it is called here without a check.
        if (error != null) {
            callback.onError(error);
        } else {
            callback.onSuccess(accountPreferences);
        }
    }

    public interface AccountPreferencesCallback {
        void onSuccess(AccountPreferences preferences);

        void onError(Exception e);
    }
}
