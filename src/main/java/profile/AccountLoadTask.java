/*
 * Fetches one account by username from RedditSession on a background thread and hands either the
 * account or the caught exception to an AccountCallback on the UI thread. Exceptions are stored in
 * error instead of being thrown, and a cancelled task reports nothing.
 */
package profile;

import android.os.AsyncTask;

import api.RedditSession;

import net.zenvora.jraw.models.Account;

public class AccountLoadTask extends AsyncTask<String, Void, Account> {

    private AccountCallback callback;
    private Exception error;

    public AccountLoadTask(AccountCallback callback) {
        this.callback = callback;
    }

    @Override
    protected Account doInBackground(String... params) {
        Account account = null;
        try {

            // params[0] is the username; executing the task with no arguments throws inside the
            // try, and that exception is reported through onError.
            account = RedditSession.getInstance().getAccount(params[0]);

        } catch (Exception e) {
            error = e;
        }
        return account;
    }

    @Override
    protected void onPostExecute(Account result) {
        if (isCancelled()) {
            return;
        }

        if (error != null) {
            callback.onError(error);
        } else {
            callback.onAccountLoaded(result);
        }
    }

    public interface AccountCallback {
        void onAccountLoaded(Account account);

        void onError(Exception e);
    }
}
