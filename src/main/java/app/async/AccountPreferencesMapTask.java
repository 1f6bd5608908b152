/*
 * Sends a map of preference values to the session's setPreferences off the UI thread and hands the
 * returned AccountPreferences, or the exception it threw, to a callback. doInBackground records
 * any failure in error, and onPostExecute then picks exactly one of the two callback methods.
 */
package app.async;

import android.os.AsyncTask;

import java.util.Map;

import api.RedditSession;
import net.zenvora.jraw.models.AccountPreferences;

public class AccountPreferencesMapTask extends AsyncTask<Void, Void, AccountPreferences> {
    AccountPreferencesMapCallback callback;
    /**
     * Set by doInBackground when setPreferences throws; a non-null value makes onPostExecute call
     * onError instead of onSuccess.
     */
    private Exception error;
    private Map<String,String> params;

    public AccountPreferencesMapTask(Map<String,String> params, AccountPreferencesMapCallback callback) {
        this.callback = callback;
        this.params = params;
    }

    @Override
    protected AccountPreferences doInBackground(Void... voids) {
        try {
            return RedditSession.getInstance().setPreferences(params);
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

        // Unlike the other tasks here, a null callback is accepted and the result is simply
        // dropped.
        if (callback == null) {
            return;
        }

        if (error != null) {
            callback.onError(error);
        } else {
            callback.onSuccess(accountPreferences);
        }
    }

    public interface AccountPreferencesMapCallback {
        void onSuccess(AccountPreferences preferences);

        void onError(Exception e);
    }
}
